/*
 * Builds a "Look and Feel" menu with one radio item for each available action, in array order.
 * Before its item is created, each action is bound to the target component and the settings
 * object.
 */
package com.daltevex.ui.lookandfeel;

import com.daltevex.settings.Settings;
import com.daltevex.lookandfeel.LookAndFeelAction;
import com.daltevex.ui.menu.action.ActionRadioButtonMenuItem;

import java.awt.Component;

import javax.swing.JMenu;

/**
 * Menu containing a list of look-and-feels.
 *
 */
public class LookAndFeelMenu extends JMenu {

    public LookAndFeelMenu(Component target, Settings resourceLoader, LookAndFeelAction[] priorityTheme) {
        super("Look and Feel");

        // An empty array gives an empty menu. Each item's constructor casts its action to
        // ToggleAction to read the selected state, so every action given here must be one.
        for (LookAndFeelAction action : priorityTheme) {
            // Unavailable actions are skipped entirely and still receive no component or settings.
            if (action.isAvailable()) {
                action.setComponents(new Component[] { target });
                action.setResourceLoader(resourceLoader);
                add(new ActionRadioButtonMenuItem(action));
            }
        }
    }
}
