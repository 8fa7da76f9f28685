package com.jidesoft.plaf.aqua;

import com.jidesoft.plaf.TableHeaderUIDelegate;
import com.jidesoft.plaf.basic.BasicEditableTableHeaderUIDelegate;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Aqua UI for the editable table header.
 */
public class AquaEditableTableHeaderUI extends AquaSortableTableHeaderUI {

    /**
     * Swing calls this factory through UIDefaults; each call returns a new UI.
     */
    public static ComponentUI createUI(JComponent c) {
        return new AquaEditableTableHeaderUI();
    }

    /**
     * Override to return our own TableHeaderUIDelegate.
     */
    @Override
    protected TableHeaderUIDelegate createDefaultHeaderUIDelegate() {
        // Fallback used when UIDefaults registers no delegate class for the header.
        return new BasicEditableTableHeaderUIDelegate(header, rendererPane);
    }

}
