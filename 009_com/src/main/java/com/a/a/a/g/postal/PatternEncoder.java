package com.a.a.a.g.postal;

/**
 * Code 128 high-level encoding: turns the characters into symbol values, starting with a start
 * code and switching between code sets A, B and C as the data asks (digit runs of four or more
 * go to C, control characters to A, lower case to B). GS1 markers (1704194..1704215) pass
 * through unchanged for the GS1-128 writer; they end a digit pair.
 */
class PatternEncoder {
    private static final int SET_A = 1;
    private static final int SET_B = 2;
    private static final int SET_C = 3;
    private static final int CODE_C = 99;
    private static final int CODE_B = 100;
    private static final int CODE_A = 101;

    private static boolean isDigit(int c) {
        return c >= '0' && c <= '9';
    }

    private static boolean isMarker(int c) {
        return c >= 1704194;
    }

    private static int digitRun(int[] data, int from) {
        int n = 0;
        while (from + n < data.length && isDigit(data[from + n])) n++;
        return n;
    }

    /** The set a character needs outside code set C: A for control characters, B otherwise. */
    private static int setFor(int[] data, int from) {
        for (int i = from; i < data.length; i++) {
            if (isMarker(data[i])) continue;
            if (data[i] < 32) return SET_A;
            if (data[i] >= 96) return SET_B;
        }
        return SET_B;
    }

    private static int valueIn(int set, int c) {
        if (set == SET_A) return (c < 32) ? c + 64 : c - 32;
        return c - 32;
    }

    static int[] encode(int[] data) {
        int[] out = new int[data.length * 2 + 2];
        int n = 0;
        int set;
        int first = 0;
        while (first < data.length && isMarker(data[first])) first++;
        int run = digitRun(data, first);
        if (run >= 4 || (first + run == data.length && run >= 2 && run % 2 == 0)) {
            set = SET_C;
            out[n++] = Code128Writer.START_C;
        } else {
            set = setFor(data, 0);
            out[n++] = (set == SET_A) ? Code128Writer.START_A : Code128Writer.START_B;
        }
        int i = 0;
        while (i < data.length) {
            int c = data[i];
            if (isMarker(c)) {
                out[n++] = c;
                i++;
                continue;
            }
            if (set == SET_C) {
                if (i + 1 < data.length && isDigit(c) && isDigit(data[i + 1])) {
                    out[n++] = (c - '0') * 10 + (data[i + 1] - '0');
                    i += 2;
                    continue;
                }
                set = setFor(data, i);
                out[n++] = (set == SET_A) ? CODE_A : CODE_B;
                continue;
            }
            run = digitRun(data, i);
            if (run >= 4 && (run % 2 == 0 || i + run == data.length || run >= 6)) {
                if (run % 2 == 1) {
                    // odd run: the first digit stays in the current set
                    out[n++] = valueIn(set, c);
                    i++;
                }
                set = SET_C;
                out[n++] = CODE_C;
                continue;
            }
            if (set == SET_B && c < 32) {
                set = SET_A;
                out[n++] = CODE_A;
            } else if (set == SET_A && c >= 96) {
                set = SET_B;
                out[n++] = CODE_B;
            }
            out[n++] = valueIn(set, c);
            i++;
        }
        int[] result = new int[n];
        System.arraycopy(out, 0, result, 0, n);
        return result;
    }
}
