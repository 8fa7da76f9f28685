package com.jidesoft.plaf.aqua;

import com.jidesoft.plaf.TableHeaderUIDelegate;
import com.jidesoft.plaf.basic.BasicAutoFilterTableHeaderUIDelegate;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Aqua UI for the auto-filter table header.
 */
public class AquaAutoFilterTableHeaderUI extends AquaEditableTableHeaderUI {

    /**
     * Swing calls this factory through the UIDefaults entry; the component is ignored and each
     * call returns a fresh UI instance.
     */
    public static ComponentUI createUI(JComponent c) {
        return new AquaAutoFilterTableHeaderUI();
    }

    /**
     * Override to return our own TableHeaderUIDelegate.
     */
    @Override
    protected TableHeaderUIDelegate createDefaultHeaderUIDelegate() {
        // Used only when no delegate class is registered in UIDefaults for the header.
        return new BasicAutoFilterTableHeaderUIDelegate(header, rendererPane);
    }

}
