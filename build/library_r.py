#!/usr/bin/env python3
"""Writes each library's R class from aapt's full R, keeping only the symbols of the library's R.txt,
and checks that every resource the app defines got the id that the project's R.java holds.

usage: library_r.py AAPT_R_DIR AAR_X_DIR OUT_DIR APP_R_JAVA PUBLIC_XML
"""
import os, re, sys

aapt_dir, aar_dir, out_dir, app_r, public_xml = sys.argv[1:6]

def parse(path):
    """(class, name) -> value text, from an R.java."""
    values, kind = {}, None
    src = open(path, encoding="utf-8").read()
    for m in re.finditer(r"class (\w+) \{|public static (?:final )?int(\[\])? (\w+)\s*=\s*(\{.*?\}|[^;]+);"
                         r"|^\s*(\w+) = (\d+);$", src, re.S | re.M):
        if m.group(1):
            kind = m.group(1)
        elif m.group(3):
            values[(kind, m.group(3))] = " ".join(m.group(4).split())
        else:
            values[(kind, m.group(5))] = m.group(6)
    return values

full = parse(os.path.join(aapt_dir, "play/team/khelaghor/khelolegend/R.java"))
own = parse(app_r)
pinned = {(k, n.replace(".", "_")) for k, n in re.findall(r'type="(\w+)" name="([^"]+)"', open(public_xml, encoding="utf-8").read())}
wrong = [f"{k}.{n}: aapt {full.get((k, n))}, R.java {own[(k, n)]}" for k, n in sorted(pinned)
         if int(full.get((k, n), "0"), 0) != int(own[(k, n)], 0)]
if wrong:
    sys.exit("app resources got other ids than R.java holds:\n  " + "\n  ".join(wrong))

for name in sorted(os.listdir(aar_dir)):
    manifest, r_txt = (os.path.join(aar_dir, name, f) for f in ("AndroidManifest.xml", "R.txt"))
    if not os.path.exists(r_txt) or name.startswith("test-"):
        continue
    package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
    classes = {}
    for line in open(r_txt, encoding="utf-8"):
        parts = line.split(None, 3)
        if len(parts) >= 3 and (parts[1], parts[2]) in full:
            array = parts[0] == "int[]"
            classes.setdefault(parts[1], []).append(
                f"        public static final int{'[]' if array else ''} {parts[2]} = {full[(parts[1], parts[2])]};")
    folder = os.path.join(out_dir, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as out:
        out.write(f"package {package};\n\npublic final class R {{\n")
        for kind, lines in sorted(classes.items()):
            out.write(f"    public static final class {kind} {{\n" + "\n".join(lines) + "\n    }\n")
        out.write("}\n")
