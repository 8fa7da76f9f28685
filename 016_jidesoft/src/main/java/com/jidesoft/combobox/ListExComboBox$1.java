/*
 * Builds the chooser panel shown in a ListExComboBox popup and passes list events back to the
 * owning combo box. List creation goes to the owner first and falls back to the panel's default
 * list. The created list is also stored in the owner's listComponent field. A selection listener
 * pushes the chosen model element into the combo box once the selection settles, unless it came
 * from a mouse rollover or the editor already holds that element.
 */
package com.jidesoft.combobox;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.swing.JideSwingUtilities;

import javax.swing.ComboBoxModel;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListExComboBox$1 extends ListChooserPanel {
    final ComboBoxModel dataModel;
    final ListExComboBox owner;

    ListExComboBox$1(ListExComboBox box, ComboBoxModel model, Class type, ObjectConverter converter, ConverterContext context, ComboBoxModel dataModel)
    {
        super(model, type, converter, context);
        owner = box;
        this.dataModel = dataModel;
    }

    protected JList createList(ComboBoxModel model)
    {
        // A null from the owner means it supplies no custom list, so the panel's default list is
        // used.
        JList list = owner.createList(model);
        if (list == null)
            list = super.createList(model);
        // Sharing the list with the owner lets the combo box reach the list that is really on
        // screen.
        owner.listComponent = list;
        return list;
    }

    protected void setupList(final JList list)
    {
        super.setupList(list);
        list.setFont(owner.getFont());
        list.setForeground(owner.getForeground());
        list.setBackground(owner.getBackground());
        list.setSelectionForeground(UIManager.getColor("ComboBox.selectionForeground"));
        list.setSelectionBackground(UIManager.getColor("ComboBox.selectionBackground"));
        list.setBorder(null);
        // Listens to JList
        list.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {

            public void valueChanged(ListSelectionEvent event)
            {
                // Skipping adjusting events means a drag commits only its final selection, not
                // every step of it.
                if (!event.getValueIsAdjusting())
                {
                    // selected by rollover only, do not commit the value yet
                    if (Boolean.TRUE.equals(list.getClientProperty("PopupPanel.selectedByMouseRollover")))
                        return;
                    int index = list.getSelectedIndex();
                    if (index != -1)
                    {
                        // The element is read from dataModel by list index, so the list and
                        // dataModel must hold elements in the same order.
                        Object obj = dataModel.getElementAt(index);
                        if (!JideSwingUtilities.equals(owner.getEditor().getItem(), obj))
                        {
                            // Calling setSelectedItem only when the editor differs stops a loop of
                            // selection updates.
                            owner.setSelectedItem(obj, false);
                        }
                    }
                }
            }
        }
);
        // The owner's own setupList runs last, so it can override the colours, font and border set
        // above.
        owner.setupList(list);
    }
}
