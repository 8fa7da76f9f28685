// Stand-in for the obfuscated JFreeChart axis space (org.jfree.b.a.b) that 002's axes measure
// with: a() is the height an axis on a top or bottom edge needs, b() the width an axis on a left or
// right edge needs.
package org.jfree.b.a;

public class b {

    private double height;

    private double width;

    public b() {
    }

    public double a() {
        return height;
    }

    public double b() {
        return width;
    }

    void addHeight(double h) {
        height += h;
    }

    void addWidth(double w) {
        width += w;
    }
}
