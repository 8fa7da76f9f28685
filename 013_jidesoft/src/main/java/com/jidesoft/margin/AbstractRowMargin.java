/*
 * Paints a margin strip beside a row-based component and turns mouse gestures in it into row
 * selection. Painting asks the RowMarginSupport held in _marginSupport for the rows at the top and
 * bottom of the visible area and for each row's position and height. For each row it runs the
 * painters with a layer below 1000, then the subclass's paintRowMargin, then the remaining
 * painters, which works because painters are kept sorted by layer. Mouse handlers share pressedRow
 * and anchorRow: press selects one row and drag extends from it, ctrl-click sets an anchor and
 * shift-click extends from that anchor. Tooltip text comes from the subclass, looked up per row.
 */
package com.jidesoft.margin;

import com.jidesoft.utils.SortedList;

import java.awt.AlphaComposite;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.ToolTipManager;

/**
 * <code>AbstractRowMargin</code> provides the basic painting and GUI logic for something that is going to display
 * itself in line with specified rows. A good example of this would be JTable or JList.
 */
public abstract class AbstractRowMargin extends AbstractMargin implements MouseListener, MouseMotionListener {

    /**
     * Stays null until the first addRowMarginPainter call, so every reader checks for null; once
     * created it is ordered by ascending layer.
     */
    protected List<RowMarginPainter> _rowMarginPainters;

    public AbstractRowMargin(RowMarginSupport rowMarginSupport) {
        super(rowMarginSupport);
        // Registering with the shared ToolTipManager is what makes Swing call
        // getToolTipText(MouseEvent) and getToolTipLocation for this margin.
        ToolTipManager.sharedInstance().registerComponent(this);
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    public void paintMargin(Graphics g) {
        // Works on a copy so the half-alpha composite set for the disabled state does not leak
        // into the caller's Graphics; the copy is disposed at the end.
        Graphics2D gr = (Graphics2D) g.create();
        gr.setColor(getBackground());
        gr.fillRect(0, 0, getWidth(), getHeight());

        FontMetrics fm = getFontMetrics(getFont());
        int lineHeight = fm.getHeight();

        // Row at the top edge of the visible area; -1 means no row there, for example an empty
        // model, and then only the background is painted.
        int startingRow = ((RowMarginSupport) _marginSupport).positionToRow(0);
        int rowCount = ((RowMarginSupport) _marginSupport).getRowCount();
        if (startingRow == -1 || startingRow >= rowCount) {
            return;
        }
        // Row at the bottom edge; when there is none, such as blank space below the last row,
        // painting runs through the last row.
        int endingRow = ((RowMarginSupport) _marginSupport).positionToRow(_marginSupport.getViewSize());
        if (endingRow == -1 || endingRow >= rowCount) {
            endingRow = rowCount - 1;
        }
        else {
            // include the row just below the visible area
            endingRow++;
        }
        int width = getPreferredSize().width;

        if (!isEnabled()) {
            // We make disable look this way.
            gr.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        }
        try {
            Rectangle r = new Rectangle(0, 0, width, lineHeight);
            Insets in = getInsets();
            r.x += in.left;
            r.width -= in.left + in.right;
            List<RowMarginPainter> painters = getRowMarginPainters();
            for (int row = startingRow; row <= endingRow; row++) {
                r.y = ((RowMarginSupport) _marginSupport).rowToPosition(row);
                r.y = r.y + 1;
                r.height = ((RowMarginSupport) _marginSupport).getRowHeight(row);
                // Rows without a cell report a height of -1 and are skipped.
                if (r.height <= 0) {
                    continue;
                }
                // Skips rows lying wholly above the view: y -30 with height 20 ends at -10 and is
                // skipped, while y -10 with height 20 is painted partly.
                if (r.y + r.height >= 0) {
                    r.y += in.top;

                    // Returns the index of the first painter not yet run, so the subclass paints
                    // between the low and high layers.
                    int i = paintRowPainters(painters, gr, r, row);

                    paintRowMargin(gr, r, row);

                    paintRemainingPainters(painters, i, gr, r, row);
                }
            }
        } catch (Exception err) {
            // The exception stops painting of the remaining rows; the rows already drawn stay as
            // they are.
            System.err.println("Error repainting line range {" + startingRow + "," + endingRow + "}:");
        }
        gr.dispose();
    }

    /**
     * Because the list is sorted by layer, the loop can stop at the first layer of 1000 or more.
     * Layers 10, 500, 1000, 2000 run the first two and return 2; a null list returns 0.
     */
    private int paintRowPainters(List<RowMarginPainter> painters, Graphics gr, Rectangle r, int row) {
        int i = 0;
        if (painters != null) {
            for (; i < painters.size(); i++) {
                RowMarginPainter list = painters.get(i);
                if (list.getLayer() >= 1000) {
                    break;
                }
                list.paintRowMargin(gr, (RowMarginSupport) _marginSupport, r, row);
            }
        }
        return i;
    }

    private void paintRemainingPainters(List<RowMarginPainter> list, int i, Graphics gr, Rectangle r, int row) {
        if (list != null) {
            for (; i < list.size(); i++) {
                RowMarginPainter handler = list.get(i);
                handler.paintRowMargin(gr, (RowMarginSupport) _marginSupport, r, row);
            }
        }
    }

    public void addRowMarginPainter(RowMarginPainter painter) {
        if (_rowMarginPainters == null) {
            // Compares the layers with a three-way test rather than subtraction, so extreme layer
            // values cannot overflow; painters with equal layers compare as equal.
            _rowMarginPainters = new SortedList<RowMarginPainter>(new ArrayList<RowMarginPainter>(), new Comparator<RowMarginPainter>() {
                public int compare(RowMarginPainter o1, RowMarginPainter o2) {
                    int p1 = o1.getLayer();
                    int p2 = o2.getLayer();
                    return p1 < p2 ? -1 : (p1 > p2 ? 1 : 0);
                }
            });
        }
        _rowMarginPainters.add(painter);
    }

    public void removeRowMarginPainter(RowMarginPainter painter) {
        // Nothing to remove if no painter was ever added.
        if (_rowMarginPainters == null) {
            return;
        }
        _rowMarginPainters.remove(painter);
    }

    protected List<RowMarginPainter> getRowMarginPainters() {
        return _rowMarginPainters;
    }

    @Override
    public Point getToolTipLocation(MouseEvent event) {
        // A null tooltip returns a null location, leaving placement to Swing.
        if (getToolTipText(event) == null) {
            return null;
        } else {
            FontMetrics fm = getFontMetrics(getFont());
            int lineHeight = fm.getHeight();
            // Places the tip 6 pixels right of the preferred width, centred in a band of font line
            // height: with line height 16 and y 40, row is 2 and the tip's y is 32 + 8 = 40.
            int row = event.getPoint().y / lineHeight;
            return new Point(getPreferredSize().width + 6, row * lineHeight + lineHeight / 2);
        }
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        // Maps the mouse y to a row; positionToRow may give -1, which is passed to the subclass
        // unchanged.
        return getToolTipText(((RowMarginSupport) _marginSupport).positionToRow(event.getY()));
    }

    // to be implemented by subclasses.

    public abstract void paintRowMargin(Graphics gr, Rectangle r, int row);

    /**
     * Returning null means no tooltip for that row.
     */
    public abstract String getToolTipText(int row);

    /**
     * Row under the last press, or -1 once the button is released; dragging only acts while it is
     * 0 or more.
     */
    private int pressedRow = -1;
    /**
     * Set by ctrl-click and cleared by any drag, so a later shift-click never extends from a stale
     * anchor.
     */
    private int anchorRow = -1;

    public void mouseClicked(MouseEvent e) {
        int top = _marginSupport.getViewPosition();
        int startingRow = ((RowMarginSupport) _marginSupport).positionToRow(e.getPoint().y);
        // Clicks below all rows give -1 and are ignored.
        if (startingRow < 0) { //check in RowNumbers
            return;
        }
        int bottomRow = ((RowMarginSupport) _marginSupport).positionToRow(top + _marginSupport.getViewSize());
        if (bottomRow >= 0 && startingRow > bottomRow) { //check boundary
            return;
        }
        // Ctrl without shift only records the anchor; the selection is left unchanged.
        if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0) {
            if ((e.getModifiers() & InputEvent.SHIFT_MASK) == 0) {
                // ctrl-click sets the anchor row
                anchorRow = startingRow;
                return;
            }
        }

        if (anchorRow < 0) {
            return; // no anchor row to extend the selection from
        }
        // Extends from the anchor to the clicked row. The end passed is the larger row,
        // and the start is clamped at 0.
        if ((e.getModifiers() & InputEvent.CTRL_MASK) == 0 && (e.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
            ((RowMarginSupport) _marginSupport).scrollTo(Math.max(Math.min(startingRow, anchorRow), 0), Math.max(startingRow, anchorRow), isClickToSelect());
        }
    }

    public void mousePressed(MouseEvent e) {
        // A press scrolls to the single row under the mouse and selects it when click-to-select is
        // on.
        pressedRow = ((RowMarginSupport) _marginSupport).positionToRow(e.getPoint().y);
        ((RowMarginSupport) _marginSupport).scrollTo(pressedRow, pressedRow, isClickToSelect());
    }

    public void mouseReleased(MouseEvent e) {
        pressedRow = -1;
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    public void mouseDragged(MouseEvent e) {
        if (pressedRow < 0) {
            return;
        }

        // Starting a drag drops any ctrl-click anchor.
        anchorRow = -1;
        int startPos = pressedRow;
        // When the mouse is over no row, the end is the first row above the margin and the last
        // row below it, so the range always stays valid.
        int endPos = ((RowMarginSupport) _marginSupport).positionToRow(e.getPoint().y);
        if (endPos < 0) {
            endPos = e.getPoint().y < 0 ? 0 : ((RowMarginSupport) _marginSupport).getRowCount() - 1;
        }
        ((RowMarginSupport) _marginSupport).scrollTo(startPos, endPos, isClickToSelect());
    }

    public void mouseMoved(MouseEvent event) {
    }
}
