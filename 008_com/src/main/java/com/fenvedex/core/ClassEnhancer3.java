/*
 * Adds bytecode enhancement to one loaded class file and keeps the resulting bytes for writing
 * back. enhance loads the class through the metadata builder and checks its annotations. It then
 * rewrites field reads and writes in every method body into static accessor calls, and for
 * persistable types generates the extra members and the clone bridge. Calls must go in order:
 * construct, enhance, then getBytecode. computeVersionCrc and every generation step depend on the
 * context that enhance assigns. Until enhance succeeds, getBytecode returns the unmodified input
 * bytes.
 */
package com.fenvedex.core;

import com.fenvedex.spi.SignedType;
import com.fenvedex.spi.Tracker;

public final class ClassEnhancer3 extends ClassEnhancer2 {
    
    /**
     * Assigned only by enhance. Methods that read it, computeVersionCrc included, need enhance to
     * have run first.
     */
    private EntityMetadataBuilder context;
    private Class type2;
    
    /**
     * Origin file of the class when it was read from a plain file. ClassSource writes enhanced
     * bytes back here when no output path is given.
     */
    private ArchiveLocation dumpFile;
    
    private boolean enhanced;
    
    /**
     * Starts as the input bytes, so callers that copy every registered type still get valid bytes
     * for classes that were never enhanced.
     */
    private byte[] bytecode;


    public ClassEnhancer3(final ClassFile classFile) {
        super(classFile, null);
        this.bytecode = classFile.getBytes();
    }

    @Override
    long computeVersionCrc() {
        // The OEM adjustment is applied on top of the inherited CRC only when the configuration of
        // the current context says OEM.
        long crc = super.computeVersionCrc();
        if (context.getConfig().isOem()) {
            crc = ClassDefinition.applyOemAdjust(crc);
        }
        return crc;
    }

    public void setDumpFile(final ArchiveLocation dumpFile) {
        this.dumpFile = dumpFile;
    }

    public ArchiveLocation getDumpFile() {
        return dumpFile;
    }

    public boolean isEnhanced() {
        return enhanced;
    }

    public byte[] getBytecode() {
        return bytecode;
    }


    /**
     * Returns false, leaving the class untouched, when the marker cannot be added or when
     * annotation or awareness rules exclude it. The auto flag excludes a class whose Enhancement
     * annotation has agent() false. When aware is false, the class must carry an enhancement
     * annotation. On success the bytes are regenerated and, if the annotation names a dump path,
     * also written there.
     */
    public boolean enhance(final EntityMetadataBuilder context,
            final boolean aware, final boolean auto) {
        if (!classFile.addEnhancerMarker()) {
            return false;
        }
        
        this.context = context;
        type2 = context.loadClass(classFile.getDottedName());
        String dumpPath = null;
        final Enhancement annot = (Enhancement)type2.getAnnotation(Enhancement.class);
        if (annot != null) {
            if (!annot.enabled()) {
                return false;
            }
            // With auto true, a class annotated with agent() false is skipped.
            // EnhancerClassLoader.enhanceAll always passes false, so this rule never applies
            // there.
            if (!annot.agent() && auto) {
                return false;
            }
            // An empty dumpPath means no dump. For example, dumpPath "out" and class a/b/C produce
            // out/a/b/C.class, with parent directories created.
            if (annot.dumpPath().length() > 0) {
                dumpPath = annot.dumpPath();
            }
        }
        if (!aware &&
                !AnnotatedType.hasEnhancementAnnotation(type2.getAnnotations())) {
            return false;
        }

        type = context.getTypeDescriptor(type2);
        // Field access rewriting runs for non-persistable classes too. Only the clone redirect
        // inside it depends on the flag.
        enhanceFields(type.isPersistable());
        if (type.isPersistable()) {
            generateClass();
        }
        // Serialized after all rewriting and generation, so the stored bytes include every change
        // made above.
        bytecode = classFile.toBytes();
        enhanced = true;
        if (dumpPath != null) {
            ArchiveLocation archive = new ArchiveLocation(dumpPath, getName() + ".class");
            ArchiveLocation dir = archive.getParent();
            dir.mkdirs();
            archive.writeBytes(bytecode);
        }
        return true;
    }
    
    /**
     * Walks the method list from last to first and rewrites each body in place.
     */
    private void enhanceFields(final boolean persistent) {
        ObjectList methods = classFile.getMethods();
        int i = methods.size();
        while (i-- > 0) {
            MethodInfo m = (MethodInfo)methods.get(i);
            enhanceMethod(m, persistent);
        }
    }
    
    private void enhanceMethod(final MethodInfo m, final boolean persistent) {
        String mname = m.getName();
        
        // These lifecycle callbacks, and methods whose names start with __odb such as the clone
        // bridge defined in addCloneMethod, keep direct field access.
        if ("jdoPostLoad".equals(mname)
                || "jdoPreClear".equals(mname)
                || mname.startsWith("__odb")) {
            return;
        }
        Attribute2 codeAttr = m.getCodeAttribute();
        if (codeAttr == null) { // missing code - abstracts and such
            return;
        }
        ConstantPool pool = m.getPool();
        
        byte[] bytecode = codeAttr.getClassFile().getBytes();
        
        // Offsets relative to base: the 4-byte code length sits at base + 4 and the instructions
        // start at base + 8.
        int base = codeAttr.getStart() + 6; // the code length follows at base + 4
        int codeLen = ClassReader.intAt(bytecode, base + 4);
        int codeStart = base + 8;
        
        int end = codeStart + codeLen;
        // Instruction lengths are taken from the original bytes. Each rewrite below keeps a 3-byte
        // instruction (opcode plus a 2-byte pool index), so later positions stay valid.
        for (int pos = codeStart; pos < end; pos += JavaOpcodes.instructionLength(bytecode, pos, codeStart)) {
            
            byte oc = bytecode[pos];
            if (oc == -76) { // GETFIELD
                rewriteFieldAccess(m, bytecode, base, pos, false);
                continue;
            }
            if (oc == -75) { // PUTFIELD
                rewriteFieldAccess(m, bytecode, base, pos, true);
                continue;
            }
            
            // Only a super-style call to clone with the exact no-argument Object descriptor is
            // redirected, and only in persistable classes.
            if (persistent && oc == -73) { // INVOKESPECIAL
                int index = ClassReader.unsignedShortAt(bytecode, pos + 1); 
                String mn = pool.memberNameAt(index);
                String md = pool.memberDescriptorAt(index);
                if ("clone".equals(mn)
                        && "()Ljava/lang/Object;".equals(md)) {
                    renameCloneCall(m, base, pos);
                    continue;
                }
            }
        }
    }
    
    /**
     * Swaps a GETFIELD or PUTFIELD for an INVOKESTATIC of a static accessor on the class that
     * declares the field. The call is made only when that class is persistable and
     * isPersistentField accepts the name; otherwise the instruction is left as is.
     */
    private void rewriteFieldAccess(final MethodInfo m,
            final byte[] bytecode, final int base, int pos, final boolean putField) {
        int index = ClassReader.unsignedShortAt(bytecode, pos + 1);
        String owner = pool.ownerNameAt(index);
        String name = pool.memberNameAt(index);
        Class cls = context.loadClass(StringHelper.dottedName(owner));
        // find the class that declares the field
        while (cls != Object.class) {
            try {
                cls.getDeclaredField(name);
            } catch (NoSuchFieldException nsfe) {
                cls = cls.getSuperclass();
                continue;
            }
            break;
        }
        final ClassDefinition cd = context.getTypeDescriptor(cls);
        
        if (cd == null || !cd.isPersistable()) {
            return;
        }
        
        if (!isPersistentField(cd, name)) {
            return;
        }
        
        String towner = cd.getName().replace('.', '/');
        String access2 = accessorName(name, putField);
        StringBuilder accessord = new StringBuilder(64);
        accessord.append("(L").append(towner);
        String cp3 = pool.memberDescriptorAt(index);
        if (putField) {
            accessord.append(';').append(cp3).append(")V");
        } else {
            accessord.append(";)").append(cp3);
        }
        String accessord2 = accessord.toString();
        
        // replace the field instruction with an INVOKESTATIC of the accessor
        final byte[] code = m.getCodeBytes();
        // pos indexes the class file bytes while code is the method's own code array, so
        // subtracting base converts between the two.
        int codePos = pos - base;
        code[codePos] = ((byte)0xB8);
        int methodRefPos = pool.addMethodRef(towner, access2, accessord2);
        ByteWriter2.putShortAt(code, codePos + 1, methodRefPos);
    }

    /**
     * Scans this definition and then each super definition. For each one, it uses the first member
     * whose label equals name. A later super definition overwrites the result, so the most distant
     * ancestor with a matching label decides. The result is true when that member is managed but
     * not persistent, and false when no member matches.
     */
    private static boolean isPersistentField(final ClassDefinition cd,
            final String name) {
        ClassDefinition t = cd;
        boolean isMan = false;
        while (t != null) {
            MemberDef[] familyMembers = t.getMembers();
            for (int i = 0, fmCount = familyMembers.length; i < fmCount; i++) {
                MemberDef fm = familyMembers[i];
                if (name.equals(fm.getLabel())) {
                    isMan = fm.isManaged() && !fm.isPersistent();
                    break;
                }
            }
            t = t.getSuperDefinition();
        }
        return isMan;
    }

    /**
     * Only the 2-byte method reference is replaced. The opcode stays INVOKESPECIAL, pointing at
     * the bridge that addCloneMethod defines on this class.
     */
    private void renameCloneCall(final MethodInfo m,
            final int base, final int pos) {
        // redirect the super.clone() call to the generated __odbsuperClone method
        int index = pool.addMethodRef(
                classFile.getInternalName(), "__odbsuperClone", "()Ljava/lang/Object;");
        byte[] bytes = m.getCodeBytes();
        int operandIndex = pos - base + 1;
        ByteWriter2.putShortAt(bytes, operandIndex, index);
    }
    
    @Override
    void generateClass() {
        // When explorer support is enabled, nothing is generated, including the clone bridge and
        // the OEM interface.
        if (type.isExplorerEnabled()) {
            return;
        }
        // State members get their accessor references resolved before the inherited generation
        // runs. addCloneMethod runs after it.
        addStateMethods();

        super.generateClass();
        
        // translation of low-level clone() which originally
        // bypasses constructors
        addCloneMethod();
        
        if (context.getConfig().isOem()) {
            classFile.addInterface(SignedType.INTERNAL_NAME);
        }
    }

    @Override
    void generateMember(MemberEmitter e, MemberDef member) {
        // Persistent members get accessor references and written accessors with overrides marked.
        // Other members resolve a direct field reference and use a different accessor flag set.
        if (member.isPersistent()) {
            e.resolveAccessorRefs();
            e.writeAccessors(true, false, false);
            e.markOverrides(true);
        } else {
            e.resolveFieldRef();
            e.writeAccessors(true, true, false);
        }
    }

    /**
     * Builds the __odbsuperClone body: load this, call the superclass clone, pass the result
     * through Tracker.fixClone, and return it.
     */
    private void addCloneMethod() {
        beginMethod();
        
        // result = SUPER.clone();
        writeByte(0x2A); // 'aload_0'
        invokeSpecial(classFile.getSuperName(), "clone", "()Ljava/lang/Object;");
        
        // track(result);
        invokeStatic(Tracker.class, "fixClone");
        writeByte(-80); // 'areturn'
        String[] exceptions = null;
        Class t = this.type2;
        // Copies the throws clause from the nearest class in the hierarchy, starting at the loaded
        // class, that declares a no-argument clone. If none declares one, exceptions stays null.
        loop:
        while (t != null) {
            try {
                final Class<?>[] methodExceptions = t
                        .getDeclaredMethod("clone", TypeHelper.EMPTY_CLASSES)
                        .getExceptionTypes();
                exceptions = new String[methodExceptions.length];
                for (int i = exceptions.length; i --> 0; ) {
                    final Class<?> theException = methodExceptions[i];
                    exceptions[i] = StringHelper.internalName(theException.getName());
                }
                break loop;
            } catch (Exception ignored) {
                // no clone() declared here, try the superclass
            }
            t = t.getSuperclass();
        }
        
        defineMethod("__odbsuperClone",
                "()Ljava/lang/Object;", 
                1, 1, 1, exceptions, null);
    }

    private void addStateMethods() {
        // Each state member gets an emitter that only resolves accessor references and marks
        // overrides as false. No accessors are written here.
        for (MemberDef member : type.getStateMembers()) {
            MemberEmitter e2 = new MemberEmitter(this, member, -1);
            e2.resolveAccessorRefs();
            e2.markOverrides(false);
        }
    }

}
