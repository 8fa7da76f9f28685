// Stand-in for the obfuscated JFreeChart/JCommon rectangle edge (org.jfree.ui.b) that 002's axes
// name; not served under this name. Only the two edges the axes use: b, the bottom edge (labels
// below a horizontal axis), and c, the left edge (labels left of a vertical axis).
package org.jfree.ui;

public final class b {

    public static final b b = new b();

    public static final b c = new b();

    private b() {
    }
}
