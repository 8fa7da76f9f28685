/*
 * Aqua table UI for navigable tables. It keeps AquaJideTableUI's painting path and swaps in a
 * BasicNavigableTableUIDelegate, which also wraps the mouse input listener.
 */
package com.jidesoft.plaf.aqua;

import com.jidesoft.plaf.TableUIDelegate;
import com.jidesoft.plaf.basic.BasicNavigableTableUIDelegate;

import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;

public class AquaNavigableTableUI extends AquaJideTableUI {

    public static ComponentUI createUI(JComponent c) {
        return new AquaNavigableTableUI();
    }

    @Override
    protected TableUIDelegate createUIDelegate() {
        return new BasicNavigableTableUIDelegate(table, rendererPane);
    }

    @Override
    protected MouseInputListener createMouseInputListener() {
        // Wraps the Aqua listener from super in one made by the delegate. Swing's BasicTableUI
        // installs defaults before listeners, so a is already set here.
        return ((BasicNavigableTableUIDelegate) a).createMouseInputListener(super.createMouseInputListener());
    }
}
