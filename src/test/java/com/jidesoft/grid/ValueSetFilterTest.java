package com.jidesoft.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jidesoft.grouper.AbstractGrouper;

import org.junit.jupiter.api.Test;

class ValueSetFilterTest {
    @Test
    void keepsRowsWhoseKeyIsInTheSetAndANarrowerSetIsAcceptedAcrossNumberTypes() {
        ValueSetFilter currencies = new ValueSetFilter(new Object[] {"USD", "EUR"});
        currencies.setKeyExtractor(new AbstractGrouper() {
            public Object group(Object value) {
                return value.toString().substring(0, 3);
            }

            public Class getType() {
                return String.class;
            }

            public String getName() {
                return "Currency";
            }
        });
        assertFalse(currencies.matches("USD 650.00"));
        assertFalse(currencies.matches("EUR 125.00"));
        assertTrue(currencies.matches("GBP 100.00"));
        assertEquals("(2)", currencies.getName());

        ValueSetFilter narrower = new ValueSetFilter(new Object[] {5});
        assertTrue(narrower.accepts(new ValueSetFilter(new Object[] {5.0, 7})));
        assertFalse(new ValueSetFilter(new Object[] {5, 6}).accepts(new ValueSetFilter(new Object[] {5.0, 7})));
    }
}
