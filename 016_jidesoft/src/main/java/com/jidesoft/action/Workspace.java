/*
 * A BorderLayout panel whose getBackground always returns the Workspace.background UI defaults
 * color, whatever color setBackground was given.
 */
package com.jidesoft.action;

import com.jidesoft.plaf.UIDefaultsLookup;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

class Workspace extends JPanel {

    public Workspace() {
        super(new BorderLayout());
    }

    @Override
    public Color getBackground() {
        return UIDefaultsLookup.getColor("Workspace.background");
    }
}
