/*
 * Paints a margin beside one side of a diff view: a gray line above each row that starts a
 * difference or is a changed row, plus action icons on difference rows while editable.
 * setDifferences supplies a map from row to Difference and a set of changed rows, and nothing is
 * painted until both are non-null. Tooltips and clicks resolve the mouse row through positionToRow
 * and look it up in the same map. A click on a difference row is passed to the Handler with its x,
 * which in merge mode tells the two icon halves apart.
 */
package com.jidesoft.diff;

import com.jidesoft.icons.IconsFactory;
import com.jidesoft.margin.AbstractRowMargin;
import com.jidesoft.margin.RowMarginSupport;
import com.jidesoft.utils.Lm;
import com.jidesoft.utils.Q;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

class DiffMargin extends AbstractRowMargin {
    /**
     * Rows that start a difference, mapped to it; painting keys it by the result of
     * actualRowToVisualRow, while tooltips and clicks key it by positionToRow.
     */
    private Map<Integer, Difference> _differences;
    /**
     * Rows that get a separator line even though no difference starts there.
     */
    private Set<Integer> _changedRows;
    private boolean _leftSide;
    private boolean _editable = true;
    private Icon _arrowIcon;
    private Icon _deleteIcon;
    private Handler _handler;
    /**
     * Picks right.png over left.png for the arrow and swaps the two icon halves in merge mode; the
     * arrow is loaded once on first paint, so changing this afterwards swaps the halves but keeps
     * the already loaded image.
     */
    private boolean _opposite;
    private boolean _merge;

    static {
        try {
            if (Lm.class.getDeclaredMethods().length != 29) {
                System.err.println("The Lm class is invalid, exiting ...");
                System.exit(-1);
            }
        }
        catch (Exception e) {
            System.exit(-1);
        }
        if (!Q.zz(16384)) {
            Lm.showInvalidProductMessage(DiffMargin.class.getName(), 16384);
        }
    }

    /**
     * Creates a DiffMargin.
     *
     * @param marginSupport MarginSupport
     * @param leftSide      true means the left side of diff pane.
     */
    public DiffMargin(RowMarginSupport marginSupport, boolean leftSide) {
        super(marginSupport);
        _leftSide = leftSide;
    }

    public Handler getHandler() {
        return _handler;
    }

    public void setHandler(Handler handler) {
        _handler = handler;
    }

    public boolean isEditable() {
        return _editable;
    }

    public void setEditable(boolean editable) {
        _editable = editable;
        // The preferred width depends on this flag (0 when read-only), so the layout is
        // invalidated rather than just repainted.
        invalidate();
    }

    public void setDifferences(Map<Integer, Difference> differences, Set<Integer> changedRows) {
        _differences = differences;
        _changedRows = changedRows;
        repaint();
    }

    @Override
    public void paintRowMargin(Graphics g, Rectangle drawingBounds, int row) {
        if (_differences == null) {
            return;
        }
        if (_changedRows == null) {
            return;
        }
        // The converted row is the key into both the difference map and the changed-row set below.
        int rowInDocument = ((RowMarginSupport) _marginSupport).actualRowToVisualRow(row);
        Difference difference = _differences.get(rowInDocument);
        boolean separator;
        if (difference != null) {
            // rectangle may be the first of all rectangles and left rectangle is a negative value which is invisible
            if (drawingBounds.y >= 0) {
                g.setColor(Color.GRAY);
                g.drawLine(drawingBounds.x, drawingBounds.y, drawingBounds.x + drawingBounds.width, drawingBounds.y);
            }
            // Icons are drawn only when editable; a read-only margin shows just the separator
            // lines.
            separator = isEditable();
            if (separator) {
                paintIcons(g, difference, drawingBounds);
            }
        }
        else {
            // A changed row with no difference of its own gets only the gray top line and no
            // icons.
            separator = _changedRows.contains(rowInDocument);
            if (separator) {
                if (drawingBounds.y >= 0) {
                    g.setColor(Color.GRAY);
                    g.drawLine(drawingBounds.x, drawingBounds.y, drawingBounds.x + drawingBounds.width, drawingBounds.y);
                }
            }
        }

        // Only the last visible row gets here: no row below will paint its top line, so this row
        // draws its own bottom line when the next document row starts a difference or is changed,
        // and otherwise stops.
        if (row + 1 >= ((RowMarginSupport) _marginSupport).getRowCount()) {
            Difference difference2 = _differences.get(rowInDocument + 1);
            if (difference2 != null) {
                g.setColor(Color.GRAY);
                g.drawLine(drawingBounds.x, drawingBounds.y + drawingBounds.height, drawingBounds.x + drawingBounds.width, drawingBounds.y + drawingBounds.height);
            }
            else if (_changedRows.contains(rowInDocument + 1)) {
                g.setColor(Color.GRAY);
                g.drawLine(drawingBounds.x, drawingBounds.y + drawingBounds.height, drawingBounds.x + drawingBounds.width, drawingBounds.y + drawingBounds.height);
            }
            else {
                return;
            }
            if (difference2 == null) {
                difference2 = _differences.get(rowInDocument + 1);
            }
            if (difference2 != null) {
                if (!isEditable()) {
                    return;
                }
                // Moves the caller's rectangle down one row height so the next row's icons land
                // just below this row; the passed Rectangle is changed in place.
                drawingBounds.y += drawingBounds.height;
                paintIcons(g, difference2, drawingBounds);
            }
        }
    }

    protected void paintIcons(Graphics g, Difference difference, Rectangle drawingBounds) {
        if (_arrowIcon == null) {
            _arrowIcon = IconsFactory.getImageIcon(DiffMargin.class, _opposite ? "icons/right.png" : "icons/left.png");
        }
        if (_deleteIcon == null) {
            _deleteIcon = IconsFactory.getImageIcon(DiffMargin.class, "icons/delete.png");
        }
        // In merge mode the width is split into two halves, each icon centred in one half.
        // Example: width 24, icon width 8 gives x + (12 - 8) / 2 = x + 2 in the left half and x +
        // 12 + 2 in the right, minus 1 for the arrow when opposite.
        if (isMerge()) {
            if (isOpposite()) {
                _deleteIcon.paintIcon(this, g,
                        drawingBounds.x + ((drawingBounds.width / 2 - _deleteIcon.getIconWidth()) / 2),
                        drawingBounds.y + (drawingBounds.height - _deleteIcon.getIconHeight()) / 2);
                _arrowIcon.paintIcon(this, g,
                        drawingBounds.x + drawingBounds.width / 2 + ((drawingBounds.width / 2 - _arrowIcon.getIconWidth()) / 2) - 1,
                        drawingBounds.y + (drawingBounds.height - _arrowIcon.getIconHeight()) / 2);
            }
            else {
                _arrowIcon.paintIcon(this, g,
                        drawingBounds.x + ((drawingBounds.width / 2 - _arrowIcon.getIconWidth()) / 2),
                        drawingBounds.y + (drawingBounds.height - _arrowIcon.getIconHeight()) / 2);
                _deleteIcon.paintIcon(this, g,
                        drawingBounds.x + drawingBounds.width / 2 + ((drawingBounds.width / 2 - _deleteIcon.getIconWidth()) / 2),
                        drawingBounds.y + (drawingBounds.height - _deleteIcon.getIconHeight()) / 2);
            }
        }
        else {
            // the right side only shows an icon for pure insertions
            boolean insert;
            // The left side shows the arrow whenever the difference has a deleted range, whether
            // or not it also adds lines.
            if (_leftSide) {
                insert = difference.getDeletedEnd() != -1;
            }
            else {
                insert = difference.getAddedEnd() != -1 && difference.getDeletedEnd() == -1;
            }
            if (insert) {
                if (_leftSide) {
                    _arrowIcon.paintIcon(this, g,
                            drawingBounds.x + ((drawingBounds.width - _arrowIcon.getIconWidth()) / 2),
                            drawingBounds.y + (drawingBounds.height - _arrowIcon.getIconHeight()) / 2);
                }
                else {
                    _deleteIcon.paintIcon(this, g,
                            drawingBounds.x + (drawingBounds.width - _deleteIcon.getIconWidth()) / 2,
                            drawingBounds.y + (drawingBounds.height - _deleteIcon.getIconHeight()) / 2);
                }
            }
        }
    }

    protected String getResourceString(String key) {
        return DiffResource.getResourceBundle(Locale.getDefault()).getString(key);
    }

    @Override
    public String getToolTipText(MouseEvent mouseEvent) {
        // In merge mode the tooltip follows the icon layout: the half under the mouse names the
        // action of the icon painted there, and rows without a difference give no tooltip.
        if (isMerge()) {
            int row = ((RowMarginSupport) _marginSupport).positionToRow(mouseEvent.getPoint().y);
            Difference difference = _differences == null ? null : _differences.get(row);
            if (isOpposite()) {
                if (difference != null) {
                    return mouseEvent.getX() < getWidth() / 2 ?
                            getResourceString("DiffMargin.ignore") : getResourceString("DiffMargin.replace");
                }
            }
            else {
                if (difference != null) {
                    return mouseEvent.getX() < getWidth() / 2 ?
                            getResourceString("DiffMargin.replace") : getResourceString("DiffMargin.ignore");
                }
            }
            return null;
        }
        else {
            return super.getToolTipText(mouseEvent);
        }
    }

    @Override
    public String getToolTipText(int row) {
        Difference difference = _differences == null ? null : _differences.get(row);
        if (_leftSide) {
            if (difference == null) {
                return null;
            }
            // A difference without an added range (getAddedEnd is -1) is labelled ignore; any
            // other is labelled replace.
            return difference.getAddedEnd() == -1 ? getResourceString("DiffMargin.ignore") : getResourceString("DiffMargin.replace");
        }
        else {
            // The right side offers only removal, on any row that starts a difference.
            return difference != null ? getResourceString("DiffMargin.remove") : null;
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        int row = ((RowMarginSupport) _marginSupport).positionToRow(e.getPoint().y);
        // Presses on a difference row are not passed to the superclass, so its default press
        // handling runs only on other rows or when no differences are set.
        if (_differences != null) {
            Difference difference = _differences.get(row);
            if (difference == null) {
                super.mousePressed(e);
            }
        }
        else {
            super.mousePressed(e);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        Handler handler = getHandler();
        // Clicks do nothing without a handler or while read-only, matching the fact that no icons
        // are painted then.
        if (handler != null && isEditable()) {
            int row = ((RowMarginSupport) _marginSupport).positionToRow(e.getPoint().y);
            Difference difference = _differences == null ? null : _differences.get(row);
            if (difference != null) {
                handler.handle(difference, e.getPoint().x);
            }
        }
    }

    public boolean isOpposite() {
        return _opposite;
    }

    public void setOpposite(boolean opposite) {
        _opposite = opposite;
    }

    public boolean isMerge() {
        return _merge;
    }

    public void setMerge(boolean merge) {
        _merge = merge;
    }

    public int getPreferredWidth() {
        // 24 pixels fit the two side-by-side merge icons, 12 fits the single icon, and a read-only
        // margin collapses to 0.
        return isEditable() ? isMerge() ? 24 : 12 : 0;
    }

    /**
     * Receives the clicked difference and the click's x in margin coordinates; in merge mode
     * comparing x with half the margin width tells which icon was hit, as the tooltip does.
     */
    public interface Handler {
        void handle(Difference difference, int x);
    }

}
