package com.jidesoft.plaf.aqua;

import com.jidesoft.plaf.TableHeaderUIDelegate;
import com.jidesoft.plaf.basic.BasicSortableTableHeaderUIDelegate;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Aqua header UI for sortable tables. It keeps AquaCellStyleTableHeaderUI's behavior and overrides
 * b() to return a BasicSortableTableHeaderUIDelegate built from header and rendererPane.
 */
public class AquaSortableTableHeaderUI extends AquaCellStyleTableHeaderUI {
    public static ComponentUI createUI(JComponent c) {
        return new AquaSortableTableHeaderUI();
    }

    @Override
    protected TableHeaderUIDelegate b() {
        return new BasicSortableTableHeaderUIDelegate(header, rendererPane);
    }

}
