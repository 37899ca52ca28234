#!/usr/bin/env python3
# Writes src/main/res/values/public.xml: every resource that res/ defines and an in-tree R.java names,
# pinned to the id that R.java gives it.
import re,glob,os
root=os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
ids={}
for f in glob.glob(root+'/src/main/java/**/R.java',recursive=True):
    typ=None
    for line in open(f):
        m=re.search(r'class (\w+)\s*\{',line)
        if m: typ=m.group(1); continue
        m=re.search(r'int (\w+)\s*=\s*(-?\d+|0x[0-9a-fA-F]+);',line)
        if m and typ: ids[(typ,m.group(1))]=int(m.group(2),0)&0xffffffff
defined={}
res=root+'/src/main/res'
for d in glob.glob(res+'/*')+glob.glob(root+'/target/aars/*/res/*'):
    base=os.path.basename(d).split('-')[0]
    for f in glob.glob(d+'/*'):
        name=os.path.basename(f).split('.')[0]
        if base!='values': defined[(base,name)]=name
        if f.endswith('.xml') and not f.endswith('public.xml'):
            txt=open(f,encoding='utf-8').read()
            if not f.endswith('public.xml'):
                for m in re.finditer(r'@\+id/(\w+)',txt): defined[('id',m.group(1))]=m.group(1)
            if base=='values':
                for m in re.finditer(r'<(string|color|dimen|style|integer|bool|string-array|integer-array|array|plurals|attr|drawable|item)\b([^>]*)>',txt):
                    tag,attrs=m.group(1),m.group(2)
                    n=re.search(r'name="([^"]+)"',attrs)
                    if not n: continue
                    if tag=='item':
                        t=re.search(r'type="(\w+)"',attrs)
                        if not t: continue
                        tag=t.group(1)
                    tag={'string-array':'array','integer-array':'array'}.get(tag,tag)
                    defined[(tag,n.group(1).replace('.','_'))]=n.group(1)
out=['<?xml version="1.0" encoding="utf-8"?>','<!-- ids that the in-tree R.java files hold: made by pinning each name that res/ defines -->','<resources>']
for (t,n),v in sorted(ids.items(),key=lambda x:x[1]):
    if (t,n) in defined:
        if t=='id': out.append(f'    <item type="id" name="{n}" />')
        out.append(f'    <public type="{t}" name="{defined[(t,n)]}" id="0x{v:08x}" />')
out.append('</resources>')
open(res+'/values/public.xml','w').write('\n'.join(out)+'\n')
print(sum('<public' in l for l in out),'pinned')
