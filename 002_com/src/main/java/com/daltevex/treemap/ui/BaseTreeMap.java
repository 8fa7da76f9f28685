package com.daltevex.treemap.ui;

import com.daltevex.interval.twoended.TwoEndedInterval;
import com.daltevex.scale.Scale;
import com.daltevex.render.TreeMapModel;
import com.daltevex.treemap.ui.plaf.BaseChartUI;
import com.daltevex.treemap.ui.plaf.ChartUI;
import com.daltevex.treemap.ui.plaf.DefaultChartUI;
import com.daltevex.ui.LookAndFeelUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Abstract Swing base for tree maps, covering UI install, active state and the coordinate and
 * selection contract.
 */
public abstract class BaseTreeMap extends JComponent {

    private boolean active = false;

    BaseTreeMap() {
        // Calls the overridable updateUI while constructing, before subclass fields are assigned.
        updateUI();
    }

    /**
     * Sets the UI.
     *
     * @param ui the BaseChartUI L&F object
     */
    public void installUI(BaseChartUI ui) {
        // Goes through JComponent.setUI, which uninstalls the previous UI.
        super.setUI(ui);
    }

    /**
     * Notification from the UIFactory that the L&F has changed.
     * Called to replace the UI with the latest version from the
     * default UIManager.
     *
     * @see JComponent#updateUI
     */
    @Override
    public void updateUI() {
        // A UIManager entry for "MTreeMapUI" wins. Otherwise Synth look and feels get
        // DefaultChartUI and the rest get ChartUI.
        if (UIManager.get(getUIClassID()) != null) {
            installUI((BaseChartUI) UIManager.getUI(this));
        } else {
            if (LookAndFeelUtil.isSynthLookAndFeel()) {
                installUI(new DefaultChartUI());
            } else {
                installUI(new ChartUI());
            }

        }
    }

    /**
     * Returns the string that identifies the MTreeMapUI class.
     *
     * @return "MTreeMapUI"
     */
    @Override
    public String getUIClassID() {
        return "MTreeMapUI";
    }

    //-------------------------------------------------------------------------

    /**
     * Returns <code>true</code> if this tree map is active.
     *
     * @return <code>true</code> if this tree map is active,
     *         <code>false</code> otherwise
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Sets whether this tree map is active.
     *
     * @param active <code>true</code> if this tree map should
     *        be active, <code>false</code> otherwise
     */
    public void setActive(boolean active) {
        // Only stores the flag and repaints.
        this.active = active;
        repaint();
    }

    //-------------------------------------------------------------------------

    /**
     * Returns the current model.
     *
     * @return the current model
     */
    public abstract TreeMapModel getModel();

    /**
     * Returns the shape for the item.
     *
     * @param nodeObject the item
     * @return the shape of the item, or <code>null</code> if the item
     *         does not have a shape.
     */
    public abstract Shape getShape(Object nodeObject);

    /**
     * Returns the displayed shape for the item.
     *
     * @param nodeObject the item
     * @return the shape of the item, or <code>null</code> if the item
     *         does not have a shape.
     */
    public abstract Shape getDisplayShape(Object nodeObject);

    /**
     * Returns the X range of this tree map.
     *
     * @return the X range of this tree map
     */
    public abstract TwoEndedInterval getXRangeView();

    /**
     * Returns the Y range of this tree map.
     *
     * @return the Y range of this tree map
     */
    public abstract TwoEndedInterval getYRangeView();

    /**
     * Returns the X scale of this tree map.
     *
     * @return the X scale of this tree map
     */
    public abstract Scale getXScale();

    /**
     * Returns the Y scale of this tree map.
     *
     * @return the Y scale of this tree map
     */
    public abstract Scale getYScale();

  /** Sets the ranges. */
    public abstract void setRanges(boolean animate, double minX, double maxX, double minY, double maxY);

    /**
     * Returns the item at a point.
     *
     * @param point the point
     * @return the Object at the point, or <code>null</code>
     */
    public abstract Object getObjectAt(Point point);

    /**
     * Returns the items in a selection region.
     *
     * @param selectionRegion the selection region
     * @return the Object in the selection region, or <code>null</code>
     */
    public abstract List getObjectsIn(Rectangle selectionRegion);

    /**
     * Begins a selection.
     *
     * @param x the X location
     * @param y the Y location
     */
    public abstract void beginSelection(int x, int y);

    /**
     * Updates a selection.
     *
     * @param x the X location
     * @param y the Y location
     */
    public abstract void updateSelection(int x, int y);

    /**
     * Clears a selection.
     */
    public abstract void clearSelection();

    /**
     * Returns the selection.
     *
     * @return the selection
     */
    public abstract Rectangle2D getSelection();

    /**
     * Returns the selection bounds in device coordinates.
     *
     * @return the selection bounds in device coordinates
     */
    public abstract Rectangle getSelectionBounds();

    /**
     * Returns the zoom factor.
     *
     * @return the zoom factor
     */
    public abstract float getZoomFactor();

    public abstract Iterable getLayers();

    public abstract Iterable getAnnotations();
}
