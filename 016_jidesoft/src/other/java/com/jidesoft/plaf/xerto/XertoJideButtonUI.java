package com.jidesoft.plaf.xerto;

import com.jidesoft.plaf.basic.BasicJideButtonUI;
import com.sun.java.swing.plaf.windows.WindowsButtonUI;

import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Xerto Button UI
 * <p/>
 * This class acts as a proxy class for <code>WindowsButtonUI</code>. <code>XertoJideButtonUI</code> in style Xerto
 * uses a WindowsButtonUI to paint the button.
 */
public class XertoJideButtonUI extends BasicJideButtonUI {

    private static WindowsButtonUI windowsDelegate = new WindowsButtonUI();

    /**
     * Creates a UI delegate for the specified component.
     *
     * @param c the component for which a UI delegate is being created
     * @return  the specified component's UI delegate
     */
    public static ComponentUI createUI(JComponent c) {
        return new XertoJideButtonUI();
    }
    /**
     * Installs the Windows button delegate on the specified component and enables rollover on it.
     *
     * @param c the component where this UI delegate is being installed
     * @see #uninstallUI
     * @see javax.swing.JComponent#setUI
     * @see javax.swing.JComponent#updateUI
     */
    @Override
    public void installUI(final JComponent c) {

		  int[] isWindows = XertoWindowsUtils.getFlags();
        windowsDelegate.installUI(c);
        if (isWindows != null)
		  {
            if (!(c instanceof JButton)) {
                return;
            }
            c.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        }
        JButton b = (JButton) c;
        b.setRolloverEnabled(true);
    }

    /**
     * Uninstalls the Windows button delegate from the specified component.
     *
     * @param c the component from which this UI delegate is being removed
     * @see #installUI
     * @see javax.swing.JComponent#updateUI
     */
    @Override
    public void uninstallUI(JComponent c) {
        windowsDelegate.uninstallUI(c);
    }

    /**
     * Paints the specified component using the Windows button delegate.
     *
     * @param g the <code>Graphics</code> context in which to paint
     * @param c the component being painted
     * @see javax.swing.plaf.ComponentUI
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        windowsDelegate.paint(g, c);
    }
}
