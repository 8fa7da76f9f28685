package com.daltevex.jide;

import java.awt.event.ActionListener;

/**
 * A component that can be treated like a JComboBox when it comes to values.
 */
public interface ValueComponent {
    /**
     * Mirrors JComboBox, so callers can swap implementations without changing code.
     */
    Object getValue();

    void setValue(Object value);

    void addActionListener(ActionListener actionListener);

    void removeActionListener(ActionListener actionListener);
}
