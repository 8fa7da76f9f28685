/*
 * Applies one PivotValueProviderEvent to the pane, choosing the work by event type. Types 0 and 1
 * save the selection, and type 2 rebuilds or refreshes the headers and restores it. Type 3 only
 * repaints the three tables. Type 4 saves the selection and, when widths are preserved, header
 * column widths; types 5, 6 and 7 rebuild the row header, the column header or both, and put back
 * the selection and the saved widths. The saved selection and widths live in fields of the pane,
 * so the saving event must run before the restoring one.
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.TableUtils;

import javax.swing.JTable;

class PivotTablePane$9 implements Runnable {
   final PivotValueProviderEvent event;
   final PivotTablePane owner;

   PivotTablePane$9(PivotTablePane pane, PivotValueProviderEvent event) {
      this.owner = pane;
      this.event = event;
   }

   public void run() {
      int flow = PivotField.stateFlag;
      // with a non-zero flow state every step below runs in turn, starting at the first
      switch (flow == 0 ? this.event.getType() : 0) {
      case 0:
      case 1:
         // Saved before the data changes so that type 2 can restore it afterwards.
         this.owner.savedSelection = this.owner.saveSelection();
         if (flow == 0) {
            return;
         }
      case 2:
         if (flow == 0) {
            // A null object means the whole layout changed, so every field area is emptied and
            // rebuilt from scratch. A non-null object only marks that object as being updated
            // while the headers refresh.
            if (this.event.getObject() == null) {
               this.owner._filterFieldsArea.removeAll();
               this.owner._rowFieldsArea.removeAll();
               this.owner._columnFieldsArea.removeAll();
               this.owner._dataFieldsArea.removeAll();
               this.owner._unassignedFieldsArea.removeAll();
               this.owner.initFilterFieldsArea();
               this.owner.initRowFieldsArea();
               this.owner.initColumnFieldsArea();
               this.owner.initDataFieldsArea();
               this.owner.initUnassignedFieldsArea();
            } else if (this.owner.getPivotDataModel() instanceof PivotDataModel) {
               ((PivotDataModel)this.owner.getPivotDataModel()).setUpdatingObject((Object)this.event.getObject());
            }

            this.owner.bothHeadersUpdated();
         }

         // Cleared after the headers are refreshed, so the marked object applies only to that
         // refresh.
         if (this.owner.getPivotDataModel() instanceof PivotDataModel) {
            ((PivotDataModel)this.owner.getPivotDataModel()).setUpdatingObject((Object)null);
         }

         this.owner.loadSelection(this.owner.savedSelection, this.owner.isScrollSelectionToVisible());
         this.owner.updateHeaderLayout();
         this.owner.revalidate();
         this.owner.repaint();
         if (flow == 0) {
            return;
         }
      case 3:
         // Each table is null-checked, because a pane may lack one of them; a missing data table
         // ends the step early.
         JTable table = this.owner.getRowHeaderTable();
         if (flow == 0) {
            if (table != null) {
               this.owner.getRowHeaderTable().invalidate();
               this.owner.getRowHeaderTable().repaint();
            }

            table = this.owner.getColumnHeaderTable();
         }

         if (flow == 0) {
            if (table != null) {
               this.owner.getColumnHeaderTable().invalidate();
               this.owner.getColumnHeaderTable().repaint();
            }

            table = this.owner.getDataTable();
         }

         if (flow == 0) {
            if (table == null) {
               return;
            }

            this.owner.getDataTable().invalidate();
            table = this.owner.getDataTable();
         }

         table.repaint();
         if (flow == 0) {
            return;
         }
      case 4:
         // The selection is saved even when widths are not preserved, so types 5 to 7 always have
         // one to restore.
         this.owner.savedSelection = this.owner.saveSelection();
         boolean keepWidths = this.owner.isPreserveColumnWidths();
         if (flow == 0) {
            if (!keepWidths) {
               return;
            }

            // A header table model source picks one header; any other source saves both sets of
            // widths, as the lines after the branch do.
            keepWidths = this.event.getSource() instanceof HeaderTableModel;
         }

         if (keepWidths) {
            // For example, with widths preserved, a row-header source saves only the row header
            // widths and returns, leaving the column header widths as they were.
            if (flow == 0 && ((HeaderTableModel)this.event.getSource()).isRowHeader()) {
               this.owner.savedRowHeaderColumnWidths = PivotTablePane.getTableColumnWidth((HeaderTable)this.owner.getRowHeaderTable());
               return;
            }

            this.owner.savedColumnHeaderColumnWidths = PivotTablePane.getTableColumnWidth((HeaderTable)this.owner.getColumnHeaderTable());
            if (flow == 0) {
               return;
            }
         }

         this.owner.savedRowHeaderColumnWidths = PivotTablePane.getTableColumnWidth((HeaderTable)this.owner.getRowHeaderTable());
         this.owner.savedColumnHeaderColumnWidths = PivotTablePane.getTableColumnWidth((HeaderTable)this.owner.getColumnHeaderTable());
         if (flow == 0) {
            return;
         }
      case 5:
         if (flow == 0) {
            // A non-null object skips the rebuild and returns before the saved row widths are
            // cleared, so a later event can still use them.
            if (this.event.getObject() != null) {
               return;
            }

            this.owner.rowHeaderUpdated();
            this.owner.loadSelection(this.owner.savedSelection, this.owner.isScrollSelectionToVisible());
            this.owner.updateHeaderLayout();
            // Widths are reapplied after the layout update and followed by a second one, so the
            // layout reflects the restored widths.
            if (this.owner.isPreserveColumnWidths()) {
               if (this.owner.savedRowHeaderColumnWidths != null) {
                  PivotTablePane.setTableColumnWidth((HeaderTable)this.owner.getRowHeaderTable(), this.owner.savedRowHeaderColumnWidths);
                  this.owner.updateHeaderLayout();
               }
            }
         }

         // Cleared after use so that stale widths are never applied to a later rebuild.
         this.owner.savedRowHeaderColumnWidths = null;
         if (flow == 0) {
            return;
         }
      case 6:
         if (flow == 0) {
            if (this.event.getObject() != null) {
               return;
            }

            this.owner.columnHeaderUpdated();
            this.owner.loadSelection(this.owner.savedSelection, this.owner.isScrollSelectionToVisible());
            if (this.owner.isPreserveColumnWidths()) {
               if (this.owner.savedColumnHeaderColumnWidths != null) {
                  PivotTablePane.setTableColumnWidth((HeaderTable)this.owner.getColumnHeaderTable(), this.owner.savedColumnHeaderColumnWidths);
                  // After the saved widths are put back on the column header, the data table's
                  // columns are matched to them unless width sync is off.
                  if (!this.owner.isColumnWidthSyncDisabled()) {
                     TableUtils.synchronizeTableColumnWidthNow(this.owner._columnHeaderTable, this.owner._dataTable);
                  }
               }
            }
         }

         this.owner.savedColumnHeaderColumnWidths = null;
         if (flow == 0) {
            return;
         }
      case 7:
         // Both headers are rebuilt at once; unlike types 5 and 6, the event's object is not
         // checked here.
         this.owner.bothHeadersUpdated();
         this.owner.loadSelection(this.owner.savedSelection, this.owner.isScrollSelectionToVisible());
         boolean restoreWidths = this.owner.isPreserveColumnWidths();
         if (flow == 0) {
            if (restoreWidths && this.owner.savedRowHeaderColumnWidths != null) {
               PivotTablePane.setTableColumnWidth((HeaderTable)this.owner.getRowHeaderTable(), this.owner.savedRowHeaderColumnWidths);
            }

            // Row widths are cleared whether or not they were applied, and the layout is updated
            // before the column widths are restored.
            this.owner.savedRowHeaderColumnWidths = null;
            this.owner.updateHeaderLayout();
            restoreWidths = this.owner.isPreserveColumnWidths();
         }

         if (restoreWidths && flow == 0) {
            if (this.owner.savedColumnHeaderColumnWidths != null) {
               PivotTablePane.setTableColumnWidth((HeaderTable)this.owner.getColumnHeaderTable(), this.owner.savedColumnHeaderColumnWidths);
               if (!this.owner.isColumnWidthSyncDisabled()) {
                  TableUtils.synchronizeTableColumnWidthNow(this.owner._columnHeaderTable, this.owner._dataTable);
               }
            }
         }

         this.owner.savedColumnHeaderColumnWidths = null;
         return;
      // Types outside 0 to 7 do nothing.
      default:
         return;
      }
   }
}
