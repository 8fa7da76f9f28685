/*
 * Same heavyweight tip window as the shaped variant, except the owning ExpandedTip is asked to
 * shape the window with the flag set to false.
 */
package com.jidesoft.tooltip;

import javax.swing.JComponent;
import javax.swing.JWindow;

class ExpandedTipUnshapedTip extends HeavyweightTip {
    final ExpandedTip expandedTip;

    ExpandedTipUnshapedTip(final ExpandedTip tip, JComponent component, boolean focusableWindowState) {
        super(component, focusableWindowState);
        this.expandedTip = tip;
    }

    @Override
    protected void setWindowShape(JWindow window) {
        this.expandedTip.setWindowShape(window, false);
    }
}
