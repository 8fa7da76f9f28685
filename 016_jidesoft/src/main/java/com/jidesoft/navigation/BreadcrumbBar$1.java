/*
 * Mouse listener for one breadcrumb separator. Entering turns on the separator button's rollover
 * and, if a breadcrumb popup is already open, shows the popup for this separator instead. Leaving
 * turns rollover off.
 */
package com.jidesoft.navigation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

class BreadcrumbBar$1 extends MouseAdapter {
    final JComponent separator;
    final BreadcrumbBar breadcrumbBar;

    BreadcrumbBar$1(BreadcrumbBar bar, JComponent component) {
        super();
        breadcrumbBar = bar;
        separator = component;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        super.mouseEntered(e);
        // A separator that is not an AbstractButton gets no rollover and no popup switch.
        if (separator instanceof AbstractButton) {
            ((AbstractButton) separator).getModel().setRollover(true);
            // popupVisible is written by the popup menu listener in BreadcrumbBar$4, so while one
            // menu is open, hovering another separator moves the popup without a click.
            if (breadcrumbBar.popupVisible) {
                breadcrumbBar.showBreadcrumbPopup((AbstractButton) separator);
            }
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        super.mouseExited(e);
        if (separator instanceof AbstractButton) {
            ((AbstractButton) separator).getModel().setRollover(false);
        }
    }

}
