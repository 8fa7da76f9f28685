/*
 * Per-model-row queries; dp and do_ find it through gB.
 */
package com.jidesoft.grid;

public interface dr {

    boolean a(int modelRow);

    boolean b(int modelRow);

    Object c(int modelRow);

    boolean d(int modelRow);
}
