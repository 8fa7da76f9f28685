/*
 * Mouse listener for a breadcrumb node component paired with its separator. A press on the node
 * clicks the separator. Entering and leaving toggle the node's rollover, and entering while a
 * popup is open shows the separator's popup.
 */
package com.jidesoft.navigation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

class BreadcrumbBar$2 extends MouseAdapter {
    final JComponent separator;
    final JComponent component;
    final BreadcrumbBar breadcrumbBar;

    BreadcrumbBar$2(BreadcrumbBar bar, JComponent separator, JComponent component1) {
        super();
        breadcrumbBar = bar;
        this.separator = separator;
        this.component = component1;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // separator is cast without a check, so it must be an AbstractButton or the press throws
        // ClassCastException.
        super.mousePressed(e);
        ((AbstractButton) separator).doClick();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        super.mouseEntered(e);
        if (component instanceof AbstractButton) {
            ((AbstractButton) component).getModel().setRollover(true);
        }
        // Unlike the rollover step, this runs whatever type component is, and it casts separator
        // unchecked.
        if (breadcrumbBar.popupVisible) {
            breadcrumbBar.showBreadcrumbPopup((AbstractButton) separator);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        super.mouseExited(e);
        if (component instanceof AbstractButton) {
            ((AbstractButton) component).getModel().setRollover(false);
        }
    }

}
