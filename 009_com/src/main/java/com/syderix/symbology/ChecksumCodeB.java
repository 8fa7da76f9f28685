/*
 * Encodes an eleven-entry digit input as twelve digit symbols with an appended check digit, drawn
 * as a start guard, six digits from oddPatterns, a center guard, six digits from rightPatterns and
 * an end guard. buildPattern accepts input only when eleven entries remain after
 * removeControlCodes, and toModules adds the twelfth. buildBars expects that twelve-entry form,
 * while buildSymbols calls toModules itself. buildSymbols returns four labels: the first character
 * outside the start guard, characters 1–5 and 6–10 under the two halves, and the check digit
 * outside the end guard.
 */
package com.syderix.symbology;

import com.syderix.lib.core.symbols.Barcode;
import com.syderix.image.markup.MarkupEncoder;
import com.syderix.render.core.symbology.util.CodeArrays;
import com.view.layout.BarElement;
import com.view.layout.BarcodeResult;

public class ChecksumCodeB extends UpcEanWriter {
        /**
         * Static and shared by all instances; sets the accepted input length to eleven and, with
         * the check digit, the twelve digit slots in symbolCount.
         */
        private static int dataLength = 11;
        public ChecksumCodeB() {
                mode = 40;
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
            // Any other length, empty input included, yields null.
            if (alias.length == dataLength) {
                    result = new int[value];
                    System.arraycopy(alias, 0, result, 0, result.length);
            }
            return result;
        }
        // appends the check digit (weights 3 and 1 from the right)
        final public int[] toModules(int[] pattern) {
                // Worked example: for "03600029145" the weights from the right give
                // 15+4+3+9+6+0+0+0+18+3+0 = 58, so the check digit is '2'. With eleven positions,
                // the leftmost entry lands on even i = 10 and gets weight 3.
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
                // The outer modulo maps a sum ending in 0 to check digit 0 instead of 10.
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
            // Two start/end guards, one center guard and twelve digit patterns of moduleCount
            // elements each.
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
            // offset records the start of the left digit run so applyBarScale leaves the guard
            // untouched.
            offset = index;
            // All six left digits, including the first, get bars from oddPatterns, even though the
            // first character also gets its own outside label in buildSymbols.
            for(int i = 0; i < 6; i++) {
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
            // Indices 6 to 11 end with the check digit, so pattern must be the twelve-entry output
            // of toModules.
            for(int i = 6; i < 12; i++) {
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
                boolean loopFlag = UpcEanWriter.loopGuard;
                // toModules adds one character, so text has twelve characters and the substrings
                // below up to index 12 assume an eleven-entry input.
                String text = CodeArrays.toText(toModules(pattern));
                BarcodeResult[] result = new BarcodeResult[4];
                int index = 0;
                result[index] = new BarcodeResult();
                // Character 0 is left out of the left half here because it is shown separately as
                // the left outside label.
                result[index].text = text.substring(1, 6);
                result[index].start = guardNormal.length;
                result[index].end = result[index].start + 6 * moduleCount;
                result[index].kind = 0;
                result[index].textAlign = textAlign;
                result[index + 1] = new BarcodeResult();
                result[index + 1].text = text.substring(6, 11);
                result[index + 1].start = guardNormal.length +
                    6 * moduleCount + guardCenter.length;
                result[index + 1].end = result[index + 1].start + 6 * moduleCount;
                result[index + 1].kind = 0;
                result[index + 1].textAlign = textAlign;
                result[index + 2] = new BarcodeResult();
                // kind 2 with ANCHOR_LEFT marks an outside label; this one spans the start guard
                // from element 0.
                result[index + 2].text = text.substring(0, 1);
                result[index + 2].start = 0;
                result[index + 2].end = guardNormal.length;
                result[index + 2].anchor = BarcodeResult.ANCHOR_LEFT;
                result[index + 2].kind = 2;
                result[index + 2].textAlign = textAlign;
                result[index + 3] = new BarcodeResult();
                result[index + 3].text = text.substring(11, 12);
                // The check-digit label begins one element before the end guard, at the last
                // element of the right digit run, and extends by the guard's length.
                result[index + 3].start = guardNormal.length +
                    guardCenter.length + 12 * moduleCount - 1;
                result[index + 3].end = result[index + 3].start + guardNormal.length;
                result[index + 3].anchor = BarcodeResult.ANCHOR_RIGHT;
                result[index + 3].kind = 2;
                result[index + 3].textAlign = textAlign;
                if (loopFlag) {
                        int count = Barcode.created;
                        count++;
                        Barcode.created = count;
                }
                return result;
        }
}
