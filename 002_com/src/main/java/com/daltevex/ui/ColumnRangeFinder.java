/*
 * Scans one column of a TableModel row by row and returns the smallest and largest usable values
 * as a Range. Numbers are compared through doubleValue and Dates through their millisecond time,
 * so both kinds feed the same running minimum and maximum. Nulls and values of other types are
 * skipped.
 */
package com.daltevex.ui;

import java.util.Date;

import javax.swing.table.TableModel;

/**
 * This class finds the minimum and maximum numeric value for the values of a column in a TableModel. It takes
 * Double.NaN and Float.NaN values for Doubles and Floats into account.
 */
public class ColumnRangeFinder {

    public static Range findRange(TableModel tableModel, int columnIndex) {
        Number min = null;
        Number max = null;
        // An empty table, or one with no usable value, gives a Range whose min and max are both
        // null.
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            Object value = tableModel.getValueAt(row, columnIndex);
            if (value != null) {
                if (value instanceof Number) {
                    Number number = (Number) value;
                    if (number instanceof Double) {
                        double val = number.doubleValue();
                        // NaN and infinite values are skipped, so a column holding 5.0, NaN and
                        // 2.5 gives min 2.5 and max 5.0.
                        if (!Double.isNaN(val) && !Double.isInfinite(val)) {
                            // The strict comparison keeps the first of several equal values, and
                            // the stored object is the cell's own Number.
                            if (min == null || number.doubleValue() < min.doubleValue()) {
                                min = number;
                            }
                            if (max == null || number.doubleValue() > max.doubleValue()) {
                                max = number;
                            }
                        }
                    } else if (number instanceof Float) {
                        float val = number.floatValue();
                        if (!Float.isNaN(val) && !Float.isInfinite(val)) {
                            if (min == null || number.doubleValue() < min.doubleValue()) {
                                min = number;
                            }
                            if (max == null || number.doubleValue() > max.doubleValue()) {
                                max = number;
                            }
                        }
                    } else {
                        // Other Number types, such as Integer or Long, are kept as they are, so a
                        // Range may hold an Integer min and a Double max.
                        if (min == null || number.doubleValue() < min.doubleValue()) {
                            min = number;
                        }
                        if (max == null || number.doubleValue() > max.doubleValue()) {
                            max = number;
                        }
                    }
                } else if (value instanceof Date) {
                    // The Date's time is autoboxed to a Long, so the Range holds a Long rather
                    // than the Date itself.
                    long val = ((Date) value).getTime();
                    if (min == null || val < min.doubleValue()) {
                        min = val;
                    }
                    if (max == null || val > max.doubleValue()) {
                        max = val;
                    }
                }
            }
        }

        return new Range(min, max);
    }
}
