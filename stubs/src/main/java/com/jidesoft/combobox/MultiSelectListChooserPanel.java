// Stand-in for the commercial JIDE class com.jidesoft.combobox.MultiSelectListChooserPanel: the popup of a
// MultiSelectListComboBox, a list of the model's items in which several can be picked (a CheckBoxList when
// the combo box shows check boxes), over a button panel with the combo box's OK and Cancel actions.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.swing.CheckBoxList;

public class MultiSelectListChooserPanel extends PopupPanel {
    private final ComboBoxModel model;
    private final Class<?> itemClass;
    private final ConverterContext converterContext;
    private final Action okAction;
    private final Action cancelAction;
    private JList list;
    private boolean checkBoxes;

    public MultiSelectListChooserPanel(ComboBoxModel model, Class<?> itemClass, ConverterContext converterContext, Action okAction, Action cancelAction) {
        this.model = model;
        this.itemClass = itemClass;
        this.converterContext = converterContext;
        this.okAction = okAction;
        this.cancelAction = cancelAction;
        setLayout(new BorderLayout());
    }

    @Override
    public void addNotify() {
        // built once; the list itself may already be made (setRenderer makes it)
        if (getComponentCount() == 0) {
            initComponents();
        }
        super.addNotify();
    }

    /** Builds the list of the model's items, selects the current selection, and adds the buttons. */
    protected void initComponents() {
        getList();
        JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        add(scrollPane, BorderLayout.CENTER);
        add(createButtonPanel(FlowLayout.RIGHT), BorderLayout.AFTER_LAST_LINE);
        setDefaultFocusComponent(list);
    }

    /** The panel under the list with the OK and Cancel buttons, aligned as the FlowLayout constant says. */
    protected JComponent createButtonPanel(int alignment) {
        JPanel buttons = new JPanel(new FlowLayout(alignment));
        if (okAction != null) {
            buttons.add(new JButton(okAction));
        }
        if (cancelAction != null) {
            buttons.add(new JButton(cancelAction));
        }
        return buttons;
    }

    protected JList createList(ComboBoxModel model) {
        return checkBoxes ? new CheckBoxList(model) : new JList(model);
    }

    /** Called once the list is made, before it is shown. */
    protected void setupList(JList list) {
        list.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    public JList getList() {
        if (list == null) {
            list = createList(model);
            setupList(list);
            selectItems(getSelectedObject());
        }
        return list;
    }

    public void setRenderer(ListCellRenderer renderer) {
        if (renderer != null) {
            getList().setCellRenderer(renderer);
        }
    }

    @Override
    public void setSelectedObject(Object object, boolean fireEvent) {
        super.setSelectedObject(object, fireEvent);
        if (list != null) {
            selectItems(object);
        }
    }

    /** Selects in the list the items of the value (an array of items, or one item). */
    private void selectItems(Object value) {
        List<Object> items = value instanceof Object[] ? Arrays.asList((Object[]) value) : value == null ? new ArrayList<Object>() : Arrays.asList(value);
        ListSelectionModel selection = list instanceof CheckBoxList ? ((CheckBoxList) list).getCheckBoxListSelectionModel() : list.getSelectionModel();
        selection.clearSelection();
        for (int i = 0; i < model.getSize(); i++) {
            if (items.contains(model.getElementAt(i))) {
                selection.addSelectionInterval(i, i);
            }
        }
    }

    /** Whether the list shows check boxes; to be set before the list is made. */
    public void setCheckBoxesVisible(boolean checkBoxes) {
        this.checkBoxes = checkBoxes;
    }

    /** The items picked in the list: the checked ones in a CheckBoxList, else the selected ones. */
    public Object[] getSelectedValues() {
        if (getList() instanceof CheckBoxList) {
            return ((CheckBoxList) list).getCheckBoxListSelectedValues();
        }
        return list.getSelectedValuesList().toArray();
    }

    public Class<?> getItemClass() {
        return itemClass;
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }
}
