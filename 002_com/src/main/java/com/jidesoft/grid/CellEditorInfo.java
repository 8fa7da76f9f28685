package com.jidesoft.grid;

import com.jidesoft.converter.AbstractContext;

/**
 * A Context identified by its label. EMPTY_VALUE and DYNAMIC_VALUE are shared, non-final static
 * fields, so every user sees any reassignment.
 */
public class CellEditorInfo extends AbstractContext {
    /**
     * The instance whose label is an empty String.
     */
    public static CellEditorInfo EMPTY_VALUE = new CellEditorInfo("");

    /**
     * The instance whose label is "Dynamic Value".
     */
    public static CellEditorInfo DYNAMIC_VALUE = new CellEditorInfo("Dynamic Value");

    /**
     * Constructs a <code>CellEditorInfo</code> with the specified label.
     *
     * @param label the label
     */
    public CellEditorInfo(String label) {
        super(label);
    }

    /**
     * Constructs a <code>CellEditorInfo</code> with the specified label and user object.
     *
     * @param label      the label
     * @param userObject an Object provided by the user
     */
    public CellEditorInfo(String label, Object userObject) {
        super(label, userObject);
    }

}
