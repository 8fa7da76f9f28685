package com.jidesoft.grid;

/**
 * SortHandler takes over the handling of sort requests from a {@link SortModel}.
 */
public interface SortHandler {
    public void update(int columnIndex, boolean append);
}
