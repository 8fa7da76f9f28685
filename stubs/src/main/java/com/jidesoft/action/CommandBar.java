// Stand-in for the commercial JIDE Action Framework class com.jidesoft.action.CommandBar: a tool
// bar that holds buttons, menus and other components in a row (a column on the east or west
// side); those that do not fit are offered by a Chevron at the end.
package com.jidesoft.action;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class CommandBar extends DockableBar {
    private boolean paintBackground = true;
    /** Always the last child; shown only while some items do not fit or its popup is open. */
    private final Chevron chevron = new Chevron();
    private final List<Component> hiddenComponents = new ArrayList<Component>();

    public CommandBar() {
        this("CommandBar");
    }

    public CommandBar(String key) {
        super(key);
        setLayout(new ItemLayout());
        chevron.setVisible(false);
        super.addImpl(chevron, null, -1);
    }

    /** Items go before the chevron. */
    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        if (chevron != null && comp != chevron && chevron.getParent() == this
                && (index < 0 || index >= getComponentCount())) {
            index = getComponentCount() - 1;
        }
        super.addImpl(comp, constraints, index);
    }

    /** VERTICAL for a bar on the east or west side, else HORIZONTAL. */
    public int getOrientation() {
        return getInitSide() == DOCK_SIDE_EAST || getInitSide() == DOCK_SIDE_WEST
                ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL;
    }

    /** The items that did not fit at the last layout, in their order. */
    public Component[] getHiddenComponents() {
        return hiddenComponents.toArray(new Component[hiddenComponents.size()]);
    }

    /** Adds a button for the action. */
    public AbstractButton addButton(Action action) {
        JButton button = new JButton(action);
        button.setFocusable(false);
        add(button);
        return button;
    }

    public boolean isPaintBackground() { return paintBackground; }
    public void setPaintBackground(boolean b) {
        paintBackground = b;
        setOpaque(b);
    }

    /** Lays the items out one after the other; from the first that does not fit on, they go behind the chevron. */
    private class ItemLayout implements LayoutManager {
        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        public Dimension preferredLayoutSize(Container parent) {
            boolean vertical = getOrientation() == SwingConstants.VERTICAL;
            int length = 0;
            int breadth = 0;
            for (Component c : getComponents()) {
                if (c != chevron && c.isVisible()) {
                    Dimension d = c.getPreferredSize();
                    length += vertical ? d.height : d.width;
                    breadth = Math.max(breadth, vertical ? d.width : d.height);
                }
            }
            return withInsets(vertical, length, breadth);
        }

        public Dimension minimumLayoutSize(Container parent) {
            Dimension d = chevron.getPreferredSize();
            boolean vertical = getOrientation() == SwingConstants.VERTICAL;
            return withInsets(vertical, vertical ? d.height : d.width, vertical ? d.width : d.height);
        }

        private Dimension withInsets(boolean vertical, int length, int breadth) {
            Insets in = getInsets();
            return vertical ? new Dimension(breadth + in.left + in.right, length + in.top + in.bottom)
                    : new Dimension(length + in.left + in.right, breadth + in.top + in.bottom);
        }

        public void layoutContainer(Container parent) {
            boolean vertical = getOrientation() == SwingConstants.VERTICAL;
            Insets in = getInsets();
            int length = vertical ? getHeight() - in.top - in.bottom : getWidth() - in.left - in.right;
            int breadth = vertical ? getWidth() - in.left - in.right : getHeight() - in.top - in.bottom;
            Dimension cd = chevron.getPreferredSize();
            int chevronLength = vertical ? cd.height : cd.width;
            int total = 0;
            for (Component c : getComponents()) {
                if (c != chevron && c.isVisible()) {
                    total += vertical ? c.getPreferredSize().height : c.getPreferredSize().width;
                }
            }
            int room = total > length ? length - chevronLength : length;
            hiddenComponents.clear();
            int at = 0;
            for (Component c : getComponents()) {
                if (c == chevron || !c.isVisible()) {
                    continue;
                }
                int l = vertical ? c.getPreferredSize().height : c.getPreferredSize().width;
                if (!hiddenComponents.isEmpty() || at + l > room) {
                    hiddenComponents.add(c);
                    c.setBounds(0, 0, 0, 0);
                } else if (vertical) {
                    c.setBounds(in.left, in.top + at, breadth, l);
                    at += l;
                } else {
                    c.setBounds(in.left + at, in.top, l, breadth);
                    at += l;
                }
            }
            boolean showChevron = !hiddenComponents.isEmpty() || chevron.isPopupMenuVisible();
            if (chevron.isVisible() != showChevron) {
                chevron.setVisible(showChevron);
            }
            if (vertical) {
                chevron.setBounds(in.left, in.top + length - chevronLength, breadth, chevronLength);
            } else {
                chevron.setBounds(in.left + length - chevronLength, in.top, chevronLength, breadth);
            }
        }
    }
}
