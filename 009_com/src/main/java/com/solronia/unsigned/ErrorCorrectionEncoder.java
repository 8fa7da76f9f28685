package com.solronia.unsigned;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

/**
 * This class provides the encodeBlock function, which adds
 * parity codewords to a set of message codewords. The result can
 * correct any combination of E erasures and e errors, as long as
 * 2*e + E <= d, where d is the number of parity codewords.
 */
public class ErrorCorrectionEncoder {
    /**
     * Encode a block of codewords with a Reed-Solomon coder.
     *
     * @param block         Array of integers containing the input elements.
     *                      The length of block[] should be at least the number of data
     *                      elements plus the number of parity elements plus one.
     * @param dataLen       The number of data elements
     * @param parityLen     The number of parity elements
     * @param fieldSize     This must be exactly Math.round(2^n), where n is an integer.
     *                      It must also be true that fieldSize > dataLen and fieldSize > parityLen.
     * @param primitivePoly The bits in primitivePoly should represent a binary-number expansion of
     *                      a primitive polynomial in GF(fieldSize), such that bit[i] represents the coefficient
     *                      of x^i in the primitive polynomial. Only 301 and 285 are supported;
     *                      for any other value the block is left unchanged.
     */

    public void encodeBlock(int[] block, int dataLen, int parityLen, int fieldSize, int primitivePoly) {
        int i, j, k, m;
        int feedback;
        int[] genPoly;
        int[] index2power;
        int[] power2index;

        boolean interrupted = BigUnsigned.interrupted;

        index2power = new int[fieldSize];
        power2index = new int[fieldSize];

        index2power[0] = 1 - fieldSize; /* Should never need to use this. */
        power2index[0] = 1;

        for (j = 1; j < fieldSize - 1; j++) {
            power2index[j] = power2index[j - 1] * 2;

            if (power2index[j] >= fieldSize)
                power2index[j] ^= primitivePoly;

            index2power[power2index[j]] = j;

            if (interrupted) break;
        }

        genPoly = new int[parityLen + 1];

        for (i = 1; i <= parityLen; i++) {
            genPoly[i] = 0;
            if (interrupted) break;
        }

        if (primitivePoly == 301) {/* Build the generator polynomial from the powers of the primitive element */
            genPoly[0] = 1;
            for (i = 1; i <= parityLen; i++) {
                genPoly[i] = genPoly[i - 1];

                for (j = i - 1; j >= 1; j--) {
                    genPoly[j] = genPoly[j - 1] ^ gfMultiply(genPoly[j], power2index[i], index2power, power2index, fieldSize);
                    if (interrupted) break;
                }

                genPoly[0] = gfMultiply(genPoly[0], power2index[i], index2power, power2index, fieldSize);

                if (interrupted) break;
            }

            if (interrupted) return;
        } else {
            if (primitivePoly != 285) return;

            int[] gpx = generatorFor(parityLen);

            for (i = 0; i < parityLen; i++) {
                genPoly[i] = gpx[parityLen - i - 1];
                if (interrupted) break;
            }

            genPoly[parityLen] = 1;
        }

        for (i = dataLen; i <= dataLen + parityLen; i++) {
            block[i] = 0;
            if (interrupted) break;
        }

        for (j = 0; j < dataLen; j++) {
            k = 0;
            feedback = block[dataLen] ^ block[j];

            for (m = 0; m < parityLen; m++) {
                block[dataLen + m] = block[dataLen + m + 1] ^
                        gfMultiply(feedback, genPoly[parityLen - k - 1], index2power, power2index, fieldSize);

                k++;
                if (interrupted) break;
            }

            if (interrupted) return;
        }
    }

    //////////////////////////////////////////////////////////////
    //
    //  Data and Routines
    //
    //////////////////////////////////////////////////////////////

    private int gfMultiply(int a, int b, int[] index2power, int[] power2index, int fieldSize) {

        if (a == 0 || b == 0)
            return 0;

        return power2index[(index2power[a] + index2power[b]) % (fieldSize - 1)];
    }

    /**
     * The generator polynomial of checkLen parity codewords over GF(256) with the polynomial 285
     * and the roots 2^0..2^(checkLen-1), the coefficients from x^(checkLen-1) down to x^0 (the
     * leading 1 left out): the parity of the one-codeword message 1, from zxing's encoder.
     */
    private static int[] generatorOf(int checkLen) {
        int[] message = new int[checkLen + 1];
        message[0] = 1;
        new ReedSolomonEncoder(GenericGF.QR_CODE_FIELD_256).encode(message, checkLen);
        int[] gpx = new int[checkLen];
        System.arraycopy(message, 1, gpx, 0, checkLen);
        return gpx;
    }

    static final int[] generator7 = generatorOf(7);
    static final int[] generator10 = generatorOf(10);
    static final int[] generator13 = generatorOf(13);
    static final int[] generator15 = generatorOf(15);
    static final int[] generator16 = generatorOf(16);
    static final int[] generator17 = generatorOf(17);
    static final int[] generator18 = generatorOf(18);
    static final int[] generator20 = generatorOf(20);
    static final int[] generator22 = generatorOf(22);
    static final int[] generator24 = generatorOf(24);
    static final int[] generator26 = generatorOf(26);
    static final int[] generator28 = generatorOf(28);
    static final int[] generator30 = generatorOf(30);
    static final int[] generator32 = generatorOf(32);
    static final int[] generator34 = generatorOf(34);
    static final int[] generator36 = generatorOf(36);
    static final int[] generator40 = generatorOf(40);
    static final int[] generator42 = generatorOf(42);
    static final int[] generator44 = generatorOf(44);
    static final int[] generator46 = generatorOf(46);
    static final int[] generator48 = generatorOf(48);
    static final int[] generator50 = generatorOf(50);
    static final int[] generator52 = generatorOf(52);
    static final int[] generator54 = generatorOf(54);
    static final int[] generator56 = generatorOf(56);
    static final int[] generator58 = generatorOf(58);
    static final int[] generator60 = generatorOf(60);
    static final int[] generator62 = generatorOf(62);
    static final int[] generator64 = generatorOf(64);
    static final int[] generator66 = generatorOf(66);
    static final int[] generator68 = generatorOf(68);


    private int[] generatorFor(int checkLen) {

        if (checkLen == 7) return generator7;
        if (checkLen == 10) return generator10;
        if (checkLen == 13) return generator13;
        if (checkLen == 15) return generator15;
        if (checkLen == 16) return generator16;
        if (checkLen == 17) return generator17;
        if (checkLen == 18) return generator18;
        if (checkLen == 20) return generator20;
        if (checkLen == 22) return generator22;
        if (checkLen == 24) return generator24;
        if (checkLen == 26) return generator26;
        if (checkLen == 28) return generator28;
        if (checkLen == 30) return generator30;
        if (checkLen == 32) return generator32;
        if (checkLen == 34) return generator34;
        if (checkLen == 36) return generator36;
        if (checkLen == 40) return generator40;
        if (checkLen == 42) return generator42;
        if (checkLen == 44) return generator44;
        if (checkLen == 46) return generator46;
        if (checkLen == 48) return generator48;
        if (checkLen == 50) return generator50;
        if (checkLen == 52) return generator52;
        if (checkLen == 54) return generator54;
        if (checkLen == 56) return generator56;
        if (checkLen == 58) return generator58;
        if (checkLen == 60) return generator60;
        if (checkLen == 62) return generator62;
        if (checkLen == 64) return generator64;
        if (checkLen == 66) return generator66;
        if (checkLen == 68) return generator68;
        return generator68;
    }

}
