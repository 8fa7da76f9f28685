package com.jidesoft.grid;

/**
 * Each column carries two group numbers. TableColumnUtils2 shows a column only where both match
 * the requested pair.
 */
public interface SpanProvider extends TypedTableModel {
   /**
    * Provides the first group of a column.
    * 
    * @param column
    *           the column index in the table model.
    * @return the first group of this column.
    */
   int getFirstGroup(int column);

   /**
    * Provides the second group of a column. Refer to
    * {@link #getFirstGroup(int)}.
    *
    * @param column
    *           the column index in the table model.
    * @return the second group of this column.
    */
   int getSecondGroup(int column);
}
