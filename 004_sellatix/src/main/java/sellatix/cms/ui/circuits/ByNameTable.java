package sellatix.cms.ui.circuits;

import sellatix.util.gui.UTable;
import sellatix.util.gui.row.SortableRowTableModel;

import javax.swing.event.TableModelEvent;

/**
 * A table designed to display a default small rowheight of 16 and which lets
 * its model set up the custom renderers again after structure changes.
 */
public class ByNameTable extends UTable {

   /*
    * Default height of each row in the table.
    */
   protected static final int INITIAL_ROW_HEIGHT = 16;

   /**
    * The model sets up the renderers and other table details once the table exists.
    */
   public ByNameTable(SortableRowTableModel dataModel) {
      super(dataModel);
      dataModel.initTable(this);
   }

   @Override
   public void tableChanged(TableModelEvent e) {

      // The superclass handles the event first so row heights and renderers are fixed up after it.
      super.tableChanged(e);

      // the call to setRowHeights must be made for certain events
      setRowHeights(e);

      /*
       * after a structure change, have the SRTM set up the table again.
       */
      if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW) {
         // Null only while the superclass constructor is still running, before the renderer table
         // exists; initTable is skipped then.
         if (defaultRenderersByColumnClass != null) {
            SortableRowTableModel srtm = (SortableRowTableModel) dataModel;
            srtm.initTable(this);
         }
      }
   }

   /**
    * The row heights need to be set for certain events: when there is no
    * event, or for UPDATE and DELETE events.
    * 
    * @param e
    *                The TableModelEvent which triggered the call to
    *                tableChanged.
    */
   protected void setRowHeights(TableModelEvent e) {

      if (e == null || e.getType() == TableModelEvent.UPDATE
              || e.getType() == TableModelEvent.DELETE) {
         // Only shrinks the row height back to 16; a smaller height is kept.
         if (rowHeight > INITIAL_ROW_HEIGHT) {
            setRowHeight(INITIAL_ROW_HEIGHT);
         }
      }
   }

   /**
    * Get the number of selected rows in the table.
    * <p>
    * If the current selection count is greater than the number of rows, clear
    * the selection and reset the quantity to zero.
    * 
    * @return The number of selected rows in the table.
    */
   public int getSelectedRowCount() {

      int ct = super.getSelectedRowCount();
      // The selection model can hold more indices than rows after rows are removed; the count is
      // then cleared and reported as zero.
      if (ct > getRowCount()) {
         clearSelection();
         ct = 0;
      }

      return ct;
   }
}
