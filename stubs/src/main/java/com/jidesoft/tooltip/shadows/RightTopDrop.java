// Stand-in for the commercial JIDE class com.jidesoft.tooltip.shadows.RightTopDrop: a drop shadow
// towards the top right.
package com.jidesoft.tooltip.shadows;

public class RightTopDrop extends DropShadow {
    public RightTopDrop() {
        super(4, -4);
    }
}
