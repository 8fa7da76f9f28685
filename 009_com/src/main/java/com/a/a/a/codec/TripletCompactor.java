/*
 * Packs a run of character codes into byte values, three characters into two bytes. toCodeValue
 * maps each character to a base-40 digit. encodeTriplets joins each group of three digits into one
 * number from 1 to 64000 and splits it into a high and a low byte. It then handles one or two
 * leftover characters and writes the closing 254 bytes.
 */
package com.a.a.a.codec;

class TripletCompactor {
    // Packs three code values into two bytes; a leftover value is closed with 254.
    // Element 0 of the result holds the number of bytes written.
    public static int[] encodeTriplets(int[] nInput, int nOffset, int nCount) {
        int[] nEncoded;
        int nTripletCount = 0;
        int nFlag = MatrixSymbolWriter.breakFlag;
        int[] nCodeValues = new int[nCount * 3];
        for (int i = 0; i < nCount; ++i) {
            nCodeValues[nTripletCount++] = TripletCompactor.toCodeValue(nInput[nOffset + i]);
            if (nFlag != 0) break;
        }
        // Sized for two bytes per full triplet, up to four trailer bytes and slot 0 for the count;
        // writes use ++nOut, so data starts at index 1.
        nEncoded = new int[nTripletCount + 4];
        int nOut = 0;
        for (int j = 0; j < nTripletCount / 3; ++j) {
            int nValue;
            // For example, "ABC" maps to 14, 15, 16, giving 14*1600 + 15*40 + 16 + 1 = 23017,
            // which becomes the bytes 89 and 233.
            nValue = nCodeValues[j * 3] * 1600 + nCodeValues[j * 3 + 1] * 40 + nCodeValues[j * 3 + 2] + 1;
            nEncoded[++nOut] = nValue / 256;
            nEncoded[++nOut] = nValue % 256;
            if (nFlag != 0) break;
        }
        int nMod = nTripletCount % 3;
        if (nMod == 1) {
            nEncoded[++nOut] = 254;
            // A single leftover is written raw after the 254 marker as its input value mod 128
            // plus 1, so 'Z' (90) becomes 91.
            nEncoded[++nOut] = nInput[nOffset + nCount - 1] % 128 + 1;
            if (nFlag == 0) {
                nEncoded[0] = nOut;
                return nEncoded;
            }
        }
        if (nMod == 2) {
            int nValue;
            // Two leftovers are packed as a triplet whose third digit is 0.
            nValue = nCodeValues[nTripletCount - 2] * 1600 + nCodeValues[nTripletCount - 1] * 40 + 1;
            nEncoded[++nOut] = nValue / 256;
            nEncoded[++nOut] = nValue % 256;
            nEncoded[++nOut] = 254;
            if (nFlag != 0) {
                nEncoded[++nOut] = 254;
            }
        } else {
            nEncoded[++nOut] = 254;
        }
        nEncoded[0] = nOut;
        return nEncoded;
    }

    /**
     * Carriage return maps to 0, '*' to 1, '>' to 2 and space to 3, digits to 4-13 and 'A'-'Z' to
     * 14-39; anything else, lowercase included, also maps to 0.
     */
    private static int toCodeValue(int nValue) {
        if (nValue == 13) {
            return 0;
        }
        if (nValue == 42) {
            return 1;
        }
        if (nValue == 62) {
            return 2;
        }
        if (nValue == 32) {
            return 3;
        }
        if (nValue >= 48 && nValue <= 57) {
            return nValue - 44;
        }
        if (nValue >= 65 && nValue <= 90) {
            return nValue - 51;
        }
        return 0;
    }
}
