// Stand-in for the commercial JIDE class com.jidesoft.margin.AbstractMargin: the component drawn
// beside a view (as a scroll pane's row header); it repaints when its MarginSupport says the view
// scrolled or changed, and paints through paintMargin.
package com.jidesoft.margin;

import javax.swing.JComponent;
import java.awt.Graphics;

public abstract class AbstractMargin extends JComponent {
    protected MarginSupport _marginSupport;
    private boolean clickToSelect = true;
    /** The project's AbstractMargin$1: repaints this margin. */
    private final MarginSupport.RepaintCallback repaintCallback = new AbstractMargin$1(this);
    private final MarginSupport.ModelChangedCallback modelChangedCallback = new MarginSupport.ModelChangedCallback() {
        public void modelChanged(Object e) {
            revalidate();
            AbstractMargin.this.repaint();
        }
    };

    protected AbstractMargin(MarginSupport marginSupport) {
        _marginSupport = marginSupport;
        setOpaque(true);
    }

    public MarginSupport getMarginSupport() {
        return _marginSupport;
    }

    /** Whether clicking or dragging in the margin selects the rows in the view. */
    public boolean isClickToSelect() { return clickToSelect; }
    public void setClickToSelect(boolean b) { clickToSelect = b; }

    @Override
    public void addNotify() {
        super.addNotify();
        _marginSupport.installListeners(repaintCallback, modelChangedCallback);
    }

    @Override
    public void removeNotify() {
        _marginSupport.uninstallListeners(repaintCallback, modelChangedCallback);
        super.removeNotify();
    }

    @Override
    protected void paintComponent(Graphics g) {
        paintMargin(g);
    }

    public abstract void paintMargin(Graphics g);
}
