/*
 * Lazily created singleton that owns the application's AppMenuBar and a table of menu items keyed
 * by title. Items made through getNewMenuItem are recorded, so getMenuItem and setStateForMenuItem
 * can reach them later by title. The remaining calls forward to the menu bar.
 */
package com.ralnoto.pa3.application.pa3guiapplication.managers;

import com.ralnoto.pa3.application.pa3guiapplication.core.AppCore;
import com.ralnoto.pa3.application.pa3guiapplication.core.AppMenuBar;

import java.util.Hashtable;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public final class AppMenuBarManager {

    public enum MENU_ITEM {
        DEFAULT,
        CHECKBOX
    }

    private static AppMenuBarManager m_Instance = null;

    /**
     * A later item with the same title replaces the earlier one here. Hashtable rejects null keys,
     * which getNewMenuItem avoids by recording only items with a title.
     */
    private final Hashtable<String, JMenuItem> m_MenuItems;

    private AppMenuBar m_DefaultMenuBar;

    // ********************************************************
    // public methods
    // ********************************************************

    private AppMenuBarManager() {

        m_MenuItems = new Hashtable<>();
        m_DefaultMenuBar = null;

        // The menu bar receives this manager while the constructor is still running, before
        // getInstance has stored the instance.
        m_DefaultMenuBar = new AppMenuBar(this, AppCore.getInstance());
    }

    public JMenuBar createMenuBar() {

        return m_DefaultMenuBar.create();
    }

    /**
     * A null title returns null and records nothing; a null type would throw from the switch.
     */
    public JMenuItem getNewMenuItem(String aTitle, MENU_ITEM aType) {

        JMenuItem item = null;

        if (aTitle != null) {

            switch (aType) {

            case DEFAULT:
                item = new JMenuItem(aTitle);
                break;

            case CHECKBOX:
                item = new JCheckBoxMenuItem(aTitle);
                break;
            }
        }

        if (item != null) {
            m_MenuItems.put(aTitle, item);
        }

        return item;
    }

    public JMenuItem getMenuItem(String aTitle) {

        return m_MenuItems.get(aTitle);
    }

    public void setStateForMenuItem(String aTitle, boolean aState) {

        // The cast expects a checkbox item, so a DEFAULT item under this title would throw
        // ClassCastException; an unknown title gives null and is skipped.
        JCheckBoxMenuItem item = (JCheckBoxMenuItem) AppMenuBarManager.getInstance().getMenuItem(aTitle);

        if (item != null) {

            item.setState(aState);
        }
    }

    public void updateViewsSubMenu() {

        m_DefaultMenuBar.updateViewsSubMenu();
    }

    public void deactivate() {

        m_DefaultMenuBar.deactivateMenuItems();
    }

    // ********************************************************
    // getters / setters
    // ********************************************************

    public static AppMenuBarManager getInstance() {

        // The unsynchronized null check relies on a single calling thread.
        if (m_Instance == null) {

            m_Instance = new AppMenuBarManager();
        }

        return m_Instance;
    }
}
