/*
 * Shared base for the console's Swing actions. Subclasses call setIcon and setLabel from their
 * constructors, and those read the iconSize and showName fields, so any change to those fields
 * must come first. setEnabled also copies the enabled state onto a bound button, if one is set.
 */
package com.ixroren.wallcooler.console.actions;

import com.ixroren.wallcooler.console.IconRegistry;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

public abstract class ActionBase extends AbstractAction {

    private String iconSize = "small";
    private boolean showName = true;
    private JButton button = null;

    public abstract void update();

    public void setIconSize(String iconSize) {
        this.iconSize = iconSize;
    }

    public void setShowName(boolean showName) {
        this.showName = showName;
    }

    public void setButton(JButton button) {
        this.button = button;
    }

    public JButton getButton() {
        return button;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        JButton btn = getButton();
        if (btn != null) btn.setEnabled(enabled);
    }

    protected void setIcon(String path) {
        putValue(Action.SMALL_ICON, IconRegistry.getIcon(path, iconSize));
    }

    protected void setLabel(String label) {
        // With showName false, the visible name is blank while the tooltip keeps the label, which
        // gives an icon-only button.
        putValue(Action.NAME, showName ? label : "");
        putValue(Action.SHORT_DESCRIPTION, label);
    }

}
