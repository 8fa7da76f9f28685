package com.syderix.render.core.symbology.util;

import com.syderix.lib.core.symbols.Barcode;

/**
 * <p/>
 * Provides {@code int[]} and {@code String} utilities
 */
public class CodeArrays {

    public static int state;

    /**
     * Appends an {@code int} to an {@code int[]}
     *
     * @param srcOfBars the original{@code int[]}
     * @param code      the {@code int} to be appended
     * @return an {@code int[]} result
     */
    public static int[] appendValue(int[] srcOfBars, int code) {
        // The state is read once, so a change to state during the call does not affect this call.
        int flag = state;
        // Result is one longer than the source; an empty source gives a one-element array holding
        // only code.
        int numOfBars[] = new int[srcOfBars.length + 1];
        numOfBars[srcOfBars.length] = code;
        System.arraycopy(srcOfBars, 0, numOfBars, 0, srcOfBars.length);
        // Barcode.activeCount is incremented only when state was non-zero at entry.
        if (flag != 0) {
            int count = Barcode.activeCount;
            count++;
            Barcode.activeCount = count;
        }
        return numOfBars;
    }

    /**
     * Turns a {@code String} into a {@code int[]}
     *
     * @param inputString The original {@code String}
     * @return A {@code int[]} representation of {@code inputString}
     */
    public static int[] toCodes(String inputString) {
        // With a non-zero state only the first character is copied and the rest of the array stays
        // 0.
        int flag = state;
        int[] output = new int[inputString.length()];
        for (int i = 0; i < inputString.length(); i++) {
            output[i] = inputString.charAt(i);
            if (flag != 0) {
                break;
            }
        }
        // Increments the local copy of state and stores it back whenever Barcode.activeCount is
        // non-zero, so later calls may copy only one character.
        if (Barcode.activeCount != 0) {
            flag++;
            state = flag;
        }
        return output;
    }

    /**
     * Turns an {@code int[]} into a {@code String}, keeping only values below 127
     *
     * @param inputData The original {@code int[]}
     * @return A {@code String} representation of {@code inputData}
     */
    public static String toText(int[] inputData) {
        // With a non-zero state only the first element is inspected, so the result holds at most
        // one character.
        int flag = state;
        String outputStr = "";
        for (int i = 0; i < inputData.length; i++) {
            // Values of 127 and above are skipped, so the result can be shorter than the input.
            if (inputData[i] < 127)
                outputStr = outputStr + (char) inputData[i];
            if (flag != 0)
                break;
        }

        return outputStr;
    }

}
