// Stand-in for the commercial JIDE class com.jidesoft.combobox.MultiSelectListComboBox (002's shrunk copy,
// moved to 002_com/src/other/java, needs its missing editor chain and popup classes): a list combo box whose
// selection is an array of items. Its popup is the MultiSelectListChooserPanel that createChooserPanel makes;
// OK makes the items picked there the selection, Cancel closes the popup and keeps the old selection.
package com.jidesoft.combobox;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.plaf.UIResource;

import com.jidesoft.converter.ConverterContext;

public class MultiSelectListComboBox extends ListComboBox {
    private boolean checkBoxesVisible;

    private final Action okAction = new AbstractAction("OK") {
        public void actionPerformed(ActionEvent e) {
            if (getPopupPanel() instanceof MultiSelectListChooserPanel) {
                MultiSelectListChooserPanel panel = (MultiSelectListChooserPanel) getPopupPanel();
                setSelectedItem(panel.getSelectedValues());
            }
            hidePopup();
        }
    };

    private final Action cancelAction = new AbstractAction("Cancel") {
        public void actionPerformed(ActionEvent e) {
            hidePopup();
        }
    };

    public MultiSelectListComboBox() {
        this(new DefaultComboBoxModel());
    }

    public MultiSelectListComboBox(ComboBoxModel model) {
        super(model, Object[].class);
    }

    @Override
    public PopupPanel createPopupComponent() {
        MultiSelectListChooserPanel panel = createChooserPanel(getModel(), Object.class, getConverterContext());
        panel.setCheckBoxesVisible(checkBoxesVisible);
        panel.setRenderer(getRenderer());
        return panel;
    }

    protected MultiSelectListChooserPanel createChooserPanel(ComboBoxModel model, Class<?> itemClass, ConverterContext context) {
        return new MultiSelectListChooserPanel(model, itemClass, context, getOkAction(), getCancelAction());
    }

    public Action getOkAction() {
        return okAction;
    }

    public Action getCancelAction() {
        return cancelAction;
    }

    /** The selected items; the selection is an array, a single item is given as one. */
    @Override
    public Object[] getSelectedObjects() {
        Object item = getSelectedItem();
        if (item == null) {
            return new Object[0];
        }
        if (item instanceof Object[]) {
            return ((Object[]) item).clone();
        }
        return new Object[]{item};
    }

    /** Selects the item at the index of the model alone. */
    public void setSelectedIndex(int index) {
        ComboBoxModel model = getModel();
        if (index >= 0 && index < model.getSize()) {
            setSelectedItem(new Object[]{model.getElementAt(index)});
        }
    }

    /** Called for the popup's list once it is made: the list takes the combo box's own font. */
    @Override
    public void setupList(JList list) {
        Font font = getFont();
        if (font != null && !(font instanceof UIResource)) {
            list.setFont(font);
        }
    }

    public boolean isCheckBoxesVisible() {
        return checkBoxesVisible;
    }

    /** Whether the popup's list shows a check box in front of each item. */
    public void setCheckBoxesVisible(boolean visible) {
        checkBoxesVisible = visible;
        resetPopup();
    }
}
