/*
 * A PivotNode subclass with no added state, shared through the INSTANCE singleton.
 */
package com.jidesoft.pivot;

class EmptyPivotField extends PivotNode {
    public static final EmptyPivotField INSTANCE = new EmptyPivotField();

    public EmptyPivotField() {
    }
}
