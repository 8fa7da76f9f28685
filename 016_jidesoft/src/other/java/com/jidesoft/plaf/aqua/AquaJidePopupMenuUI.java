/*
 * Aqua popup menu UI that first asks BasicJidePopupMenuUI for a scroll-pane popup.
 */
package com.jidesoft.plaf.aqua;

import com.apple.laf.AquaPopupMenuUI;
import com.jidesoft.plaf.basic.BasicJidePopupMenuUI;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.Popup;
import javax.swing.plaf.ComponentUI;

/**
 * AquaJidePopupMenuUI  Aqua JidePopupMenu UI delegate.
 */
public class AquaJidePopupMenuUI extends AquaPopupMenuUI {

    public static ComponentUI createUI(JComponent c) {
        return new AquaJidePopupMenuUI();
    }

    @Override
    public Popup getPopup(JPopupMenu popupMenu, int x, int y) {
        String[] s = AquaJideUtils.d();
        // try to add scroll pane
        Popup p = BasicJidePopupMenuUI.addScrollPaneIfNecessary(popupMenu, x, y);
        if (s != null) {
            if (p == null) p = super.getPopup(popupMenu, x, y);
        }

        return p;
    }
}
