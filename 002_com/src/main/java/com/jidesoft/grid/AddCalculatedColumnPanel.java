/*
 * Builds a Swing panel that lists the columns of a CalculatedColumnModel wrapped around the given
 * table model, with buttons to add, edit and remove calculated columns. The constructor loads one
 * list entry per base column, and initialize must then be called to build the list, its selection
 * listener, its renderer and the button bar. The list model and the column model are kept in step
 * by position: AddColumnAction appends the same UserColumn to both, and ColumnSelectionListener
 * maps a list index back through columnModel.getColumn to decide whether editing is allowed.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableModel;

public class AddCalculatedColumnPanel extends com.jidesoft.panel.BasePanel {

    private TableModel model;
    /**
     * These fields are package-visible so that the action and listener classes sharing this panel
     * can read and update the column model, the list model, the list, the edit button and the
     * current selection.
     */
    CalculatedColumnModel columnModel;
    com.jidesoft.list.ExtendedListModel listModel;
    JList list;
    JButton editButton;
    UserColumn selectedColumn;

    public JButton removeButton;

    public AddCalculatedColumnPanel(TableModel model) {
        this.model = model;
        columnModel = new CalculatedColumnModel(this.model);
        // reloadColumns fills columnModel with one CalculatedColumn per base column before the
        // loop below reads them back by index; without it getColumn returns null for every index.
        columnModel.reloadColumns();
        listModel = new com.jidesoft.list.ExtendedListModel();
        // While flag is zero this loop runs over the same count that reloadColumns just added, so
        // list position i and columnModel index i name the same column.
        for (int i = 0; i < this.model.getColumnCount(); i++) {
            listModel.addElement(columnModel.getColumn(i));
            if (ColumnBase.flag != 0) break;
        }
    }

    public void initialize() {
        buildUI();
    }

    protected void buildUI() {
        list = new JList(listModel);

        list.getSelectionModel().addListSelectionListener(new ColumnSelectionListener(this));

        ListCellRenderer listCellRenderer = new ColumnCellRenderer(this);
        list.setCellRenderer(listCellRenderer);

        JScrollPane scrollPane = new JScrollPane(list);

        String addColumn = translate("AddCalculatedColumn.addColumn.text");
        JButton addButton = new JButton(new AddColumnAction(this, addColumn, addColumn));
        // The mnemonic is the first character of the translated text, so the translation must be
        // non-empty or charAt(0) throws.
        addButton.setMnemonic(translate("AddCalculatedColumn.addColumn.mnemonic").charAt(0));
        String editColumn = translate("AddCalculatedColumn.editColumn.text");
        editButton = new JButton(new EditColumnAction(this, editColumn, editColumn));
        editButton.setMnemonic(translate("AddCalculatedColumn.editColumn.mnemonic").charAt(0));
        // Edit and remove start disabled; ColumnSelectionListener turns them on only when a
        // UserColumn is selected.
        editButton.setEnabled(false);
        String removeColumn = translate("AddCalculatedColumn.removeColumn.text");
        removeButton = new JButton(new RemoveColumnAction(this, removeColumn));
        removeButton.setMnemonic(translate("AddCalculatedColumn.removeColumn.mnemonic").charAt(0));
        removeButton.setEnabled(false);

        com.jidesoft.panel.ButtonPanel buttonPanel = new com.jidesoft.panel.ButtonPanel(1);
        buttonPanel.addButton(addButton);
        buttonPanel.addButton(editButton);
        buttonPanel.addButton(removeButton);

        JPanel panel = new JPanel(new BorderLayout(6, 6));
        panel.setBorder(new com.jidesoft.swing.CaptionBorder(new com.jidesoft.swing.SideLineBorder(
                1, 1), "Available Columns"));

        panel.add(scrollPane, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.AFTER_LINE_ENDS);

        this.setLayout(new BorderLayout(2, 2));
        add(panel);
        if (ColumnBase.flag != 0) {
            int state = com.jidesoft.pivot.PivotState.flag;
            state++;
            com.jidesoft.pivot.PivotState.flag = state;
        }
    }

    protected String translate(String key) {
        // Looks the key up in the bundle for this panel's locale; a missing key makes
        // ResourceBundle.getString throw MissingResourceException.
        return getResourceBundle().getString(key);
    }

    public ResourceBundle getResourceBundle() {
        return Messages.getResourceBundle(getLocale());
    }
}
