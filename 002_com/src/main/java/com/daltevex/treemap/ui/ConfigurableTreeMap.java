package com.daltevex.treemap.ui;

import com.daltevex.license.License;
import com.daltevex.ui.rendering.RenderHintsProvider;
import com.daltevex.ui.rendering.Repainter;
import com.daltevex.render.TreeDataModel;
import com.daltevex.treemap.ui.plaf.BaseChartUI;
import com.daltevex.treemap.ui.plaf.ChartUI;
import com.daltevex.treemap.ui.plaf.DefaultChartUI;
import com.daltevex.ui.LookAndFeelUtil;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.UIManager;

public abstract class ConfigurableTreeMap extends TreeMapComponent {

    private RenderHintsProvider style;

    private final Repainter styleListener = new StyleRepaintListener(this);

    /**
     * The style's repainter is added before updateUI so that style changes repaint.
     */
    ConfigurableTreeMap(RenderHintsProvider style) {
        this.style = style;
        if (style != null) {
            // This repainter is never removed, and is not the one setStyle registers.
            style.addListener(new StyleRefreshListener(this));
        }

        updateUI();
    }

    /**
     * Sets the look and feel (L&F) object that renders this component.
     *
     * @param ui the L&F object
     */
    @Override
    public void installUI(BaseChartUI ui) {
        super.installUI(ui);
    }

    /**
     * Notification from the UIFactory that the L&F has changed.
     * Called to replace the UI with the latest version from the
     * default UIManager.
     *
     * @see javax.swing.JComponent#updateUI
     */
    @Override
    public void updateUI() {
        // A UI class registered under "MTreeMapUI" takes precedence over the built-in ChartUI
        // choices.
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

    /** {@inheritDoc} */
    @Override
    public void paint(Graphics graphics) {
        Graphics2D g2d = (Graphics2D) graphics;
        if (style != null) {
            // The hints are set before super.paint so that all UI drawing uses them.
            g2d.setRenderingHints(style.getHints());
        }
        super.paint(g2d);
    }

    //-------------------------------------------------------------------------

    public void setStyle(RenderHintsProvider style) {
        // A previous style keeps its repainter, so it can still trigger repaints.
        if (this.style != style) {
            this.style = style;
            if (style != null) {
                style.addListener(styleListener);
            }
        }
    }

    //-------------------------------------------------------------------------

    public abstract void setTreeModel(TreeDataModel treeModel);

    public abstract void showLicenseStatus(License license);
}
