// Stand-in for the obfuscated JFreeChart axis state (org.jfree.b.a.c) that 002's axes hand to the
// tick calculation: it keeps the ticks calculated last.
package org.jfree.b.a;

import java.util.ArrayList;
import java.util.List;

public class c {

    private List<f> ticks = new ArrayList<f>();

    public c() {
    }

    void setTicks(List<f> ticks) {
        this.ticks = ticks;
    }

    List<f> getTicks() {
        return ticks;
    }
}
