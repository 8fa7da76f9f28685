/*
 * Counterpart of the mixed encoder for uppercase text. Space, digits and A..Z take one 40-ary
 * value, other characters take a shift value plus an index, and lowercase moves to shift set 2.
 * Values are expanded, packed three to a pair of bytes and closed with 254 or the one-leftover
 * form, with the count stored in element 0 as appendCodes expects.
 */
package com.a.a.a.codec;

import com.syderix.image.markup.InfoEntry;
import com.syderix.image.markup.InfoLookup;

// Encodes uppercase text as triplets of 40-ary values packed into codeword pairs
class UpperTextEncoder {

    public static int[] encodeUpper(int[] values, int start, int length, InfoLookup symbolData) {
        int breakFlag = MatrixSymbolWriter.breakFlag;

        // Each input adds at most four values: two for the high-byte prefix and two for a shifted
        // character.
        int[] valuesTemp = new int[(length * 4) + 10]; // Reserve enough space, worst case
        int valuesTempLength = 0; // Length of temp array

        for (int i = 0; i < length; i++) {
            int inputCodeValue = values[start + i];
            // High bytes are folded into 0..127 behind the pair 1, 30, so 193 becomes 1, 30
            // followed by 14 for 'A'.
            if (inputCodeValue >= 128 && inputCodeValue <= 255) {
                inputCodeValue -= 128;
                valuesTemp[valuesTempLength++] = 1;
                valuesTemp[valuesTempLength++] = 30;
            }

            int[] upperCodeValues = upperCodes(inputCodeValue);

            if (upperCodeValues != null) {
                if (upperCodeValues.length == 1) {
                    valuesTemp[valuesTempLength++] = upperCodeValues[0];

                    if (breakFlag != 0) {
                        valuesTemp[valuesTempLength++] = upperCodeValues[0];
                        valuesTemp[valuesTempLength++] = upperCodeValues[1];
                    }
                } else {
                    valuesTemp[valuesTempLength++] = upperCodeValues[0];
                    valuesTemp[valuesTempLength++] = upperCodeValues[1];
                }
            }
            if (breakFlag != 0) break;
        }

        // The output array. Reserve the first index for the number of data values
        int[] values_data = new int[4 + valuesTempLength]; // Worst case size

        // Num_output_values keeps track of which index the next output value should go in.
        int numOutputValues = 0;
        // Write out the generated Code Words
        for (int i = 0; i < (valuesTempLength / 3); i++) {
            // A non-null entry at start plus three times the triplet index has its value encoded
            // through CodewordTable and copied in ahead of this triplet's pair.
            InfoEntry secondaryInfo = symbolData.getAt(start + i * 3);
            if (secondaryInfo != null) {
                int[] secondaryCode = CodewordTable.encode(secondaryInfo.getValue());
                System.arraycopy(secondaryCode, 0, values_data, numOutputValues + 1, secondaryCode.length);
                numOutputValues += secondaryCode.length;
            }
            // For "ABC" this is 14*1600 + 15*40 + 16 + 1 = 23017, stored as 89 and 233; the
            // largest triplet gives 64000, so the high byte never exceeds 250.
            int prim = valuesTemp[i * 3] * 1600 + valuesTemp[i * 3 + 1] * 40 + valuesTemp[i * 3 + 2] + 1;
            values_data[++numOutputValues] = prim / 256;
            values_data[++numOutputValues] = prim % 256;
            if (breakFlag != 0) break;
        }

        // One leftover value is written as 254 and then the last raw input byte modulo 128 plus
        // one; the early return keeps the final 254 from being added again.
        if ((valuesTempLength % 3) == 1) {
            values_data[++numOutputValues] = 254;
            // A single leftover value is written as 254 followed by the input byte plus one
            values_data[++numOutputValues] = values[start + length - 1] % 128 + 1;

            if ((breakFlag) == 0) {
                values_data[0] = numOutputValues;

                return values_data;
            }
        }

        // Two leftover values take a zero third value; "AB" gives 23001, written as 89, 217 and
        // then 254.
        if ((valuesTempLength % 3) == 2) {
            int prim = valuesTemp[valuesTempLength - 2] * 1600 + valuesTemp[valuesTempLength - 1] * 40 + 1;
            values_data[++numOutputValues] = prim / 256;
            values_data[++numOutputValues] = prim % 256;
            values_data[++numOutputValues] = 254;

            if ((breakFlag) != 0) {
                values_data[++numOutputValues] = 254;
            }
        } else {
            values_data[++numOutputValues] = 254;
        }

        // Set the number of data Code Words
        values_data[0] = numOutputValues;

        return values_data;
    }

    /**
     * A..Z map to 14..39, and 96..127 (backquote, lowercase and the last symbols) go to shift 2
     * with index 0..31, so 'a' becomes 2, 1; the control, punctuation and large-range codes match
     * the mixed encoder's.
     */
    private static int[] upperCodes(int inputCodeValue) {
        int[] result = null;

        if (inputCodeValue == 32) {
            result = new int[1];
            result[0] = 3;
        } else if (inputCodeValue >= 48 && inputCodeValue <= 57) {
            result = new int[1];
            result[0] = inputCodeValue - 44;
        } else if (inputCodeValue >= 65 && inputCodeValue <= 90) {
            result = new int[1];
            result[0] = inputCodeValue - 51;
        } else if (inputCodeValue >= 0 && inputCodeValue <= 31) {
            result = new int[2];
            result[0] = 0;
            result[1] = inputCodeValue;
        } else if (inputCodeValue >= 33 && inputCodeValue <= 47) {
            result = new int[2];
            result[0] = 1;
            result[1] = inputCodeValue - 33;
        } else if (inputCodeValue >= 58 && inputCodeValue <= 64) {
            result = new int[2];
            result[0] = 1;
            result[1] = inputCodeValue - 43;
        } else if (inputCodeValue >= 91 && inputCodeValue <= 95) {
            result = new int[2];
            result[0] = 1;
            result[1] = inputCodeValue - 69;
        } else if (inputCodeValue >= 1704194 && inputCodeValue <= 1704199) {
            result = new int[2];
            result[0] = 1;
            result[1] = 27;
        } else if (inputCodeValue >= 96 && inputCodeValue <= 127) {
            result = new int[2];
            result[0] = 2;
            result[1] = inputCodeValue - 96;
        }

        return result;
    }
}
