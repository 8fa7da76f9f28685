// Stand-in for the Outlook-style tabbed pane of 002's shrunk JIDE copy (com.jidesoft.k.OutlookTabbedPane):
// the selected tab's component on top, a grip, a stack of large tab buttons, and below them a row of
// small buttons for the tabs that do not fit the stack (how many is the scroll index; dragging the
// grip or the menu's "fewer"/"more" entries change it). The row's menu button opens a menu that
// shows or hides tabs and opens the options dialog, where tabs are reordered and shown or hidden.
// The copy's listeners and actions in this package do the work; this class holds their state.
package com.jidesoft.k;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OutlookTabbedPane extends JPanel {
    /** The copy's opaque-predicate flag; never set. */
    static boolean guard;

    Vector<String> titles = new Vector<String>();
    Vector<AbstractButton> tabButtons = new Vector<AbstractButton>();
    /** Indices of the tabs the user has hidden. */
    Vector<Integer> hiddenTabs = new Vector<Integer>();
    String[] orderedTitles;
    OptionsList optionsList;
    ListModel optionsModel;
    TabOptionsDialog optionsDialog;
    JButton moveUpButton;
    JButton moveDownButton;
    /** The menu button at the end of the overflow row. */
    Component overflowAnchor;
    int overflowGap = 2;
    boolean dragging;
    Point dragOrigin;

    private final Vector<Component> components = new Vector<Component>();
    private final Vector<Icon> icons = new Vector<Icon>();
    private final Vector<JButton> overflowButtons = new Vector<JButton>();
    private final JPanel grip = new JPanel();
    private final Timer relayout = new Timer(50, new UpdateListener(this));
    private int scrollIndex;
    private int selectedIndex = -1;

    public OutlookTabbedPane() {
        setLayout(null);
        grip.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
        TabDragListener dragListener = new TabDragListener(this);
        grip.addMouseListener(dragListener);
        grip.addMouseMotionListener(dragListener);
        add(grip);
        JButton menuButton = new JButton("\u00bb");
        menuButton.addActionListener(new ShowOverflowMenuListener(this));
        prepareButton(menuButton);
        overflowAnchor = menuButton;
        add(menuButton);
        relayout.setRepeats(false);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                relayout.restart();
            }
        });
        addChangeListener(new SelectedTabSyncListener(this));
    }

    public void addTab(String title, Icon icon, Component component) {
        titles.add(title);
        icons.add(icon);
        components.add(component);
        AbstractButton button = new OutlookTabButton(this, new TabSelectAction(this, title, icon));
        button.setHorizontalAlignment(SwingConstants.LEADING);
        tabButtons.add(button);
        JButton small = new JButton(icon == null ? title.substring(0, 1) : null, icon);
        small.setToolTipText(title);
        prepareButton(small);
        small.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setSelectedIndex(overflowButtons.indexOf(e.getSource()));
            }
        });
        overflowButtons.add(small);
        component.setVisible(false);
        add(component);
        add(button);
        add(small);
        if (selectedIndex < 0) {
            setSelectedIndex(0);
        }
        updateLayout();
    }

    public void addTab(String title, Component component) {
        addTab(title, null, component);
    }

    public int getTabCount() {
        return components.size();
    }

    public String getTitleAt(int index) {
        return titles.get(index);
    }

    public Component getComponentAt(int index) {
        return components.get(index);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        if (index < 0 || index >= components.size()) {
            return;
        }
        if (selectedIndex >= 0 && selectedIndex < components.size()) {
            components.get(selectedIndex).setVisible(false);
            tabButtons.get(selectedIndex).setSelected(false);
            overflowButtons.get(selectedIndex).setSelected(false);
        }
        selectedIndex = index;
        components.get(index).setVisible(true);
        tabButtons.get(index).setSelected(true);
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : listenerList.getListeners(ChangeListener.class)) {
            l.stateChanged(e);
        }
        updateLayout();
    }

    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    /** Where the tab buttons sit: under the content (BOTTOM). */
    public int getTabPlacement() {
        return SwingConstants.BOTTOM;
    }

    public boolean isTabVisible(int index) {
        return index >= 0 && !hiddenTabs.contains(index);
    }

    public void setTabVisible(int index, boolean visible) {
        if (index < 0 || index >= tabButtons.size()) {
            return;
        }
        if (visible) {
            hiddenTabs.remove(Integer.valueOf(index));
        }
        else if (!hiddenTabs.contains(index)) {
            hiddenTabs.add(index);
        }
        tabButtons.get(index).setVisible(visible);
        if (!visible && index == selectedIndex) {
            int[] order = getVisibleOrder();
            if (order.length > 0) {
                setSelectedIndex(order[0]);
            }
        }
        updateLayout();
    }

    /** The tabs shown, in their order. */
    public int[] getVisibleOrder() {
        int[] order = new int[tabButtons.size() - hiddenTabs.size()];
        int n = 0;
        for (int i = 0; i < tabButtons.size() && n < order.length; i++) {
            if (isTabVisible(i)) {
                order[n++] = i;
            }
        }
        return order;
    }

    /** How many of the shown tabs are in the small-button row instead of the stack. */
    public int getScrollIndex() {
        return scrollIndex;
    }

    public void setScrollIndex(int index) {
        int max = getVisibleOrder().length;
        scrollIndex = Math.max(0, Math.min(index, max));
        updateLayout();
    }

    public Vector getOverflowButtons() {
        return overflowButtons;
    }

    void prepareButton(JButton button) {
        button.setMargin(new Insets(2, 2, 2, 2));
        button.setFocusable(false);
    }

    /** The height of the small-button row. */
    int getOverflowReserve() {
        return overflowAnchor.getPreferredSize().height;
    }

    /** The menu of the row's menu button: fewer/more stacked buttons, a check item per tab, the options. */
    JPopupMenu getOverflowMenu() {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem fewer = new JMenuItem(getResourceString("OutlookTabbedPane.showFewerButtons"));
        fewer.addActionListener(new ScrollForwardListener(this));
        menu.add(fewer);
        JMenuItem more = new JMenuItem(getResourceString("OutlookTabbedPane.showMoreButtons"));
        more.addActionListener(new ScrollBackwardListener(this));
        menu.add(more);
        menu.add(new JSeparator());
        int[] order = getVisibleOrder();
        for (int i = order.length - scrollIndex; i < order.length; i++) {
            JMenuItem item = new JMenuItem(titles.get(order[i]));
            item.addActionListener(new MenuSelectListener(this));
            menu.add(item);
        }
        for (int i = 0; i < titles.size(); i++) {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(titles.get(i), isTabVisible(i));
            item.setActionCommand(titles.get(i));
            item.addActionListener(new VisibilityToggleListener(this));
            menu.add(item);
        }
        menu.add(new JSeparator());
        JMenuItem options = new JMenuItem(getResourceString("OutlookTabbedPane.options"));
        options.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showOptionsDialog();
            }
        });
        menu.add(options);
        return menu;
    }

    /** Opens the dialog where tabs are reordered, shown and hidden. */
    public void showOptionsDialog() {
        Window window = SwingUtilities.getWindowAncestor(this);
        String title = getResourceString("OutlookTabbedPane.options");
        optionsDialog = window instanceof Dialog ? new TabOptionsDialog(this, (Dialog) window, title)
                : new TabOptionsDialog(this, window instanceof Frame ? (Frame) window : null, title);
        optionsDialog.pack();
        optionsDialog.setLocationRelativeTo(this);
        optionsDialog.setVisible(true);
    }

    String[] copyTitles(List<String> list) {
        return list.toArray(new String[list.size()]);
    }

    /**
     * Puts the tabs in the given order of titles; with applyVisibility the tabs checked in the
     * options list are shown and the others hidden.
     */
    void reorderTabs(String[] order, boolean applyVisibility) {
        Vector<String> oldTitles = new Vector<String>(titles);
        Vector<Component> oldComponents = new Vector<Component>(components);
        Vector<Icon> oldIcons = new Vector<Icon>(icons);
        Vector<AbstractButton> oldButtons = new Vector<AbstractButton>(tabButtons);
        Vector<JButton> oldSmall = new Vector<JButton>(overflowButtons);
        Component selected = selectedIndex >= 0 ? components.get(selectedIndex) : null;
        titles.clear();
        components.clear();
        icons.clear();
        tabButtons.clear();
        overflowButtons.clear();
        for (String t : order) {
            int i = oldTitles.indexOf(t);
            titles.add(t);
            components.add(oldComponents.get(i));
            icons.add(oldIcons.get(i));
            tabButtons.add(oldButtons.get(i));
            overflowButtons.add(oldSmall.get(i));
        }
        hiddenTabs.clear();
        for (int i = 0; i < tabButtons.size(); i++) {
            boolean visible = !applyVisibility || optionsList == null
                    || optionsList.getCheckBoxListSelectionModel().isSelectedIndex(i);
            tabButtons.get(i).setVisible(visible);
            if (!visible) {
                hiddenTabs.add(i);
            }
        }
        selectedIndex = selected == null ? -1 : components.indexOf(selected);
        updateLayout();
    }

    /** A text of the look and feel under the key, else the key's last part. */
    String getResourceString(String key) {
        String s = UIManager.getString(key, getLocale());
        return s != null ? s : key.substring(key.lastIndexOf('.') + 1);
    }

    /** Lays out content, grip, stacked buttons and the small-button row. */
    void updateLayout() {
        revalidate();
        repaint();
    }

    @Override
    public void doLayout() {
        Insets insets = getInsets();
        int width = getWidth() - insets.left - insets.right;
        int bottom = getHeight() - insets.bottom;
        int rowHeight = getOverflowReserve();
        int[] order = getVisibleOrder();
        int stacked = Math.max(0, order.length - scrollIndex);
        // small-button row: the tabs that are not stacked, then the menu button at the far end
        int x = insets.left;
        for (int i = 0; i < overflowButtons.size(); i++) {
            overflowButtons.get(i).setVisible(false);
        }
        for (int i = stacked; i < order.length; i++) {
            JButton b = overflowButtons.get(order[i]);
            Dimension d = b.getPreferredSize();
            b.setBounds(x, bottom - rowHeight, d.width, rowHeight);
            b.setVisible(true);
            x += d.width;
        }
        int anchorWidth = overflowAnchor.getPreferredSize().width;
        overflowAnchor.setBounds(insets.left + width - anchorWidth, bottom - rowHeight, anchorWidth, rowHeight);
        int y = bottom - rowHeight - overflowGap;
        for (int i = tabButtons.size() - 1; i >= 0; i--) {
            tabButtons.get(i).setVisible(false);
        }
        for (int i = stacked - 1; i >= 0; i--) {
            AbstractButton b = tabButtons.get(order[i]);
            int h = b.getPreferredSize().height;
            y -= h;
            b.setBounds(insets.left, y, width, h);
            b.setVisible(true);
        }
        y -= 5;
        grip.setBounds(insets.left, y, width, 5);
        if (selectedIndex >= 0 && selectedIndex < components.size()) {
            components.get(selectedIndex).setBounds(insets.left, insets.top, width, Math.max(0, y - insets.top));
        }
    }

    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        int height = getOverflowReserve() + overflowGap + 5;
        int width = 0;
        for (AbstractButton b : tabButtons) {
            height += b.getPreferredSize().height;
            width = Math.max(width, b.getPreferredSize().width);
        }
        for (Component c : components) {
            Dimension d = c.getPreferredSize();
            width = Math.max(width, d.width);
        }
        Insets insets = getInsets();
        return new Dimension(width + insets.left + insets.right, height + 200 + insets.top + insets.bottom);
    }
}
