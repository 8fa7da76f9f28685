/*
 * Scrolls the pivot pane's viewport one data-table row or column per step on behalf of a header
 * table. autoScrollingStarted finds the cell at an edge of the data table's visible area and
 * stores its row and column in rowIndex and columnIndex. Each later autoScrolling call moves one
 * of those indices by one and sets the viewport position so the new cell's edge is in view.
 * Directions 0 and 1 step rows and run only for the row header table; directions 2 and 4 step
 * columns and run only for the column header table.
 */
package com.jidesoft.pivot;

import com.jidesoft.swing.AutoScroll;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

class HeaderTable$0 extends AutoScroll {
   /**
    * Row and column of the cell the scrolling has reached; set by autoScrollingStarted and moved
    * by one on each autoScrolling step.
    */
   int rowIndex;
   int columnIndex;
   /**
    * Header component this scroller serves; autoScrolling compares it with the pane's row or
    * column header table to decide whether a step may run.
    */
   final Component component;
   final HeaderTable headerTable;

   HeaderTable$0(HeaderTable headerTable, Component scrollComponent, Component component) {
      super(scrollComponent);
      this.headerTable = headerTable;
      this.component = component;
   }

   /**
    * Left empty, so mouse events during auto-scrolling do not change the header table's selection.
    */
   @Override
   public void updateSelectionForEvent(MouseEvent event, boolean shouldScroll) {
   }

   @Override
   public void autoScrollingStarted(int direction) {
      Rectangle visibleRect = this.headerTable.pivotTablePane.getDataTable().getVisibleRect();
      Dimension size = this.headerTable.pivotTablePane.getDataTable().getSize();
      Rectangle scrollPaneRect = this.headerTable.pivotTablePane.getScrollPane().getVisibleRect();
      // Directions 0 and 1 compare heights; any other direction compares widths. If the scroll
      // pane already shows the whole data table along that axis, scrolling stops before any index
      // is recorded.
      if(PivotField.controlFlag == 0) {
         // nothing to scroll when the table already fits in that direction
         if(direction == 0 || direction == 1) {
            if(scrollPaneRect.getHeight() >= size.getHeight()) {
               this.stopAutoScrolling();
               return;
            }
         } else if(scrollPaneRect.getWidth() >= size.getWidth()) {
            this.stopAutoScrolling();
            return;
         }
      }

      Point point;
      // The probe point sits 2 pixels inside the visible rectangle's edge, so it lands on a cell
      // rather than on the boundary. Any direction other than 0, 1, 2 or 4 throws.
      switch(direction) {
      case 0:
         point = new Point(visibleRect.x + visibleRect.width - 2, visibleRect.y);
         break;
      case 1:
      case 4:
         point = new Point(visibleRect.x + visibleRect.width - 2, visibleRect.y + visibleRect.height - 2);
         break;
      case 2:
         point = new Point(visibleRect.x, visibleRect.y + visibleRect.height - 2);
         break;
      default:
         throw new IllegalArgumentException("Invalid parameter direction" + direction);
      }

      // The point comes from the data table's visible rectangle but is looked up with the header
      // table's rowAtPoint and columnAtPoint.
      this.rowIndex = this.headerTable.rowAtPoint(point);
      this.columnIndex = this.headerTable.columnAtPoint(point);
   }

   @Override
   public void autoScrolling(int direction) {
      if(this.isAutoScrolling()) {
         // getViewRect gives the current visible rectangle; each case changes only its y or only
         // its x.
         Rectangle viewRect = this.headerTable.pivotTablePane.getScrollPane().getViewport().getViewRect();
         switch(direction) {
         case 0:
            // Stops at the first row; a step from row 0 would leave the table.
            if(this.rowIndex <= 0) {
               return;
            }

            if(this.headerTable.pivotTablePane.getRowHeaderTable() != this.component) {
               return;
            }
            --this.rowIndex;
            // Scrolling back puts the new row's top at the view's top; for example, going from row
            // 5 to row 4 sets y to row 4's minimum y.
            viewRect.y = (int)this.headerTable.pivotTablePane.getDataTable().getCellRect(this.rowIndex, this.columnIndex, true).getMinY();
            break;
         case 1:
            // Stops at the last row of the data table's model.
            if(this.rowIndex >= this.headerTable.pivotTablePane.getDataTable().getModel().getRowCount() - 1) {
               return;
            }

            if(this.headerTable.pivotTablePane.getRowHeaderTable() != this.component) {
               return;
            }
            ++this.rowIndex;
            Rectangle rowRect = this.headerTable.pivotTablePane.getDataTable().getCellRect(this.rowIndex, this.columnIndex, true);
            // Shifts the view just enough to bring the new row's bottom edge into view. For
            // example, with the view at y 100 and height 200 (max y 300) and the new row ending at
            // 320, y becomes 100 + (320 - 300) = 120.
            viewRect.y = (int)(viewRect.y + (rowRect.getMaxY() - viewRect.getMaxY()));
            break;
         case 2:
            if(this.columnIndex == 0) {
               return;
            }

            if(this.headerTable.pivotTablePane.getColumnHeaderTable() != this.component) {
               return;
            }
            --this.columnIndex;
            // Scrolling left puts the new column's left edge at the view's left edge.
            viewRect.x = (int)this.headerTable.pivotTablePane.getDataTable().getCellRect(this.rowIndex, this.columnIndex, true).getMinX();
            break;
         case 4:
            if(this.columnIndex >= this.headerTable.pivotTablePane.getDataTable().getModel().getColumnCount() - 1) {
               return;
            }

            if(this.headerTable.pivotTablePane.getColumnHeaderTable() != this.component) {
               return;
            }
            ++this.columnIndex;
            Rectangle columnRect = this.headerTable.pivotTablePane.getDataTable().getCellRect(this.rowIndex, this.columnIndex, true);
            // Shifts the view right by the distance between the new column's right edge and the
            // view's right edge, so the column's end becomes visible.
            viewRect.x = (int)(viewRect.x + (columnRect.getMaxX() - viewRect.getMaxX()));
            break;
         default:
            throw new IllegalArgumentException("Invalid parameter direction" + direction);
         }

         // Only the changed coordinate differs from the current view position, so each step
         // scrolls along one axis.
         Point viewPosition = new Point(viewRect.x, viewRect.y);
         this.headerTable.pivotTablePane.getScrollPane().getViewport().setViewPosition(viewPosition);
      }
   }
}
