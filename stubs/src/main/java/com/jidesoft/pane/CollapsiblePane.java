// Stand-in for the commercial JIDE class com.jidesoft.pane.CollapsiblePane: a titled pane whose
// content pane is shown or hidden by clicking the title (or by setCollapsed), telling its
// CollapsiblePaneListeners before and after; a vetoable "collapsed" property lets others refuse.
package com.jidesoft.pane;

import com.jidesoft.pane.event.CollapsiblePaneEvent;
import com.jidesoft.pane.event.CollapsiblePaneListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class CollapsiblePane extends JPanel {
    public static final int TREE_STYLE = 0;
    public static final int DROPDOWN_STYLE = 1;
    public static final int PLAIN_STYLE = 2;
    public static final int SEPARATOR_STYLE = 3;
    public static final String COLLAPSED_PROPERTY = "collapsed";

    private static final String EXPANDED_MARK = "\u25BE ";
    private static final String COLLAPSED_MARK = "\u25B8 ";

    private String title;
    private Icon titleIcon;
    private final JPanel titlePanel = new JPanel(new BorderLayout());
    private final JLabel titleLabel = new JLabel();
    private Component titleComponent;
    private Container contentPane;
    private boolean collapsed;
    private boolean collapsible = true;
    private boolean emphasized;
    private boolean showExpandButton = true;
    private boolean showTitleBar = true;
    private int style = TREE_STYLE;
    private int slidingDirection = 5;

    public CollapsiblePane() {
        this(null, null);
    }

    public CollapsiblePane(String title) {
        this(title, null);
    }

    public CollapsiblePane(String title, Icon icon) {
        super(new BorderLayout());
        this.title = title;
        this.titleIcon = icon;
        titleLabel.setName("CollapsiblePane.titleLabel");
        titleLabel.setIcon(icon);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        titlePanel.setBackground(UIManager.getColor("Panel.background"));
        titlePanel.add(titleLabel, BorderLayout.CENTER);
        titlePanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        titlePanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (collapsible) {
                    try {
                        setCollapsed(!collapsed);
                    } catch (PropertyVetoException ex) {
                        // a listener refused the change
                    }
                }
            }
        });
        super.addImpl(titlePanel, BorderLayout.NORTH, -1);
        contentPane = new JPanel(new BorderLayout());
        super.addImpl(contentPane, BorderLayout.CENTER, -1);
        updateTitle();
    }

    /** Components added to the pane go to its content pane. */
    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        if (contentPane != null && comp != contentPane && comp != titlePanel) {
            contentPane.add(comp, constraints, index);
        } else {
            super.addImpl(comp, constraints, index);
        }
    }

    private void updateTitle() {
        String mark = showExpandButton && collapsible ? (collapsed ? COLLAPSED_MARK : EXPANDED_MARK) : "";
        titleLabel.setText(mark + (title == null ? "" : title));
        titleLabel.setIcon(titleIcon);
    }

    public String getTitle() { return title; }
    public void setTitle(String title) {
        String old = this.title;
        this.title = title;
        updateTitle();
        firePropertyChange("title", old, title);
    }

    public Icon getTitleIcon() { return titleIcon; }
    public void setTitleIcon(Icon icon) {
        titleIcon = icon;
        updateTitle();
    }

    public Icon getIcon() { return getTitleIcon(); }
    public void setIcon(Icon icon) { setTitleIcon(icon); }

    public JLabel getTitleLabel() { return titleLabel; }

    public Component getTitleComponent() { return titleComponent; }
    public void setTitleComponent(Component c) {
        if (titleComponent != null) {
            titlePanel.remove(titleComponent);
        }
        titleComponent = c;
        if (c != null) {
            titlePanel.add(c, BorderLayout.EAST);
        }
        titlePanel.revalidate();
    }

    public JComponent getContentPane() { return (JComponent) contentPane; }
    public void setContentPane(Container c) {
        super.remove(contentPane);
        contentPane = c;
        super.addImpl(c, BorderLayout.CENTER, -1);
        c.setVisible(!collapsed);
        revalidate();
    }

    public JComponent getActualComponent() {
        return contentPane instanceof JComponent ? (JComponent) contentPane : null;
    }

    public boolean isCollapsed() { return collapsed; }

    public void setCollapsed(boolean b) throws PropertyVetoException {
        if (b == collapsed) {
            return;
        }
        fireVetoableChange(COLLAPSED_PROPERTY, collapsed, b);
        fireCollapsiblePaneEvent(b ? CollapsiblePaneEvent.COLLAPSIBLE_PANE_COLLAPSING
                : CollapsiblePaneEvent.COLLAPSIBLE_PANE_EXPANDING);
        collapsed = b;
        contentPane.setVisible(!b);
        updateTitle();
        revalidate();
        repaint();
        firePropertyChange(COLLAPSED_PROPERTY, !b, b);
        fireCollapsiblePaneEvent(b ? CollapsiblePaneEvent.COLLAPSIBLE_PANE_COLLAPSED
                : CollapsiblePaneEvent.COLLAPSIBLE_PANE_EXPANDED);
    }

    /** Collapses or expands, ignoring a veto. */
    public void collapse(boolean b) {
        try {
            setCollapsed(b);
        } catch (PropertyVetoException e) {
            // refused
        }
    }

    public boolean isExpanded() { return !collapsed; }

    public boolean isCollapsible() { return collapsible; }
    public void setCollapsible(boolean b) {
        collapsible = b;
        updateTitle();
    }

    public boolean isEmphasized() { return emphasized; }
    public void setEmphasized(boolean b) {
        boolean old = emphasized;
        emphasized = b;
        firePropertyChange("emphasized", old, b);
        repaint();
    }

    public boolean isShowExpandButton() { return showExpandButton; }
    public void setShowExpandButton(boolean b) {
        showExpandButton = b;
        updateTitle();
    }

    public boolean isShowTitleBar() { return showTitleBar; }
    public void setShowTitleBar(boolean b) {
        showTitleBar = b;
        titlePanel.setVisible(b);
    }

    private int steps = 10;
    private boolean focusPainted = true;

    /** Steps of the expand/collapse animation (the change is shown at once here). */
    public int getSteps() { return steps; }
    public void setSteps(int steps) { this.steps = steps; }
    public boolean isFocusPainted() { return focusPainted; }
    public void setFocusPainted(boolean b) { focusPainted = b; }

    public int getStyle() { return style; }
    public void setStyle(int style) { this.style = style; }

    public int getSlidingDirection() { return slidingDirection; }
    public void setSlidingDirection(int direction) { slidingDirection = direction; }

    public void addCollapsiblePaneListener(CollapsiblePaneListener l) {
        listenerList.add(CollapsiblePaneListener.class, l);
    }

    public void removeCollapsiblePaneListener(CollapsiblePaneListener l) {
        listenerList.remove(CollapsiblePaneListener.class, l);
    }

    public CollapsiblePaneListener[] getCollapsiblePaneListeners() {
        return listenerList.getListeners(CollapsiblePaneListener.class);
    }

    public void fireCollapsiblePaneEvent(int id) {
        CollapsiblePaneEvent e = new CollapsiblePaneEvent(this, id);
        for (CollapsiblePaneListener l : getCollapsiblePaneListeners()) {
            switch (id) {
                case CollapsiblePaneEvent.COLLAPSIBLE_PANE_EXPANDING: l.paneExpanding(e); break;
                case CollapsiblePaneEvent.COLLAPSIBLE_PANE_EXPANDED: l.paneExpanded(e); break;
                case CollapsiblePaneEvent.COLLAPSIBLE_PANE_COLLAPSING: l.paneCollapsing(e); break;
                case CollapsiblePaneEvent.COLLAPSIBLE_PANE_COLLAPSED: l.paneCollapsed(e); break;
                default: break;
            }
        }
    }
}
