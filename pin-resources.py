#!/usr/bin/env python3
"""Pins every resource that src/main/res defines to its number in the given R.java.

Run after adding or removing a resource: rewrites res/values/public.xml (one <public> per defined
name) and res/values/ids.xml (every @+id a layout uses). The build checks the result (pom.xml, the aapt step).
"""
import os, re

ROOT = os.path.dirname(os.path.abspath(__file__))
RES = os.path.join(ROOT, 'src/main/res')
r_java = open(os.path.join(ROOT, 'src/main/java/com/ixtanex/star/R.java'), encoding='utf-8').read()
given = {}
for block in re.finditer(r'static final class (\w+) \{(.*?)\n\t\}', r_java, re.S):
    for name, num in re.findall(r'int (\w+) = (0x[0-9a-f]+);', block.group(2)):
        given[(block.group(1), name)] = num

defined, ids = set(), set()
VALUE_TYPES = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'array': 'array',
               'string-array': 'array', 'integer-array': 'array', 'attr': 'attr', 'integer': 'integer', 'bool': 'bool'}
for folder in sorted(os.listdir(RES)):
    kind = folder.split('-')[0]
    for f in sorted(os.listdir(os.path.join(RES, folder))):
        path = os.path.join(RES, folder, f)
        text = open(path, encoding='utf-8', errors='replace').read() if f.endswith('.xml') else ''
        if kind == 'values':
            if f in ('public.xml', 'ids.xml'):
                continue
            for tag, name in re.findall(r'<([\w-]+)\s[^>]*?name="([^"]+)"', text):
                if tag in VALUE_TYPES:
                    defined.add((VALUE_TYPES[tag], name.replace('.', '_')))
                elif tag == 'item' and 'type="id"' in text:
                    ids.add(name)
        else:
            defined.add((kind, f.split('.')[0]))
        ids.update(re.findall(r'@\+id/(\w+)', text))
ids = {i for i in ids if ('id', i) in given}
defined |= {('id', i) for i in ids}

with open(os.path.join(RES, 'values/ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in sorted(ids):
        out.write('    <item type="id" name="%s"/>\n' % i)
    out.write('</resources>\n')
with open(os.path.join(RES, 'values/public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for t, n in sorted(defined):
        if (t, n) in given:
            out.write('    <public type="%s" name="%s" id="%s"/>\n' % (t, n, given[(t, n)]))
        else:
            print('not in R.java:', t, n)
    out.write('</resources>\n')
