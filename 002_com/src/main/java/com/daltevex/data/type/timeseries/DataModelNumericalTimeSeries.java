/*
 * Presents a window of rows of a DataModel as a numerical time series, taking times from one
 * column and values from another. The constructor scans each row in the window once to cache the
 * earliest and latest time. When the value column's class is a Number type, it also caches the
 * smallest and largest values, compared as doubles. Reads go directly to the model, so later model
 * changes reach timeAt and getElement but not the cached bounds.
 */
package com.daltevex.data.type.timeseries;

import com.daltevex.data.DataModel;

public final class DataModelNumericalTimeSeries implements NumericalTimeSeries {

    private final DataModel dataModel;

    private final int timeColumn;

    private final int valueColumn;

    private Long min = Long.MAX_VALUE;

    private Long max = Long.MIN_VALUE;

    private Number minValue;
    private Number maxValue;

    private final int offset;

    private final int length;

    public DataModelNumericalTimeSeries(DataModel dataModel, int timeColumn, int valueColumn) {

        // Covers rows 0 to getRowCount()-1, with the row count taken at construction.
        this(dataModel, timeColumn, valueColumn, 0, dataModel.getRowCount());
    }

    public DataModelNumericalTimeSeries(DataModel dataModel, int timeColumn, int valueColumn, int offset, int length) {

        this.dataModel = dataModel;
        this.timeColumn = timeColumn;
        this.valueColumn = valueColumn;
        this.offset = offset;
        this.length = length;


        // The fields must be assigned before this scan because timeAt adds offset to each index; a
        // length of 0 leaves min at Long.MAX_VALUE and max at Long.MIN_VALUE.
        for (int i = 0; i < length; i++) {
            final long time = timeAt(i);
            if (time < min) {
                min = time;
            }
            if (time > max) {
                max = time;
            }
        }

        // The value range is only computed for numeric columns, so minValue and maxValue stay null
        // for any other column class.
        if (Number.class.isAssignableFrom(dataModel.getColumnClass(valueColumn))) {

            for (int i = 0; i < length; i++) {
                final Number number = (Number) getElement(i);
                if (minValue == null || number.doubleValue()<minValue.doubleValue()) {
                    minValue = number;
                }
                if (maxValue==null || number.doubleValue()>maxValue.doubleValue()) {
                    maxValue = number;
                }

            }
        }
    }

    public Class getValueClass() {
        return dataModel.getColumnClass(valueColumn);
    }

    public long timeAt(int i) {
        // Window index i maps to model row offset+i, so with offset 10, i=2 reads row 12; each
        // time cell must hold a Number, which is truncated to long.
        return ((Number) dataModel.getValueAt(offset + i, timeColumn)).longValue();
    }

    public Object getElement(int i) {
        return dataModel.getValueAt(offset+i, valueColumn);
    }

    public int size() {
        return length;
    }

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }

}
