/*
 * Exposes a property's name, description and its read-only and editable flags.
 */
package com.jidesoft.grid;

interface PropertyInfo {
    String getName();
    String getDescription();
    boolean isReadOnly();
    boolean isEditable();
}
