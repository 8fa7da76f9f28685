// Stand-in for the commercial JIDE class com.jidesoft.status.LabelStatusBarItem: a status bar cell
// showing a text and an icon.
package com.jidesoft.status;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JLabel;

public class LabelStatusBarItem extends StatusBarItem {
    private final JLabel label = new JLabel();

    public LabelStatusBarItem() {
        this("");
    }

    public LabelStatusBarItem(String name) {
        super(name);
        add(label, BorderLayout.CENTER);
    }

    public JLabel getComponent() { return label; }
    public String getText() { return label.getText(); }
    public void setText(String text) { label.setText(text); }
    public Icon getIcon() { return label.getIcon(); }
    public void setIcon(Icon icon) { label.setIcon(icon); }
    public int getAlignment() { return label.getHorizontalAlignment(); }
    public void setAlignment(int alignment) { label.setHorizontalAlignment(alignment); }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        label.setToolTipText(text);
    }
}
