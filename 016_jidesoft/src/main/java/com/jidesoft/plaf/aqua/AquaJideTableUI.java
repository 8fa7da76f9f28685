package com.jidesoft.plaf.aqua;

import com.apple.laf.AquaTableUI;
import com.jidesoft.plaf.TableUIDelegate;
import com.jidesoft.plaf.basic.BasicJideTableUIDelegate;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class AquaJideTableUI extends AquaTableUI {

    // the delegate that does the painting
    protected TableUIDelegate a;

    public static ComponentUI createUI(JComponent c) {
        return new AquaJideTableUI();
    }

    @Override
    public void installDefaults() {
        // The delegate is made before the inherited setup, which may build listeners that cast and
        // use it.
        a = createUIDelegate();
        super.installDefaults();
    }

    @Override
    public void uninstallDefaults() {
        super.uninstallDefaults();
        a = null;
    }

    protected TableUIDelegate createUIDelegate() {
        return new BasicJideTableUIDelegate(table, rendererPane);
    }

    /**
     * Paints the table through the UI delegate.
     *
     * @param g the <code>Graphics</code> object used for painting
     * @param c the component being painted
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        ((BasicJideTableUIDelegate) a).paint(g, c);
    }

}
