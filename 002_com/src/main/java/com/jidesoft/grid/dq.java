/*
 * do_ calls the three-argument component form when a row's info is removed.
 */
package com.jidesoft.grid;

import java.awt.Component;

public interface dq {
    public Component a(di table, Object value, int row);

    public void a(di table, Component component, int row);
}
