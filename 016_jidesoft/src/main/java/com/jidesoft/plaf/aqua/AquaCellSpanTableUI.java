/*
 * Aqua table UI for cell-span tables: createUIDelegate supplies a BasicCellSpanTableUIDelegate
 * built from the table and renderer pane, and paint passes all drawing to it. Painting therefore
 * depends on delegate being that type.
 */
package com.jidesoft.plaf.aqua;

import com.jidesoft.plaf.TableUIDelegate;
import com.jidesoft.plaf.basic.BasicCellSpanTableUIDelegate;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * This is the Aqua UI used by <code>CellSpanTable</code>.
 */
public class AquaCellSpanTableUI extends AquaNavigableTableUI {
    public static ComponentUI createUI(JComponent c) {
        return new AquaCellSpanTableUI();
    }

    @Override
    protected TableUIDelegate createUIDelegate() {
        return new BasicCellSpanTableUIDelegate(table, rendererPane);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        ((BasicCellSpanTableUIDelegate) delegate).paint(g, c);
    }
}
