package com.velleria.client.gui.swing.util;

import com.velleria.client.model.components.iasControl;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Swing helpers for controls.
 */
public class iasSwingControlUtilities
{
    /**
     * Gives the component a new popup menu holding the control's right-click menu items.
     */
    public static void switchRightClickMenu(JComponent p_iComponent, iasControl p_iControl)
    {
        JPopupMenu iMenu = new JPopupMenu();
        String strMenu = p_iControl == null ? "" : p_iControl.getRightClickMenu();
        for (String strItem : strMenu.split(";"))
        {
            if (!strItem.trim().equals(""))
                iMenu.add(new JMenuItem(strItem.trim()));
        }
        p_iComponent.setComponentPopupMenu(iMenu);
    }
}
