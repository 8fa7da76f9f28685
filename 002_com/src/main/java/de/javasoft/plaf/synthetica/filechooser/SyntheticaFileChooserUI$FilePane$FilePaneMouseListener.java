/*
 * Handles mouse events for the pane's list, table and table header. A header click picks the sort
 * column or flips the order, then resorts. A click in the list or table marks the row to edit. A
 * second single click on that marked row starts a delayed rename, and a double click cancels it.
 * Clicks are then passed to the chooser's double-click listener. That listener is always built for
 * the list, so table clicks on a row selected in the list are re-sent as list events at that row's
 * cell.
 */
package de.javasoft.plaf.synthetica.filechooser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

class SyntheticaFileChooserUI$FilePane$FilePaneMouseListener implements MouseListener {
  private MouseListener doubleClickListener;
  /**
   * Set by each single click and cleared by a multi-click; the delay thread reads it after 250 ms
   * to decide whether to rename.
   */
  boolean singleClick;
  
  private final int EDIT_DELAY = 250;
  final SyntheticaFileChooserUI$FilePane filePane;
  
  
  public SyntheticaFileChooserUI$FilePane$FilePaneMouseListener(SyntheticaFileChooserUI$FilePane pane, JList list) {
    this.filePane = pane;
    doubleClickListener = pane.ui.createDoubleClickListener(pane.ui.getFileChooser(), list);
  }
  
  public SyntheticaFileChooserUI$FilePane$FilePaneMouseListener(SyntheticaFileChooserUI$FilePane pane, JTable table) {
    this.filePane = pane;
    doubleClickListener = pane.ui.createDoubleClickListener(pane.ui.getFileChooser(), pane.list);
  }
  
  @Override
  public void mouseClicked(MouseEvent e) {
    JComponent comp = (JComponent)e.getSource();
    int index = 0;
    if(comp instanceof JList) {
      index = loc2IndexFileList((JList)comp, e.getPoint());
    }
    else if(comp instanceof JTable) {
      index = ((JTable)comp).rowAtPoint(e.getPoint());
    }
    else if(comp instanceof JTableHeader) {
      int col = ((JTableHeader)comp).columnAtPoint(e.getPoint());
      int modelCol = filePane.table.convertColumnIndexToModel(col);
      // Clicking the current column toggles sortOrder between 1 and -1, while a new column starts
      // at 1; two clicks on column 1 give 1, then -1.
      if(modelCol == filePane.sortColumn) {
        if(filePane.sortOrder == 1)
          filePane.sortOrder = -1;
        else
          filePane.sortOrder = 1;
      }
      else {
        filePane.sortOrder = 1;
        filePane.sortColumn = modelCol;
      }
      filePane.detailsTableSortModel.sort();
      filePane.viewPanel.repaint();
      return;
    }
    else {
      return;
    }
    // The event is rebuilt with the list as source and the cell's top-left corner, so the
    // list-based double-click listener sees a click on that list row.
    if(index >= 0 && filePane.list.getSelectionModel().isSelectedIndex(index) && (comp instanceof JTable)) {
      Rectangle rect = filePane.list.getCellBounds(index, index);
      e = new MouseEvent(filePane.list, e.getID(), e.getWhen(), e.getModifiers(), rect.x, rect.y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
    }
    if (index >= 0 && SwingUtilities.isLeftMouseButton(e)) {
      if (e.getClickCount() == 1) {
        singleClick = true;
        // Only a second single click on the row already marked, with no rename running, starts the
        // delayed rename; otherwise the click just marks the row.
        if (filePane.editIndex == index && filePane.editFile == null) {
          // start editing after a short delay unless a double click follows
          new SyntheticaFileChooserUI$FilePane$FilePaneMouseListener$1(this).start();
        } else if(filePane.editFile == null) {
          filePane.editIndex = index;
        }
      } else if (e.getClickCount() != 1) {
        // A multi-click clears singleClick so a pending delay thread does nothing, and it ends any
        // edit in progress.
        singleClick = false;
        filePane.cancelEditFileName();
      }
    }
    
    if(index >= 0) {
      doubleClickListener.mouseClicked(e);
    }
  }
  
  @Override
  public void mouseEntered(MouseEvent e) {
    doubleClickListener.mouseEntered(e);
  }
  
  @Override
  public void mouseExited(MouseEvent e) {
    if (e.getSource() instanceof JList) {
      doubleClickListener.mouseExited(e);
    }
  }
  
  @Override
  public void mousePressed(MouseEvent e) {
    if (e.getSource() instanceof JList) {
      doubleClickListener.mousePressed(e);
    }
  }
  
  @Override
  public void mouseReleased(MouseEvent e) {
    if (e.getSource() instanceof JList) {
      doubleClickListener.mouseReleased(e);
    }
  }
  
  private int loc2IndexFileList(JList list, Point location) {
    // locationToIndex returns the nearest cell even for points beside the item, so the point is
    // also checked against the rendered item's size.
    int index = list.locationToIndex(location);
    if (index != -1 && !pointIsInActualBounds(list, index, location)) {
      index = -1;
    }
    return index;
  }
  
  private boolean pointIsInActualBounds(JList list, int index, Point location) {
    ListCellRenderer renderer = list.getCellRenderer();
    Object value = list.getModel().getElementAt(index);
    Component item = renderer.getListCellRendererComponent(list, value, index,
            false, false);
    Dimension itemSize = item.getPreferredSize();
    Rectangle cellBounds = list.getCellBounds(index, index);
    // In right-to-left layout the item sits at the cell's right end, so the box moves right by the
    // spare width: cell width 200 and item width 80 shift x by 120.
    if (!item.getComponentOrientation().isLeftToRight()) {
      cellBounds.x += (cellBounds.width - itemSize.width);
    }
    cellBounds.width = itemSize.width;
    cellBounds.height = itemSize.height;
    
    return cellBounds.contains(location);
  }
}
