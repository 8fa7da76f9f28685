package com.daltevex.dock.ui.basic;

import com.daltevex.ui.button2.DockButtonUI;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * The common base of the dock buttons' UIs: installs the button's colours, font and border from
 * the look and feel under the property prefix, hooks the mouse and key handling that arms, presses
 * and rolls over the button model, and measures the button by its text and icon. The subclasses
 * paint. Written from its subclasses (SyntheticaButtonUI, FallbackDockButtonUI).
 */
public class BaseButtonUI extends DockButtonUI {

    private BasicButtonListener listener;

    protected String getPropertyPrefix() {
        return "Button.";
    }

    @Override
    public void installUI(JComponent c) {
        AbstractButton b = (AbstractButton) c;
        installDefaults(b);
        listener = new BasicButtonListener(b);
        b.addMouseListener(listener);
        b.addMouseMotionListener(listener);
        b.addFocusListener(listener);
        b.addPropertyChangeListener(listener);
        b.addChangeListener(listener);
    }

    @Override
    public void uninstallUI(JComponent c) {
        AbstractButton b = (AbstractButton) c;
        if (listener != null) {
            b.removeMouseListener(listener);
            b.removeMouseMotionListener(listener);
            b.removeFocusListener(listener);
            b.removePropertyChangeListener(listener);
            b.removeChangeListener(listener);
            listener = null;
        }
        uninstallDefaults(b);
    }

    protected void installDefaults(AbstractButton b) {
        String prefix = getPropertyPrefix();
        LookAndFeel.installColorsAndFont(b, prefix + "background", prefix + "foreground", prefix + "font");
        LookAndFeel.installBorder(b, prefix + "border");
    }

    protected void uninstallDefaults(AbstractButton b) {
        LookAndFeel.uninstallBorder(b);
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        AbstractButton b = (AbstractButton) c;
        return BasicGraphicsUtils.getPreferredButtonSize(b, b.getIconTextGap());
    }
}
