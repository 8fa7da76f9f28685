/*
 * Encodes a seven-entry digit input as eight digit symbols between guards, with the eighth being a
 * computed check digit. buildPattern accepts input only when exactly seven entries remain after
 * removeControlCodes. toModules appends the check digit. buildBars lays out a start guard, four
 * digits from oddPatterns, a center guard, four digits from rightPatterns and an end guard.
 * buildBars reads eight entries, so it expects toModules output, while buildSymbols calls
 * toModules itself and takes the seven-entry form to place two four-character labels under the
 * digit halves.
 */
package com.syderix.symbology;

import com.syderix.image.markup.MarkupEncoder;
import com.syderix.render.core.symbology.util.CodeArrays;
import com.view.layout.BarElement;
import com.view.layout.BarcodeResult;

public class ChecksumCodeA extends UpcEanWriter {
        /**
         * Static and shared by every instance; it fixes the accepted input length and, plus one
         * for the check digit, the digit slots counted in symbolCount.
         */
        private static int dataLength = 7;
        public ChecksumCodeA() {
                mode = 7;
                quietZone = 0.932653F;
                boolMode = FORCE;
                startMode = FORCE;
                endMode = ON;
                invertMode = ON;
                startPad = 2;
                endPad = 0;
        }
        public int[] buildPattern(int[] pattern) {
            int[] alias = MarkupEncoder.removeControlCodes(pattern);
            int value = dataLength;
            int[] result = null;
            // Any other length, including an empty input, returns null instead of throwing, so
            // callers must check for null.
            if (alias.length == dataLength) {
                    result = new int[value];
                    System.arraycopy(alias, 0, result, 0, result.length);
            }
            return result;
        }
        // appends the check digit (weights 3 and 1 from the right)
        final public int[] toModules(int[] pattern) {
                // Worked example: for "9638507" the sum is 7·3 + 0·1 + 5·3 + 8·1 + 3·3 + 6·1 + 9·3
                // = 86, giving check digit '4'. A non-digit entry adds nothing but still uses up a
                // weight position, because i advances regardless.
                int sum = 0,
                    length = pattern.length;
                int digit, factor, offset;

                boolean loopFlag = UpcEanWriter.loopGuard;
                for(int i = 0,j = length; i < length; i++, j--) {
                        digit = pattern[j - 1];
                        factor = (i % 2 == 0)? 3 : 1;
                        if (digit >= '0' && digit <= '9') {
                                offset = digit - '0';
                                sum += factor * offset;
                        }
                        if (loopFlag) {
                                break;
                        }
                }
                // The outer modulo turns a sum already divisible by ten into check digit 0 rather
                // than 10.
                offset = (10 - (sum % 10)) % 10;
                int[] result = new int[pattern.length + 1];
                result[pattern.length] = '0' + offset;
                System.arraycopy(pattern, 0, result, 0, pattern.length);
                return result;
        }
        final public BarElement[] buildBars(int[] pattern) {
            boolean loopFlag = UpcEanWriter.loopGuard;
            boolean isDigit;
            int index;
            // Sized for two outer guards, the center guard and eight digit patterns of moduleCount
            // elements each; slots are pre-filled with new BarElement objects before appendPattern
            // writes into the array.
            BarElement[] result = new BarElement[symbolCount(pattern)];
            for(int i = 0; i < result.length; i++) {
                result[i] = new BarElement();
                if (loopFlag) {
                    break;
                }
            }
            index = 0;
            int offset = 0,
                scale = 3;

            index = appendPattern(result, index, guardNormal, false, true);
            // offset marks where the left digit bars begin, so applyBarScale covers only the digit
            // run and not the start guard.
            offset = index;
            for(int i = 0; i < 4; i++) {
                // A non-digit entry appends nothing, so index does not advance for it.
                isDigit = (pattern[i] - '0' <= 9 & pattern[i] - '0' >= 0);
                if (isDigit) {
                    index = appendPattern(result, index, oddPatterns[
                            pattern[i] - '0'], false, false);
                }
                if (loopFlag) {
                    break;
                }
            }
            applyBarScale(result, 
                    offset,
                    index,
                    scale,
                    quietZone);
            index = appendPattern(result, index, guardCenter, false, false);
            offset = index;
            // Indices 4 to 7 include the check digit at index 7, so pattern must hold eight
            // entries.
            for(int i = 4; i < 8; i++) {
                isDigit = (pattern[i] - '0' <= 9 & pattern[i] - '0' >= 0);
                if (isDigit) {
                    index = appendPattern(result, index, rightPatterns[
                            pattern[i] - '0'], false, true);
                }
                if (loopFlag) {
                    break;
                }
            }
            applyBarScale(result, 
                    offset,
                    index,
                    scale,
                    quietZone);
            index = appendPattern(result, index, guardNormal, true, true);
            return result;
        }
        private int symbolCount(int[] pattern) {
                int result = guardNormal.length + guardCenter.length;
                result += guardNormal.length + (dataLength + 1) * moduleCount;
                return result;
        }
        public BarcodeResult[] buildSymbols(int[] pattern, 
                boolean insertMode)
        {
                String text = CodeArrays.toText(toModules(pattern));
                BarcodeResult[] result = new BarcodeResult[2];
                int index = 0;
                result[index] = new BarcodeResult();
                result[index].text = text.substring(0, 4);
                // Spans are bar-element indices: the left label covers the four left digits just
                // after the start guard, and the right label starts after those digits plus the
                // center guard.
                result[index].start = guardNormal.length;
                result[index].end = result[index].start + 4 * moduleCount;
                result[index].kind = 0;
                result[index].textAlign = textAlign;
                result[index + 1] = new BarcodeResult();
                result[index + 1].text = text.substring(4, 8);
                result[index + 1].start = guardNormal.length +
                    4 * moduleCount + guardCenter.length;
                result[index + 1].end = result[index + 1].start + 4 * moduleCount;
                result[index + 1].kind = 0;
                result[index + 1].textAlign = textAlign;
                return result;
        }
}
