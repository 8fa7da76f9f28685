/*
 * Comparator that orders frames by ascending init index and treats equal indexes as equal.
 */
package com.jidesoft.docking;

import java.util.Comparator;

class DefaultDockingManager$13 implements Comparator<DockableFrame> {
    final DefaultDockingManager manager;

    DefaultDockingManager$13(DefaultDockingManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(DockableFrame frame1, DockableFrame frame2) {
        // Explicit comparisons avoid the int overflow that subtracting the two indexes could
        // cause. For example, indexes 3 and 1 give 1, so the second frame sorts first.
        if (frame1.getInitIndex() > frame2.getInitIndex()) {
            return 1;
        }
        if (frame1.getInitIndex() < frame2.getInitIndex()) {
            return -1;
        }
        return 0;
    }
}
