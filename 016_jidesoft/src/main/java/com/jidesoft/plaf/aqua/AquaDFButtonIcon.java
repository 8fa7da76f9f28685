/*
 * Paints the title-bar button icons of a dockable frame, cutting each state out of two sprite
 * sheets. paintIcon picks an image from the button type, from whether the button is pressed and
 * armed, and from whether the title pane reports any rollover. It then paints that image on a copy
 * of the graphics. The reported size is fixed at SIZE by SIZE.
 */
package com.jidesoft.plaf.aqua;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.icons.IconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

class AquaDFButtonIcon implements Icon {
    /**
     * The hide strip holds three 12x13 cells side by side: normal at x 0, focused at x 12 and
     * pressed at x 24.
     */
    static ImageIcon HIDE_BUTTON_ICONS = IconsFactory.getImageIcon(AquaDFButtonIcon.class, "icons/hide_buttons.gif");
    static Icon HIDE_ICON = IconsFactory.getIcon(null, HIDE_BUTTON_ICONS, 0, 0, 12, 13);
    static Icon HIDE_FOCUSED_ICON = IconsFactory.getIcon(null, HIDE_BUTTON_ICONS, 12, 0, 12, 13);
    static Icon HIDE_PRESSED_ICON = IconsFactory.getIcon(null, HIDE_BUTTON_ICONS, 24, 0, 12, 13);
    static ImageIcon TITLE_BUTTON_ICONS = IconsFactory.getImageIcon(AquaDFButtonIcon.class, "icons/title_buttons.gif");
    /**
     * Cell size of the title sprite sheet, a 3x3 grid. The column picks the state (normal,
     * focused, pressed at x 0, 11, 22), and the row picks the action (float, autohide, maximize at
     * y 0, 11, 22).
     */
    static final int SIZE = 11;
    static Icon FLOAT_ICON = IconsFactory.getIcon(null, TITLE_BUTTON_ICONS, 0, 0, SIZE, SIZE);
    static Icon FLOAT_FOCUSED_ICON = IconsFactory.getIcon(null, TITLE_BUTTON_ICONS, SIZE, 0, SIZE, SIZE);
    static Icon FLOAT_PRESSED_ICON = IconsFactory.getIcon(null, TITLE_BUTTON_ICONS, SIZE * 2, 0, SIZE, SIZE);
    /**
     * Docked shares float's images, stop-autohide shares autohide's, and restore shares
     * maximize's, so those type pairs look the same.
     */
    static Icon DOCK_ICON = FLOAT_ICON;
    static Icon DOCK_FOCUSED_ICON = FLOAT_FOCUSED_ICON;
    static Icon DOCK_PRESSED_ICON = FLOAT_PRESSED_ICON;
    static Icon AUTOHIDE_ICON = IconsFactory.getIcon(null, TITLE_BUTTON_ICONS, 0, SIZE, SIZE, SIZE);
    static Icon AUTOHIDE_FOCUSED_ICON = IconsFactory.getIcon(null, TITLE_BUTTON_ICONS, SIZE, SIZE, SIZE, SIZE);
    static Icon AUTOHIDE_PRESSED_ICON = IconsFactory.getIcon(null, TITLE_BUTTON_ICONS, SIZE * 2, SIZE, SIZE, SIZE);
    static Icon STOP_AUTOHIDE_ICON = AUTOHIDE_ICON;
    static Icon STOP_AUTOHIDE_FOCUSED_ICON = AUTOHIDE_FOCUSED_ICON;
    static Icon STOP_AUTOHIDE_PRESSED_ICON = AUTOHIDE_PRESSED_ICON;
    static Icon MAXIMIZE_ICON = IconsFactory.getIcon(null, TITLE_BUTTON_ICONS, 0, SIZE * 2, SIZE, SIZE);
    static Icon MAXIMIZE_FOCUSED_ICON = IconsFactory.getIcon(null, TITLE_BUTTON_ICONS, SIZE, SIZE * 2, SIZE, SIZE);
    static Icon MAXIMIZE_PRESSED_ICON = IconsFactory.getIcon(null, TITLE_BUTTON_ICONS, SIZE * 2, SIZE * 2, SIZE, SIZE);
    static Icon RESTORE_ICON = MAXIMIZE_ICON;
    static Icon RESTORE_FOCUSED_ICON = MAXIMIZE_FOCUSED_ICON;
    static Icon RESTORE_PRESSED_ICON = MAXIMIZE_PRESSED_ICON;
    /**
     * These are whole images, not sprite cells; AquaDFButton.getDisabledIcon reads DISABLED_ICON
     * and EMPTY_ICON.
     */
    static Icon DISABLED_ICON = IconsFactory.getImageIcon(AquaDFButtonIcon.class, "icons/disabled.gif");
    static Icon EMPTY_ICON = IconsFactory.getImageIcon(AquaDFButtonIcon.class, "icons/empty.gif");
    static Icon GRAPHITE_ICON = IconsFactory.getImageIcon(AquaDFButtonIcon.class, "icons/graphite.gif");

    private JButton _button;
    private DockableFrame _frame;
    private AquaDockableFrameTitlePane _titlePane;
    private int _type;

    public AquaDFButtonIcon(DockableFrame frame, AquaDockableFrameTitlePane titlePane, JButton button, int type) {
        _type = type;
        _frame = frame;
        _button = button;
        _titlePane = titlePane;
    }

    public int getType() {
        return _type;
    }

    public void setType(int type) {
        _type = type;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Rollover comes from the title pane's anyRollovers rather than this button's model, so
        // the focused image follows the pane's answer.
        boolean anyRollovers = _titlePane.anyRollovers();
        ButtonModel model = _button.getModel();
        // A press counts only while the model is armed, so moving off a held button falls back to
        // the focused or normal image.
        boolean pressed = model.isPressed() && model.isArmed();
        // Drawing goes to a copy that is disposed at the end, leaving the caller's Graphics
        // untouched.
        Graphics2D g2d = (Graphics2D) g.create();
        Icon icon = null;

        // With the graphite appearance, any pressed or rolled-over button except hide (type 0)
        // paints the single GRAPHITE_ICON instead of its sprite.
        boolean usingStandardIcons = UIDefaultsLookup.getBoolean("DockableFrame.usingMacStandardIcons");
        // types: 0 hide, 1 autohide, 2 stop autohide, 3 floating, 4 docked, 5 maximize, 6 restore
        if (AquaJideUtils.isGraphite() && (pressed || anyRollovers) && getType() != 0)
            icon = GRAPHITE_ICON;
        else
            switch (getType()) {
                // With Mac standard icons, the hide button borrows the float images; for example,
                // pressed gives FLOAT_PRESSED_ICON instead of HIDE_PRESSED_ICON.
                case 0:
                    if (pressed)
                        icon = usingStandardIcons ? FLOAT_PRESSED_ICON : HIDE_PRESSED_ICON;
                    else if (anyRollovers)
                        icon = usingStandardIcons ? FLOAT_FOCUSED_ICON : HIDE_FOCUSED_ICON;
                    else
                        icon = usingStandardIcons ? FLOAT_ICON : HIDE_ICON;
                    break;
                case 1:
                    if (pressed)
                        icon = AUTOHIDE_PRESSED_ICON;
                    else if (anyRollovers)
                        icon = AUTOHIDE_FOCUSED_ICON;
                    else
                        icon = AUTOHIDE_ICON;
                    break;
                case 2:
                    if (pressed)
                        icon = STOP_AUTOHIDE_PRESSED_ICON;
                    else if (anyRollovers)
                        icon = STOP_AUTOHIDE_FOCUSED_ICON;
                    else
                        icon = STOP_AUTOHIDE_ICON;
                    break;
                case 3:
                    if (pressed)
                        icon = FLOAT_PRESSED_ICON;
                    else if (anyRollovers)
                        icon = FLOAT_FOCUSED_ICON;
                    else
                        icon = FLOAT_ICON;
                    break;
                case 4:
                    if (pressed)
                        icon = DOCK_PRESSED_ICON;
                    else if (anyRollovers)
                        icon = DOCK_FOCUSED_ICON;
                    else
                        icon = DOCK_ICON;
                    break;
                case 5:
                    if (pressed)
                        icon = MAXIMIZE_PRESSED_ICON;
                    else if (anyRollovers)
                        icon = MAXIMIZE_FOCUSED_ICON;
                    else
                        icon = MAXIMIZE_ICON;
                    break;
                case 6:
                    if (pressed)
                        icon = RESTORE_PRESSED_ICON;
                    else if (anyRollovers)
                        icon = RESTORE_FOCUSED_ICON;
                    else
                        icon = RESTORE_ICON;
                    break;
            }
        // A type outside 0 to 6 leaves icon null, so nothing is drawn.
        if (icon != null)
            icon.paintIcon(c, g2d, x, y);
        g2d.dispose();
    }

    @Override
    public int getIconWidth() {
        // Width and height are both SIZE for every type.
        return SIZE;
    }

    @Override
    public int getIconHeight() {
        return SIZE;
    }
}
