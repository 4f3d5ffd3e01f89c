// Stand-in for the Firebase Realtime Database client (in-memory JSON tree), used when the app runs under Robolectric.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps model beans to and from tree values the way Firebase does: properties come from public
 * getters (getFoo/isFoo -> "foo", getIsStart -> "isStart"), public setters and public fields.
 */
final class BeanMapper {
    private BeanMapper() {}

    // ---- Java object -> plain data (Maps, Lists, boxed primitives, Strings) ----

    static Object serialize(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean || o instanceof Number) return o;
        if (o instanceof Character) return o.toString();
        if (o instanceof Enum) return ((Enum<?>) o).name();
        if (o instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!(e.getKey() instanceof String)) throw new DatabaseException("Maps with non-string keys are not supported");
                out.put((String) e.getKey(), serialize(e.getValue()));
            }
            return out;
        }
        if (o instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object item : (Collection<?>) o) out.add(serialize(item));
            return out;
        }
        if (o.getClass().isArray()) throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            // Annotations such as @Exclude and @PropertyName are not read here, unlike Firebase's
            // own mapper, so every public getter and field is written under its derived name.
            for (Method m : o.getClass().getMethods()) {
                String name = getterProperty(m);
                if (name != null && m.trySetAccessible()) put(out, name, serialize(m.invoke(o)));
            }
            for (Field f : o.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()) && f.trySetAccessible()) {
                    put(out, f.getName(), serialize(f.get(o)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not serialize " + o.getClass().getName(), e);
        }
        return out;
    }

    private static void put(Map<String, Object> map, String key, Object value) {
        if (value != null) map.put(key, value);
    }

    private static String getterProperty(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || m.getDeclaringClass() == Object.class) {
            return null;
        }
        String n = m.getName();
        if (n.startsWith("get") && n.length() > 3 && m.getReturnType() != void.class) return propertyName(n.substring(3));
        if (n.startsWith("is") && n.length() > 2 && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            return propertyName(n.substring(2));
        }
        return null;
    }

    /** "Foo" -> "foo", "IsStart" -> "isStart", "URL" -> "url". */
    private static String propertyName(String s) {
        int i = 0;
        while (i < s.length() && Character.isUpperCase(s.charAt(i))) i++;
        return s.substring(0, i).toLowerCase(java.util.Locale.US) + s.substring(i);
    }

    // ---- tree value -> Java object ----

    @SuppressWarnings("unchecked")
    static <T> T convert(Object node, Class<T> type) {
        return (T) convert(node, (Type) type);
    }

    static Object convert(Object node, Type type) {
        if (node == null) return null;
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Class<?> raw = (Class<?>) p.getRawType();
            if (Map.class.isAssignableFrom(raw)) return toMap(node, p.getActualTypeArguments()[1]);
            if (List.class.isAssignableFrom(raw) || raw == Collection.class) return toList(node, p.getActualTypeArguments()[0]);
            return convert(node, raw);
        }
        if (!(type instanceof Class)) return JsonTree.toPlain(node); // type variables, wildcards
        Class<?> c = (Class<?>) type;
        if (c == Object.class) return JsonTree.toPlain(node);
        if (c == String.class) return expect(node, String.class, c);
        if (c == Boolean.class || c == boolean.class) return expect(node, Boolean.class, c);
        if (c == Integer.class || c == int.class) {
            Number n = expect(node, Number.class, c);
            if (n.doubleValue() < Integer.MIN_VALUE || n.doubleValue() > Integer.MAX_VALUE) {
                throw new DatabaseException("Numeric value out of 32-bit integer range: " + n);
            }
            return n.intValue();
        }
        if (c == Long.class || c == long.class) return expect(node, Number.class, c).longValue();
        if (c == Double.class || c == double.class) return expect(node, Number.class, c).doubleValue();
        if (c == Float.class || c == float.class) return expect(node, Number.class, c).floatValue();
        if (c.isEnum()) {
            String name = expect(node, String.class, c);
            for (Object constant : c.getEnumConstants()) if (((Enum<?>) constant).name().equals(name)) return constant;
            throw new DatabaseException("Could not find enum value of " + c.getName() + " for value \"" + name + "\"");
        }
        if (Map.class.isAssignableFrom(c)) return toMap(node, Object.class);
        if (List.class.isAssignableFrom(c) || c == Collection.class) return toList(node, Object.class);
        if (c.isPrimitive() || Number.class.isAssignableFrom(c) || c.isArray() || c.isInterface()) {
            throw new DatabaseException("Deserializing values to " + c.getName() + " is not supported");
        }
        return toBean(expect(node, Map.class, c), c);
    }

    private static <T> T expect(Object node, Class<T> want, Class<?> target) {
        if (want.isInstance(node)) return want.cast(node);
        String what = node instanceof Map ? "Map" : "value of type " + node.getClass().getName();
        throw new DatabaseException("Failed to convert " + what + " to " + target.getName());
    }

    private static Map<String, Object> toMap(Object node, Type valueType) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) expect(node, Map.class, Map.class)).entrySet()) {
            out.put((String) e.getKey(), convert(e.getValue(), valueType));
        }
        return out;
    }

    /** Lists are stored as maps keyed "0", "1", ...; missing indexes become null. */
    private static List<Object> toList(Object node, Type itemType) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) expect(node, Map.class, List.class)).entrySet()) {
            Integer i = JsonTree.intKey((String) e.getKey());
            if (i == null || i < 0) throw new DatabaseException("Expected a List, but found key \"" + e.getKey() + "\"");
            while (out.size() <= i) out.add(null);
            out.set(i, convert(e.getValue(), itemType));
        }
        return out;
    }

    private static Object toBean(Map<?, ?> node, Class<?> c) {
        Object bean;
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            bean = ctor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + c.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not create " + c.getName(), e);
        }
        try {
            for (Map.Entry<?, ?> e : node.entrySet()) setProperty(bean, (String) e.getKey(), e.getValue());
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize " + c.getName(), e);
        }
        return bean;
    }

    /** Sets one property via its public setter, else its public field; unknown keys are ignored. */
    private static void setProperty(Object bean, String name, Object value) throws ReflectiveOperationException {
        Class<?> c = bean.getClass();
        for (Method m : c.getMethods()) {
            String n = m.getName();
            if (n.startsWith("set") && n.length() > 3 && m.getParameterCount() == 1
                    && !Modifier.isStatic(m.getModifiers()) && propertyName(n.substring(3)).equals(name) && m.trySetAccessible()) {
                m.invoke(bean, convert(value, m.getGenericParameterTypes()[0]));
                return;
            }
        }
        // When no setter or field matches, the key is dropped silently; Firebase logs a warning in
        // that case unless the class carries @IgnoreExtraProperties.
        for (Field f : c.getFields()) {
            if (f.getName().equals(name) && !Modifier.isStatic(f.getModifiers()) && f.trySetAccessible()) {
                f.set(bean, convert(value, f.getGenericType()));
                return;
            }
        }
    }
}
