/*
 * Row-by-row reader contract: nextRow moves to the next row, then readValue returns successive
 * column values while hasMoreValues holds.
 */
package com.daltevex.data.reader;

public interface DataReader {

    Object getValue(int column);

    Class getColumnClass(int column);

    int getColumnCount();

    int getRowCount();

    void nextRow();

    boolean hasFirstRow();

    boolean hasNextRow();

    Object readValue();

    boolean hasMoreValues();
}
