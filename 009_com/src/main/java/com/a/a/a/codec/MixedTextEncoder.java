/*
 * Turns a run of input values into codeword pairs using a 40-value alphabet in which space, digits
 * and lowercase letters take one value and other characters take a shift value plus an index.
 * encodeMixed first expands each input into these small values. It then packs every three of them
 * into a number from 1 to 64000, written as two bytes, and ends with a 254 terminator or the
 * one-leftover form. The result keeps its own count in element 0, which is how
 * SegmentEncoder.appendCodes reads it. An entry found through the lookup can insert extra
 * codewords ahead of a pair.
 */
package com.a.a.a.codec;

import com.syderix.image.markup.InfoEntry;
import com.syderix.image.markup.InfoLookup;

// Encodes text with lowercase letters as the base set, as triplets of 40-ary values packed into codeword pairs
class MixedTextEncoder {

    public static int[] encodeMixed(int[] values, int start, int length, InfoLookup symbolData) {
        int breakFlag = MatrixSymbolWriter.breakFlag;
        // Each input adds at most four values: two for the high-byte prefix and two for a shifted
        // character.
        int[] valuesTemp = new int[(length * 4) + 10]; // Reserve enough space, worst case
        int valuesTempLength = 0; // Length of temp array

        // Values are stored in temp array valuesTemp.
        for (int i = 0; i < length; i++) {
            int inputCodeValue = values[i + start];

            // Bytes 128..255 are folded to 0..127 and prefixed with the pair 1, 30, so 200 becomes
            // 1, 30 followed by the value for 'H'.
            if (inputCodeValue >= 128 && inputCodeValue <= 255) {
                inputCodeValue -= 128;
                valuesTemp[valuesTempLength++] = 1;
                valuesTemp[valuesTempLength++] = 30;
            }
            int[] mixingCodeValues;
            mixingCodeValues = mixedCodes(inputCodeValue);

            // Null comes back only for inputs outside 0..255 and outside the listed large range,
            // and such inputs add nothing.
            if (mixingCodeValues != null) {
                if (mixingCodeValues.length == 1) {
                    valuesTemp[valuesTempLength++] = mixingCodeValues[0];

                    if (breakFlag != 0) {
                        valuesTemp[valuesTempLength++] = mixingCodeValues[0];
                        valuesTemp[valuesTempLength++] = mixingCodeValues[1];
                    }
                } else {
                    valuesTemp[valuesTempLength++] = mixingCodeValues[0];
                    valuesTemp[valuesTempLength++] = mixingCodeValues[1];
                }
            }

            if (breakFlag != 0) break;
        }

        // Array to hold the result
        // Reserve the first index for the number of data values
        int[] valuesData = new int[4 + valuesTempLength]; // Worst case size

        int numOutputValues = 0;

        // Write out the generated Code Words
        for (int i = 0; i < (valuesTempLength / 3); i++) {
            // The lookup is keyed by start plus three times the triplet index; a non-null entry
            // has its value encoded through CodewordTable and copied in before this triplet's
            // pair.
            InfoEntry secondaryInfo = symbolData.getAt(start + i * 3);

            if (secondaryInfo != null) {
                int[] separatorCode = CodewordTable.encode(secondaryInfo.getValue());
                System.arraycopy(separatorCode, 0, valuesData, numOutputValues + 1, separatorCode.length);
                numOutputValues += separatorCode.length;
            }

            int seg = valuesTemp[i * 3] * 1600 + valuesTemp[i * 3 + 1] * 40 + valuesTemp[i * 3 + 2] + 1;

            valuesData[++numOutputValues] = seg / 256;
            valuesData[++numOutputValues] = seg % 256;
            if (breakFlag != 0) break;
        }

        // With one value left over, the output gets 254 and then the last raw input byte modulo
        // 128 plus one, so "abcd" ends 254, 101; the early return keeps a second 254 from being
        // added.
        if ((valuesTempLength % 3) == 1) {
            valuesData[++numOutputValues] = 254;

            // A single leftover value is written as 254 followed by the input byte plus one
            valuesData[++numOutputValues] = values[start + length - 1] % 128 + 1;
            if (breakFlag == 0) {
                valuesData[0] = numOutputValues;
                return valuesData;
            }
        }

        // Two leftover values are packed with a zero third value and followed by 254; "ab" gives
        // 23001, written as 89, 217, 254.
        if ((valuesTempLength % 3) == 2) {
            int seg = valuesTemp[valuesTempLength - 2] * 1600 + valuesTemp[valuesTempLength - 1] * 40 + 1;

            valuesData[++numOutputValues] = seg / 256;
            valuesData[++numOutputValues] = seg % 256;
            valuesData[++numOutputValues] = 254;

            if (breakFlag != 0) {
                valuesData[++numOutputValues] = 254;
            }
        } else {
            // A whole number of triplets, including empty input, ends with a lone 254.
            valuesData[++numOutputValues] = 254;
        }


        // Set the number of data Code Words
        valuesData[0] = numOutputValues;

        return valuesData;
    }

    /**
     * Returns one value for space (3), digits (4..13) and a..z (14..39), or else a shift value and
     * an index: 0 with the control code, 1 with a punctuation index, or 2 with an index for
     * backquote, A..Z and { | } ~ DEL (for example 'A' gives 2, 1); every value 0..127 has a code.
     */
    private static int[] mixedCodes(int codeLetter) {
        int[] result = null;
        if (codeLetter == 0x20) { // space
            result = new int[1];
            result[0] = 3;
        } else if ((codeLetter >= 0x30) && (codeLetter <= 0x39)) { // 0 to 9
            result = new int[1];
            result[0] = codeLetter - 44;
        } else if ((codeLetter >= 0x61) && (codeLetter <= 0x7a)) { // a to z
            result = new int[1];
            result[0] = codeLetter - 0x61 + 14;
        } else if ((codeLetter >= 0x00) && (codeLetter <= 0x1f)) { // control codes 0x00 to 0x1F
            result = new int[2];
            result[0] = 0;
            result[1] = codeLetter;
        } else if ((codeLetter >= 0x21) && (codeLetter <= 0x2f)) { // ! " # $ % & ' ( ) * + , - . /
            result = new int[2];
            result[0] = 1;
            result[1] = codeLetter - 0x21;
        } else if ((codeLetter >= 0x3a) && (codeLetter <= 0x40)) { // : ; < = > ? @
            result = new int[2];
            result[0] = 1;
            result[1] = codeLetter - 0x2b;
        } else if ((codeLetter >= 0x5b) && (codeLetter <= 0x5f)) { // [ \ ] ^ _
            result = new int[2];
            result[0] = 1;
            result[1] = codeLetter - 0x45;
        } else if ((codeLetter >= 1704194) && (codeLetter <= 1704199)) {
            result = new int[2];
            result[0] = 1;
            result[1] = 27;
        } else if (codeLetter == 0x60) { // `
            result = new int[2];
            result[0] = 2;
            result[1] = 0;
        } else if ((codeLetter >= 0x41) && (codeLetter <= 0x5a)) { // A to Z
            result = new int[2];
            result[0] = 2;
            result[1] = codeLetter - 0x40;
        } else if ((codeLetter >= 0x7b) && (codeLetter <= 0x7f)) { // { | } ~ DEL
            result = new int[2];
            result[0] = 2;
            result[1] = codeLetter - 0x60;
        }
        return result;
    }

}
