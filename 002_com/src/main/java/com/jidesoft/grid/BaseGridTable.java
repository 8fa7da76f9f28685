package com.jidesoft.grid;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.plaf.UIDefaultsLookup;

import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A table that skips cells which are not navigable when the selection
 * is moved by a navigation key.
 */
public class BaseGridTable extends TypedTable {

   // The keystroke that is currently being processed
   private KeyStroke currentKeyStroke = null;

   /**
    * Each constructor only delegates; navigation depends on the getUIClassID key and on
    * changeSelection, not on constructor state.
    */
   public BaseGridTable() {
      super();
   }

   public BaseGridTable(int numRows, int numColumns) {
      super(numRows, numColumns);
   }

   public BaseGridTable(final TableModel dm) {
      super(dm);
   }

   public BaseGridTable(final Object[][] rowData, final Object[] columnNames) {
      super(rowData, columnNames);
   }

   public BaseGridTable(final Vector rowData, final Vector columnNames) {
      super(rowData, columnNames);
   }

   public BaseGridTable(final TableModel dm, final TableColumnModel cm) {
      super(dm, cm);
   }

   public BaseGridTable(final TableModel dm, final TableColumnModel cm, final ListSelectionModel sm) {
      super(dm, cm, sm);
   }

   @Override
   public void updateUI() {
      // install the JIDE extension if the UI delegate is not registered yet
      if (UIDefaultsLookup.get("NavigableTableUI") == null) {
         // The extension has to be installed before super.updateUI looks up the delegate for the
         // "NavigableTableUI" key.
         LookAndFeelFactory.installJideExtension();
      }
      super.updateUI();
   }

   // a uiClassID for the UI key
   @Override
   public String getUIClassID() {
      // This key must match the one checked in updateUI.
      return "NavigableTableUI";
   }

   /**
    * Gets the outermost CellPredicate model, or the table model itself if none is wrapped.
    */
   public TableModel getNavigableModel() {
      // The table model itself wins if it is a CellPredicate. Otherwise the wrapped chain is
      // searched. The result is the table model when no predicate is found, so it is null only if
      // getModel is.
      TableModel model = getModel();
      if (model instanceof CellPredicate) {
         return model;
      }
      TableModel wrapped = ModelUtils.findWrappedModel(model, CellPredicate.class);
      return wrapped != null ? wrapped : model;
   }

   /**
    * Gets the inner model reference.
    */
   public TableModel unwrapNavigableModel(TableModel model) {
      // The search starts at the inner model, so the given model is never returned. A model that
      // is not a ModelWrapper yields null, which ends the loop in isNavigableCell.
      return model instanceof ModelWrapper ?
            ModelUtils.findWrappedModel(((ModelWrapper) model).getTableModel(), CellPredicate.class) : null;
   }

   /**
    * Determine if the cell is 'navigable'. Provides a way for
    * an outside model to determine if table needs to skip the cell.
    */
   public boolean isNavigableCell(int row, int col) {
      // The range check uses view indexes and must run before the conversion. Out-of-range columns
      // count as navigable. The row is not range-checked here.
      if ((col >= getColumnModel().getColumnCount()) || (col < 0)) return true;
      // convert col to model
      col = convertColumnIndexToModel(col);

      // Get current model of table.
      TableModel tm = getNavigableModel();
      // A cell is refused if any read-only predicate model along the chain reports it not
      // editable. Predicates that are not read-only are skipped.
      while (tm != null) {
         if (tm instanceof CellPredicate) {
            if (!((CellPredicate) tm).isReadOnly()) {
               // this model does not restrict navigation, go to the inner model
               tm = unwrapNavigableModel(tm);
               continue;
            } else {
               // The view row is mapped to this model's row. The column is already a model index
               // and is used as is.
               int mRow = ModelUtils.convertRowToBase(getModel(), row, tm);
               int mCol = col;
               // cells that can't be mapped to this model are treated as navigable
               if (mRow == -1 || mCol == -1) return true;
               if (!((CellPredicate) tm).isCellEditable(mRow, mCol)) return false;
            }
         }
         // We would try to get the inner model and try again.
         tm = unwrapNavigableModel(tm);
      }
      // No read-only predicate refused the cell.
      return true;
   }

/**
 * Isolate if a keystroke
 * is one that would cause navigation.
 */
protected boolean isNavigationKey(final KeyStroke ks) {
   // A null keystroke counts as a navigation key, so changeSelection tests for null separately.
   if (ks == null) return true;
   // Modifiers are not checked, so Shift+Tab or Shift+Up also qualify.
   return (ks.getKeyCode() == KeyEvent.VK_TAB) || (ks.getKeyCode() == KeyEvent.VK_ENTER)
         || (ks.getKeyCode() == KeyEvent.VK_UP) || (ks.getKeyCode() == KeyEvent.VK_DOWN)
         || (ks.getKeyCode() == KeyEvent.VK_LEFT) || (ks.getKeyCode() == KeyEvent.VK_RIGHT)
         || (ks.getKeyCode() == KeyEvent.VK_KP_UP) || (ks.getKeyCode() == KeyEvent.VK_KP_DOWN)
         || (ks.getKeyCode() == KeyEvent.VK_KP_LEFT) || (ks.getKeyCode() == KeyEvent.VK_KP_RIGHT);
}

/**
 * Remembers the navigation keystroke while its binding is processed.
 */
@Override
public boolean processKeyBinding(final KeyStroke ks, final KeyEvent e,
                                 final int condition, final boolean pressed) {
   try {
      // set the current stroke so changeSelection can find
      // the binding and move in the right direction
      if (pressed) {
         // Only presses are recorded; release events leave the field null.
         if ((isNavigationKey(ks))) {
            currentKeyStroke = ks;
         }
      }
      // now continue as normal
      return super.processKeyBinding(ks, e, condition, pressed);
   } finally {
      // Reset keystroke
      currentKeyStroke = null;
   }
}

/**
 * Skips cells that are not navigable when the selection changes.
 */
@Override
public void changeSelection(int row, int col, final boolean toggle, final boolean extend) {
   if (!isNavigableCell(row, col)) {
      // move the selection past the cell that isn't navigable
      scrollRectToVisible(getCellRect(row, col, true));
      // The current selection is both the stop point for the wrapping searches and the fallback
      // target.
      int leadRow = getSelectedRow();
      int leadCol = getSelectedColumn();
      int orgRow = row;
      int orgCol = col;

      int rowCount = getRowCount();
      int colCount = getColumnCount();
      int[] newCell = null;
      // Without a navigation keystroke newCell stays null, and the requested cell is selected as
      // given.
      if (isNavigationKey(currentKeyStroke) && (currentKeyStroke != null)) {
         // get the bindings
         Object binding = (getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(currentKeyStroke));

         if (("selectNextColumnCell".equals(binding))) {
            newCell = findNextColumnCell(row, col, leadRow, leadCol, rowCount, colCount);
         } else if (("selectPreviousColumnCell".equals(binding))) {
            newCell = findPreviousColumnCell(row, col, leadRow, leadCol, rowCount, colCount);
         } else if (("selectNextRowCell".equals(binding))) {
            newCell = findNextRowCell(row, col, leadRow, leadCol, rowCount, colCount);
         } else if (("selectPreviousRowCell".equals(binding))) {
            newCell = findPreviousRowCell(row, col, leadRow, leadCol, rowCount, colCount);
         } else if (("selectNextColumn".equals(binding))
               || ("selectNextColumnExtendSelection".equals(binding))) {
            // When extending, the fallback steps back toward the anchor. For example, a request
            // for column 3 with nothing navigable to the right extends to column 2 instead.
            if (extend) orgCol = orgCol - 1;
            newCell = findNextColumn(row, col, colCount);
         } else if (("selectPreviousColumn".equals(binding))
               || ("selectPreviousColumnExtendSelection".equals(binding))) {
            if (extend) orgCol = orgCol + 1;
            newCell = findPreviousColumn(row, col);
         } else if (("selectNextRow".equals(binding))
               || ("selectNextRowExtendSelection".equals(binding))) {
            if (extend) orgRow = orgRow - 1;
            newCell = findNextRow(row, col, rowCount);
         } else if (("selectPreviousRow".equals(binding))
               || ("selectPreviousRowExtendSelection".equals(binding))) {
            if (extend) orgRow = orgRow + 1;
            newCell = findPreviousRow(row, col);
         } else if (("selectFirstColumn".equals(binding))) {
            // The search runs from the requested cell toward the far end, not from the current
            // selection.
            newCell = findNextColumn(row, col, colCount);
         } else if (("selectFirstRow".equals(binding))) {
            newCell = findNextRow(row, col, rowCount);
         } else if (("selectLastColumn".equals(binding))) {
            newCell = findPreviousColumn(row, col);
         } else if (("selectLastRow".equals(binding))) {
            newCell = findPreviousRow(row, col);
         } else if (("scrollUpChangeSelection".equals(binding))) {
            newCell = findPreviousRow(row, col);
         } else if (("scrollLeftChangeSelection".equals(binding))) {
            newCell = findNextColumn(row, col, colCount);
         } else if (("scrollDownChangeSelection".equals(binding))) {
            newCell = findNextRow(row, col, rowCount);
         } else if (("scrolRightChangeSelection".equals(binding))) {
            newCell = findPreviousColumn(row, col);
         }
         // With no match, a plain move keeps the current cell, while an extend uses the adjusted
         // orgRow/orgCol.
         if (newCell == null) {
            newCell = extend ?
                  null :
                  new int[]{leadRow, leadCol};
         }
      }

      if (newCell != null) {
         orgRow = newCell[0];
         orgCol = newCell[1];
      }

      super.changeSelection(orgRow, orgCol, toggle, extend);
      return;

   }
   super.changeSelection(row, col, toggle, extend);
}

/**
 * Iterates through columns until a navigable cell is located. If the current
 * column is the last one, it wraps to the first column of the row below.
 */
protected int[] findNextColumnCell(int row, int col, int leadRow, int leadCol, int rowCount, int colCount) {
   // Bounds the search to one lap of rowCount * colCount cells, so it ends even when the lead cell
   // lies outside the table, for example -1 with no selection.
   int count = rowCount * colCount;
   while (true) {
      col = col + 1;
      // In a 3x4 table, (0,3) steps to (1,0) and (2,3) wraps to (0,0).
      if (col >= colCount) {
         col = 0;
         row = row + 1;
         if (row >= rowCount) {
            row = 0;
         }
      }
      // Reaching the lead cell means a full lap found nothing. Null makes changeSelection keep the
      // lead.
      if ((row == leadRow) && (col == leadCol)) {
         return null;
      } else if (isNavigableCell(row, col)) {
         return new int[]{row, col};
      }
      count--;
      if (count <= 0) {
         return null;
      }
   }
}

/**
 * Iterates through rows until a navigable cell is located. If the current
 * row is the last one, it wraps to the first row of the column to the right.
 */
protected int[] findNextRowCell(int row, int col, int leadRow, int leadCol, int rowCount, int colCount) {
   // One lap of all cells at most, as in findNextColumnCell.
   int count = rowCount * colCount;
   while (true) {
      row = row + 1;
      // In a 3x4 table, (2,1) steps to (0,2) and (2,3) wraps to (0,0).
      if (row >= rowCount) {
         row = 0;
         col = col + 1;
         if (col >= colCount) {
            col = 0;
         }
      }
      if ((row == leadRow) && (col == leadCol)) {
         return null;
      } else if (isNavigableCell(row, col)) {
         return new int[]{row, col};
      }
      count--;
      if (count <= 0) {
         return null;
      }
   }
}

/**
 * Iterates backward through rows until a navigable cell is located. If the current
 * row is the first one, it wraps to the last row of the column to the left.
 */
protected int[] findPreviousRowCell(int row, int col, int leadRow, int leadCol, int rowCount, int colCount) {
   int count = rowCount * colCount;
   while (true) {
      row = row - 1;
      // From (0,0) this wraps to (rowCount-1, colCount-1).
      if (row < 0) {
         row = rowCount - 1;
         col = col - 1;
         if (col < 0) {
            col = colCount - 1;
         }
      }
      if ((row == leadRow) && (col == leadCol)) {
         return null;
      } else if (isNavigableCell(row, col)) {
         return new int[]{row, col};
      }
      count--;
      if (count <= 0) {
         return null;
      }
   }
}

/**
 * Iterates backward through columns until a navigable cell is located. If the current
 * column is the first one, it wraps to the last column of the row above.
 */
protected int[] findPreviousColumnCell(int row, int col, int leadRow, int leadCol, int rowCount, int colCount) {
   int count = rowCount * colCount;
   while (true) {
      col = col - 1;
      // From (0,0) this wraps to the last cell of the last row.
      if (col < 0) {
         col = colCount - 1;
         row = row - 1;
         if (row < 0) {
            row = rowCount - 1;
         }
      }
      if ((row == leadRow) && (col == leadCol)) {
         return null;
      } else if (isNavigableCell(row, col)) {
         return new int[]{row, col};
      }
      count--;
      if (count <= 0) {
         return null;
      }
   }
}

/**
 * Iterates forward in the row until a navigable cell is found.
 */
protected int[] findNextColumn(int row, int col, int colCount) {
   // The start cell is never tested, and the search stops at the row end without wrapping. Null
   // means nothing navigable lies beyond.
   while (++col < colCount) {
      if (isNavigableCell(row, col)) return new int[]{row, col};
   }
   return null;
}

/**
 * Iterates backward in the row until a navigable cell is found.
 */
protected int[] findPreviousColumn(int row, int col) {
   // The start cell is skipped, and the search stops at column 0 without wrapping.
   while (--col >= 0) {
      if (isNavigableCell(row, col)) return new int[]{row, col};
   }
   return null;
}

/**
 * Iterates forward in the column until a navigable cell is found.
 */
protected int[] findNextRow(int row, int col, int rowCount) {
   // The start cell is skipped, and the search stops after the last row without wrapping.
   while (++row < rowCount) {
      if (isNavigableCell(row, col)) return new int[]{row, col};
   }
   return null;
}

/**
 * Iterates backward in the column until a navigable cell is found.
 */
protected int[] findPreviousRow(int row, int col) {
   // The start cell is skipped, and the search stops at row 0 without wrapping.
   while (--row >= 0) {
      if (isNavigableCell(row, col)) return new int[]{row, col};
   }
   return null;
}
}
