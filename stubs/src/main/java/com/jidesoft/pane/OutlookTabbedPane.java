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
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SingleSelectionModel;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OutlookTabbedPane extends JPanel {
    private final List<Component> components = new ArrayList<Component>();
    private final List<String> titles = new ArrayList<String>();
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
                    cards.show(cardPanel, String.valueOf(System.identityHashCode(components.get(i))));
                }
                fireStateChanged();
            }
        });
        // the project's OutlookTabbedPane$1 marks the selected tab's button
        addChangeListener(new OutlookTabbedPane$1(this));
    }

    public void addTab(String title, Icon icon, Component component, String tip) {
        components.add(component);
        titles.add(title);
        cardPanel.add(component, String.valueOf(System.identityHashCode(component)));
        final int index = components.size() - 1;
        Action action = new AbstractAction(title, icon) {
            public void actionPerformed(ActionEvent e) {
                setSelectedIndex(index);
            }
        };
        action.putValue(Action.SHORT_DESCRIPTION, tip);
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

    /** The menu that lets the user choose the buttons shown; empty by default. */
    protected JPopupMenu createPopupMenu() {
        return new JPopupMenu();
    }

    public int getBottomButtonCount() { return bottomButtonCount; }

    public void setBottomButtonCount(int count) {
        bottomButtonCount = count;
        relayoutButtons();
    }

    private void relayoutButtons() {
        buttonPanel.removeAll();
        bottomPanel.removeAll();
        int top = Math.max(0, buttons.size() - bottomButtonCount);
        buttonPanel.setLayout(new GridLayout(Math.max(1, top), 1));
        for (int i = 0; i < buttons.size(); i++) {
            AbstractButton b = buttons.get(i);
            if (i < top) {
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

    public int getTabCount() { return components.size(); }
    public String getTitleAt(int index) { return titles.get(index); }
    public Component getComponentAt(int index) { return components.get(index); }
    public AbstractButton getButtonAt(int index) { return buttons.get(index); }
    /** The tab buttons in tab order. */
    public java.util.Vector<AbstractButton> getButtons() { return new java.util.Vector<AbstractButton>(buttons); }
    public int getSelectedIndex() { return selectionModel.getSelectedIndex(); }
    public void setSelectedIndex(int index) { selectionModel.setSelectedIndex(index); }

    public Component getSelectedComponent() {
        int i = getSelectedIndex();
        return i < 0 ? null : components.get(i);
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
