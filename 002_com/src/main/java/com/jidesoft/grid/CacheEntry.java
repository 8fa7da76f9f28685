/*
 * Holds one cached cell's value, class, attributes and cell type, plus a validity flag and a fixed
 * owner; all start null or invalid.
 */
package com.jidesoft.grid;

import com.jidesoft.cell.CellAttributes;

class CacheEntry {
    Object value;
    Class valueClass;
    CellAttributes editor;
    CellEditorInfo renderer;
    boolean valid;
    final CachedTableModel owner;

    CacheEntry(CachedTableModel owner) {
        this.owner = owner;
        this.value = null;
        this.valueClass = null;
        this.editor = null;
        this.renderer = null;
        this.valid = false;
    }
}
