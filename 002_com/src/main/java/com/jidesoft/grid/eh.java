package com.jidesoft.grid;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * Provides a non-editable combo box built from a model or from an array of items.
 */
public class eh extends cw {
    /**
     * Starts with an empty item array, so the combo box has no choices until items are set.
     */
    public eh() {
        this(new Object[0]);
    }

    /**
     * @param items - items for combobox
     */
    public eh(Object[] items) {
        this(items, Object.class);
    }

    /**
     * @param model ComboBoxModel - model for combobox
     */
    public eh(ComboBoxModel model) {
        this(model, Object.class);
    }

    /**
     * @param items      Object - items for combobox
     * @param valueClass Class - initial value class
     */
    public eh(Object[] items, Class valueClass) {
        super(new DefaultComboBoxModel(items), valueClass);
    }

    /**
     * @param model             ComboBoxModel - model for combobox
     * @param initialValueClass Class - initial value class
     */
    public eh(ComboBoxModel model, Class initialValueClass) {
        super(model, initialValueClass);
    }

    @Override
    public com.jidesoft.combobox.bv b(ComboBoxModel model, Class valueClass) {
        return this.a(model, valueClass);
    }

    @Override
    public com.jidesoft.combobox.bv a() {
        return this.a(null, null);
    }

    /**
     * Creates a non-editable combo box for the given model and initial value class.
     *
     * @param model             model for combobox, for example a DefaultComboBoxModel
     * @param initialValueClass initial value class for combobox
     * @return the combo box
     */
    protected com.jidesoft.combobox.cz a(ComboBoxModel model, Class initialValueClass) {
        // Every combo box produced here is a cz, so the cast on return always succeeds.
        com.jidesoft.combobox.bv comboBox = new com.jidesoft.combobox.cz(model, initialValueClass);
        // Editing is switched off on every combo box built by this class, whatever model is
        // passed.
        comboBox.setEditable(false);
        return (com.jidesoft.combobox.cz) comboBox;
    }

    /**
     * Replaces the items of the combo box, if one has been created.
     *
     * @param items objects
     */
    public void a(Object[] items) {
        // When no combo box has been created yet, the items are dropped rather than kept for
        // later.
        com.jidesoft.combobox.bv combo = p();
        if (combo != null) {
            combo.setModel(new DefaultComboBoxModel<Object>(items));
            // Reapplies the value from k() after the model swap, because a new model would
            // otherwise leave the old selection behind.
            combo.a(k());
        }
    }

    /**
     * Uses the value's content as the new items when it is an array.
     */
    @Override
    public void a(com.jidesoft.b.j value) {
        // The parent handles the value first; only then are the items replaced, so the combo box
        // gets the new list after the parent update.
        super.a(value);
        if (value != null) {
            Object v = value.b();
            // Only an Object[] replaces the items; a primitive array or a collection is left to
            // the parent alone.
            if (v instanceof Object[]) {
                a((Object[]) value.b());
            }
        }
    }
}
