/*
 * Presents a window of rows of a DataModel as a time series, taking times from one column and
 * values of any class from another. The constructor scans the window once to cache the earliest
 * and latest time. Reads go directly to the model.
 */
package com.daltevex.data.type.timeseries;

import com.daltevex.data.DataModel;

public final class DataModelTimeSeries implements TimeSeries {

    private final DataModel dataModel;

    private final int timeColumn;

    private final int valueColumn;

    private Long min = Long.MAX_VALUE;

    private Long max = Long.MIN_VALUE;

    private final int offset;

    private final int length;

    public DataModelTimeSeries(DataModel dataModel, int timeColumn, int valueColumn) {

        // Covers every row present when the series is built.
        this(dataModel, timeColumn, valueColumn, 0, dataModel.getRowCount());
    }

    public DataModelTimeSeries(DataModel dataModel, int timeColumn, int valueColumn, int offset, int length) {

        this.dataModel = dataModel;
        this.timeColumn = timeColumn;
        this.valueColumn = valueColumn;
        this.offset = offset;
        this.length = length;

        // This relies on offset and length already being set; an empty window keeps the sentinel
        // bounds Long.MAX_VALUE and Long.MIN_VALUE.
        for (int i = 0; i < length; i++) {
            final long time = timeAt(i);
            if (time < min) {
                min = time;
            }
            if (time > max) {
                max = time;
            }
        }
    }

    public Class getValueClass() {
        return dataModel.getColumnClass(valueColumn);
    }

    public long timeAt(int i) {
        // Index i reads model row offset+i, and each time cell must be a Number so it can be
        // narrowed to long.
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
