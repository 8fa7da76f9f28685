package com.fenvedex.core;

import com.fenvedex.spi.TrackableSysType;
import com.fenvedex.spi.TrackableUserType;
import com.fenvedex.spi.Tracker;

/**
 * The base class for implementers of the class enhancement logic.
 */
abstract class ClassEnhancer2 extends BytecodeWriter {

    /**
     * The flag that indicates whether the ObjectDB Explorer is to be generated as part of the enhanced classes.
     */
    private static boolean explorerEnabled = Boolean.getBoolean("com.fenvedex.internal.Explorer");

    /** The definition of the enhanced class. */
    ClassDefinition type;

    /** A constant pool reference to the tracker of this class. */
    int trackerRef;

    /** A constant pool reference to the member count method. */
    int memberCountRef;

    /**
     * Instantiates a new enhancer for a specific class.
     * @param classFile The enhanced class.
     * @param type The type metadata of the class.
     */
    ClassEnhancer2(ClassFile classFile, ClassDefinition type) {
        super(classFile);
        this.type = type;
    }

    /**
     * The class definition that is being processed.
     * @return A class definition.
     */
    public final ClassDefinition getType() {
        return type;
    }

    /**
     * Computes the CRC value of this class version.
     * @return A CRC value.
     */
    long computeVersionCrc() {
        return type.getVersionCrc();
    }

    boolean hasCustomStorage() {
        return false;
    }

    /**
     * Specifies whether the ObjectDB Explorer is to be generated as part of the enhanced classes.
     * @return An explorer enabled flag.
     */
    public final boolean isExplorerEnabled() {
        return explorerEnabled;
    }

    /**
     * Generates code for a class.
     */
    void generateClass() {
        // A tracker field on the definition means members are indexed after the superclass
        // members. memberCountRef > 0 marks this mode throughout the generator.
        if (type.getTrackerField() != null) memberCountRef = pool.addMethodRef(classFile.getSuperName(), "__odbGetMemberCount", "()I");
        classFile.addInterface(TrackableUserType.INTERNAL_NAME);
        // The tracker ref must be set before any member code, since emitGetTracker uses it.
        initTracker();
        initConstructor();
        initNewInstance();
        generateSerializationHooks();
        MemberDefinition[] members = type.getMembers();
        int size = members.length;
        MemberHandler[] handlers = new MemberHandler[size];
        for (int i = 0; i < size; i++) {
            MemberDefinition member = members[i];
            handlers[i] = new MemberHandler(this, member, i);
            generateMember(handlers[i], member);
        }
        generateMemberMethods(handlers);
        generateVersionCrc();
    }

    /**
     * Generates a tracked accessor. Subclasses can extend the generated logic.
     * @param handler The member being processed.
     * @param member The member's definition.
     */
    void generateMember(MemberHandler handler, MemberDefinition member) {
        handler.declareField();
        handler.resolveFieldRef();
        handler.writeAccessors(true, !member.isPersistent(), false);
    }

    /**
     * Emits code to load the tracker field.
     */
    final void emitGetTracker() {
        // Pushes this, then reads the field referenced by trackerRef.
        emitOp(42); // aload_0
        emitOpWithIndex(-76, trackerRef); // getfield
    }

    /**
     * Emits code that pushes a member index. If a member count method is referenced,
     * the superclass member count is added, loaded either from a local register
     * or by calling the member count method.
     *
     * @param index A member index.
     * @param reg The local register that holds the superclass member count,
     * or (-1) for calling the member count method.
     */
    final void emitMemberAccess(int index, int reg) {
        // Example: member index 2 with 5 superclass members pushes 2 + 5 = 7, the absolute member
        // index.
        pushInt(index);
        if (memberCountRef > 0) {
            if (reg >= 0) {
                // 26 is iload_0, so this form only works for registers 0 to 3.
                emitOp(26 + reg); // iload_<reg>
            } else {
                emitOpWithIndex(-72, memberCountRef); // invokestatic
            }
            emitOp(96); // iadd
        }
    }

    /**
     * Sets up the reference to the tracker field, declaring the field and its accessors when needed.
     */
    private void initTracker() {
        if (memberCountRef > 0) {
            // In the subclass mode the tracker field is inherited, so only a field reference is
            // made and no field or accessors are generated.
            trackerRef = pool.addFieldRef(classFile.getClassName(), "__odbTracker", 'L' + Tracker.INTERNAL_NAME + ';');
            return;
        }
        boolean add = !type.isTrackedByField();
        trackerRef = emitDelegate(TrackableSysType.class, "__odbTracker", "__odbSetTracker", "__odbGetTracker", false, add);
    }

    /**
     * Generates default constructor.
     */
    private void initConstructor() {
        MethodInfo mi = classFile.findMethod("<init>", "()V");
        if (mi != null) {
            mi.rewriteBody();
        }
        else emitDefaultConstructor();
    }

    /**
     * Generates code for the instance generator method.
     */
    private void initNewInstance() {
        emitNop();
        emitNewInstance(classFile.getClassName(), true);
        emitOp(-80); // areturn
        addMethodOf(TrackableUserType.class, "__odbNewInstance", 3, 1, null);
    }

    /**
     * For a serializable class with serial fields, adds a serialVersionUID field if missing,
     * and generates a writeObject() method that notifies the tracker before the default
     * serialization, unless the class already defines writeObject() or readObject().
     */
    private void generateSerializationHooks() {
        // Hooks are added only to serializable classes that have serial fields.
        if (!type.isSerializable() || !type.hasSerialFields()) return;
        // If the class does not have a serialVersionUID field, add it
        if (classFile.findField("serialVersionUID") == null) {
            FieldInfo uidField = new FieldInfo(classFile, "serialVersionUID", "J", 26, type.getSerialVersionUid()); // private static final
            classFile.addField(uidField);
        }
        // Keep existing custom serialization methods
        if (classFile.findMethod("writeObject", "(Ljava/io/ObjectOutputStream;)V") != null) return;
        if (classFile.findMethod("readObject", "(Ljava/io/ObjectInputStream;)V") != null) return;
        // Generate writeObject()
        emitNop();
        emitGetTracker();
        // The ifnull placeholder is patched by emitTail(from), so a null tracker skips the
        // beforeAccess notification and goes straight to default serialization.
        int from = pc;
        emitOpWithIndex(-58, 0); // ifnull
        emitGetTracker();
        // -1 is passed to beforeAccess as the member index, covering the whole object rather than
        // one member.
        emitOp(2); // iconst_m1
        emitInvokeInterface(Tracker.class, "beforeAccess");
        int to = pc;
        emitTail(from);
        emitOp(43); // aload_1
        emitInvokeInterface("java/io/ObjectOutputStream", "defaultWriteObject", "()V");
        emitOp(-79); // return
        addMethodInfo("writeObject", "(Ljava/io/ObjectOutputStream;)V", 2, 2, 2, new String[]{"java/io/IOException"}, new int[]{to});
    }

    /**
     * Generates methods that are related to the member methods. Each method
     * accesses the suitable member implementations.
     * @param handlers The class's members.
     */
    private void generateMemberMethods(MemberHandler[] handlers) {
        generateMemberCount(handlers);
        generateClearMethod(handlers);
        generateContentMethod(1, "__odbWriteContent", handlers);
        generateContentMethod(2, "__odbReadContent", handlers);
        generateMemberDispatch(MemberAccessKind.writeMemberOp, handlers);
        generateMemberDispatch(MemberAccessKind.readMemberOp, handlers);
        generateMemberDispatch(MemberAccessKind.setMemberOp, handlers);
        generateMemberDispatch(MemberAccessKind.getMemberOp, handlers);
        generateMemberDispatch(MemberAccessKind.setNumMemberOp, handlers);
        generateMemberDispatch(MemberAccessKind.getNumMemberOp, handlers);
        generateMemberDispatch(MemberAccessKind.clearMemberOp, handlers);
    }

    /**
     * Generates the CRC constant value of this class version.
     */
    private void generateVersionCrc() {
        long crc = computeVersionCrc();
        classFile.addField(new FieldInfo(classFile, "__odbVersionCrc", "J", 25, crc)); // public static final
        emitNop();
        pushLong(crc);
        emitOp(-83); // lreturn
        addMethodOf(TrackableUserType.class, "__odbGetVersionCrc", 2, 1, null);
    }

    /**
     * Generates the static __odbGetMemberCount() method, which returns the number of
     * members of this class, plus the result of the referenced member count method
     * when there is one.
     * @param handlers Metadata of the managed class members.
     */
    private void generateMemberCount(MemberHandler[] handlers) {
        emitNop();
        pushInt(handlers.length);
        if (memberCountRef > 0) {
            emitOpWithIndex(-72, memberCountRef); // invokestatic
            emitOp(96); // iadd
        }
        emitOp(-84); // ireturn
        addMethodInfo("__odbGetMemberCount", "()I", 9, 2, 0, null, null); // public static
    }

    private void generateClearMethod(MemberHandler[] handlers) {
        emitNop();
        String name = "__odbClear";
        if (memberCountRef > 0) {
            emitOp(42); // aload_0
            emitInvokeSpecial(classFile.getSuperName(), name, TrackableUserType.class);
        }
        for (MemberHandler handler : handlers) {
            MemberDefinition member = handler.getMember();
            // Only relation and collection members are processed by the clear method.
            if (member.isRelation() || member.isCollection()) {
                handler.emitLoadValue();
            }
        }
        emitOp(-79); // return
        addMethodOf(TrackableUserType.class, name, 3, 1, null);
    }

    /**
     * Generates a __odbWriteContent() or __odbReadContent() method.
     * @param mode Store / load mode flag (1 | 2).
     * @param name The name of the generated method.
     * @param handlers The class's members.
     */
    private void generateContentMethod(int mode, String name, MemberHandler[] handlers) {
        emitNop();
        if (memberCountRef > 0) {
            emitOp(42); // aload_0
            emitOp(43); // aload_1
            emitOp(44); // aload_2
            emitInvokeSpecial(classFile.getSuperName(), name, TrackableUserType.class);
            // Keep the member count in local register 3
            emitOpWithIndex(-72, memberCountRef); // invokestatic
            emitOp(62); // istore_3
        }
        for (MemberHandler handler : handlers) {
            if (handler.getMember().isRelation()) {
                if (mode == 1) handler.writeStore(false);
                else {
                    InternalException.check(mode == 2);
                    handler.writeLoad(false);
                }
            }
        }
        emitOp(-79); // return
        addMethodOf(TrackableUserType.class, name, 4, 5, null);
    }

    /**
     * Generates a member method.
     * @param kind The method to be generated.
     * @param handlers The class's members.
     */
    private void generateMemberDispatch(MemberAccessKind kind, MemberHandler[] handlers) {
        boolean hasSwitch = false;
        for (MemberHandler handler : handlers) {
            if (kind.appliesTo(handler)) {
                hasSwitch = true;
                break;
            }
        }
        // When no member in this class needs the operation and a superclass exists, the inherited
        // method is used and nothing is generated.
        if (!hasSwitch && memberCountRef > 0) return; // Use super() method instead
        emitNop();
        int size = handlers.length;
        int defaultAddr = -1;
        int defaultPos = -1;
        int paramMask = -1;
        int index = -1;
        int base = -1;
        if (hasSwitch) {
            kind.emitIndexLoad(this);
            if (memberCountRef > 0) {
                emitOpWithIndex(-72, memberCountRef); // invokestatic
                // Subtracts the superclass member count so that the switch index is local, from 0
                // to size - 1.
                emitOp(100); // isub
            }
            base = pc;
            emitOp(-86); // tableswitch
            while (pc % 4 != 0) emitOp(0); // nop padding
            // The default case follows the header: default, low and high take 3 words, followed by
            // one word per member. Example: size 2 gives 5 words, so 20 bytes after the aligned
            // position.
            defaultPos = pc + (3 + size) * 4;
            defaultAddr = defaultPos - base;
            emitInt(defaultAddr);
            emitInt(0); // First case is always member 0
            emitInt(size - 1); // Last case is always size - 1
            index = pc; // The jump table follows - jump addresses will be written later
            // The pc skips over the jump table, which is filled in below as each case is emitted.
            pc = defaultPos; // Move the PC to the default case
        }
        IntArrayList caseIxs = new IntArrayList(size + 1);
        int limit = pc;
        // caseIxs records the code boundaries between cases, stored as deltas between case starts
        // (minus one), and is passed to addMethodOf.
        caseIxs.add(limit);
        if (memberCountRef > 0) {
            emitOp(42); // aload_0
            kind.emitArguments(this);
            emitInvokeSpecial(classFile.getSuperName(), kind.methodName, TrackableUserType.class);
            emitOp(kind.returnOp);
        } else {
            // Without a superclass, the default case pushes null, and no return is emitted here.
            emitPushNull();
        }
        if (hasSwitch) {
            for (int i = 0; i < size; i++) {
                MemberHandler handler = handlers[i];
                int address = pc - base;
                if (kind.appliesTo(handler)) {
                    caseIxs.add(pc - limit - 1); // Zero based diff
                    limit = pc;
                    kind.apply(handler);
                    emitOp(kind.returnOp);
                } else address = defaultAddr;
                ByteCodeUtil.putInt(code, index + i * 4, address);
            }
        }
        addMethodOf(TrackableUserType.class, kind.methodName, kind.stackSize, kind.localsSize, caseIxs.toArray());
    }

    /**
     * Produces a name for this accessor.
     * @param name The property name.
     * @param isSetter If the prefix should be '__odbSet_' (instead of '__odbGet_').
     * @return A string that holds the accessor's name.
     */
    final String accessorName(String name, boolean isSetter) {
        StringBuilder sb = new StringBuilder(32);
        sb.append("__odb");
        sb.append(isSetter? "Set_" : "Get_");
        sb.append(name);
        return sb.toString();
    }
}
