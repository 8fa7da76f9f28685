// Stand-in for the commercial JIDE class com.jidesoft.tooltip.shadows.LeftBottomBackward: a
// perspective shadow falling to the bottom left.
package com.jidesoft.tooltip.shadows;

public class LeftBottomBackward extends PerspectiveShadow {
    public LeftBottomBackward() {
        super(-1, 1);
    }
}
