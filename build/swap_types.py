#!/usr/bin/env python3
"""Swaps two resource type ids in the packaged resources and in aapt's R classes.

aapt 1 insists that attr is the package's first type (0x01), while the project's R.java gives 0x01
to anim. build/public_ids.py pins such resources under a free type id instead; this script then
swaps that id with 0x01 everywhere an id is stored: the type chunks and type names of
resources.arsc, every reference and attribute in its values and styles, the compiled XML files, and
the R.java files that aapt wrote.

usage: swap_types.py RESOURCES_AP_ AAPT_R_DIR TYPE_A TYPE_B
"""
import os, re, struct, sys, zipfile

ap_, r_dir, a, b = sys.argv[1], sys.argv[2], int(sys.argv[3], 0), int(sys.argv[4], 0)
SWAP = {a: b, b: a}

def swap_id(value):
    if value >> 24 == 0x7f and (value >> 16) & 0xff in SWAP:
        return (value & 0xff00ffff) | (SWAP[(value >> 16) & 0xff] << 16)
    return value

def patch_word(buf, offset):
    struct.pack_into("<I", buf, offset, swap_id(struct.unpack_from("<I", buf, offset)[0]))

def patch_value(buf, offset):
    """A Res_value at offset: size u16, res0 u8, dataType u8, data u32."""
    if buf[offset + 3] in (0x01, 0x02, 0x07, 0x08):  # reference, attribute, dynamic reference/attribute
        patch_word(buf, offset + 4)

def chunks(buf, start, end):
    while start < end:
        kind, header, size = struct.unpack_from("<HHI", buf, start)
        yield start, kind, header, size
        start += size

def patch_type_strings(buf, pool):
    """Swaps the names of the two types in the package's type string pool."""
    entries = pool + struct.unpack_from("<H", buf, pool + 2)[0]
    first, second = entries + 4 * (a - 1), entries + 4 * (b - 1)
    x, y = buf[first:first + 4], buf[second:second + 4]
    buf[first:first + 4], buf[second:second + 4] = y, x

def patch_arsc(buf):
    for start, kind, header, size in chunks(buf, 12, len(buf)):
        if kind != 0x0200:  # only the package chunk holds types
            continue
        patch_type_strings(buf, start + struct.unpack_from("<I", buf, start + 268)[0])
        for chunk, ckind, cheader, csize in chunks(buf, start + header, start + size):
            if ckind in (0x0201, 0x0202):
                buf[chunk + 8] = SWAP.get(buf[chunk + 8], buf[chunk + 8])
            if ckind != 0x0201:
                continue
            count, entries_start = struct.unpack_from("<II", buf, chunk + 12)
            for i in range(count):
                offset = struct.unpack_from("<I", buf, chunk + cheader + 4 * i)[0]
                if offset == 0xFFFFFFFF:
                    continue
                entry = chunk + entries_start + offset
                entry_size, flags = struct.unpack_from("<HH", buf, entry)
                if flags & 0x0001:  # a bag: parent, count, then (name, value) pairs
                    patch_word(buf, entry + 8)
                    for j in range(struct.unpack_from("<I", buf, entry + 12)[0]):
                        patch_word(buf, entry + entry_size + 12 * j)
                        patch_value(buf, entry + entry_size + 12 * j + 4)
                else:
                    patch_value(buf, entry + entry_size)

def patch_xml(buf):
    for start, kind, header, size in chunks(buf, 8, len(buf)):
        if kind == 0x0180:  # the resource ids of the attribute names
            for offset in range(start + header, start + size, 4):
                patch_word(buf, offset)
        elif kind == 0x0102:  # a start tag: its attributes' typed values
            ext = start + header
            attr_start, attr_size, attr_count = struct.unpack_from("<HHH", buf, ext + 8)
            for i in range(attr_count):
                patch_value(buf, ext + attr_start + attr_size * i + 12)

with zipfile.ZipFile(ap_) as zin:
    items = [(info, zin.read(info)) for info in zin.infolist()]
with zipfile.ZipFile(ap_, "w") as zout:
    for info, data in items:
        buf = bytearray(data)
        if info.filename == "resources.arsc":
            patch_arsc(buf)
        elif info.filename.endswith(".xml") and buf[:2] == b"\x03\x00":
            patch_xml(buf)
        zout.writestr(info, bytes(buf))

pattern = re.compile(r"0x7f(%02x|%02x)" % (a, b))
for folder, _, files in os.walk(r_dir):
    for name in files:
        path = os.path.join(folder, name)
        text = open(path, encoding="utf-8").read()
        text = pattern.sub(lambda m: "0x7f%02x" % SWAP[int(m.group(1), 16)], text)
        open(path, "w", encoding="utf-8").write(text)
