// Stand-in for the commercial JIDE class com.jidesoft.list.TextFieldList: a text field and a list
// side by side; the typed text is moved into the list (Enter or the arrow button), and list items
// can be removed and moved up and down. The key handling, borders and listeners are the
// TextFieldInputListener, TextFieldKeyAdapter, ListKeyAdapter, NoMatchList, OriginalFieldPaneBorder,
// SelectedListPaneBorder and DisabledIconSyncListener classes of this package.
package com.jidesoft.list;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class TextFieldList extends JPanel {
    final JTextField textField = new JTextField();
    final JList selectedList;
    private final DefaultListModel<Object> selectedModel = new DefaultListModel<Object>();
    private final Map<String, Action> actions = new LinkedHashMap<String, Action>();
    private final JPanel originalFieldPane = new JPanel(new BorderLayout());
    private final JScrollPane selectedListPane;

    public TextFieldList() {
        super(new BorderLayout(4, 0));
        selectedList = new NoMatchList(this, selectedModel);
        selectedListPane = new JScrollPane(selectedList);
        actions.put("moveRight", new AbstractAction("\u2192") {
            public void actionPerformed(ActionEvent e) {
                moveRight();
            }
        });
        actions.put("moveLeft", new AbstractAction("\u2190") {
            public void actionPerformed(ActionEvent e) {
                removeSelected();
            }
        });
        actions.put("moveUp", new AbstractAction("\u2191") {
            public void actionPerformed(ActionEvent e) {
                moveSelected(-1);
            }
        });
        actions.put("moveDown", new AbstractAction("\u2193") {
            public void actionPerformed(ActionEvent e) {
                moveSelected(1);
            }
        });
        actions.put("moveToTop", new AbstractAction("\u21c8") {
            public void actionPerformed(ActionEvent e) {
                moveSelected(-selectedModel.size());
            }
        });
        actions.put("moveToBottom", new AbstractAction("\u21ca") {
            public void actionPerformed(ActionEvent e) {
                moveSelected(selectedModel.size());
            }
        });
        textField.getDocument().addDocumentListener(new TextFieldInputListener(this));
        textField.addKeyListener(new TextFieldKeyAdapter(this));
        selectedList.addKeyListener(new ListKeyAdapter(this));
        originalFieldPane.add(textField, BorderLayout.NORTH);
        originalFieldPane.setBorder(new SelectedListPaneBorder(this, 0, 0, 0, 0));
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 2));
        buttons.setBorder(new OriginalFieldPaneBorder(this, 0, 0, 0, 0));
        for (Action action : actions.values()) {
            JButton button = new JButton(action);
            button.setFocusable(false);
            action.addPropertyChangeListener(new DisabledIconSyncListener(this, button, action));
            buttons.add(button);
        }
        add(originalFieldPane, BorderLayout.WEST);
        add(buttons, BorderLayout.CENTER);
        add(selectedListPane, BorderLayout.EAST);
        actions.get("moveRight").setEnabled(false);
    }

    /** Text that is not blank and not in the list yet may be added. */
    protected boolean isInputValid(String text) {
        return text != null && text.trim().length() > 0 && !selectedModel.contains(text.trim());
    }

    void performAction(String name) {
        Action action = actions.get(name);
        if (action != null && action.isEnabled()) {
            action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name));
        }
    }

    /** Switches the named action on or off. */
    void performAction(String name, boolean enabled) {
        Action action = actions.get(name);
        if (action != null) {
            action.setEnabled(enabled);
        }
    }

    private void moveRight() {
        String text = textField.getText();
        if (isInputValid(text)) {
            selectedModel.addElement(text.trim());
            textField.setText("");
        }
    }

    private void removeSelected() {
        int[] rows = selectedList.getSelectedIndices();
        for (int i = rows.length - 1; i >= 0; i--) {
            selectedModel.remove(rows[i]);
        }
    }

    private void moveSelected(int delta) {
        int i = selectedList.getSelectedIndex();
        if (i < 0) {
            return;
        }
        int to = Math.max(0, Math.min(selectedModel.size() - 1, i + delta));
        Object o = selectedModel.remove(i);
        selectedModel.add(to, o);
        selectedList.setSelectedIndex(to);
    }

    public JTextField getTextField() { return textField; }
    public JList getSelectedList() { return selectedList; }
    public JComponent getOriginalFieldPane() { return originalFieldPane; }
    public JComponent getSelectedListPane() { return selectedListPane; }
    public Action getAction(String name) { return actions.get(name); }

    public Object[] getSelectedValues() {
        return selectedModel.toArray();
    }

    public void setSelectedValues(Object[] values) {
        selectedModel.clear();
        for (Object o : values) {
            selectedModel.addElement(o);
        }
    }
}
