package com.jidesoft.filter;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ComparisonFilterTest {
    @Test
    void comparisonFiltersHideValuesOnTheWrongSide() {
        GreaterThanFilter<Integer> gt = new GreaterThanFilter<Integer>(5);
        assertTrue(gt.isValueFiltered(5));
        assertFalse(gt.isValueFiltered(6));
        assertTrue(gt.isValueFiltered(null), "no value is hidden");
        LessOrEqualFilter<Double> le = new LessOrEqualFilter<Double>(2.5);
        assertFalse(le.isValueFiltered(2.5));
        assertTrue(le.isValueFiltered(3.0));
        NotEqualFilter<String> ne = new NotEqualFilter<String>("x");
        assertTrue(ne.isValueFiltered("x"));
        assertFalse(ne.isValueFiltered("y"));
    }

    @Test
    void narrowerBoundIsStricter() {
        assertTrue(new GreaterThanFilter<Integer>(7).stricterThan(new GreaterThanFilter<Integer>(5)));
        assertFalse(new GreaterThanFilter<Integer>(3).stricterThan(new GreaterThanFilter<Integer>(5)));
    }
}
