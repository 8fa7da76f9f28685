/*
 * Wraps a component in a heavyweight tip window and, just before showing it, has the owning
 * ExpandedTip shape that window with the flag set to true.
 */
package com.jidesoft.tooltip;

import javax.swing.JComponent;
import javax.swing.JWindow;

class ExpandedTipShapedTip extends HeavyweightTip {
    final ExpandedTip expandedTip;

    ExpandedTipShapedTip(final ExpandedTip tip, JComponent component, boolean focusableWindowState) {
        super(component, focusableWindowState);
        this.expandedTip = tip;
    }

    @Override
    protected void setWindowShape(JWindow window) {
        this.expandedTip.setWindowShape(window, true);
    }
}
