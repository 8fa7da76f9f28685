// Stand-in for the commercial JIDE class com.jidesoft.pane.OutlookTabbedPane: a tabbed pane in
// the style of an Outlook navigation bar. Each tab gets a button (made by createButton, set up by
// customizeButton) that selects it; the buttons are stacked under the selected tab's component,
// the last getBottomButtonCount() of them shown as small buttons in a row at the bottom.
package com.jidesoft.pane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.ListModel;
import com.jidesoft.swing.CheckBoxList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SingleSelectionModel;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OutlookTabbedPane extends JPanel {
    /** The tab components and their titles, in tab order; hidden tabs keep their place but show no button. */
    final java.util.Vector<Component> tabs = new java.util.Vector<Component>();
    final java.util.Vector<String> tabNames = new java.util.Vector<String>();
    final java.util.Vector<Component> hiddenTabs = new java.util.Vector<Component>();
    /** Height taken by anything besides the buttons and the bottom panel (none here). */
    int extraHeight;
    // the options dialog and its state; the project's OutlookTabbedPane$OptionDialog$N act on them
    JDialog dialog;
    CheckBoxList optionList;
    ListModel optionListModel;
    String[] optionNames;
    JButton moveUpButton;
    JButton moveDownButton;
    private final List<AbstractButton> buttons = new ArrayList<AbstractButton>();
    private final CardLayout cards = new CardLayout();
    private final JPanel cardPanel = new JPanel(cards);
    private final JPanel buttonPanel = new JPanel();
    private final JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 1, 1));
    private final SingleSelectionModel selectionModel = new DefaultSingleSelectionModel();
    private int bottomButtonCount;

    public OutlookTabbedPane() {
        super(new BorderLayout());
        JPanel south = new JPanel(new BorderLayout());
        south.add(buttonPanel, BorderLayout.CENTER);
        south.add(bottomPanel, BorderLayout.SOUTH);
        add(cardPanel, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
        selectionModel.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                int i = selectionModel.getSelectedIndex();
                if (i >= 0) {
                    cards.show(cardPanel, String.valueOf(System.identityHashCode(tabs.get(i))));
                }
                fireStateChanged();
            }
        });
        // the project's OutlookTabbedPane$1 marks the selected tab's button
        addChangeListener(new OutlookTabbedPane$1(this));
    }

    public void addTab(String title, Icon icon, Component component, String tip) {
        tabs.add(component);
        tabNames.add(title);
        cardPanel.add(component, String.valueOf(System.identityHashCode(component)));
        final Component tab = component;
        Action action = new AbstractAction(title, icon) {
            public void actionPerformed(ActionEvent e) {
                setSelectedIndex(tabs.indexOf(tab));
            }
        };
        action.putValue(Action.SHORT_DESCRIPTION, tip);
        // the button's action command is the tab title, also when a bottom button shows no text
        action.putValue(Action.ACTION_COMMAND_KEY, title);
        AbstractButton button = createButton(action);
        button.setName(title);
        buttons.add(button);
        relayoutButtons();
        if (selectionModel.getSelectedIndex() < 0) {
            setSelectedIndex(0);
        }
    }

    public void addTab(String title, Icon icon, Component component) {
        addTab(title, icon, component, null);
    }

    public void addTab(String title, Component component) {
        addTab(title, null, component, null);
    }

    protected AbstractButton createButton(Action action) {
        JButton button = new JButton(action);
        button.setHorizontalAlignment(JButton.LEFT);
        button.setFocusable(false);
        return button;
    }

    protected void customizeButton(AbstractButton button) {
    }

    protected void customizeBottomButton(AbstractButton button) {
        button.setText(null);
        button.setToolTipText(button.getName());
    }

    /** The menu that lets the user choose the buttons shown (OutlookTabbedPane$5) and open the options (OutlookTabbedPane$4). */
    protected JPopupMenu createPopupMenu() {
        JPopupMenu menu = new JPopupMenu();
        for (int i = 0; i < tabNames.size(); i++) {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(tabNames.get(i), isTabVisibleAt(i));
            item.setActionCommand(tabNames.get(i));
            item.addActionListener(new OutlookTabbedPane$5(this));
            menu.add(item);
        }
        menu.addSeparator();
        JMenuItem options = new JMenuItem("Navigation Pane Options...");
        options.addActionListener(new OutlookTabbedPane$4(this));
        menu.add(options);
        return menu;
    }

    public boolean isTabVisibleAt(int index) {
        return index >= 0 && index < tabs.size() && !hiddenTabs.contains(tabs.get(index));
    }

    /** Shows or hides the button of a tab; a hidden selected tab gives the selection to the first shown one. */
    public void setTabVisibleAt(int index, boolean visible) {
        if (index < 0 || index >= tabs.size() || isTabVisibleAt(index) == visible) {
            return;
        }
        if (visible) {
            hiddenTabs.remove(tabs.get(index));
        } else {
            hiddenTabs.add(tabs.get(index));
            if (getSelectedIndex() == index) {
                for (int i = 0; i < tabs.size(); i++) {
                    if (isTabVisibleAt(i)) {
                        setSelectedIndex(i);
                        break;
                    }
                }
            }
        }
        relayoutButtons();
    }

    /**
     * Puts the tabs in the order of the names; with applyOptions, the options dialog's check boxes
     * (in the same order) tell which tabs are shown.
     */
    public void setTabNames(String[] names, boolean applyOptions) {
        Component selected = getSelectedComponent();
        java.util.Vector<Component> ordered = new java.util.Vector<Component>();
        java.util.List<AbstractButton> orderedButtons = new ArrayList<AbstractButton>();
        for (String name : names) {
            int i = tabNames.indexOf(name);
            if (i >= 0 && !ordered.contains(tabs.get(i))) {
                ordered.add(tabs.get(i));
                orderedButtons.add(buttons.get(i));
            }
        }
        for (int i = 0; i < tabs.size(); i++) {
            if (!ordered.contains(tabs.get(i))) {
                ordered.add(tabs.get(i));
                orderedButtons.add(buttons.get(i));
            }
        }
        java.util.Vector<String> orderedNames = new java.util.Vector<String>();
        for (Component c : ordered) {
            orderedNames.add(tabNames.get(tabs.indexOf(c)));
        }
        tabs.clear();
        tabs.addAll(ordered);
        tabNames.clear();
        tabNames.addAll(orderedNames);
        buttons.clear();
        buttons.addAll(orderedButtons);
        if (applyOptions && optionList != null) {
            hiddenTabs.clear();
            for (int i = 0; i < names.length && i < optionList.getModel().getSize(); i++) {
                int tab = tabNames.indexOf(names[i]);
                if (tab >= 0 && !optionList.getCheckBoxListSelectionModel().isSelectedIndex(i)) {
                    hiddenTabs.add(tabs.get(tab));
                }
            }
        }
        relayoutButtons();
        if (selected != null && tabs.contains(selected)) {
            selectionModel.setSelectedIndex(tabs.indexOf(selected));
        }
    }

    /** Opens the dialog that orders the tabs and chooses the shown ones. */
    public void displayOptionDialog() {
        dialog = new OptionDialog(this);
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /** The tab index of each entry of tabNames. */
    int[] createCounts() {
        int[] counts = new int[tabNames.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = i;
        }
        return counts;
    }

    int getButtonPanelHeight() {
        return bottomPanel.getPreferredSize().height;
    }

    /** The options dialog: a check box per tab (checked when shown), Move Up/Move Down, OK and Cancel. */
    static class OptionDialog extends JDialog {
        final OutlookTabbedPane tabbedPane;

        OptionDialog(OutlookTabbedPane tabbedPane) {
            super(javax.swing.SwingUtilities.getWindowAncestor(tabbedPane), "Navigation Pane Options");
            this.tabbedPane = tabbedPane;
            tabbedPane.optionNames = tabbedPane.tabNames.toArray(new String[0]);
            tabbedPane.optionListModel = createListModel(tabbedPane.optionNames);
            tabbedPane.optionList = new OutlookTabbedPane$OptionDialog$6(this, tabbedPane.optionListModel);
            tabbedPane.optionList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
            for (int i = 0; i < tabbedPane.optionNames.length; i++) {
                if (tabbedPane.isTabVisibleAt(i)) {
                    tabbedPane.optionList.getCheckBoxListSelectionModel().addSelectionInterval(i, i);
                }
            }
            tabbedPane.moveUpButton = new JButton("Move Up");
            tabbedPane.moveDownButton = new JButton("Move Down");
            tabbedPane.moveUpButton.addActionListener(new OutlookTabbedPane$OptionDialog$1(this));
            tabbedPane.moveDownButton.addActionListener(new OutlookTabbedPane$OptionDialog$2(this));
            tabbedPane.optionList.getSelectionModel().addListSelectionListener(new OutlookTabbedPane$OptionDialog$7(this));
            tabbedPane.optionList.setSelectedIndex(0);
            JPanel order = new JPanel(new GridLayout(0, 1, 4, 4));
            order.add(tabbedPane.moveUpButton);
            order.add(tabbedPane.moveDownButton);
            JPanel east = new JPanel(new BorderLayout());
            east.add(order, BorderLayout.NORTH);
            JPanel content = new JPanel(new BorderLayout(8, 8));
            content.add(new javax.swing.JScrollPane(tabbedPane.optionList), BorderLayout.CENTER);
            content.add(east, BorderLayout.EAST);
            JPanel okCancel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            okCancel.add(new JButton(new OutlookTabbedPane$OptionDialog$4(this, "OK")));
            okCancel.add(new JButton(new OutlookTabbedPane$OptionDialog$5(this, "Cancel")));
            content.add(okCancel, BorderLayout.SOUTH);
            setContentPane(content);
        }

        ListModel createListModel(String[] names) {
            javax.swing.DefaultListModel model = new javax.swing.DefaultListModel();
            for (String name : names) {
                model.addElement(name);
            }
            return model;
        }
    }

    public int getBottomButtonCount() { return bottomButtonCount; }

    public void setBottomButtonCount(int count) {
        bottomButtonCount = count;
        relayoutButtons();
    }

    private void relayoutButtons() {
        buttonPanel.removeAll();
        bottomPanel.removeAll();
        List<AbstractButton> shown = new ArrayList<AbstractButton>();
        for (int i = 0; i < buttons.size(); i++) {
            if (isTabVisibleAt(i)) {
                shown.add(buttons.get(i));
            }
        }
        int top = Math.max(0, shown.size() - bottomButtonCount);
        buttonPanel.setLayout(new GridLayout(Math.max(1, top), 1));
        for (int i = 0; i < shown.size(); i++) {
            AbstractButton b = shown.get(i);
            if (i < top) {
                b.setText(b.getName());
                customizeButton(b);
                buttonPanel.add(b);
            } else {
                customizeBottomButton(b);
                bottomPanel.add(b);
            }
        }
        revalidate();
        repaint();
    }

    public int getTabCount() { return tabs.size(); }
    public String getTitleAt(int index) { return tabNames.get(index); }
    public Component getComponentAt(int index) { return tabs.get(index); }
    public AbstractButton getButtonAt(int index) { return buttons.get(index); }
    /** The tab buttons in tab order. */
    public java.util.Vector<AbstractButton> getButtons() { return new java.util.Vector<AbstractButton>(buttons); }
    public int getSelectedIndex() { return selectionModel.getSelectedIndex(); }
    public void setSelectedIndex(int index) { selectionModel.setSelectedIndex(index); }

    public Component getSelectedComponent() {
        int i = getSelectedIndex();
        return i < 0 ? null : tabs.get(i);
    }

    public void addChangeListener(ChangeListener l) { listenerList.add(ChangeListener.class, l); }
    public void removeChangeListener(ChangeListener l) { listenerList.remove(ChangeListener.class, l); }

    protected void fireStateChanged() {
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : listenerList.getListeners(ChangeListener.class)) {
            l.stateChanged(e);
        }
    }
}
