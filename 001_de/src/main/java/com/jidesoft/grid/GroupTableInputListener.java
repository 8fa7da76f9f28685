/*
 * Lets the user reorder table columns and grouping columns of a GroupTableHeader by dragging their
 * headers, and toggles a grouping column's sort order on click. A left press records the press
 * point and the column under it; moving more than two pixels builds a translucent header image and
 * shadow (startDrag), and each later drag event recomputes the image position and a drop indicator
 * (moveDrag). Release applies the drop to the DefaultGroupTableModel or the table's column model
 * (dropAt); Escape cancels. All drag state lives in this listener's fields and reset() clears it
 * after every press that ends without a drag, drop or cancel.
 */
package com.jidesoft.grid;

import com.jidesoft.swing.ShadowFactory;
import com.jidesoft.utils.SystemInfo;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class GroupTableInputListener implements MouseListener, MouseMotionListener, KeyListener {
    private final GroupTableHeader header;
    private int shadowOffsetX = 0;
    private int shadowOffsetY = 0;
    private int dragX = 0;
    private int dragY = 0;
    private boolean dragging = false;
    private boolean outsideHeader = true;
    private boolean dropAllowed = true;
    /**
     * Distance from the image's top-left corner to the press point, so the image keeps the same
     * spot under the cursor while it moves.
     */
    private int grabOffsetX;
    private int grabOffsetY;
    /**
     * Both images exist only between startDrag and reset; paintDragImage needs them to be
     * non-null.
     */
    private BufferedImage headerImage;
    private BufferedImage shadowImage;
    private boolean pressed = false;
    private Point pressPoint;
    /**
     * dropPosition holds SwingConstants.EAST or WEST for the side of the target, or -1 when there
     * is no valid target.
     */
    private Rectangle dropIndicatorRect = null;
    private int dropPosition = -1;
    /**
     * For a drag from the table header this is the real TableColumn from the column model; for a
     * grouping column it is a new TableColumn whose model index holds the group position, not a
     * model column, so findColumnIndex returns -1 for it.
     */
    private TableColumn draggedColumn;

    public GroupTableInputListener(GroupTableHeader header) {
        this.header = header;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Plain left clicks only; on macOS Control+click counts as a popup trigger, so it is
        // excluded as well.
        if (!e.isConsumed() && SwingUtilities.isLeftMouseButton(e) && !e.isShiftDown() && !e.isAltDown() && !(SystemInfo.isMacOSX() && e.isControlDown())) {
            int column = header.groupedColumnAtPoint(e.getPoint());
            if (column != -1) {
                DefaultGroupTableModel model = header.h();
                // The grouping is rebuilt from copies of every group column and order, with only
                // the clicked entry's order changed.
                int size = model.getGroupColumnCount();
                int[] groups = new int[size];
                int[] orders = new int[size];
                for (int i = 0; i < size; i++) {
                    groups[i] = model.getGroupColumnAt(i);
                    orders[i] = model.getGroupColumnOrder(i);
                    if (i == column) {
                        int newOrder = header.toggleSortOrder(orders[i]);
                        if (newOrder != orders[i]) {
                            orders[i] = newOrder;
                        } else {
                            // If toggleSortOrder gives back the same order there is nothing to
                            // regroup, so the model is left untouched.
                            return;
                        }
                    }
                }
                // Regrouping can reset table settings, so the preference string is captured first
                // and restored once the model has been refreshed.
                String oldPreferences = TableUtils.getTablePreferenceByName(header.getTable());
                model.clearGroupColumns();
                model.setGroupColumns(groups, orders);
                model.groupAndRefresh();
                TableUtils.setTablePreferenceByName(header.getTable(), oldPreferences);
            }
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Ignores a second press while a press or drag is already in progress, and any press
        // during a column resize.
        if (!SwingUtilities.isLeftMouseButton(e) || pressed || dragging)
            return;
        if (header.getResizingColumn() != null)
            return;

        pressed = true;
        pressPoint = e.getPoint();
        int column = header.columnAtPoint(pressPoint);
        if (column != -1) {
            // Only the column is remembered here; the drag itself starts in mouseDragged once the
            // pointer has moved far enough.
            draggedColumn = header.getColumnModel().getColumn(column);
            return;
        } else {
            column = header.groupedColumnAtPoint(pressPoint);
            if (column == -1) {
                reset();
                return;
            }
            DefaultGroupTableModel model = header.h();
            int draggedModelColumn = model.getGroupColumnAt(column);
            draggedColumn = new TableColumn(column);
            draggedColumn.setHeaderValue(model.getActualModel().getColumnName(draggedModelColumn));
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (dragging)
            dropAt(e.getPoint());
        else
            reset();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // The same call runs from mouseEntered, mouseMoved and mouseExited, with -1 when the
        // pointer leaves the header.
        header.b(header.groupedColumnAtPoint(e.getPoint()));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        header.b(-1);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        header.b(header.groupedColumnAtPoint(e.getPoint()));
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e))
            return;

        Point point = e.getPoint();
        // Later drag positions are converted into header coordinates because repaints and hit
        // tests are done on the header.
        Point grouptableheaderPos = SwingUtilities.convertPoint((Component) e.getSource(), point, header);
        if (pressed) {
            // A move of more than 2 pixels on either axis starts the drag; this event only starts
            // it, and the image is first moved on the next drag event.
            if (Math.abs(grouptableheaderPos.x - pressPoint.x) > 2 || Math.abs(grouptableheaderPos.y - pressPoint.y) > 2) {
                if (header.getResizingColumn() == null) {
                    dragging = true;
                    startDrag(pressPoint);
                } else {
                    reset();
                }
                pressed = false;
                return;
            } else {
                return;
            }
        } else if (!dragging)
            return;

        moveDrag(grouptableheaderPos);
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // do nothing
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            cancelDrag();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // do nothing
    }

    boolean isDragging() {
        return dragging;
    }

    private void startDrag(Point p) {
        // Is dragging from table header?
        int col = findColumnIndex(draggedColumn);
        Rectangle bounds;
        if (col != -1) {
            bounds = header.getHeaderRect(col);
        } 
        // Dragging from grouped header
        else {
            bounds = header.getGroupedHeaderRect(draggedColumn.getModelIndex());
        }

        Point q = bounds.getLocation();
        dragX = q.x;
        dragY = q.y;
        // Example: press at (50,10) over a cell at (40,0) gives a grab offset of (10,10); a later
        // drag at (120,15) places the image at (110,5).
        grabOffsetX = p.x - dragX;
        grabOffsetY = p.y - dragY;
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        TableCellRenderer renderer = draggedColumn.getCellRenderer();
        if (renderer == null) {
            renderer = header.getDefaultRenderer();
        }

        // A translucent image compatible with the default screen, into which the header cell is
        // drawn at its full size.
        headerImage = gc.createCompatibleImage(bounds.width, bounds.height, Transparency.TRANSLUCENT);
        header.a(headerImage.getGraphics(), renderer,
                draggedColumn.getHeaderValue(), 0, 0, bounds.width, bounds.height, true, true, -1);
        header.e();

        // The shadow comes from ShadowFactory with size 5, opacity 0.5 and black colour, built
        // from the header image.
        shadowImage = new ShadowFactory(5, 0.5f, Color.BLACK).createShadow(headerImage);
        dragging = true;
    }

    /**
     * Returns true here; a subclass can override it to forbid drops, and then dropAt discards the
     * drop and paintDragImage hides the indicator.
     */
    protected boolean isDropAllowed(TableColumn draggedColumn, Rectangle dropIndicatorRect, int dropSide) {
        return true;
    }

    private void moveDrag(Point dragPos) {
        // remember old bounds
        int oldX = dragX;
        int oldY = dragY;
        Rectangle oldIndicatorRect = dropIndicatorRect;

        // compute new bounds
        dragX = dragPos.x - grabOffsetX;
        dragY = dragPos.y - grabOffsetY;

        // New grouped column position?
        Rectangle headerBounds = header.getBounds();
        // The hit test uses the raw drag point, not the image position; outside the header, a
        // release does nothing.
        outsideHeader = !headerBounds.contains(dragPos);
        if (outsideHeader) {
            clearDropIndicator();
        } else {
            boolean ltr = header.getComponentOrientation().isLeftToRight();
            int dragColumn = findColumnIndex(draggedColumn);
            int column = header.columnAtPoint(dragPos);
            if (column != -1) {
                Rectangle headerRect = header.getHeaderRect(column);
                dropPosition = dropSideAt(dragPos, headerRect);
                switch (dropPosition) {
                    case SwingConstants.EAST:
                        // A drop on either side of the dragged column itself, or on the east side
                        // of its left neighbour in left-to-right layout, would not move it, so no
                        // indicator is shown.
                        if ((ltr && (dragColumn == column + 1)) || dragColumn == column) {
                            clearDropIndicator();
                        } else {
                            // A 2-pixel-wide bar straddling the column's right edge, one pixel
                            // taller than the cell.
                            dropIndicatorRect = new Rectangle(headerRect.x + headerRect.width - 1,
                                    headerRect.y - 1, 2, headerRect.height + 1);
                        }
                        break;

                    case SwingConstants.WEST:
                        // Mirror of the EAST case: the west side of the right-hand neighbour is a
                        // no-op in right-to-left layout.
                        if ((!ltr && (dragColumn == column - 1)) || dragColumn == column) {
                            clearDropIndicator();
                        } else {
                            dropIndicatorRect = new Rectangle(headerRect.x - 1,
                                    headerRect.y - 1, 2, headerRect.height + 1);
                        }
                        break;

                    default:
                        clearDropIndicator();
                        break;
                }
            } else {
                // true when the dragged column is a grouped column rather than a table column
                boolean fromGroup = dragColumn == -1;

                int groupColumn = header.groupedColumnAtPoint(dragPos);
                if (groupColumn != -1) {
                    if (fromGroup && groupColumn == draggedColumn.getModelIndex()) {
                        clearDropIndicator();
                    } else {
                        Rectangle groupedHeaderRect = header.getGroupedHeaderRect(groupColumn);
                        // Over the group just before the dragged group the side is fixed to the
                        // one away from the dragged group, and for the group just after it the
                        // same holds, so the indicator never marks a side that would leave the
                        // order unchanged.
                        if (fromGroup && groupColumn == draggedColumn.getModelIndex() - 1) {
                            dropPosition = ltr ? SwingConstants.WEST : SwingConstants.EAST;
                        } else if (!fromGroup) {
                            dropPosition = dropSideAt(dragPos, groupedHeaderRect);
                        } else if (groupColumn == draggedColumn.getModelIndex() + 1) {
                            dropPosition = ltr ? SwingConstants.EAST : SwingConstants.WEST;
                        } else {
                            dropPosition = dropSideAt(dragPos, groupedHeaderRect);
                        }
                        setDropIndicator(groupedHeaderRect);
                    }
                } else if (dragPos.y < header.getActualHeaderY()) {
                    // above the table header, in the grouping area
                    int groupColumnCount = header.h().getGroupColumnCount();
                    if (groupColumnCount > 0) {
                        // With groups present, the indicator goes on the trailing half of the last
                        // group, unless the dragged column's model index equals that last
                        // position.
                        if (groupColumnCount - 1 != draggedColumn.getModelIndex()) {
                            Rectangle groupedHeaderRect = header.getGroupedHeaderRect(groupColumnCount - 1);
                            dropPosition = ltr ? SwingConstants.EAST : SwingConstants.WEST;
                            setDropIndicator(groupedHeaderRect);
                        } else {
                            clearDropIndicator();
                        }
                    } else {
                        // With no groups yet, the indicator is a cell-sized box at the leading
                        // margin, as wide as the dragged column.
                        dropPosition = ltr ? SwingConstants.WEST : SwingConstants.EAST;
                        Insets i = header.getMargin();
                        if (ltr) {
                            dropIndicatorRect = new Rectangle(i.left, i.top, draggedColumn.getWidth(), header.getActualHeaderHeight());
                        } else {
                            dropIndicatorRect = new Rectangle(header.getWidth() - i.right, i.top, draggedColumn.getWidth(), header.getActualHeaderHeight());
                        }
                    }
                } else {
                    clearDropIndicator();
                }
            }
        }

        // Evaluated on every move, so the value seen by paintDragImage and dropAt reflects the
        // last position.
        dropAllowed = isDropAllowed(draggedColumn, dropIndicatorRect, dropPosition);
        // issue repaints (use both old and new bounds)
        Rectangle r = new Rectangle(oldX, oldY,
                shadowImage.getWidth() + shadowOffsetX,
                shadowImage.getHeight() + shadowOffsetY);
        r = r.union(new Rectangle(dragX, dragY,
                shadowImage.getWidth() + shadowOffsetX,
                shadowImage.getHeight() + shadowOffsetY));
        header.repaint(r);

        if (oldIndicatorRect != null) {
            header.repaint(oldIndicatorRect);
        }
        if (dropIndicatorRect != null) {
            header.repaint(dropIndicatorRect);
        }
    }

    private void setDropIndicator(Rectangle groupHeaderRect) {
        // Marks half of a grouping cell: the right half for EAST, the left half for WEST, nothing
        // for -1.
        switch (dropPosition) {
            case SwingConstants.EAST:
                dropIndicatorRect = new Rectangle(groupHeaderRect.x + groupHeaderRect.width / 2, groupHeaderRect.y, groupHeaderRect.width / 2, groupHeaderRect.height);
                break;

            case SwingConstants.WEST:
                dropIndicatorRect = new Rectangle(groupHeaderRect.x, groupHeaderRect.y, groupHeaderRect.width / 2, groupHeaderRect.height);
                break;

            default:
                clearDropIndicator();
        }
    }

    private int findColumnIndex(TableColumn column) {
        TableColumnModel columnModel = header.getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            if (columnModel.getColumn(i) == column)
                return i;
        }
        return -1;
    }

    /**
     * Returns every drag field to its idle value and releases the image buffers; dropIndicatorRect
     * and dropPosition go through clearDropIndicator.
     */
    private void reset() {
        clearDropIndicator();

        dragX = 0;
        dragY = 0;
        grabOffsetX = 0;
        grabOffsetY = 0;
        pressPoint = null;
        pressed = false;
        dragging = false;
        draggedColumn = null;

        if (headerImage != null) {
            headerImage.flush();
            headerImage = null;
        }
        if (shadowImage != null) {
            shadowImage.flush();
            shadowImage = null;
        }
    }

    private void clearDropIndicator() {
        dropIndicatorRect = null;
        dropPosition = -1;
    }

    private void cancelDrag() {
        // The repaint has to come before reset, since it uses the image and indicator bounds that
        // reset clears.
        repaintDragArea();
        reset();
    }

    private void repaintDragArea() {
        if (shadowImage != null && headerImage != null) {
            Rectangle r = new Rectangle(dragX, dragY,
                    shadowImage.getWidth() + shadowOffsetX,
                    shadowImage.getHeight() + shadowOffsetY);
            header.repaint(r);
        }

        if (dropIndicatorRect != null) {
            header.repaint(dropIndicatorRect);
        }
    }

    private void dropAt(Point position) {
        repaintDragArea();

        if (outsideHeader || !dropAllowed) {
            reset();
            return;
        }
        int dragColumn = findColumnIndex(draggedColumn);

        boolean ltr = header.getComponentOrientation().isLeftToRight();
        DefaultGroupTableModel model = header.h();
        int oldSize = model.getGroupColumnCount();
        // fromIndex is the group position of a dragged grouping column, or -1 when the drag came
        // from the table header.
        int fromIndex = (dragColumn != -1 ? -1 : draggedColumn.getModelIndex());
        int toIndex = header.groupedColumnAtPoint(position);
        // When the release is not over a group: with no groups the target is 0; before the
        // trailing edge of the last group it is 0; otherwise the column goes to the end, which for
        // a moved group is oldSize - 1 because it is removed first.
        if (toIndex == -1) {
            if (oldSize == 0) {
                toIndex = 0;
            } else {
                Rectangle groupedHeaderRect = header.getGroupedHeaderRect(oldSize - 1);
                if (ltr && position.x < groupedHeaderRect.x + groupedHeaderRect.width
                        || !ltr && position.x > groupedHeaderRect.x) {
                    toIndex = 0;
                } else {
                    toIndex = fromIndex == -1 ? oldSize : oldSize - 1;
                }
            }
        } else if (ltr && dropPosition == SwingConstants.EAST || !ltr && dropPosition == SwingConstants.WEST) {
            // dropped after the target group column
            if (fromIndex == -1 || fromIndex > toIndex) {
                // Dropping on the trailing side inserts after the target, unless the group comes
                // from an earlier position, where removal already shifts the later ones. Example:
                // groups [A,B,C], C (from 2) dropped east of A (0) gives 1 and yields [A,C,B].
                toIndex = Math.min(oldSize, toIndex + 1);
            }
        } else if (fromIndex != -1 && fromIndex < toIndex) {
            // A leading-side drop from an earlier position moves one back to offset the removal.
            // Example: A (from 0) dropped west of C (2) gives 1; removing A leaves [B,C],
            // inserting at 1 gives [B,A,C].
            toIndex = Math.max(0, toIndex - 1);
        }

        if (position.y < header.getActualHeaderY()) {
            if (fromIndex != -1) {
                if (toIndex == -1) {
                    if (fromIndex == model.getGroupColumnCount() - 1) {
                        reset();
                        return;
                    }
                    String oldPreferences = TableUtils.getTablePreferenceByName(header.getTable());
                    int modelIndex = model.getGroupColumnAt(fromIndex);
                    model.removeGroupColumn(modelIndex);
                    model.addGroupColumn(modelIndex); // make the dragged column from previous group column to be the last one.
                    model.groupAndRefresh();
                    TableUtils.setTablePreferenceByName(header.getTable(), oldPreferences);
                    reset();
                    return;
                }

                // Group columns and their sort orders are moved together in parallel lists, then
                // the model is rebuilt in the new order.
                if (toIndex != fromIndex) {
                    List<Integer> groups = new ArrayList(oldSize);
                    List<Integer> orders = new ArrayList(oldSize);
                    for (int i = 0; i < oldSize; i++) {
                        groups.add(model.getGroupColumnAt(i));
                        orders.add(model.getGroupColumnOrder(i));
                    }
                    Integer removedGroup = groups.remove(fromIndex);
                    Integer removedOrder = orders.remove(fromIndex);
                    groups.add(toIndex, removedGroup);
                    orders.add(toIndex, removedOrder);
                    String oldPreferences = TableUtils.getTablePreferenceByName(header.getTable());
                    model.clearGroupColumns();
                    for (int i = 0; i < oldSize; i++) {
                        model.addGroupColumn(groups.get(i), orders.get(i));
                    }
                    model.groupAndRefresh();
                    TableUtils.setTablePreferenceByName(header.getTable(), oldPreferences);
                }
            } else {
                String oldPreferences = TableUtils.getTablePreferenceByName(header.getTable());

                // A table column joins the grouping with order 1, appended when the target lies at
                // or past the end, otherwise inserted by rebuilding the full list.
                int column = model.getActualColumnAt(draggedColumn.getModelIndex());
                if (toIndex == -1 || toIndex >= oldSize) {
                    model.addGroupColumn(column, 1);
                } else {
                    List<Integer> groups = new ArrayList(oldSize + 1);
                    List<Integer> orders = new ArrayList(oldSize + 1);
                    for (int i = 0; i < oldSize; i++) {
                        groups.add(model.getGroupColumnAt(i));
                        orders.add(model.getGroupColumnOrder(i));
                    }
                    groups.add(toIndex, column);
                    orders.add(toIndex, 1);
                    model.clearGroupColumns();
                    for (int i = 0; i < groups.size(); i++) {
                        model.addGroupColumn(groups.get(i), orders.get(i));
                    }
                }
                model.groupAndRefresh();

                TableUtils.setTablePreferenceByName(header.getTable(), oldPreferences);
            }
        } else {
            JTable table = header.getTable();
            int tableColumn = header.columnAtPoint(position);
            // A drop on the trailing side of a table column targets the index after it; the clamp
            // further down keeps that within the column count.
            if (tableColumn >= 0) {
                if (ltr && dropPosition == SwingConstants.EAST
                        || !ltr && dropPosition == SwingConstants.WEST) {
                    tableColumn++;
                }
            }

            // a grouped column dropped on the table header is ungrouped first
            if (dragColumn == -1) {
                String oldPreferences = TableUtils.getTablePreferenceByName(table);
                int modelIndex = model.getGroupColumnAt(draggedColumn.getModelIndex());
                model.removeGroupColumn(modelIndex);
                model.groupAndRefresh();
                TableUtils.setTablePreferenceByName(table, oldPreferences);
                dragColumn = table.convertColumnIndexToView(model.getVisualColumnAt(modelIndex));
            }

            // If the drop point is not over a table column, drop at the first or the last column
            if (dragColumn >= 0) {
                TableColumnModel columnModel = header.getColumnModel();
                if (tableColumn == -1) {
                    // Outside any column, the drop goes to the last column if the point is right
                    // of that column's left edge, otherwise to the first.
                    int lastVisibleColumn = columnModel.getColumnCount() - 1;
                    if (position.x > header.getHeaderRect(lastVisibleColumn).x)
                        tableColumn = lastVisibleColumn;
                    else
                        tableColumn = 0;
                }
                tableColumn = Math.min(tableColumn, columnModel.getColumnCount() - 1);
                if (dragColumn != tableColumn) {
                    columnModel.moveColumn(dragColumn, tableColumn);
                    // The new order is saved only when a column really moved.
                    TableUtils.saveColumnOrders(table, false);
                }
            }
        }

        reset();
    }

    private void updateShadowOffset(double distance) {
        // At 90 degrees the cosine is almost zero, so a distance of 6 gives an offset of (0,6):
        // the shadow falls straight down.
        double alpha = Math.toRadians(90.0);
        shadowOffsetX = (int) (Math.cos(alpha) * distance);
        shadowOffsetY = (int) (Math.sin(alpha) * distance);
    }

    /**
     * Must only be called while a drag is active, because it reads both images without checking
     * them for null.
     */
    void paintDragImage(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        int bitmapWidth = dropAllowed ? shadowImage.getWidth() : shadowImage.getWidth();
        // The indicator is drawn as two nested outlines, giving a 2-pixel dark border, only when
        // the drop is allowed.
        if (dropAllowed && dropIndicatorRect != null) {
            g2.setColor(Color.DARK_GRAY);
            g2.drawRect(dropIndicatorRect.x, dropIndicatorRect.y,
                    dropIndicatorRect.width - 1, dropIndicatorRect.height - 1);
            g2.drawRect(dropIndicatorRect.x + 1, dropIndicatorRect.y + 1,
                    dropIndicatorRect.width - 3, dropIndicatorRect.height - 3);
        }
        int bitmapHeight = shadowImage.getHeight();

        Composite oldComposite = g2.getComposite();
        // The shadow is drawn at 30% opacity and the header image over it at 60%, and the original
        // composite is restored at the end.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
        int x = dragX;
        int y = dragY;
        updateShadowOffset(6.0);
        g.drawImage(shadowImage, x + shadowOffsetX, y + shadowOffsetY, bitmapWidth, bitmapHeight, null);

        bitmapWidth = headerImage.getWidth();
        bitmapHeight = headerImage.getHeight();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
        g.drawImage(headerImage, x, y, bitmapWidth, bitmapHeight, null);
        g2.setComposite(oldComposite);
    }

    /**
     * The midpoint counts as WEST. Example: x=100, width=80, midpoint 140: p.x 140 gives WEST, 141
     * gives EAST; a point outside the rectangle gives -1.
     */
    private static int dropSideAt(Point p, Rectangle r) {
        if (r.contains(p)) {
            if (p.x <= r.x + r.width / 2) {
                return SwingConstants.WEST;
            } else if (p.x > r.x + r.width / 2) {
                return SwingConstants.EAST;
            }
        }
        return -1;
    }
}
