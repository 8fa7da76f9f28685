// Stand-in for the commercial JIDE class com.jidesoft.status.ButtonStatusBarItem: a status bar cell
// holding a flat button.
package com.jidesoft.status;

import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;

public class ButtonStatusBarItem extends StatusBarItem {
    private final JideButton button = new JideButton();

    public ButtonStatusBarItem() {
        this("");
    }

    public ButtonStatusBarItem(String name) {
        super(name);
        button.setFocusable(false);
        add(button, BorderLayout.CENTER);
    }

    public JideButton getComponent() { return button; }
    public String getText() { return button.getText(); }
    public void setText(String text) { button.setText(text); }
    public Icon getIcon() { return button.getIcon(); }
    public void setIcon(Icon icon) { button.setIcon(icon); }
    public void setAction(Action action) { button.setAction(action); }
    public void addActionListener(ActionListener l) { button.addActionListener(l); }
    public void removeActionListener(ActionListener l) { button.removeActionListener(l); }
    public int getAlignment() { return button.getHorizontalAlignment(); }
    public void setAlignment(int alignment) { button.setHorizontalAlignment(alignment); }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        button.setToolTipText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        button.setEnabled(enabled);
    }
}
