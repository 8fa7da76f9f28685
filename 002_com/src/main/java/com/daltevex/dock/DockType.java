/*
 * Three fixed dock type instances; the private constructor allows no others, so they compare by
 * identity, and toString returns each one's name.
 */
package com.daltevex.dock;

public final class DockType {
    private DockType(String s) {

        name = s;
    }

    public String toString() {

        return name;
    }


    public final static DockType DOCKED = new DockType("docked");
    public final static DockType FLOATING = new DockType("floating");
    public final static DockType SLIDING = new DockType("sliding");


    private String name;

}
