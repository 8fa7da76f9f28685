/*
 * Turns a resource key into display text; FilterListCellRenderer uses it for special filter
 * entries.
 */
package com.jidesoft.grid;

public interface ResourceTranslator {
    public String translate(String resource);
}
