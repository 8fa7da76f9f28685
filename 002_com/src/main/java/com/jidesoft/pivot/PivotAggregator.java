/*
 * Collects cell values passed in through apply or add and computes summary statistics over them on
 * request. Each value is routed by runtime type into one of four lists that are created on first
 * use: big decimals, numbers stored as doubles, dates, and calendars. count tallies every value
 * added, including values that land in no list. getValueAt(i) chooses the statistic by index and
 * reads from the first non-empty list in a fixed order, handing the arithmetic to
 * NumberStatistics, DateStatistics or BigDecimalStatistics. reset empties the lists and count so
 * the same instance can be reused, and resolveColumns picks the summary indexes that suit a column
 * class.
 */
package com.jidesoft.pivot;

import com.jidesoft.format.FormatContext;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class PivotAggregator implements Aggregator, PivotProcessor {
    /**
     * Holds every non-BigDecimal Number, each one converted to a Double.
     */
    private List numbers;
    private List dates;
    private List calendars;
    private List bigDecimals;
    /**
     * Created with a precision of 8 digits when the first BigDecimal arrives, and passed to the
     * BigDecimal mean, variance and standard deviation.
     */
    private MathContext mathContext;
    /**
     * Class of the most recently added non-BigDecimal Number; max and min are cast back to it.
     */
    private Class valueClass;
    /**
     * Incremented once per add call whatever the type, and used as the divisor base when mean pads
     * missing values with zeros.
     */
    private long count = 0;
    private boolean decimalMode = true;

    public void add(Object parseValue) {
        // BigDecimal is tested before Number because it is itself a Number and would otherwise be
        // stored as a double, losing precision.
        if (parseValue instanceof BigDecimal) {
            if (bigDecimals == null) {
                bigDecimals = new Vector();
            }
            if (mathContext == null) {
                mathContext = new MathContext(8);
            }
            bigDecimals.add((BigDecimal) parseValue);
            count++;
            return;
        }
        if (parseValue instanceof Number) {
            if (numbers == null) {
                numbers = new Vector();
            }
            numbers.add(Double.valueOf(((Number) parseValue).doubleValue()));
            valueClass = parseValue.getClass();
            count++;
            return;
        }
        if (parseValue instanceof Date) {
            if (dates == null) {
                dates = new Vector();
            }
            dates.add((Date) parseValue);
            count++;
            return;
        }
        // The Calendar branch has no return and reaches the shared count++ below, so a calendar is
        // still counted once. Values of any other type, including null, are only counted.
        if (parseValue instanceof Calendar) {
            if (calendars == null) {
                calendars = new Vector();
            }
            calendars.add((Calendar) parseValue);
        }
        count++;
    }

    public void apply(PivotDataModel pdm, PivotNode brp, PivotCell brs, PivotCell bcs, Object cellValue) {
        add(cellValue);
    }

    /**
     * Clears the lists but keeps them allocated, so later adds reuse the same lists.
     */
    public void reset() {
        if (numbers != null) {
            numbers.clear();
        }
        if (dates != null) {
            dates.clear();
        }
        if (calendars != null) {
            calendars.clear();
        }
        if (bigDecimals != null) {
            bigDecimals.clear();
        }
        count = 0;
    }

    /**
     * Returns the number of values added since the last reset, the same figure getValueAt(6)
     * gives.
     */
    public long getTimestamp() {
        return count;
    }

    public int getCount() {
        return HeaderModel.getSummaryCount();
    }

    public String format(Locale locale, int i) {
        return HeaderModel.getSummaryName(locale, i);
    }

    // i selects the summary type; 6 yields the number of added values, -2 yields no value
    public Object getValueAt(int i) {
        if (i == 6) {
            return getTimestamp();
        }
        if (i == -2) {
            return null;
        }
        // The lists are tried in the order numbers, dates, calendars, big decimals, so with mixed
        // input only the first non-empty list is summarised. For example, one Integer plus one
        // Date yields number statistics only.
        if (numbers != null && numbers.size() > 0) {
            switch (i) {
                case 0:
                    return com.jidesoft.utils.NumberStatistics.sum(numbers);
                case 1: {
                    // The double result is narrowed back to the type of the last added number. For
                    // example, Integer values 3 and 7 give 7.0, which is returned as the int 7.
                    double max = com.jidesoft.utils.NumberStatistics.max(numbers);
                    if (valueClass == int.class) {
                        return (int) max;
                    }
                    if (valueClass == Integer.class) {
                        return (int) max;
                    }
                    if (valueClass == long.class) {
                        return (long) max;
                    }
                    if (valueClass == Long.class) {
                        return (long) max;
                    }
                    if (valueClass == short.class) {
                        return (short) (int) max;
                    }
                    if (valueClass == Short.class) {
                        return (short) (int) max;
                    }
                    if (valueClass == byte.class) {
                        return (byte) (int) max;
                    }
                    if (valueClass == Byte.class) {
                        return (byte) (int) max;
                    }
                    if (valueClass == float.class) {
                        return (float) max;
                    }
                    // Types not matched above, such as Double, fall through to return the plain
                    // double.
                    if (valueClass != Float.class) {
                        return max;
                    }
                    return (float) max;
                }
                case 2: {
                    double min = com.jidesoft.utils.NumberStatistics.min(numbers);
                    if (valueClass == int.class) {
                        return (int) min;
                    }
                    if (valueClass == Integer.class) {
                        return (int) min;
                    }
                    if (valueClass == long.class) {
                        return (long) min;
                    }
                    if (valueClass == Long.class) {
                        return (long) min;
                    }
                    if (valueClass == short.class) {
                        return (short) (int) min;
                    }
                    if (valueClass == Short.class) {
                        return (short) (int) min;
                    }
                    if (valueClass == byte.class) {
                        return (byte) (int) min;
                    }
                    if (valueClass == Byte.class) {
                        return (byte) (int) min;
                    }
                    if (valueClass == float.class) {
                        return (float) min;
                    }
                    if (valueClass != Float.class) {
                        return min;
                    }
                    return (float) min;
                }
                case 3:
                    // values that were not numbers count as zero
                    List paddedNumbers = new Vector(numbers);
                    // With numbers [2, 4] and count 4, after two values that were not numbers, the
                    // padded list is [2, 4, 0, 0] and the mean is 1.5.
                    for (int index = numbers.size(); index < count; index++) {
                        paddedNumbers.add(Integer.valueOf(0));
                    }
                    return com.jidesoft.utils.NumberStatistics.mean(paddedNumbers);
                case 4:
                    // decimalMode is true unless changed, and it is passed through to choose the
                    // variance formula inside NumberStatistics.
                    return com.jidesoft.utils.NumberStatistics.variance(numbers, isDecimalMode());
                case 5:
                    return com.jidesoft.utils.NumberStatistics.standardDeviation(numbers, isDecimalMode());
                default:
                    return com.jidesoft.utils.NumberStatistics.sum(numbers);
            }
        }
        // Dates and calendars support only max (1) and min (2); any other index gives null.
        if (dates != null && dates.size() > 0) {
            switch (i) {
                case 1:
                    return com.jidesoft.utils.DateStatistics.maxDate(dates);
                case 2:
                    return com.jidesoft.utils.DateStatistics.minDate(dates);
                default:
                    return null;
            }
        }
        if (calendars != null && calendars.size() > 0) {
            switch (i) {
                case 1:
                    return com.jidesoft.utils.DateStatistics.maxCalendar(calendars);
                case 2:
                    return com.jidesoft.utils.DateStatistics.minCalendar(calendars);
                default:
                    return null;
            }
        }
        if (bigDecimals == null) {
            return null;
        }
        if (bigDecimals.size() <= 0) {
            return null;
        }
        // Case 3 leaves the switch with break, so the zero-padded mean below is computed only for
        // that index.
        switch (i) {
            case 0:
                return com.jidesoft.utils.BigDecimalStatistics.sum(bigDecimals);
            case 1:
                return com.jidesoft.utils.BigDecimalStatistics.max(bigDecimals);
            case 2:
                return com.jidesoft.utils.BigDecimalStatistics.min(bigDecimals);
            case 3:
                break;
            case 4:
                return com.jidesoft.utils.BigDecimalStatistics.variance(bigDecimals, isDecimalMode(), getMathContext());
            case 5:
                return com.jidesoft.utils.BigDecimalStatistics.standardDeviation(bigDecimals, isDecimalMode(), getMathContext());
            case 6:
                return getTimestamp();
            default:
                return com.jidesoft.utils.BigDecimalStatistics.sum(bigDecimals);
        }
        // values that were not big decimals count as zero
        List paddedBigDecimals = new Vector(bigDecimals);
        // The same padding as for numbers. BigDecimal values 10 and 20 with count 3 average [10,
        // 20, 0] using mathContext.
        for (int index = bigDecimals.size(); index < count; index++) {
            paddedBigDecimals.add(new BigDecimal(0));
        }
        return com.jidesoft.utils.BigDecimalStatistics.mean(paddedBigDecimals, getMathContext());
    }

    public boolean isDecimalMode() {
        return decimalMode;
    }

    public MathContext getMathContext() {
        return mathContext;
    }

    /**
     * A null class gets an empty array, so no summaries apply.
     */
    public int[] resolveColumns(Class clazz, FormatContext bcm) {
        if (clazz == null) {
            return new int[0];
        }
        if (com.jidesoft.utils.TypeUtils.isNumericType(clazz)) {
            return NUMBER_SUMMARIES;
        }
        // isAssignableFrom is called on clazz with Date.class, so Date and any of its supertypes
        // match this test.
        if (clazz.isAssignableFrom(Date.class)) {
            return DATE_SUMMARIES;
        }
        if (clazz.isAssignableFrom(Calendar.class)) {
            return DATE_SUMMARIES;
        }
        return PivotAggregator.OTHER_SUMMARIES;
    }
}
