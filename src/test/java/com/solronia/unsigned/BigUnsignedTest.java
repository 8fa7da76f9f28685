package com.solronia.unsigned;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Decimal parsing and multiplication of the fixed-size unsigned numbers used by the encoders. */
class BigUnsignedTest {

    @Test
    void lastDecimalDigitCarriesIntoTheNextLimb() {
        // 65539 = 0x10003: the last digit lifts the lowest limb past 0xFFFF
        assertEquals("0".repeat(24) + "00010003", new BigUnsigned("65539").toString());
        assertEquals("0".repeat(56) + "00010003", new BigUnsignedAlt("65539").toString());
    }

    @Test
    void smallProductOfTheTopLimbStaysInTheTopLimb() {
        assertEquals("0014" + "0".repeat(28),
                BigUnsigned.multiply(new BigUnsigned("A" + "0".repeat(28)), new BigUnsigned(2L)).toString());
        assertEquals("0014" + "0".repeat(60),
                BigUnsignedAlt.multiply(new BigUnsignedAlt("A" + "0".repeat(60)), new BigUnsignedAlt(2L)).toString());
    }
}
