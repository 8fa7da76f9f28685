package com.ralnoto.pa3.application.pa3guiapplication.components;

import com.jidesoft.swing.JideMenu;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import java.awt.Component;
import java.awt.Point;

/**
 * A menu whose items are shown in an {@link AppScrollablePopupMenuComponent}, so a long list of
 * items scrolls instead of running off the screen.
 */
public class AppScrollableMenuComponent extends JideMenu
{
    private final AppScrollablePopupMenuComponent m_Popup;

    public AppScrollableMenuComponent(String aLabel)
    {
        super(aLabel);
        m_Popup = new AppScrollablePopupMenuComponent();
        m_Popup.setInvoker(this);
    }

    @Override
    public JPopupMenu getPopupMenu()
    {
        return m_Popup;
    }

    @Override
    public JMenuItem add(JMenuItem aItem)
    {
        m_Popup.add(aItem);
        return aItem;
    }

    @Override
    public Component add(Component aComponent)
    {
        m_Popup.add(aComponent);
        return aComponent;
    }

    @Override
    public void addSeparator()
    {
        m_Popup.addSeparator();
    }

    @Override
    public void remove(JMenuItem aItem)
    {
        m_Popup.remove(aItem);
    }

    @Override
    public void remove(Component aComponent)
    {
        m_Popup.remove(aComponent);
    }

    @Override
    public void removeAll()
    {
        m_Popup.removeAll();
    }

    @Override
    public int getMenuComponentCount()
    {
        return m_Popup.getComponentCount();
    }

    @Override
    public Component getMenuComponent(int aIndex)
    {
        return m_Popup.getComponent(aIndex);
    }

    @Override
    public Component[] getMenuComponents()
    {
        return m_Popup.getComponents();
    }

    @Override
    public int getItemCount()
    {
        return getMenuComponentCount();
    }

    @Override
    public JMenuItem getItem(int aIndex)
    {
        Component c = m_Popup.getComponent(aIndex);
        return c instanceof JMenuItem ? (JMenuItem) c : null;
    }

    @Override
    public MenuElement[] getSubElements()
    {
        return new MenuElement[] { m_Popup };
    }

    @Override
    public boolean isPopupMenuVisible()
    {
        return m_Popup.isVisible();
    }

    @Override
    public void setPopupMenuVisible(boolean aVisible)
    {
        if (aVisible == m_Popup.isVisible() || (aVisible && !isEnabled())) {
            return;
        }
        if (aVisible && isShowing()) {
            Point p = getPopupMenuOrigin();
            m_Popup.show(this, p.x, p.y);
        } else {
            m_Popup.setVisible(false);
        }
    }
}
