package com.syderix.lib.core.symbols;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syderix.image.markup.MarkupEncoder;
import com.view.layout.BarElement;
import org.junit.jupiter.api.Test;

/** Check characters, input rules and element patterns of the linear symbologies. */
class SymbolRulesTest {

    private static int[] codes(String s) {
        return s.chars().toArray();
    }

    private static String text(int[] codes) {
        StringBuilder sb = new StringBuilder();
        for (int c : codes) sb.append((char) c);
        return sb.toString();
    }

    private static String withCheck(int symbology, String data) {
        return text(BarcodeFactory.createBarcode(symbology).toModules(codes(data)));
    }

    private static String elements(int symbology, int[] modules) {
        return elements(BarcodeFactory.createBarcode(symbology).buildBars(modules));
    }

    private static String elements(BarElement[] bars) {
        StringBuilder sb = new StringBuilder();
        for (BarElement e : bars) {
            int w = Math.round(e.getWidth());
            for (int i = 0; i < w; i++) sb.append(e.isBar() ? '1' : '0');
        }
        return sb.toString();
    }

    @Test
    void checkCharacters() {
        // Code 11: C alone up to nine characters, C and K from ten on
        assertEquals("123-455", withCheck(1, "123-45"));
        assertEquals("1234567890" + "1" + "9", withCheck(1, "1234567890"));
        // Code 39: modulo 43 over the character values
        assertEquals("CODE39W", withCheck(3, "CODE39"));
        // Interleaved 2 of 5 and ITF-14: modulo 10, weights 3 and 1 from the right
        assertEquals("123457", withCheck(19, "12345"));
        assertEquals("12345678901231", withCheck(18, "1234567890123"));
        // Identcode and Leitcode: weights 4 and 9 from the left
        assertEquals("563102430313", withCheck(20, "56310243031"));
        assertEquals("21348075016401", withCheck(21, "2134807501640"));
        // EAN-13 and POSTNET
        assertEquals("4006381333931", withCheck(10, "400638133393"));
        assertEquals("123455", withCheck(38, "12345"));
    }

    @Test
    void upcECheckDigitComesFromTheZeroFilledExpansion() {
        // last digit 3: 0 123 00 000 45; last digit 4: 0 1234 0 0000 5
        assertEquals("1234531", withCheck(43, "123453"));
        assertEquals("1234543", withCheck(43, "123454"));
    }

    @Test
    void ean13LeavesANonDigitOutOfItsBarsAsOutOfItsCheckDigit() {
        // in GS1 mode "(06)" puts a tag among the digits, which the input rules let through
        MarkupEncoder encoder = new MarkupEncoder();
        encoder.getOptions().setStructuredMode(true);
        encoder.load("40(06)3813339", "");
        Barcode ean13 = BarcodeFactory.createBarcode(10);
        assertEquals(0, ean13.validate(encoder));
        assertEquals(0, ean13.encode(encoder));
        String bars = elements(10, ean13.toModules(encoder.getSection(true)));
        // drawn as with a zero in its place, less that zero's seven modules
        String zero = elements(10, codes("4000638133398"));
        assertTrue(bars.startsWith(zero.substring(0, 10) + zero.substring(17)), bars);
    }

    @Test
    void fiveDigitAddOnWithSum7HasParityOddEvenOddEvenOdd() {
        // 3 * 9 = 27: digits in L, G, L, G, L sets behind the start guard, with separators
        String bars = elements(BarcodeFactory.createBarcode(12).buildSegment(codes("00009"), 1));
        assertEquals("1011" + "0001101" + "01" + "0100111" + "01" + "0001101" + "01" + "0100111" + "01" + "0001011", bars);
    }

    @Test
    void code93AddsTheTwoModulo47Checks() {
        int[] values = BarcodeFactory.createBarcode(5).toModules(codes("TEST93"));
        int[] expected = {29, 14, 28, 29, 9, 3, 41, 6};
        assertEquals(expected.length, values.length);
        for (int i = 0; i < expected.length; i++) assertEquals(1000 + expected[i], values[i]);
        // start, T ... and the stop with its termination bar
        String bars = elements(5, values);
        assertEquals("101011110" + "110100110", bars.substring(0, 18));
        assertEquals("1010111101", bars.substring(bars.length() - 10));
    }

    @Test
    void twoOfFivePatterns() {
        // interleaved: start 1010, the pair 1/2 (bars of 1, spaces of 2), stop 1101
        assertEquals("1010" + "11010010101100" + "1101", elements(19, codes("12")));
        // an odd number of digits gets a leading zero
        assertEquals(elements(19, codes("0123")), elements(19, codes("123")));
        // industrial: start 11011010, a digit as five bars with narrow spaces, stop 1101011
        assertEquals("11011010" + "110101010110" + "1101011", elements(2, codes("1")));
        // Code 39: '*' then 'C' and an inter-character gap flag after each character
        BarElement[] bars = BarcodeFactory.createBarcode(3).buildBars(codes("C"));
        assertEquals(27, bars.length);
        assertEquals(true, bars[8].isGapAfter());
        assertEquals(false, bars[26].isGapAfter());
    }

    @Test
    void inputRulesOfTheWriters() {
        MarkupEncoder encoder = new MarkupEncoder();
        encoder.load("12A4", "");
        assertEquals(1, BarcodeFactory.createBarcode(19).validate(encoder));
        encoder = new MarkupEncoder();
        encoder.load("", "");
        assertEquals(2, BarcodeFactory.createBarcode(19).validate(encoder));
        assertNull(BarcodeFactory.createBarcode(18).buildPattern(codes("123456789012")));
        assertNull(BarcodeFactory.createBarcode(20).buildPattern(codes("5631024303")));
        assertNotNull(BarcodeFactory.createBarcode(21).buildPattern(codes("2134807501640")));
        // extended Code 39 writes lower case and punctuation as shift pairs
        assertArrayEquals(codes("+A/A%U"), BarcodeFactory.createBarcode(4).buildPattern(new int[] {'a', '!', 0}));
        // tilde escapes are read only with tilde processing on
        encoder = new MarkupEncoder();
        encoder.getOptions().setInvert(true);
        encoder.load("A~066C", "");
        assertArrayEquals(codes("ABC"), encoder.getTokens());
        encoder = new MarkupEncoder();
        encoder.load("A~066C", "");
        assertArrayEquals(codes("A~066C"), encoder.getTokens());
    }

    @Test
    void dataBarTypesUseTheDataBarWriters() {
        assertEquals(48, BarcodeFactory.createBarcode(60).getMode());
        assertEquals(48, BarcodeFactory.createBarcode(61).getMode());
        assertEquals(49, BarcodeFactory.createBarcode(62).getMode());
        assertEquals(50, BarcodeFactory.createBarcode(63).getMode());
        assertEquals(51, BarcodeFactory.createBarcode(64).getMode());
        assertEquals(52, BarcodeFactory.createBarcode(65).getMode());
        assertEquals(53, BarcodeFactory.createBarcode(66).getMode());
        assertNull(BarcodeFactory.createBarcode(59));
        assertNull(BarcodeFactory.createBarcode(67));
    }
}
