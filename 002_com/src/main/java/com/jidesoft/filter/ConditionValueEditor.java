/*
 * A Swing panel that lets the user pick or type one filter value, or several for array types, in
 * an editable combo box with a label text loaded from a resource bundle. The constructor turns the
 * items into display labels once. updateEditor rebuilds the whole panel whenever the value type,
 * converter or value mode changes, and getValue and setValue translate between those labels and
 * the underlying items. Value mode shows every label; otherwise a leading "(Empty)" entry is
 * hidden. Date-like value types also get a date selector beside the editor.
 */
package com.jidesoft.filter;

import com.jidesoft.combobox.MultiSelectListComboBox;
import com.jidesoft.combobox.SelectableComboBox;
import com.jidesoft.combobox.SimpleListComboBox;
import com.jidesoft.combobox.ObjectArrayComboBox;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.FilterResources;
import com.jidesoft.swing.ExtendedBorderLayout;
import com.jidesoft.swing.LabeledPanels;

import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * A default component to edit the value of a condition.
 */
public class ConditionValueEditor extends JPanel {

    /**
     * Type the editor parses and formats values as; null makes updateEditor leave the panel empty.
     */
    protected Class valueType;
    /**
     * Shared converter context, used for formatting only when the items carry no per-item
     * converter contexts.
     */
    protected com.jidesoft.converter.ConverterContext converter;

    /**
     * Either plain options, or options followed by one converter context per option, as split up
     * in the constructor.
     */
    protected Object[] items;
    /**
     * Display entries shown in the editor, index-aligned with the option half of items; without
     * per-item converters this is the items array itself.
     */
    private Object[] labels;
    /**
     * labels without a leading "(Empty)" entry, or the very same array as labels when there is
     * none; updateValueMode relies on that identity.
     */
    private Object[] tailLabels;

    /**
     * Replaced on every updateEditor call, so settings or listeners applied to it directly are
     * lost on a rebuild.
     */
    protected JComponent editor;
    /**
     * Kept apart from the label because the label is recreated on each rebuild and must be given
     * the flag again.
     */
    private boolean labelVisible = true;

    protected JLabel label;
    /**
     * True shows all labels; false makes single-value editors show tailLabels instead.
     */
    private boolean valueMode = true;

    /**
     * Constructor of this class.
     *
     * @param valueType The value type
     * @param converter the converter context used to convert between the objects and strings.
     * @param items     the options.
     */
    public ConditionValueEditor(Class valueType, com.jidesoft.converter.ConverterContext converter, Object[] items) {
        this.valueType = valueType;
        this.converter = converter;
        this.items = items;
        // the second half of the items holds the converter context of each item
        boolean hasConverter = (this.items.length > 1) && (this.items[this.items.length - 1] instanceof com.jidesoft.converter.ConverterContext);
        if (hasConverter) {
            // Example: items {a, b, ctxA, ctxB} has length 4, so half is 2; labels[1] is b
            // converted with ctxB and labels[0] is a converted with ctxA. A non-context entry in
            // the second half converts with a null context.
            labels = new String[this.items.length >> 1];
            Object itemConverter = null;
            for (int i = (this.items.length >> 1) - 1; i >= 0; i--) {
                itemConverter = this.items[i + (this.items.length >> 1)];
                labels[i] = ObjectConverterManager.toString(this.items[i], this.valueType, (itemConverter instanceof com.jidesoft.converter.ConverterContext) ? (com.jidesoft.converter.ConverterContext) itemConverter : null);
            }
        }
        else {
            // Null options are replaced by "(Empty)" in the caller's array itself, since labels
            // shares that array.
            for (int i = 0; i < this.items.length; i++) {
                if (this.items[i] == null) {
                    this.items[i] = "(Empty)";
                }
            }
            labels = this.items;
        }
        // Example: labels {"(Empty)", "x", "y"} gives tailLabels {"x", "y"}.
        if (labels != null && labels.length >= 1 && "(Empty)".equals(labels[0])) {
            tailLabels = new Object[labels.length - 1];
            System.arraycopy(labels, 1, tailLabels, 0, tailLabels.length);
        }
        else {
            tailLabels = labels;
        }

        // Builds the first editor and label; until then both fields are null.
        updateEditor();
    }

    public void setValueType(Class valueType, com.jidesoft.converter.ConverterContext converter) {
        // Identity check on both arguments; nothing is rebuilt when neither changed.
        if (this.valueType == valueType && this.converter == converter) {
            return;
        }

        // Example: with current type Integer.class and new type Number.class, Integer.class is
        // kept, while the converter is still replaced and the editor rebuilt.
        if (com.jidesoft.utils.TypeUtils.isNumericType(this.valueType) && valueType == Number.class) {
            // keep the original numeric type when only Number is asked for
        }
        else {
            this.valueType = valueType;
        }
        this.converter = converter;
        // Rebuilding drops the current selection, because updateEditor ends with setValue(null).
        updateEditor();
        revalidate();
    }

    protected void updateEditor() {
        // Clears the previous value panel, including any date selector, so repeated rebuilds do
        // not stack components.
        removeAll();
        if (valueType == null) {
            return;
        }

        boolean hasConverter = (this.items.length > 1) && (this.items[this.items.length - 1] instanceof com.jidesoft.converter.ConverterContext);
        if (valueType.isArray()) {
            // Array types get a multi-value editor. With per-item converters its type is String[],
            // because the entries are the label strings rather than the items.
            editor = new SelectableComboBox(labels, hasConverter ? Array.newInstance(String.class, 0).getClass() : valueType);
            ((SelectableComboBox) editor).setEditable(true);
        }
        else {
            // Outside value mode the leading "(Empty)" entry is left out by using tailLabels.
            editor = isValueMode() ? new SimpleListComboBox(labels) : new SimpleListComboBox(tailLabels);
            editor.setName("CompactField");
            if (editor instanceof JComboBox) {
                ((SimpleListComboBox) editor).setEditable(true);
            }
        }

        // Without per-item converters the shared converter does the formatting. Editor combo boxes
        // receive it directly, and plain JComboBox instances get a renderer that formats each
        // entry through formatValue.
        if (!hasConverter) {
            if (editor instanceof com.jidesoft.combobox.AbstractEditorComboBox) {
                ((com.jidesoft.combobox.AbstractEditorComboBox) editor).setConverterContext(converter);
            }
            else if (editor instanceof JComboBox) {
                ListCellRenderer renderer = ((JComboBox) editor).getRenderer();
                ((JComboBox) editor).setRenderer(new ValueListCellRenderer(this, renderer));
            }
        }
        // The new editor starts with no selection; callers that need the old value, such as
        // updateValueMode, read it beforehand and set it again.
        setValue(null);

        setLayout(new ExtendedBorderLayout(4, 4));
        // A new label is built on each rebuild, so its text, mnemonic and visibility are applied
        // again here.
        label = new JLabel(getResourceString("FilterEditor.value"));
        label.setDisplayedMnemonic(getResourceString("FilterEditor.value.mnemonic").charAt(0));
        JPanel valuePanel = LabeledPanels.createLabeledPanel(label, editor, "First");

        add(valuePanel);
        label.setVisible(isLabelVisible());
        // valueType is not null here because of the early return above.
        addDateSelector(valuePanel, valueType, editor);
    }

    String formatValue(Object value) {
        // Null and the "(Empty)" placeholder both display as the localized "Filter.null" text; any
        // other value is converted with the current valueType and shared converter.
        if (value != null && !"(Empty)".equals(value)) {
            return ObjectConverterManager.toString(value, valueType, converter);
        }
        else {
            return FilterResources.getBundle(getLocale()).getString("Filter.null");
        }
    }

    /**
     * Set the locale of this component.
     *
     * @param l the new locale.
     */
    @Override
    public void setLocale(Locale l) {
        super.setLocale(l);
        // label is null until updateEditor has built it, for example when valueType was null. Only
        // the texts change here; the editor is not rebuilt.
        if (label == null) {
            return;
        }
        label.setText(getResourceString("FilterEditor.value"));
        label.setDisplayedMnemonic(getResourceString("FilterEditor.value.mnemonic").charAt(0));
    }

    /**
     * Add a date panel to the main value panel.
     *
     * @param panel     the main value panel
     * @param valueType the original value type
     * @param editor    the editor for value
     */
    protected void addDateSelector(JPanel panel, Class valueType, JComponent editor) {
        // isAssignableFrom also matches supertypes, so Date.class, Calendar.class and Object.class
        // all get a selector.
        if (valueType.isAssignableFrom(Date.class) || valueType.isAssignableFrom(Calendar.class)) {
            final com.jidesoft.combobox.AbstractEditorComboBox selector = createDateSelector();

            selector.setSelectorMode(true);
            // The selector sits after the editor and reports choices through a listener that
            // receives this editor and the value type.
            selector.addItemListener(new DateSelectorItemListener(this, valueType));
            panel.add(selector, "After");
        }
    }

    /**
     * Creates a date selector. You can override this method to return your own implementation.
     *
     * @return the date selector component that will be added to the panel in {@link #addDateSelector}.
     */
    protected com.jidesoft.combobox.SelectorComboBox createDateSelector() {
        return new DateSelectorComboBox(this);
    }

    public boolean isLabelVisible() {
        return labelVisible;
    }

    public void setLabelVisible(boolean labelVisible) {
        this.labelVisible = labelVisible;
        // The flag is stored first, so the next rebuild honors it even when no label exists yet.
        if (label == null) {
            return;
        }
        label.setVisible(isLabelVisible());
    }

    /**
     * Gets the value.
     *
     * @return the selected value.
     */
    public Object getValue() {
        boolean hasConverter = (this.items.length > 1) && (this.items[this.items.length - 1] instanceof com.jidesoft.converter.ConverterContext);
        // Multi-value editors return an array; with per-item converters each selected label is
        // mapped back to the item at the same index.
        if (editor instanceof MultiSelectListComboBox || editor instanceof ObjectArrayComboBox) {
            Object[] values = editor instanceof MultiSelectListComboBox ? ((com.jidesoft.combobox.AbstractEditorComboBox) editor).getSelectedObjects() : ((ObjectArrayComboBox) editor).getSelectedObjects();
            if (values != null && hasConverter) {
                Object[] value1 = new Object[values.length];
                // Example: labels {"One", "Two"}, items {1, 2, ctx1, ctx2} and selection {"Two"}
                // give {2}. A null entry, or a label that matches none, leaves null at that
                // position.
                for (int i = 0; i < values.length; i++) {
                    if (values[i] == null) {
                        value1[i] = null;
                        continue;
                    }
                    for (int j = 0; j < labels.length; j++) {
                        if (values[i].equals(labels[j])) {
                            value1[i] = this.items[j];
                            break;
                        }
                    }
                }
                return value1;
            }
            return values;
        }

        Object value = editor instanceof JComboBox ? ((JComboBox) editor).getSelectedItem() : ((com.jidesoft.combobox.AbstractEditorComboBox) editor).getSelectedItem();
        // For a single value with per-item converters, the selected or typed label maps to its
        // item, and text that matches no label yields null.
        if (value != null && hasConverter) {
            for (int i = 0; i < labels.length; i++) {
                Object str = value;
                if (str.equals(labels[i])) {
                    return this.items[i];
                }
            }
            return null;
        }
        else if (editor instanceof JComboBox && value instanceof String) {
            String str = (String) value;
            Object v = ObjectConverterManager.fromString(str, valueType, converter);
            if (v != null) {
                // For a primitive valueType such as int.class this check fails even for an
                // Integer, so the numeric branch below produces the boxed value.
                if (valueType.isAssignableFrom(v.getClass())) {
                    return v;
                }
                if (com.jidesoft.utils.TypeUtils.isNumericType(valueType)) {
                    if (com.jidesoft.utils.TypeUtils.isNumericType(v.getClass())) {
                        // Converts any parsed Number to the requested type; for example, a Long 5
                        // becomes Integer 5 for int or Integer.
                        if (valueType == float.class || valueType == Float.class) {
                            return ((Number) v).floatValue();
                        }
                        else if (valueType == double.class || valueType == Double.class) {
                            return ((Number) v).doubleValue();
                        }
                        else if (valueType == long.class || valueType == Long.class) {
                            return ((Number) v).longValue();
                        }
                        else if (valueType == int.class || valueType == Integer.class) {
                            return ((Number) v).intValue();
                        }
                        else if (valueType == short.class || valueType == Short.class) {
                            return ((Number) v).shortValue();
                        }
                    }
                }
            }
        }

        // Non-string selections, such as items chosen from the list, come back unchanged.
        return value;
    }

    boolean updateValueMode(boolean valueMode) {
        // Acts only when the mode actually changes and labels starts with "(Empty)", the only case
        // in which the two lists differ.
        if (this.valueMode != valueMode && (labels != tailLabels)) {
            this.valueMode = valueMode;
            // The value is read before the rebuild because updateEditor replaces the editor and
            // clears its selection.
            Object value = getValue();
            updateEditor();
            setValue(value);
            return true;
        }
        // false tells the caller that nothing was rebuilt.
        return false;
    }

    boolean isValueMode() {
        return valueMode;
    }

    /**
     * Sets the new value. The value is the same object returned from {@link #getValue()}.
     *
     * @param newValue the new value.
     */
    public void setValue(Object newValue) {
        boolean hasConverter = (this.items.length > 1) && (this.items[this.items.length - 1] instanceof com.jidesoft.converter.ConverterContext);
        // With per-item converters the editor lists labels, so items are mapped to their labels.
        if (hasConverter && newValue instanceof Object[]) {
            Object[] values = (Object[]) newValue;
            Object[] labelValues = new Object[values.length];
            for (int i = 0; i < values.length; i++) {
                // Nulls and elements without a matching item pass through toLabel unchanged.
                labelValues[i] = toLabel(values[i]);
            }
            newValue = labelValues;
        }
        else if (hasConverter) {
            newValue = toLabel(newValue);
        }
        // A null editor, or any other kind of editor, leaves the value unapplied.
        if (editor instanceof JComboBox) {
            ((JComboBox) editor).setSelectedItem(newValue);
        }
        else if (editor instanceof com.jidesoft.combobox.AbstractEditorComboBox) {
            ((com.jidesoft.combobox.AbstractEditorComboBox) editor).setSelectedItem(newValue);
        }
    }

    private Object toLabel(Object value) {
        // With per-item converters labels.length is half of items, so only the option half is
        // searched and converter contexts are never matched.
        for (int i = 0; value != null && i < labels.length; i++) {
            if (value.equals(this.items[i])) {
                return labels[i];
            }
        }
        return value;
    }

    private Object getEditorValue() {
        // Returns the raw selection without mapping labels back to items, so with per-item
        // converters getFormattedValue formats the label string.
        return editor instanceof JComboBox ? ((JComboBox) editor).getSelectedItem() : (editor instanceof com.jidesoft.combobox.AbstractEditorComboBox ? ((com.jidesoft.combobox.AbstractEditorComboBox) editor).getSelectedItem() : null);
    }

    /**
     * Gets the formatted value for this ConditionValueEditor.
     *
     * @return the formatted value.
     */
    public String getFormattedValue() {
        return formatValue(getEditorValue());
    }

    protected String getResourceString(String resourceName) {
        // The bundle is loaded on each call for the component's current locale; a missing key
        // throws MissingResourceException.
        ResourceBundle bundle = ResourceBundle.getBundle("com.jidesoft.filter.filterEditor", getLocale());
        return bundle.getString(resourceName);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // editor stays null when construction ran with a null valueType.
        if (editor == null) {
            return;
        }
        editor.setEnabled(enabled);
    }
}
