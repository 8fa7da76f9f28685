/*
 * dp draws column I() through its el component.
 */
package com.jidesoft.grid;

public interface ds {

    boolean g(int rowIndex);

    void j(int modelRow);

    void k(int modelRow);

    int I();

    int n(int row);
}
