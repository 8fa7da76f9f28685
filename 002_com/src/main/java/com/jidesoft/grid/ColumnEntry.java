/*
 * Holds a model column index with a visibility flag that starts true; RowNumberHeader casts each
 * entry of a sorted-column list to this type and passes the flag on to pick the sort icon.
 */
package com.jidesoft.grid;

/**
 * An entry contains a column index and a visible flag.
 */
public class ColumnEntry {

    public int index;
    public boolean visible;

    public ColumnEntry(int i) {
        index = i;
        visible = true;
    }

    public int getIndex() {
        return index;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    void toggleVisible() {
        visible = !visible;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ColumnEntry)) return false;

        final ColumnEntry columnEntry = (ColumnEntry) o;

        if (visible != columnEntry.visible) return false;
        if (index != columnEntry.index) return false;

        return true;
    }

    /**
     * Hashes both fields, consistent with equals; index 4 visible gives 31*4+1 = 125 and hidden
     * gives 124.
     */
    public int hashCode() {
        int result;
        result = index;
        result = 31 * result + (visible ? 1 : 0);
        return result;
    }
}
