package se.tortevio.esl.image.util;

import java.util.ArrayList;
import java.util.List;

import se.tortevio.esl.image.shapes.BarcodeType;

/** Turns a text into the modules (true: bar) of a barcode, quiet zones not included. */
public final class BarcodeEncoder {
    private BarcodeEncoder() {
    }

    private static final String[] CODE128 = { "212222", "222122", "222221", "121223", "121322", "131222", "122213",
            "122312", "132212", "221213", "221312", "231212", "112232", "122132", "122231", "113222", "123122", "123221",
            "223211", "221132", "221231", "213212", "223112", "312131", "311222", "321122", "321221", "312212", "322112",
            "322211", "212123", "212321", "232121", "111323", "131123", "131321", "112313", "132113", "132311", "211313",
            "231113", "231311", "112133", "112331", "132131", "113123", "113321", "133121", "313121", "211331", "231131",
            "213113", "213311", "213131", "311123", "311321", "331121", "312113", "312311", "332111", "314111", "221411",
            "431111", "111224", "111422", "121124", "121421", "141122", "141221", "112214", "112412", "122114", "122411",
            "142112", "142211", "241211", "221114", "413111", "241112", "134111", "111242", "121142", "121241", "114212",
            "124112", "124211", "411212", "421112", "421211", "212141", "214121", "412121", "111143", "111341", "131141",
            "114113", "114311", "411113", "411311", "113141", "114131", "311141", "411131", "211412", "211214", "211232",
            "2331112" };

    private static final String[] EAN_L = { "0001101", "0011001", "0010011", "0111101", "0100011", "0110001", "0101111",
            "0111011", "0110111", "0001011" };
    private static final String[] EAN_G = { "0100111", "0110011", "0011011", "0100001", "0011101", "0111001", "0000101",
            "0010001", "0001001", "0010111" };
    private static final String[] EAN_R = { "1110010", "1100110", "1101100", "1000010", "1011100", "1001110", "1010000",
            "1000100", "1001000", "1110100" };
    private static final String[] EAN_PARITY = { "LLLLLL", "LLGLGG", "LLGGLG", "LLGGGL", "LGLLGG", "LGGLLG", "LGGGLL",
            "LGLGLG", "LGLGGL", "LGGLGL" };

    private static final String CODE39_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%*";
    private static final String[] CODE39 = { "nnnwwnwnn", "wnnwnnnnw", "nnwwnnnnw", "wnwwnnnnn", "nnnwwnnnw", "wnnwwnnnn",
            "nnwwwnnnn", "nnnwnnwnw", "wnnwnnwnn", "nnwwnnwnn", "wnnnnwnnw", "nnwnnwnnw", "wnwnnwnnn", "nnnnwwnnw",
            "wnnnwwnnn", "nnwnwwnnn", "nnnnnwwnw", "wnnnnwwnn", "nnwnnwwnn", "nnnnwwwnn", "wnnnnnnww", "nnwnnnnww",
            "wnwnnnnwn", "nnnnwnnww", "wnnnwnnwn", "nnwnwnnwn", "nnnnnnwww", "wnnnnnwwn", "nnwnnnwwn", "nnnnwnwwn",
            "wwnnnnnnw", "nwwnnnnnw", "wwwnnnnnn", "nwnnwnnnw", "wwnnwnnnn", "nwwnwnnnn", "nwnnnnwnw", "wwnnnnwnn",
            "nwwnnnwnn", "nwnwnwnnn", "nwnwnnnwn", "nwnnnwnwn", "nnnwnwnwn", "nwnnwnwnn" };

    /** The modules, or null when the text cannot be coded in the type. */
    public static boolean[] encode(BarcodeType type, String text, boolean addChecksum, int checksumType) {
        switch (type) {
            case Code128: return code128(text);
            case EAN13: return ean(text, 12);
            case EAN8: return ean(text, 7);
            case Code39: return code39(text, addChecksum);
            case MSI: return msi(text, checksumType);
            default: return null;
        }
    }

    private static void widths(List<Boolean> out, String widths, boolean startWithBar) {
        boolean bar = startWithBar;
        for (char c : widths.toCharArray()) {
            for (int i = 0; i < c - '0'; i++) {
                out.add(bar);
            }
            bar = !bar;
        }
    }

    private static void bits(List<Boolean> out, String bits) {
        for (char c : bits.toCharArray()) {
            out.add(c == '1');
        }
    }

    private static boolean[] toArray(List<Boolean> l) {
        boolean[] a = new boolean[l.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = l.get(i);
        }
        return a;
    }

    /** Code 128 set B: start 104, data, checksum mod 103, stop. */
    static boolean[] code128(String text) {
        List<Boolean> out = new ArrayList<>();
        int sum = 104;
        widths(out, CODE128[104], true);
        for (int i = 0; i < text.length(); i++) {
            int v = text.charAt(i) - 32;
            if (v < 0 || v > 95) {
                return null;
            }
            sum += v * (i + 1);
            widths(out, CODE128[v], true);
        }
        widths(out, CODE128[sum % 103], true);
        widths(out, CODE128[106], true);
        return toArray(out);
    }

    /** EAN check digit of the digits (weights 3 and 1 from the right). */
    public static int eanCheckDigit(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d * 3 : d;
        }
        return (10 - sum % 10) % 10;
    }

    /** EAN-13 or EAN-8 of n data digits (the check digit is added, or checked when given). */
    static boolean[] ean(String text, int n) {
        if (!text.matches("[0-9]+") || (text.length() != n && text.length() != n + 1)) {
            return null;
        }
        String data = text.substring(0, n);
        int check = eanCheckDigit(data);
        if (text.length() == n + 1 && text.charAt(n) - '0' != check) {
            return null;
        }
        String code = data + check;
        List<Boolean> out = new ArrayList<>();
        bits(out, "101");
        if (n == 12) {
            String parity = EAN_PARITY[code.charAt(0) - '0'];
            for (int i = 1; i <= 6; i++) {
                int d = code.charAt(i) - '0';
                bits(out, parity.charAt(i - 1) == 'L' ? EAN_L[d] : EAN_G[d]);
            }
            bits(out, "01010");
            for (int i = 7; i <= 12; i++) {
                bits(out, EAN_R[code.charAt(i) - '0']);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                bits(out, EAN_L[code.charAt(i) - '0']);
            }
            bits(out, "01010");
            for (int i = 4; i < 8; i++) {
                bits(out, EAN_R[code.charAt(i) - '0']);
            }
        }
        bits(out, "101");
        return toArray(out);
    }

    static boolean[] code39(String text, boolean addChecksum) {
        String t = text.toUpperCase();
        int sum = 0;
        for (char c : t.toCharArray()) {
            int v = CODE39_CHARS.indexOf(c);
            if (v < 0 || c == '*') {
                return null;
            }
            sum += v;
        }
        if (addChecksum) {
            t += CODE39_CHARS.charAt(sum % 43);
        }
        t = "*" + t + "*";
        List<Boolean> out = new ArrayList<>();
        for (char c : t.toCharArray()) {
            String p = CODE39[CODE39_CHARS.indexOf(c)];
            for (int i = 0; i < p.length(); i++) {
                int w = p.charAt(i) == 'w' ? 3 : 1;
                for (int k = 0; k < w; k++) {
                    out.add(i % 2 == 0);
                }
            }
            out.add(false);
        }
        return toArray(out);
    }

    /** MSI with checksum type 0: mod 10, 1: mod 11, 2: mod 10 twice. */
    static boolean[] msi(String text, int checksumType) {
        if (!text.matches("[0-9]+")) {
            return null;
        }
        String t = text;
        if (checksumType == 1) {
            int sum = 0, w = 2;
            for (int i = t.length() - 1; i >= 0; i--) {
                sum += (t.charAt(i) - '0') * w;
                w = w == 7 ? 2 : w + 1;
            }
            int c = (11 - sum % 11) % 11;
            t += c == 10 ? "10" : String.valueOf(c);
        } else {
            t += luhn(t);
            if (checksumType == 2) {
                t += luhn(t);
            }
        }
        List<Boolean> out = new ArrayList<>();
        bits(out, "110");
        for (char c : t.toCharArray()) {
            int d = c - '0';
            for (int b = 3; b >= 0; b--) {
                bits(out, ((d >> b) & 1) == 1 ? "110" : "100");
            }
        }
        bits(out, "1001");
        return toArray(out);
    }

    private static int luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 0) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return (10 - sum % 10) % 10;
    }
}
