#!/usr/bin/env python3
"""Cut the compiled classes into the client's three tier jars (LAUNCHER, IF, NET) the way the
launcher expects them: the NET layer (com.cisco.ctc top-level, ui, util, fv, newSwing, crs,
com.cisco.util, sellatix.cms, NetInterfaceVersion) plus every class that refers to it goes to
NET.jar; IfInterfaceVersion to IF.jar; the rest (launcher tier, util, libraries' stand-ins) to
LAUNCHER.jar.  Each manifest carries what the client reads: a Specification-Title holding the
tier's name (bootstrap, interface, network), the version, the build date and the Build-version
section (NGRP release numbers); with CLASS_PATH (the libraries' jars, ':'-separated) the
LAUNCHER.jar names them in its Class-Path, so that `java -jar` on it (the desktop launcher's way)
finds them.  usage: split.py CLASSES_DIR OUT_DIR VERSION [CLASS_PATH]"""
import collections, os, re, shutil, subprocess, sys, tempfile, time
from pathlib import Path
classes, out, ver = sys.argv[1:4]
libs = [Path(j).resolve().as_uri() for j in sys.argv[4].split(os.pathsep) if j] if len(sys.argv) > 4 else []
built = time.localtime()
deps = collections.defaultdict(set)
txt = subprocess.run(['jdeps', '--multi-release', '17', '-verbose:class', '-filter:none', classes],
                     capture_output=True, text=True).stdout
for l in txt.splitlines():
    m = re.match(r'\s+(\S+)\s+->\s+(\S+)\s', l)
    if m: deps[m.group(1)].add(m.group(2))
allc = set()
for dp, dn, fn in os.walk(classes):
    for f in fn:
        if f.endswith('.class'):
            allc.add(os.path.relpath(os.path.join(dp, f), classes)[:-6].replace(os.sep, '.'))
outer = lambda c: c.split('$')[0]
net = ('com.cisco.ctc.ui.', 'com.cisco.ctc.util.', 'com.cisco.fv.', 'com.cisco.newSwing.',
       'com.cisco.util.', 'com.cisco.crs.', 'sellatix.cms.')
N = {c for c in allc if outer(c).startswith(net) or (outer(c).startswith('com.cisco.ctc.')
     and outer(c).count('.') == 3) or outer(c) == 'sellatix.version.NetInterfaceVersion'}
I = {c for c in allc if outer(c) == 'sellatix.version.IfInterfaceVersion'}
L = allc - N - I
changed = True
while changed:
    changed = False
    for c in list(L):
        if c in L and any(d in N for d in deps.get(c, ())):
            fam = {x for x in L if outer(x) == outer(c)}
            L -= fam; N |= fam; changed = True
os.makedirs(out, exist_ok=True)
def header(name, value):   # manifest lines hold at most 72 bytes; longer ones go on after a space
    line = '%s: %s' % (name, value)
    return '\n '.join([line[:72]] + [line[i:i + 71] for i in range(72, len(line), 71)]) + '\n'
# "09.20-008E-05.17": release 09, maintenance 20, build 008, designator E
m = re.match(r'(\d\d)\.(\d\d)-(\d+)([A-Z]*)', ver)
ngrp = (('NGRP-Major-Release', m.group(1)), ('NGRP-Maintenance-Release', m.group(2)),
        ('NGRP-Interim-Version-Number', m.group(3)), ('NGRP-Major-Rebuild-Designator', m.group(4)),
        ('NGRP-Technology-Release-Designator', ''), ('NGRP-Rebuild-Designator', ''))
for jar, title, main, members in (('LAUNCHER', 'bootstrap', 'sellatix.launcher.Bootstrap', L),
                                  ('IF', 'interface', None, I),
                                  ('NET', 'network', 'com.cisco.ctc.CtcApplication', N)):
    tmp = tempfile.mkdtemp()
    for c in members:
        rel = c.replace('.', '/') + '.class'
        os.makedirs(os.path.join(tmp, os.path.dirname(rel)), exist_ok=True)
        shutil.copy(os.path.join(classes, rel), os.path.join(tmp, rel))
    if jar == 'LAUNCHER':   # resources (images, properties) stay with the launcher jar
        for dp, dn, fn in os.walk(classes):
            for f in fn:
                if not f.endswith('.class'):
                    rel = os.path.relpath(os.path.join(dp, f), classes)
                    os.makedirs(os.path.join(tmp, os.path.dirname(rel)), exist_ok=True)
                    shutil.copy(os.path.join(dp, f), os.path.join(tmp, rel))
    mf = os.path.join(tmp, 'MANIFEST.MF')
    with open(mf, 'w') as f:
        f.write('Manifest-Version: 1.0\nSpecification-Title: ctc %s\nSpecification-Version: %s\n'
                'Implementation-Version: %s\n' % (title, ver, time.strftime('%Y/%m/%d %H:%M:%S', built)))
        if main: f.write('Main-Class: %s\n' % main)
        if jar == 'LAUNCHER' and libs: f.write(header('Class-Path', ' '.join(libs)))
        f.write('\nName: Build-version\nImplementation-version: 1.0\nSource-type: split.py\n'
                'Version-View: %s\nVersion-Timestamp: %d\n' % (ver, int(time.mktime(built))))
        for name, value in ngrp: f.write('%s: %s\n' % (name, value))
    subprocess.run(['jar', 'cfm', os.path.join(out, jar + '.jar'), mf, '-C', tmp, '.'], check=True)
    shutil.rmtree(tmp)
    print(jar, len(members), 'classes')
