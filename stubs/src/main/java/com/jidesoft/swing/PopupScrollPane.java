// Stand-in for com.jidesoft.swing.PopupScrollPane of 002's shrunk JIDE copy: the scroll pane around the
// list or table of a combo box popup.
package com.jidesoft.swing;

import java.awt.Component;

import javax.swing.JScrollPane;

public class PopupScrollPane extends JScrollPane {
    public PopupScrollPane(Component view) {
        super(view);
    }
}
