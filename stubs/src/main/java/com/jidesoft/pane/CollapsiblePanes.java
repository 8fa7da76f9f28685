// Stand-in for the commercial JIDE class com.jidesoft.pane.CollapsiblePanes: a panel that stacks
// CollapsiblePanes (and other components) from the top; addExpansion() adds the filler that
// takes the remaining height.
package com.jidesoft.pane;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class CollapsiblePanes extends JPanel {
    private int gap = 6;
    private int row;
    private boolean expandable = true;

    public CollapsiblePanes() {
        super(new GridBagLayout());
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        if (constraints instanceof GridBagConstraints) {
            super.addImpl(comp, constraints, index);
            return;
        }
        if (!expandable && comp instanceof CollapsiblePane) {
            ((CollapsiblePane) comp).setCollapsible(false);
        }
        GridBagConstraints c = new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(row == 1 ? 0 : gap, 0, 0, 0), 0, 0);
        super.addImpl(comp, c, index);
    }

    /** Adds the filler below the panes so they stay at the top. */
    public void addExpansion() {
        GridBagConstraints c = new GridBagConstraints(0, row++, 1, 1, 1, 1, GridBagConstraints.NORTH,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
        JPanel filler = new JPanel();
        filler.setOpaque(false);
        super.addImpl(filler, c, -1);
    }

    /** Whether the user can collapse and expand the panes; false fixes them as they are shown. */
    public boolean isExpandable() { return expandable; }
    public void setExpandable(boolean b) {
        expandable = b;
        for (Component c : getComponents()) {
            if (c instanceof CollapsiblePane) {
                ((CollapsiblePane) c).setCollapsible(b);
            }
        }
    }

    public int getGap() { return gap; }
    public void setGap(int gap) { this.gap = gap; }
}
