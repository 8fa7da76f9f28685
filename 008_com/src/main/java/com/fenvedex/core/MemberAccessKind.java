package com.fenvedex.core;

import com.fenvedex.spi.OMember;

/**
 * A definition for the different member access types. This class is used for
 * implementing the member access methods of the enhanced classes. 
 */
final class MemberAccessKind {

    /**
     * The arguments are the kind, the generated method name, the return opcode, the max stack and
     * the max locals. -79 is return, -80 areturn, and -83 lreturn.
     */
    static final MemberAccessKind writeMemberOp = new MemberAccessKind(1, "__odbWriteMember", -79, 4, 4);
    static final MemberAccessKind readMemberOp = new MemberAccessKind(2, "__odbReadMember", -79, 4, 5);
    static final MemberAccessKind setMemberOp = new MemberAccessKind(3, "__odbSetMember", -79, 3, 3);
    static final MemberAccessKind getMemberOp = new MemberAccessKind(4, "__odbGetMember", -80, 2, 2);
    static final MemberAccessKind setNumMemberOp = new MemberAccessKind(5, "__odbSetNumMember", -79, 5, 4);
    static final MemberAccessKind getNumMemberOp = new MemberAccessKind(6, "__odbGetNumMember", -83, 3, 2);
    static final MemberAccessKind clearMemberOp = new MemberAccessKind(7, "__odbClearMember", -79, 3, 2);

    /** The kind of this method. See the constants fields above for possible values. */
    private final int kind;
    /** The name of the method that is defined using this kind. */
    final String methodName;
    /** The return op-code of the method that is defined using this kind. */
    final int returnOp;
    /** The stack size of the method that is defined using this kind. */
    final int stackSize;
    /** The size of the local storage of the method that is defined using this kind. */
    final int localsSize;

    MemberAccessKind(int kind, String methodName, int returnOp, int stackSize, int localsSize) {
        this.kind = kind;
        this.methodName = methodName;
        this.returnOp = returnOp;
        this.stackSize = stackSize;
        this.localsSize = localsSize;
    }

    boolean appliesTo(MemberHandler handler) {
        switch (kind) {
            // Kind 7, clear, applies to every member.
            case 1: return handler.needsTracking();
            case 2: return handler.isTracking();
            case 3: return handler.isFieldAccessible();
            case 4: return handler.isMethodAccessible();
            case 5: return handler.needsLoadHook();
            case 6: return handler.needsStoreHook();
            default:
                InternalException.check(kind == 7);
                return true;
        }
    }

    void apply(MemberHandler handler) {
        switch (kind) {
            case 1: handler.writeStore(true); break;
            case 2: handler.writeLoad(true); break;
            case 3: handler.emitLoadBoxed(); break;
            case 4: handler.emitBoxValue(); break;
            // Kinds 5 and 6 carry numeric values as long in set and get.
            case 5: handler.emitWrapLong(); break;
            case 6: handler.emitUnwrapLong(); break;
            default:
                InternalException.check(kind == 7);
                handler.emitLoadValue();
        }
    }

    /**
     * Emits code to load the member index: for write and read it is taken from
     * the member argument, otherwise from the int argument.
     * @param enh The enhancer used for writing the bytecodes.
     */
    public void emitIndexLoad(ClassEnhancer2 enh) {
        switch (kind) {
            case 1:
            case 2: 
                // For read and write, the index comes from the OMember argument in slot 1. The
                // other kinds take an int index in slot 1.
                enh.emitOp(43); // aload_1
                enh.emitInvokeInterface(OMember.class, "getMemberIx");
                break;
            default:
                enh.emitOp(27); // iload_1
        }
    }

    /**
     * Emits code to push the passed arguments to the stack.
     * The argument list that is pushed depends on the specific
     * access type. The required values are assumed to be stored
     * in local registers.
     * @param enh The enhancer used for writing the bytecodes.
     */
    void emitArguments(ClassEnhancer2 enh) {
        switch (kind) {
            case 1:
            case 2:
                enh.emitOp(43); // aload_1
                enh.emitOp(44); // aload_2
                break;
            case 3:
                enh.emitOp(27); // iload_1
                enh.emitOp(44); // aload_2
                break;
            case 5:
                enh.emitOp(27); // iload_1
                // lload_2 reads the long value from slots 2 and 3.
                enh.emitOp(32); // lload_2
                break;
            // Kinds 4, 6 and 7 pass only the index.
            default:
                enh.emitOp(27); // iload_1
        }
    }
}
