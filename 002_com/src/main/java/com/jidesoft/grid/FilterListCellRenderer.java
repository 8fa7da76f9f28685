/*
 * Renders entries in a filter dropdown list. When a table is set, a renderer is registered for the
 * value class and renderer key, and the entry is not one of the special All, Custom or Empty
 * items, the entry is drawn by that table cell renderer. Otherwise it is drawn as a plain list
 * label. Special items are translated through a ResourceTranslator list or the grid resource
 * bundle, and other values are turned into text by ObjectConverterManager using the converter
 * context. The table, column and key are set through package-private setters.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * A renderer used in dropdown list.  The renderer will render the cell using the appropriate cell renderer if possible. Otherwise, it will
 * use the default list cell renderer regardless of the value class.
 */
public class FilterListCellRenderer extends DefaultListCellRenderer implements com.jidesoft.converter.ConverterContextSupport, SwingConstants {
    /**
     * Shared static key, not final, so any code can replace it.
     */
    public static CellEditorInfo contextKey = new CellEditorInfo("ContextSensitiveCellRenderer");

    /**
     * Converter context passed to ObjectConverterManager when a value is turned into text.
     */
    private com.jidesoft.converter.ConverterContext filter;
    private Class valueClass;
    private CellEditorInfo rendererKey;
    private JTable table;
    private int column;

    /**
     * The default constructor. Please make sure set the correct values by calling setter methods before use it.
     */
    public FilterListCellRenderer() {
    }

    public FilterListCellRenderer(Class valueClass, com.jidesoft.converter.ConverterContext filter) {
        this.valueClass = valueClass;
        this.filter = filter;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        // The renderer is looked up anew on each call from the current value class and renderer
        // key.
        TableCellRenderer renderer = RendererManager.getRenderer(valueClass, getRendererKey());
        // Example: with a table and a matching renderer, "(All)" still takes this label path while
        // a date value goes to the table renderer.
        if (getTable() == null || renderer == null || ("(All)".equals(value) || "(Custom...)".equals(value) || "(Empty)".equals(value))) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (!(value instanceof Icon)) {
                setIcon(null); // this is to prevent the first item showing editor's icon.
                setText(getItemText(list, value));
            }
            return this;
        }
        else {
            // The table renderer is always asked for row 0 of the configured column, and its own
            // component is returned in place of this label.
            return renderer.getTableCellRendererComponent(getTable(), value, isSelected, cellHasFocus, 0, getColumn());
        }
    }

    /**
     * Lists that implement ResourceTranslator translate the three special items and null by key;
     * every other value, and every list without a translator, goes through getLocalizedText.
     */
    public String getItemText(JList list, Object object) {
        String tooltip;
        if (!(list instanceof ResourceTranslator)) {
            tooltip = getLocalizedText(list.getLocale(), object);
        }
        else if ("(All)".equals(object)) {
            tooltip = ((ResourceTranslator) list).translate("Filter.all");
        }
        else if ("(Custom...)".equals(object)) {
            tooltip = ((ResourceTranslator) list).translate("Filter.custom");
        }
        else if (object == null || "(Empty)".equals(object)) {
            tooltip = ((ResourceTranslator) list).translate("Filter.null");
        }
        else {
            tooltip = getLocalizedText(list.getLocale(), object);
        }
        return tooltip;
    }

    /**
     * Checks run in this order: special items, empty string, Criterion name, null, then
     * conversion. The empty string becomes a single space rather than converter output.
     */
    public String getLocalizedText(Locale locale, Object object) {
        String tooltip;
        if ("(All)".equals(object)) {
            tooltip = FilterResources.getBundle(locale).getString("Filter.all");
        }
        else if ("(Custom...)".equals(object)) {
            tooltip = FilterResources.getBundle(locale).getString("Filter.custom");
        }
        else if ("(Empty)".equals(object)) {
            tooltip = FilterResources.getBundle(locale).getString("Filter.null");
        }
        else if ("".equals(object)) {
            tooltip = " ";
        }
        else if ((object instanceof com.jidesoft.filter.Criterion)) {
            tooltip = ((com.jidesoft.filter.Criterion) object).getName();
        }
        else if (object == null) {
            tooltip = FilterResources.getBundle(locale).getString("Filter.null");
        }
        else {
            // check again if valueClass is an instance of object. if not, use the object's class.
            Class c = valueClass != object.getClass() ? object.getClass() : valueClass;
            // The class passed is always the object's runtime class, since valueClass is used only
            // when it already equals that class.
            tooltip = com.jidesoft.converter.ObjectConverterManager.toString(object, c, getFilter());
        }
        return tooltip;
    }

    public void setFilter(com.jidesoft.converter.ConverterContext filter) {
        this.filter = filter;
    }

    public com.jidesoft.converter.ConverterContext getFilter() {
        return filter;
    }

    /**
     * The renderer key, table and column must be set before the table-renderer path can be taken;
     * until then every entry renders as a label.
     */
    void setRendererKey(CellEditorInfo name) {
        this.rendererKey = name;
    }

    CellEditorInfo getRendererKey() {
        return this.rendererKey;
    }

    void setTable(JTable table) {
        this.table = table;
    }

    JTable getTable() {
        return table;
    }

    void setColumn(int column) {
        this.column = column;
    }

    int getColumn() {
        return column;
    }

    public void setValueClass(Class valueClass) {
        this.valueClass = valueClass;
    }
}
