/*
 * Borderless, transparent title-bar button for a dockable frame that shows no text and never takes
 * focus. Its look comes entirely from an AquaDFButtonIcon, which getIcon returns and setType
 * switches between frame actions. When disabled it shows DISABLED_ICON, except a hide button
 * without Mac standard icons, which shows EMPTY_ICON.
 */
package com.jidesoft.plaf.aqua;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.plaf.UIDefaultsLookup;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

class AquaDFButton extends JButton {
    private AquaDFButtonIcon _buttonIcon;

    @Override
    public String getText() {
        return null;
    }

    public AquaDFButton(DockableFrame frame, AquaDockableFrameTitlePane titlePane, int type) {
        setFocusPainted(false);
        setMargin(new Insets(0, 0, 0, 0));
        setRolloverEnabled(true);
        _buttonIcon = new AquaDFButtonIcon(frame, titlePane, this, type);
    }

    public void setType(int type) {
        _buttonIcon.setType(type);
        repaint();
    }

    @Override
    public boolean isFocusTraversable() {
        return false;
    }

    /**
     * The empty body ignores programmatic focus requests, in line with isFocusTraversable
     * returning false.
     */
    @Override
    public void requestFocus() {
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    @Override
    public boolean isBorderPainted() {
        return false;
    }

    @Override
    public Icon getIcon() {
        return _buttonIcon;
    }

    @Override
    public Icon getDisabledIcon() {
        // type 0 is the hide button
        if (UIDefaultsLookup.getBoolean("DockableFrame.usingMacStandardIcons") || _buttonIcon.getType() != 0)
            return AquaDFButtonIcon.DISABLED_ICON;
        else
            return AquaDFButtonIcon.EMPTY_ICON;
    }
}
