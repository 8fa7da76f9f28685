package com.syderix.writer;

import com.nortebex.text.TextPair;
import com.nortebex.text.TextPairList;

/**
 * Packs a GS1 element string into DataBar Expanded data characters of 12 bits with the general
 * purpose encodation (method 00): numeric pairs (7 bits, FNC1 counts as the digit 10), latch to
 * alphanumeric (5/6-bit characters) for anything else, padded with 00100 groups.
 */
class BlockDecoder {
    private static final int MAX_CHARS = 21;
    private static final int FNC1 = 10;

    private final StringBuilder bits = new StringBuilder();
    private int[] data;
    private boolean valid;

    BlockDecoder(TextPairList pairs, boolean linked) {
        bits.append(linked ? '1' : '0');
        bits.append("00");          // encodation method: general purpose
        bits.append("00");          // variable length field, filled in below
        // the element string: identifiers and values, FNC1 after each value except the last
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < pairs.count(); i++) {
            TextPair p = pairs.getPair(i);
            s.append(p.getKey()).append(p.getValue());
            if (i < pairs.count() - 1) s.append('\u001d');
        }
        valid = pairs.count() > 0 && encodeGeneral(s.toString());
        if (!valid) return;
        while (bits.length() % 12 != 0) {
            String pad = "00100";
            int room = 12 - bits.length() % 12;
            bits.append(pad, 0, Math.min(room, pad.length()));
        }
        int chars = bits.length() / 12;
        if (chars > MAX_CHARS) {
            valid = false;
            return;
        }
        int total = chars + 1;      // with the check character
        bits.setCharAt(3, (total % 2 == 1) ? '1' : '0');
        bits.setCharAt(4, (total > 14) ? '1' : '0');
        data = new int[chars];
        for (int i = 0; i < chars; i++) data[i] = Integer.parseInt(bits.substring(i * 12, i * 12 + 12), 2);
    }

    private void append(int value, int width) {
        for (int b = width - 1; b >= 0; b--) bits.append(((value >> b) & 1) != 0 ? '1' : '0');
    }

    private static int digitOrFnc1(char c) {
        if (c == '\u001d') return FNC1;
        if (c >= '0' && c <= '9') return c - '0';
        return -1;
    }

    private boolean encodeGeneral(String s) {
        int i = 0;
        // numeric mode
        while (i < s.length()) {
            int a = digitOrFnc1(s.charAt(i));
            if (a < 0) break;
            int b = (i + 1 < s.length()) ? digitOrFnc1(s.charAt(i + 1)) : FNC1;
            if (b < 0) break;
            if (a == FNC1 && b == FNC1) return false;
            append(11 * a + b + 8, 7);
            i += (i + 1 < s.length()) ? 2 : 1;
        }
        if (i >= s.length()) return true;
        append(0, 4);               // latch to alphanumeric
        for (; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') append(c - '0' + 5, 5);
            else if (c == '\u001d') append(0x0F, 5);
            else if (c >= 'A' && c <= 'Z') append(0x20 + c - 'A', 6);
            else if (c == '*') append(0x3A, 6);
            else if (c == ',') append(0x3B, 6);
            else if (c == '-') append(0x3C, 6);
            else if (c == '.') append(0x3D, 6);
            else if (c == '/') append(0x3E, 6);
            else return false;
        }
        return true;
    }

    boolean isValid() {
        return valid;
    }

    int[] getData() {
        return data;
    }
}
