package com.a.a.a.g.postal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syderix.image.markup.MarkupEncoder;
import com.syderix.lib.core.symbols.Barcode;
import com.syderix.lib.core.symbols.BarcodeFactory;
import org.junit.jupiter.api.Test;

/** Code 128 code set choice: C for digit runs, A for control characters, B otherwise. */
class Code128EncodationTest {

    private static int[] codes(String s) {
        return s.chars().toArray();
    }

    @Test
    void codeSetsFollowTheData() {
        // an even run of digits only: start C, pairs
        assertArrayEquals(new int[] {105, 12, 34, 56}, PatternEncoder.encode(codes("123456")));
        // letters then four digits: start B, switch to C
        assertArrayEquals(new int[] {104, 33, 34, 99, 12, 34}, PatternEncoder.encode(codes("AB1234")));
        // an odd run of five: the first digit stays in B
        assertArrayEquals(new int[] {104, 33, 17, 99, 23, 45}, PatternEncoder.encode(codes("A12345")));
        // a control character needs code set A; lower case switches back to B
        assertArrayEquals(new int[] {103, 33, 73, 100, 65}, PatternEncoder.encode(codes("A\ta")));
        // digits then letters: start C, then B for the rest
        assertArrayEquals(new int[] {105, 12, 34, 100, 33}, PatternEncoder.encode(codes("1234A")));
        // three digits are cheaper in B
        assertArrayEquals(new int[] {104, 17, 18, 19}, PatternEncoder.encode(codes("123")));
    }

    @Test
    void gs1MarkersPassThroughAndEndADigitPair() {
        int marker = 1704210;
        int next = 1704194;
        int[] data = {marker, '0', '1', '1', '2', next, '1', '0', 'A'};
        assertArrayEquals(new int[] {105, marker, 1, 12, next, 10, 100, 33}, PatternEncoder.encode(data));
    }

    @Test
    void codeSetCPadsAnOddNumberWithALeadingZero() {
        MarkupEncoder encoder = new MarkupEncoder();
        encoder.load("12345", "");
        Barcode symbol = BarcodeFactory.createBarcode(25);
        assertEquals(0, symbol.validate(encoder));
        assertEquals(0, symbol.encode(encoder));
        assertArrayEquals(new int[] {105, 1, 23, 45}, symbol.toBits(encoder));
    }
}
