package com.velleria.client.gui.swing.listeners.button;

import com.velleria.client.gui.swing.util.iasSwingControlUtilities;
import com.velleria.client.model.components.iasControl;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Fills the component's popup menu from the control's right-click menu when the popup is
 * triggered, and shows it.
 */
public class iasMenuFillMouseListener extends MouseAdapter
{
    private final Component m_iComponent;
    private final iasControl m_iControl;

    public iasMenuFillMouseListener(Component p_iComponent, iasControl p_iControl)
    {
        m_iComponent = p_iComponent;
        m_iControl = p_iControl;
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        showMenu(e);
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        showMenu(e);
    }

    private void showMenu(MouseEvent e)
    {
        if (!e.isPopupTrigger() || !(m_iComponent instanceof JComponent) || m_iControl == null
                || m_iControl.getRightClickMenu().equals(""))
            return;
        JComponent c = (JComponent) m_iComponent;
        iasSwingControlUtilities.switchRightClickMenu(c, m_iControl);
        c.getComponentPopupMenu().show(c, e.getX(), e.getY());
    }
}
