/*
 * Static helpers that decide which columns a JTable shows from the two group numbers a
 * SpanProvider gives each model column. They remove columns whose pair differs from a given pair,
 * count matching model columns, or rebuild several tables sharing one model so each shows the
 * columns of its own first group at a given second group. Each helper does nothing, returns false
 * or returns 0 when the model is not a SpanProvider.
 */
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class TableColumnUtils2 {

   public static void hideMatchingColumns(JTable table, int firstGroup, int secondGroup) {
      TableModel tm = table.getModel();
      if (!(tm instanceof SpanProvider))
         return;

      // The loop walks view indices from last to first, so removing a column never shifts the
      // indices still to be visited.
      int c = table.getColumnCount()-1;
      for (; c >=0; c--) {
         // Groups are looked up by model index, so the view index is converted first.
         int mc = table.convertColumnIndexToModel(c);
         int firstCommonGroup = ((SpanProvider)tm).getFirstGroup(mc);
         if (firstCommonGroup != firstGroup) {
            table.getColumnModel().removeColumn(table.getColumnModel().getColumn(c));
            continue; // not this column
         }
         int secondCommonGroup = ((SpanProvider)tm).getSecondGroup(mc);
         if (secondCommonGroup != secondGroup)
            table.getColumnModel().removeColumn(table.getColumnModel().getColumn(c));
      }
   }

   public static void hideColumnIfMatches(JTable table, int firstGroup, int secondGroup, int colIndex) {
      TableModel tm = table.getModel();
      if (!(tm instanceof SpanProvider))
         return;

      // colIndex is a view index; the column is removed unless both group numbers match.
      int mc = table.convertColumnIndexToModel(colIndex);
      int firstCommonGroup = ((SpanProvider)tm).getFirstGroup(mc);
      if (firstCommonGroup != firstGroup) {
         table.getColumnModel().removeColumn(table.getColumnModel().getColumn(colIndex));
         return;
      }
      int secondCommonGroup = ((SpanProvider)tm).getSecondGroup(mc);
      if (secondCommonGroup != secondGroup) {
         table.getColumnModel().removeColumn(table.getColumnModel().getColumn(colIndex));
         return;
      }
   }


   /**
    * Returns false for no tables, a model that is not a SpanProvider, or any table using a
    * different model; otherwise it rebuilds every table's columns and returns true.
    */
   public static boolean syncColumnVisibility(JTable[] tables, int level) {
      if (tables == null || tables.length == 0)
         return false; // not found

      TableModel mainTableModel = tables[0].getModel();
      if (!(mainTableModel instanceof SpanProvider))
         return false;

      for (JTable table : tables) {
         if (mainTableModel != table.getModel())
            return false;
      }

      // use tmp store to keep the column first and then remove them
      TableColumn[] columns = new TableColumn[mainTableModel.getColumnCount()];
      // Existing TableColumn objects are gathered from all tables before any removal, keyed by
      // model index, so a column moving to another table keeps its instance; if two tables show
      // one model column, the later table's wins.
      for (JTable table : tables) {
         for (int c = 0; c < table.getColumnCount(); c++) {
            TableColumn column = table.getColumnModel().getColumn(c);
            int mc = table.convertColumnIndexToModel(c);
            columns[mc] = column;
         }
      }

      for (JTable table : tables) {
         // the first group shown by this table: 0 for the main table, 1 for the row header, 2 for the row footer
         int tableGroup = 0;
         // An unknown or missing key leaves the table at first group 0.
         Object key = table.getClientProperty("TableScrollPane.TableKey");
         if ("TableScrollPane.MainTable".equals(key)) {
            tableGroup = 0;
         }
         else if ("TableScrollPane.RowHeaderTable".equals(key)) {
            tableGroup = 1;
         }
         else if ("TableScrollPane.RowFooterTable".equals(key)) {
            tableGroup = 2;
         }
         int index = table.getColumnCount() - 1;

         for (; index >= 0; index--) {
            table.getColumnModel().removeColumn(table.getColumnModel().getColumn(index));
         }

         // Columns are re-added in model order; for example, with level 1 the row header table
         // gets every column whose groups are (1, 1).
         for (int mc = 0; mc < mainTableModel.getColumnCount(); mc++) {
            boolean shouldBeShown = ((SpanProvider) mainTableModel).getFirstGroup(mc) == tableGroup
                  && ((SpanProvider) mainTableModel).getSecondGroup(mc) == level;

            if (shouldBeShown) {
               TableColumn column = columns[mc];
               // A model column that no table was showing gets a new TableColumn for that model
               // index.
               if (column == null) {
                  column = new TableColumn(mc);
               }
               table.addColumn(column);
            }
         }
      }

      return true;
   }

   public static int countMatchingColumns(TableModel tableModel, int firstGroup, int secondGroup) {
      int count = 0;
      if (tableModel instanceof SpanProvider) {
         // Model indices are used directly here, so hidden columns are counted too.
         for (int c = 0; c < tableModel.getColumnCount(); c++) {
            int firstCommonGroup = ((SpanProvider)tableModel).getFirstGroup(c);
            if (firstCommonGroup != firstGroup) {
               continue; // not this column
            }
            int secondCommonGroup = ((SpanProvider)tableModel).getSecondGroup(c);
            if (secondCommonGroup != secondGroup)
               continue;
            count++;
         }
      }
      return count;
   }
}
