/*
 * Paints a table header in which columns can sit under one or more stacked group cells, with the
 * column's own cell drawn below them. paint walks the columns from left to right and asks the
 * SquelchTblColumnModel for each column's groups. It stacks those groups from the top by summing
 * their heights, and paints each group once per pass at the x of the first column that reaches it.
 * The column cell gets whatever height is left. getPreferredSize adds up the preferred column
 * widths and takes its height from the tallest group stack plus header cell. Both cell kinds are
 * drawn through the inherited rendererPane.
 */
package sellatix.cms.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** This is modified BasicTableHeaderUI that draws multi-level column titles.
 */
public class SquelchTblHeaderUI extends BasicTableHeaderUI {

  // Cache groups which have already been painted.
  protected Vector paintedGroups = new Vector();

  /**
   * Paints the column group cells and then the column header cells
   * that intersect the clip bounds.
   */
  public void paint(Graphics g, JComponent c) {
    // Only column cells are tested against these clip bounds; group cells are painted whether or
    // not they fall inside the clip.
    Rectangle clipBounds = g.getClipBounds();
    // The header must carry a SquelchTblColumnModel, because the group lookups below depend on it.
    SquelchTblColumnModel columnModel = (SquelchTblColumnModel)header.getColumnModel();
    if (columnModel == null) {
	 return;
    }
    ((SquelchTblHeader)header).setColumnMargin();
    int column = 0;
    
    Dimension size = header.getSize();
    // x moves right by one column width per step, while y and height are reset for each column.
    Rectangle cellRect = new Rectangle(0, 0, size.width, size.height);
    // Maps each group to the rectangle built at the first column that meets it. Later columns in
    // that group reuse the rectangle. For example, group A of height 20 spans columns 0 and 1,
    // each 50 wide, in a 60-high header. Column 0 builds A at x=0 and puts its own cell at y=20
    // with height 40. Column 1 finds A here and puts its cell at x=50, y=20.
    Hashtable h = new Hashtable();
    
    Enumeration enumeration = columnModel.getColumns();
    while (enumeration.hasMoreElements()) {
	 // Reset because the previous column's groups shrank the height and moved y down.
	 cellRect.height = size.height;
	 cellRect.y = 0;
	 TableColumn aColumn = (TableColumn)enumeration.nextElement();
	 Iterator cGroups = columnModel.getColumnGroups(aColumn);
	 if (cGroups != null) {
	   int groupHeight = 0;
	   while (cGroups.hasNext()) {
	     SquelchTblColumnGroup cGroup = (SquelchTblColumnGroup)cGroups.next();
	     Rectangle groupRect = (Rectangle)h.get(cGroup);
	     if (groupRect == null) {
		  // The clone takes the current x, and takes a y equal to the summed height of the outer
		  // groups already stacked for this column.
		  groupRect = (Rectangle)cellRect.clone();
		  Dimension groupSize = cGroup.getSize(header.getTable());
		  groupRect.width  = groupSize.width;
		  groupRect.height = groupSize.height;
		  h.put(cGroup, groupRect);
	     }
	
	     // Paint group if it hasn't been.
	     if (!paintedGroups.contains(cGroup)) {
	       	paintHeaderCell(g, groupRect, cGroup);	
		paintedGroups.add(cGroup); 
	     }
	     // Each group pushes the column cell further down, so the cell's height is what remains
	     // after all of this column's groups.
	     groupHeight += groupRect.height;
	     cellRect.height = size.height - groupHeight;
	     cellRect.y = groupHeight;
	   }
	 }
	
	 cellRect.width = aColumn.getWidth();
	 if (cellRect.intersects(clipBounds)) {
	   paintHeaderCell(g, cellRect, column);
	 }
	 // No column margin is added here, so cells sit edge to edge.
	 cellRect.x += cellRect.width;
	 column++;
    }
    // Cleared so the next paint call draws the groups again; without this, groups would appear
    // only on the first paint.
    paintedGroups.clear();
  }

  /** Paints a header cell using column index.
   */
  private void paintHeaderCell(Graphics g, Rectangle cellRect, int columnIndex) {
    // The index is the column's position in the model's enumeration order, matching the counter in
    // paint.
    TableColumn aColumn = header.getColumnModel().getColumn(columnIndex);        
    TableCellRenderer renderer = aColumn.getHeaderRenderer();
    if (renderer == null) {
	 renderer = header.getDefaultRenderer();
    }
    // Row -1 is the JTable convention for a header cell.
    Component component = renderer.getTableCellRendererComponent(
header.getTable(), aColumn.getHeaderValue(), false, false, -1, columnIndex);
    rendererPane.add(component);
    rendererPane.paintComponent(g, component, header, 
      cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
  }

  /** Paints a header cell using group.
   */
  private void paintHeaderCell(Graphics g, Rectangle cellRect, 
								SquelchTblColumnGroup group) {
    // Uses the group's own renderer with column -1, since a group spans several columns; there is
    // no fallback to the header's default renderer here.
    Component component = group.getHeaderRenderer().getTableCellRendererComponent(
header.getTable(), group.getHeaderValue(), false, false, -1, -1);
    rendererPane.add(component);
    rendererPane.paintComponent(g, component, header, 
      cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
  }

  /**
   * For each column, adds its header component's preferred height to the heights of all its
   * groups, and returns the largest total. Example: a column of height 20 under two groups of 18
   * gives 56; a column of height 20 with no groups gives 20; the result is 56.
   */
  private int calcHeaderHeight() {
    int height = 0;
    SquelchTblColumnModel columnModel = (SquelchTblColumnModel)header.getColumnModel();
    for (int column = 0; column < columnModel.getColumnCount() ; column++) {
	 TableColumn aColumn = columnModel.getColumn(column);
	 TableCellRenderer renderer = aColumn.getHeaderRenderer();
	 if (renderer == null) {
	   renderer = header.getDefaultRenderer();
	 }
	 Component comp = renderer.getTableCellRendererComponent(
				header.getTable(), aColumn.getHeaderValue(), false, false, -1, column);
	 int cHeight = comp.getPreferredSize().height;

	 Iterator cGroups = columnModel.getColumnGroups(aColumn);
	 if (cGroups != null) {
	   while(cGroups.hasNext()) {
	     SquelchTblColumnGroup cGroup = (SquelchTblColumnGroup)cGroups.next();
	     Dimension groupSize = cGroup.getSize(header.getTable());
	     cHeight += groupSize.height;
	   }
	 }
	 height = Math.max(height, cHeight);
    }
    return height;
  }

  /**
   * The width is a long so that the sum of widths and margins can exceed the int range before
   * being clamped to Integer.MAX_VALUE.
   */
  private Dimension calcHeaderSize(long width) {
    TableColumnModel columnModel = header.getColumnModel();
    width += columnModel.getColumnMargin() * columnModel.getColumnCount();
    if (width > Integer.MAX_VALUE)
	 width = Integer.MAX_VALUE;
    return new Dimension((int)width, calcHeaderHeight()); 
  }

  /**
   * Sums preferred widths, not current widths, in a long; the margin is added in calcHeaderSize.
   */
  public Dimension getPreferredSize(JComponent c) {
    long width = 0;
    Enumeration enumeration = header.getColumnModel().getColumns();
    while (enumeration.hasMoreElements()) {
	 TableColumn aColumn = (TableColumn)enumeration.nextElement();
	 width = width + aColumn.getPreferredWidth();
    }
    return calcHeaderSize(width);
  }

}
