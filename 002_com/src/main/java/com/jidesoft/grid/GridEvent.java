/*
 * An AWT event that carries only a source object and an integer event id.
 */
package com.jidesoft.grid;

import java.awt.AWTEvent;

public class GridEvent extends AWTEvent {
    public GridEvent(Object source, int id) {
        super(source, id);
    }
}
