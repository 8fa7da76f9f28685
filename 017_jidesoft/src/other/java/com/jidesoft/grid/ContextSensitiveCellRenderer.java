package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ConverterContextSupport;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.filter.Filter;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.SwingConstants;

/**
 * This is a default list cell renderer to be used when we don't know what the elem is unless we convert the value to
 * string.
 */
class ContextSensitiveCellRenderer extends DefaultListCellRenderer implements ConverterContextSupport, SwingConstants {

    public static EditorContext CONTEXT_SENSITIVE_CONTEXT = new EditorContext("ContextSensitiveCellRenderer"); //NON-NLS

    private ConverterContext _converterContext;
    private Class<?> _type;

    public ContextSensitiveCellRenderer() {
    }

    public ContextSensitiveCellRenderer(Class<?> type) {
        _type = type;
    }

    public ContextSensitiveCellRenderer(ConverterContext converterContext) {
        _converterContext = converterContext;
    }

    public ContextSensitiveCellRenderer(Class<?> type, ConverterContext converterContext) {
        _type = type;
        _converterContext = converterContext;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // For an Icon the superclass already shows it with empty text. Any other value gets its
        // icon cleared and its text converted.
        if (!(value instanceof Icon)) {
            setIcon(null);
            setText(convertElementToString(list.getLocale(), value));
        }

        return this;
    }

    public String convertElementToString(Locale locale, Object elem) {
        // Marker strings map to localized labels; null and "(Empty)" share the same label.
        if ("(All)".equals(elem)) { //NON-NLS
            return GridResource.getResourceBundle(locale).getString("Filter.all");
        }
        if ("(Custom...)".equals(elem)) { //NON-NLS
            return GridResource.getResourceBundle(locale).getString("Filter.custom");
        }

        // This check must stay ahead of the conversion below, which calls getClass() on elem.
        if (elem == null) {
            return GridResource.getResourceBundle(locale).getString("Filter.null");
        }

        if ("(Empty)".equals(elem)) { //NON-NLS
            return GridResource.getResourceBundle(locale).getString("Filter.null");
        }

        // A space rather than empty text keeps the cell at the height of one line of text.
        if ("".equals(elem)) { //NON-NLS
            return " "; //NON-NLS
        }

        if (elem instanceof Filter) {
            return ((Filter) elem).getName();
        }
        else {
            // A type set on the renderer is used for every element instead of the element's
            // runtime class.
            Class type = _type == null ? elem.getClass() : _type;
            // The converter context is null when none was given.
            return ObjectConverterManager.toString(elem, type, getConverterContext());
        }
    }

    /*
     * @see com.jidesoft.converter.ConverterContextSupport#setConverterContext
     */
    public void setConverterContext(ConverterContext context) {
        _converterContext = context;
    }

    /**
     * Gets the {@link ConverterContext} associated with this list cell renderer. This ConverterContext is used to
     * format the content of the list cell whenever it is rendered.
     *
     * @return the {@link ConverterContext}.
     */
    public ConverterContext getConverterContext() {
        return _converterContext;
    }

    /**
     * Gets the type. By default it's null and we will use getClass as the type.
     *
     * @return the type of the value.
     */
    public Class<?> getType() {
        return _type;
    }

    /**
     * Sets the type hint. By default it's null and we will use getClass as the type.
     *
     * @param type the type hint.
     */
    public void setType(Class<?> type) {
        _type = type;
    }
}
