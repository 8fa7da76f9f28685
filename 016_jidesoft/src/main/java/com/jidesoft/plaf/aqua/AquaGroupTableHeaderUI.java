package com.jidesoft.plaf.aqua;

import com.jidesoft.plaf.TableHeaderUIDelegate;
import com.jidesoft.plaf.basic.BasicGroupTableHeaderUIDelegate;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * GroupTableHeaderUI which is suitable for Aqua Look and feel.
 */
public class AquaGroupTableHeaderUI extends AquaAutoFilterTableHeaderUI {

    /**
     * Swing calls this factory through UIDefaults; the argument is ignored.
     */
    public static ComponentUI createUI(JComponent c) {
        return new AquaGroupTableHeaderUI();
    }

    /**
     * Override to return our own TableHeaderUIDelegate.
     */
    @Override
    protected TableHeaderUIDelegate createDefaultHeaderUIDelegate() {
        // Fallback delegate, used when UIDefaults names no delegate class for this header.
        return new BasicGroupTableHeaderUIDelegate(header, rendererPane);
    }

}
