/*
 * Aqua header UI for nested table headers. It keeps AquaAutoFilterTableHeaderUI's behavior and
 * overrides b() to build a BasicNestedTableHeaderUIDelegate from header and rendererPane.
 */
package com.jidesoft.plaf.aqua;

import com.jidesoft.plaf.TableHeaderUIDelegate;
import com.jidesoft.plaf.basic.BasicNestedTableHeaderUIDelegate;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class AquaNestedTableHeaderUI extends AquaAutoFilterTableHeaderUI {
    public static ComponentUI createUI(JComponent c) {
        return new AquaNestedTableHeaderUI();
    }

    @Override
    protected TableHeaderUIDelegate b() {
        return new BasicNestedTableHeaderUIDelegate(header, rendererPane);
    }

}
