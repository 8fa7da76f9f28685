/*
 * Shows a table that, while sortable, wraps its model in a sort model, registers itself as that
 * model's row filter and takes mouse events from its header. Each constructor runs applySortable
 * and then init. applySortable either routes through setModel, which finds or creates a sort
 * model, or removes the filter and unwraps or disables sorting. init attaches the header mouse
 * listener and a property listener for header, column model and model changes, and
 * onPropertyChange moves the mouse listener from an old header to a new one. getSortIcon derives
 * tinted or greyed sort icons from the base icons and caches them.
 */
package com.jidesoft.grid;

import com.jidesoft.icons.MaskFilter;
import com.jidesoft.plaf.UIDefaultsLookup;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.UIResource;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A table that can be sorted from its table header.
 */
public class SortableTable extends ExtendedTable implements SortableInterface {
    /**
     * Guards init so listeners are added only once per instance.
     */
    private boolean initialized3;
    private boolean sortable = true;
    private boolean showSortIcons = true;
    private Color iconColor;
    private Color downIconColor;
    private boolean headerEnabled = true;
    /**
     * Created lazily; the same instance is added to a header as both its mouse and its motion
     * listener.
     */
    private HeaderMouseListener headerMouseListener;
    private boolean sortIconsVisible = true;
    private boolean autoSortIcons = true;
    /**
     * Colour the cached upIcon and downIcon were tinted with; getSortIcon clears both when the
     * colour differs.
     */
    private Color prevColor = null;
    private Icon upIcon = null;
    /**
     * Greyed icons used while the table is disabled; built once and not cleared by a colour
     * change.
     */
    private Icon disabledUpIcon = null;
    private Icon downIcon = null;
    private Icon disabledDownIcon = null;

    public SortableTable() {
        // If the superclass constructor calls setModel, field initialisers have not run yet, so
        // sortable reads false and the model goes in unwrapped; this call then wraps it.
        applySortable(sortable);
        init();
    }

    public SortableTable(TableModel dm) {
        super(dm);
        applySortable(sortable);
        init();
    }

    public SortableTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
        applySortable(sortable);
        init();
    }

    public SortableTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
        applySortable(sortable);
        init();
    }

    public SortableTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        applySortable(sortable);
        init();
    }

    public SortableTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
        applySortable(sortable);
        init();
    }

    public SortableTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        applySortable(sortable);
        init();
    }

    private void init() {
        if (!initialized3) {
            updateGridColor();
            TablePropertyListener l = new TablePropertyListener(this);
            addPropertyChangeListener("tableHeader", l);
            addPropertyChangeListener("columnModel", l);
            addPropertyChangeListener("model", l);
            initialized3 = true;
        }
    }

    /**
     * Equal old and new values are ignored; the listener moves only when a value is a
     * JTableHeader, so column model or model events change nothing here.
     */
    private void onPropertyChange(PropertyChangeEvent e) {
        if (e.getOldValue() != e.getNewValue()) {
            if (headerMouseListener == null) {
                headerMouseListener = createHeaderMouseListener();
            }

            if (e.getOldValue() instanceof JTableHeader) {
                ((JTableHeader) e.getOldValue()).removeMouseListener(headerMouseListener);
                ((JTableHeader) e.getOldValue()).removeMouseMotionListener(headerMouseListener);
            }

            if (e.getNewValue() instanceof JTableHeader) {
                ((JTableHeader) e.getNewValue()).addMouseListener(headerMouseListener);
                ((JTableHeader) e.getNewValue()).addMouseMotionListener(headerMouseListener);
            }
        }
    }

    /**
     * Removing before adding keeps repeated calls from registering the listener twice on the same
     * header.
     */
    private void updateGridColor() {
        if (headerMouseListener == null) {
            headerMouseListener = createHeaderMouseListener();
        }
        if (getTableHeader() != null) {
            getTableHeader().removeMouseListener(headerMouseListener);
            getTableHeader().removeMouseMotionListener(headerMouseListener);
            getTableHeader().addMouseListener(headerMouseListener);
            getTableHeader().addMouseMotionListener(headerMouseListener);
        }
    }

    /**
     * Subclasses may return another listener; it is created once and reused for every header.
     */
    protected HeaderMouseListener createHeaderMouseListener() {
        return new HeaderMouseListener();
    }

    /**
     * Checks if the sort model is enabled.
     *
     * @return true if there is no sort model or the sort model is enabled.
     */
    public boolean isSortModelEnabled() {
        SortModel sortModel = getSortModel();
        if (sortModel == null) {
            return true;
        }
        else {
            if (!(sortModel.isSortingEnabled())) {
                return false;
            }
        }
        return true;
    }

    public boolean isSortable() {
        return sortable;
    }

    /**
     * Sets whether this table is sortable.
     *
     * @param sortable true or false
     */
    public void setSortable(boolean sortable) {
        // When the value is unchanged, nothing happens and no event fires; otherwise applySortable
        // updates the field and model before the change is announced.
        boolean oldSortable = this.sortable;
        if (oldSortable == sortable) {
            return;
        }
        applySortable(sortable);
        firePropertyChange("sortable", Boolean.valueOf(oldSortable), Boolean.valueOf(this.sortable));
    }

    public boolean isShowSortIcons() {
        return showSortIcons;
    }

    private void applySortable(boolean sortable) {
        this.sortable = sortable;

        SortModel sortModel = getSortModel();

        // Sortable with no sort model yet: setModel wraps the current model and adds this table as
        // a filter, so nothing more is needed.
        if (this.sortable && sortModel == null) {
            setModel(getModel());
            return;
        }
        if (!this.sortable) {
            if (sortModel != null) {
                // When the top model is itself the sort model, the filter is removed, and if it
                // wraps another model, that inner model is installed directly, dropping the sort
                // layer.
                if (getModel() instanceof SortModel) {
                    ((SortModel) getModel()).removeRowFilter(this);
                    if (getModel() instanceof ModelWrapper) {
                        super.setModel(((ModelWrapper) getModel()).getTableModel());
                    }
                    return;
                }
                // Otherwise the sort model sits deeper in a wrapper chain; it stays in place, with
                // sorting switched off.
                SortModel s = (SortModel) ModelUtils.findWrappedModel(getModel(), SortModel.class);
                if (s != null) {
                    s.setSortingEnabled(sortable);
                }
            }
        }
        // Reached with a non-null sort model, since the null case returned above; it re-adds the
        // filter and switches sorting back on.
        if (this.sortable) {
            sortModel.addRowFilter(this);
            SortModel s = (SortModel) ModelUtils.findWrappedModel(getModel(), SortModel.class);
            if (s != null) {
                s.setSortingEnabled(true);
            }
        }
    }

    protected SortModel createSortModel(TableModel model) {
        return new SortModelFactory(model);
    }

    public void sortAdded(SortEvent e) {
    }

    public void sortRemoved(SortEvent e) {
        if (getTableHeader() != null) {
            getTableHeader().repaint();
        }
    }

    @Override
    public void setModel(TableModel model) {
        // A sort model already in the given model is kept; otherwise one is created around it, and
        // either way this table is added as a row filter.
        if (isSortable()) {
            SortModel s = SortModelFactory.findSortModel(model);
            if (s != null) {
                super.setModel(model);
            }
            else {
                s = createSortModel(model);
                super.setModel(s);
            }
            s.addRowFilter(this);
        }
        else {
            super.setModel(model);
        }
    }

    /**
     * Gets the SortModel from the current model.
     *
     * @return the sort model, or null if the current model doesn't wrap one.
     */
    protected SortModel getSortModel() {
        return SortModelFactory.findSortModel(getModel());
    }

    @Override
    protected JTableHeader createDefaultTableHeader() {
        // Both header types get this table and the column model it has at creation.
        if (isSortableHeaderView()) {
            return new SortableHeader(this, getColumnModel());
        }
        else {
            return new DefaultSortableHeader(this, getColumnModel());
        }
    }

    public Color getAscendingIconColor() {
        return iconColor;
    }

    public Color getDescendingIconColor() {
        return downIconColor;
    }

    public boolean isHeaderEnabled() {
        return headerEnabled;
    }

    /**
     * UIResource icons are returned unchanged; otherwise a disabled table gets greyed icons and an
     * enabled one gets icons tinted with the ascending colour or controlDkShadow.
     */
    public Icon getSortIcon(boolean sign) {
        Icon icon = sign ? getAscendingSortIcon() : getDescendingSortIcon();
        if (icon instanceof UIResource) {
            return icon;
        }
        if (!isEnabled()) {
            Color shadow = UIDefaultsLookup.getColor("controlShadow");
            if (sign) {
                if (disabledUpIcon == null) {
                    // Only the built-in UP_ICON goes through MaskFilter.createImage with black and
                    // the shadow colour; any other icon is cached as it is.
                    if (icon.equals(ExtendedTable.UP_ICON)) {
                        disabledUpIcon = new ImageIcon(
                                MaskFilter.createImage(((ImageIcon) icon).getImage(), Color.black, shadow));
                    }
                    else {
                        disabledUpIcon = icon;
                    }
                }
                return disabledUpIcon;
            }
            else {
                if (disabledDownIcon == null) {
                    if (icon.equals(ExtendedTable.DOWN_ICON)) {
                        disabledDownIcon = new ImageIcon(
                                MaskFilter.createImage(((ImageIcon) icon).getImage(), Color.black, shadow));
                    }
                    else {
                        disabledDownIcon = icon;
                    }
                }
                return disabledDownIcon;
            }
        }

        // The ascending colour tints both directions; getDescendingIconColor is not read here.
        Color color = getAscendingIconColor();
        if (color == null) {
            color = UIDefaultsLookup.getColor("controlDkShadow");
        }
        else {
            color = getAscendingIconColor();
        }

        // the cached icons were painted with another color
        if (prevColor != color) {
            // The test compares references, so an equal but separate Color object still clears
            // both caches.
            upIcon = null;
            downIcon = null;
        }
        if (sign) {
            if (upIcon == null) {
                if (icon.equals(ExtendedTable.UP_ICON)) {
                    upIcon =
                            new ImageIcon(MaskFilter.createImage(((ImageIcon) icon).getImage(), Color.black, color));
                }
                else {
                    upIcon = icon;
                }
                // prevColor changes only when an icon is built; after a colour change, the other
                // direction's cache is already null and is rebuilt when next requested.
                prevColor = color;
            }
            return upIcon;
        }
        else {
            if (downIcon == null) {
                if (icon.equals(ExtendedTable.DOWN_ICON)) {
                    downIcon =
                            new ImageIcon(MaskFilter.createImage(((ImageIcon) icon).getImage(), Color.black, color));
                }
                else {
                    downIcon = icon;
                }
                prevColor = color;
            }
            return downIcon;
        }
    }

    /**
     * Returns the flag as stored; nothing in this class reads it.
     */
    public boolean isAutoSortIcons() {
        return autoSortIcons;
    }
}
