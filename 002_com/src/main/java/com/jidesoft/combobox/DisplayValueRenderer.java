/*
 * Wraps another ListCellRenderer so each cell draws text instead of the raw value: with dh.l
 * false, the text comes from listPanel.e() when that is non-null, and otherwise from
 * com.jidesoft.b.H.a with listPanel.b and listPanel.c().
 */
package com.jidesoft.combobox;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

class DisplayValueRenderer implements ListCellRenderer {
    final ListCellRenderer renderer;
    final ch listPanel;

    DisplayValueRenderer(ch listPanel, ListCellRenderer newRenderer) {
        this.listPanel = listPanel;
        renderer = newRenderer;
    }

    public Component getListCellRendererComponent(JList jlist, Object obj, int i, boolean flag, boolean flag1) {
        Object converter = listPanel.e();
        String text;
        if (!dh.l && converter != null) {
            text = listPanel.e().a(obj, listPanel.c());
        }
        else {
            text = com.jidesoft.b.H.a(dh.l ? converter : obj, listPanel.b, listPanel.c());
        }
        return renderer.getListCellRendererComponent(jlist, text, i, flag, flag1);
    }

}
