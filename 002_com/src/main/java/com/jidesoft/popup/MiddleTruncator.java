package com.jidesoft.popup;

import com.jidesoft.swing.cB;

public class MiddleTruncator implements cB {

    private final String ellipsis = "...";
    private final int end;
    private final int maxLength;

    /**
     * Constructs a truncator that shortens long strings in the middle.
     * 
     * @param maxLength the maximum allowed length including the ellipsis
     * @param end the number of characters to keep at the end of the string
     * @throws IllegalArgumentException if {@code maxLength - end} is less than
     * the ellipsis length
     */
    public MiddleTruncator(int maxLength, int end) {
        // There must be room for "..." between the two kept parts. With maxLength 10 and end 4, 10
        // - 4 = 6 ≥ 3, so this is accepted.
        if (maxLength - end < ellipsis.length()) {
            throw new IllegalArgumentException("The parameter maxLength should be at least 3 plus the parameter end.");
        }
        this.maxLength = maxLength;
        this.end = end;
    }

    /**
     * Returns the string as-is if it is shorter than the maximum length, or a
     * truncated version with the ellipsis "..." inserted in the middle.
     * 
     * @param string the string to truncate
     * @return the original or truncated string, or an empty string for
     * {@code null}
     */
    public String a(String string) {
        int flag = DragContext.flag;
        if (flag == 0) {
            if (null == string) {
                return "";
            }
        }

        if (flag == 0) {
            // A string of exactly maxLength is rewritten too. With maxLength 10 and end 4,
            // "abcdefghijkl" keeps 10-3-4 = 3 leading chars, giving "abc...ijkl", 10 chars.
            if (string.length() >= maxLength) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(string.substring(0, maxLength - ellipsis.length() - end)).append(ellipsis).append(string.substring(string.length() - end));
                return new String(buffer);
            }
        }

        return string;
    }
}
