/*
 * Combo box whose model is a SelectableComboModelImpl built with the box's min and max dates. It
 * compares array items element by element. When its popup list is a check box list, the list gets
 * this box's selection mode and a ListSelectionHandler. The constructors only pass their arguments
 * on to the base class.
 */
package com.jidesoft.combobox;

import com.jidesoft.comparator.ItemComparator;
import com.jidesoft.swing.CellValues;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.utils.Lm;
import com.jidesoft.utils.Q;

import java.awt.Font;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JList;
import javax.swing.plaf.UIResource;

public class SelectableComboBox extends ComboBoxBase {

    static {
        // Runs once, when the class is initialized. If the declared method count is not 26, or the
        // check itself throws, the process exits with status -1.
        try {
            if (Lm.class.getDeclaredMethods().length != 26) {
                System.err.println("The Lm class is invalid, exiting ...");
                System.exit(-1);
            }
        }
        catch (Exception e) {
            System.exit(-1);
        }
        if (!Q.zz(4)) {
            Lm.showInvalidProductMessage(SelectableComboBox.class.getName(), 4);
        }
    }

    public SelectableComboBox() {
        super();
    }

    public SelectableComboBox(ComboBoxModel aModel) {
        super(aModel);
    }

    public SelectableComboBox(final Object[] items) {
        super(items);
    }

    public SelectableComboBox(Vector items) {
        super(items);
    }

    public SelectableComboBox(ComboBoxModel aModel, Class dataType) {
        super(aModel, dataType);
    }

    public SelectableComboBox(final Object[] items, Class dataType) {
        super(items, dataType);
    }

    public SelectableComboBox(Vector items, Class dataType) {
        super(items, dataType);
    }


    @Override
    protected SelectableComboModel createModel(ComboBoxModel model, Class dataType, ItemComparator comparator) {
        return (new SelectableComboModelImpl(this, model, dataType, comparator, getMinDate(), getMaxDate()));
    }

    // Two arrays are compared by their elements.
    @Override
    protected boolean isEqualItem(final Object item1, final Object item2) {
        // A null on either side goes to the base comparison, which also keeps the getClass calls
        // below from running on null.
        if (item1 == null || item2 == null) {
            return super.isEqualItem(item1, item2);
        }
        // Both items must be arrays; an array compared with a non-array also falls through to the
        // base class.
        if (item1.getClass().isArray() && item2.getClass().isArray()) {
            return CellValues.equals(item1, item2, true);
        }
        return super.isEqualItem(item1, item2);
    }

    @Override
    protected void configureList(JList list) {
        // Only a font set by the application is copied; a UIResource font from the look and feel
        // is left to the list's own UI.
        if (getFont() != null && !(getFont() instanceof UIResource)) {
            list.setFont(getFont());
        }
        // A plain JList gets only the font, because the selection mode and the listener need the
        // check box selection model.
        if (!(list instanceof CheckBoxList))
            return;
        ((CheckBoxList) list).getCheckBoxListSelectionModel().setSelectionMode(getSelectionMode());
        ((CheckBoxList) list).getCheckBoxListSelectionModel().addListSelectionListener(new ListSelectionHandler(this, list));
    }
}
