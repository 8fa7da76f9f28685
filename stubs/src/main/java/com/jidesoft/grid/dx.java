// Stand-in for the obfuscated JIDE Grids class com.jidesoft.grid.dx of 002_com's copy: one entry of a
// SortModel, the sorted column (a()) and whether it sorts ascending (field b, b()), flipped by c().
package com.jidesoft.grid;

public class dx {
    private final int column;
    boolean b = true;

    public dx(int column) {
        this.column = column;
    }

    public int a() {
        return column;
    }

    public boolean b() {
        return b;
    }

    public void c() {
        b = !b;
    }
}
