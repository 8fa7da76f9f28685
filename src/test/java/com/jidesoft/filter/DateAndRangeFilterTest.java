package com.jidesoft.filter;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

class DateAndRangeFilterTest {
    @Test
    void lastMonthFilterKeepsOnlyLastMonth() {
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.set(Calendar.DAY_OF_MONTH, 15);
        lastMonth.add(Calendar.MONTH, -1);
        LastMonthFilter<Object> filter = new LastMonthFilter<Object>();
        assertFalse(filter.isValueFiltered(lastMonth));
        assertFalse(filter.isValueFiltered(lastMonth.getTime()), "a Date is read like a Calendar");
        assertTrue(filter.isValueFiltered(new Date()));
    }

    @Test
    void monthFilterKeepsDaysOfItsMonth() {
        Calendar march = Calendar.getInstance();
        march.set(2020, Calendar.MARCH, 10);
        Calendar may = Calendar.getInstance();
        may.set(2020, Calendar.MAY, 10);
        MonthFilter<Object> filter = new MonthFilter<Object>(Calendar.MARCH);
        assertFalse(filter.isValueFiltered(march));
        assertTrue(filter.isValueFiltered(may));
    }

    @Test
    void notBetweenHidesTheRangeAndKeepsTheRest() {
        NotBetweenFilter<Integer> filter = new NotBetweenFilter<Integer>(3, 7);
        assertTrue(filter.isValueFiltered(5));
        assertTrue(filter.isValueFiltered(3), "bounds belong to the range");
        assertFalse(filter.isValueFiltered(9));
    }
}
