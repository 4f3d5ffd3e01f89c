#!/usr/bin/env python3
"""Pins every resource that the app's res/ defines to the id that the project's R.java holds.

Writes values/public.xml (and values/ids_pinned.xml for ids that only layouts declare) into the
copied res folder given, so that aapt gives the app's resources R.java's ids. aapt 1 keeps type 0x01
for attr: a type that R.java puts there is pinned under a type id that R.java leaves free, and the
two ids are printed for build/swap_types.py to swap back after aapt.
usage: public_ids.py R.java RES_DIR
"""
import os, re, sys
import xml.etree.ElementTree as ET

r_java, res = sys.argv[1], sys.argv[2]
src = open(r_java, encoding="utf-8").read()
ids = {}
for m in re.finditer(r"public static final class (\w+) \{(.*?)\n    \}", src, re.S):
    kind, body = m.group(1), m.group(2)
    if kind != "styleable":
        for name, value in re.findall(r"\b(\w+) = (\d+);", body):
            ids[(kind, name)] = int(value)

FILE_TYPES = {"layout", "drawable", "mipmap", "anim", "animator", "xml", "menu", "font", "raw", "color", "interpolator"}
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "integer": "integer",
              "bool": "bool", "array": "array", "string-array": "array", "integer-array": "array",
              "attr": "attr", "plurals": "plurals", "drawable": "drawable"}
defined, declared_ids, layout_ids = set(), set(), set()
for folder in sorted(os.listdir(res)):
    kind = folder.split("-")[0]
    path = os.path.join(res, folder)
    for file in sorted(os.listdir(path)):
        full = os.path.join(path, file)
        if kind == "values":
            for el in ET.parse(full).getroot():
                tag, name = el.tag, el.get("name")
                if tag == "item" and el.get("type"):
                    defined.add((el.get("type"), name))
                    if el.get("type") == "id":
                        declared_ids.add(name)
                elif tag in VALUE_TAGS:
                    defined.add((VALUE_TAGS[tag], name))
                elif tag == "declare-styleable":
                    defined.update(("attr", a.get("name")) for a in el if a.get("format"))
        elif kind in FILE_TYPES:
            defined.add((kind, file.split(".")[0]))
            if file.endswith(".xml"):
                layout_ids.update(re.findall(r"@\+id/(\w+)", open(full, encoding="utf-8").read()))
defined.update(("id", name) for name in layout_ids)

used_types = {value >> 16 & 0xff for value in ids.values()}
spare_type = min(set(range(2, 0x100)) - used_types)
public, pinned_ids, swapped = [], [], False
for kind, name in sorted(defined):
    value = ids.get((kind, name.replace(".", "_")))
    if value is None:
        continue
    if value >> 16 & 0xff == 0x01 and kind != "attr":
        value, swapped = (value & 0xff00ffff) | spare_type << 16, True
    public.append(f'    <public type="{kind}" name="{name}" id="0x{value:08x}"/>')
    if kind == "id" and name not in declared_ids:
        pinned_ids.append(f'    <item type="id" name="{name}"/>')
os.makedirs(os.path.join(res, "values"), exist_ok=True)
for file, lines in (("public.xml", public), ("ids_pinned.xml", pinned_ids)):
    with open(os.path.join(res, "values", file), "w", encoding="utf-8") as out:
        out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n" + "\n".join(lines) + "\n</resources>\n")
if swapped:
    print(f"0x01 0x{spare_type:02x}")
