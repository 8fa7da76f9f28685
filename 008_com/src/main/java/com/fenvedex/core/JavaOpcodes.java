package com.fenvedex.core;

import java.util.Arrays;

/**
 * Computes instruction lengths by their opcode.
 */
public abstract class JavaOpcodes
{
    /**
     * Instruction lengths.
     * -1 = var length
     */
    private static final byte[] opcodeLengths = new byte[256];

    static {

        // Basic opcodes are 1 byte long:
        Arrays.fill(opcodeLengths, (byte) 1);

        // Constant pool and frame access:
        setOpcodeLength(/* bipush    */ 0x10, 2);
        setOpcodeLength(/* sipush    */ 0x11, 3);
        setOpcodeLength(/* ldc       */ 0x12, 2);
        setOpcodeLength(/* ldc_w     */ 0x13, 3);
        setOpcodeLength(/* ldc2_w    */ 0x14, 3);
        setOpcodeLength(/* iload     */ 0x15, 2);
        setOpcodeLength(/* lload     */ 0x16, 2);
        setOpcodeLength(/* fload     */ 0x17, 2);
        setOpcodeLength(/* dload     */ 0x18, 2);
        setOpcodeLength(/* aload     */ 0x19, 2);
        setOpcodeLength(/* istore    */ 0x36, 2);
        setOpcodeLength(/* lstore    */ 0x37, 2);
        setOpcodeLength(/* fstore    */ 0x38, 2);
        setOpcodeLength(/* dstore    */ 0x39, 2);
        setOpcodeLength(/* astore    */ 0x3A, 2);

        // Branch:
        setOpcodeLength(/* if_acmpeq */ 0xA5, 3);
        setOpcodeLength(/* if_acmpne */ 0xA6, 3);
        setOpcodeLength(/* if_icmpge */ 0xA2, 3);
        setOpcodeLength(/* if_icmpgt */ 0xA3, 3);
        setOpcodeLength(/* if_icmple */ 0xA4, 3);
        setOpcodeLength(/* if_icmplt */ 0xA1, 3);
        setOpcodeLength(/* if_icmpne */ 0xA0, 3);
        setOpcodeLength(/* if_icmpeq */ 0x9F, 3);
        setOpcodeLength(/* ifnonnull */ 0xC7, 3);
        setOpcodeLength(/* ifnull    */ 0xC6, 3);
        setOpcodeLength(/* ifeq      */ 0x99, 3);
        setOpcodeLength(/* ifne      */ 0x9A, 3);
        setOpcodeLength(/* iflt      */ 0x9B, 3);
        setOpcodeLength(/* ifge      */ 0x9C, 3);
        setOpcodeLength(/* ifgt      */ 0x9D, 3);
        setOpcodeLength(/* ifle      */ 0x9E, 3);
        setOpcodeLength(/* goto      */ 0xA7, 3);
        setOpcodeLength(/* iinc      */ 0x84, 3);
        setOpcodeLength(/* jsr       */ 0xA8, 3);
        setOpcodeLength(/* ret       */ 0xA9, 2);

        // Fields:
        setOpcodeLength(/* getfield  */ 0xB4, 3);
        setOpcodeLength(/* putfield  */ 0xB5, 3);
        setOpcodeLength(/* getstatic */ 0xB2, 3);
        setOpcodeLength(/* putstatic */ 0xB3, 3);

        // Object access:
        setOpcodeLength(/* new       */ 0xBB, 3);
        setOpcodeLength(/* newarray  */ 0xBC, 2);
        setOpcodeLength(/* anewarray */ 0xBD, 3);
        setOpcodeLength(/* instanceof*/ 0xC1, 3);
        setOpcodeLength(/* checkcast */ 0xC0, 3);

        // Method calls:
        setOpcodeLength(/* invokespecial */ 0xB7, 3);
        setOpcodeLength(/* invokestatic */ 0xB8, 3);
        setOpcodeLength(/* invokevirtual */ 0xB6, 3);
        setOpcodeLength(/* invokeinterface */ 0xB9, 5);
        setOpcodeLength(/* invokedynamic */ 0xBA, 5);

        // Variable length:
        setOpcodeLength(/* tableswitch*/ 0xAA, -1);
        setOpcodeLength(/* lookupswitch */ 0xAB, -1);

        // Extended:
        setOpcodeLength(/* wide      */ 0xC4, -1);
        setOpcodeLength(/* multianewarray */ 0xC5, 4);
        setOpcodeLength(/* goto_w    */ 0xC8, 5);
        setOpcodeLength(/* jsr_w */ 0xC9, 5);
    }

    /**
     * Sets the length of an instruction by its opcode.
     *
     * @param opcode The opcode.
     * @param length The length; -1 means a variable length instruction.
     */
    private static void setOpcodeLength(int opcode, int length) {
        // Masking maps any int, including a sign-extended byte, to an index from 0 to 255. The
        // value -1 survives the byte cast and marks a length that is computed when the code is
        // read.
        opcodeLengths[opcode & 0x000000FF] = (byte) length;
    }

    /**
     * Returns the length of an instruction by the code and location of its opcode.
     *
     * @param code An array with the method's JVM instructions (a bytecode array).
     * @param ci   The index of the opcode within the bytecode array.
     * @param csi  The index within the array where the method's code starts.
     * @return the length of the instruction.
     */
    public static int instructionLength(byte[] code, int ci, int csi) {
        // Every stored length counts the opcode byte itself plus its operands. Opcodes not listed
        // keep the filled default of 1.
        byte op = code[ci];
        byte len = opcodeLengths[op & 0x000000FF];
        if (len > 0) {
            return len;
        }
        if (op == (byte) 0xAA) { // opc_tableswitch == 170 == 0xAA
            // pad covers the opcode byte plus 0 to 3 padding bytes, so p is 4-aligned relative to
            // csi. For example, ci - csi = 5 gives pad 3, which puts p at offset 8.
            int pad = 4 - (ci - csi) % 4;
            int p = ci + pad;
            int lo = ClassReader.intAt(code, p + 4);
            int hi = ClassReader.intAt(code, p + 8);
            // Default, low and high take 12 bytes, followed by hi - lo + 1 offsets of 4 bytes
            // each. For example, pad 3, lo 0 and hi 2 give 3 + 4 * 6 = 27.
            return pad + 4 * (hi - lo + 4);

        }
        if (op == (byte) 0xAB) { // opc_lookupswitch
            int pad = 4 - (ci - csi) % 4;
            int num = ClassReader.intAt(code, ci + pad + 4);
            // The default offset sits at p and the pair count at p + 4, then each match/offset
            // pair takes 8 bytes. For example, pad 4 with 2 pairs gives 4 + 8 + 16 = 28.
            return pad + 8 + 8 * num;
        }
        // When it remains the only var length opcode:
        InternalException.requireTrue(op == (byte) 196);
        // The length depends on the opcode that wide modifies. iinc has a 2-byte index and a
        // 2-byte constant, while the others have only a 2-byte index.
        int ins = 0xFF & code[ci + 1];
        if (ins == 0x84) {
            return 6; // iinc
        }
        return 4; // aload...
    }
}
