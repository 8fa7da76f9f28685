// Stand-in for the obfuscated graph library y.* (a customer build of a graph-drawing library, not
// on Maven Central): only the names and signatures the SVG add-on (005_A) uses, with plain working
// bodies; members that callers only pass through keep a value or do nothing.
package y.view;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * A label: text, font, visibility and the name of the configuration that paints it. Painting
 * goes through the configuration's {@link C} found in the label kind's factory, else {@link KA}.
 */
public abstract class YLabel implements Cloneable {

    /** Named configurations of a label kind: for each configuration a map interface to implementation. */
    public static class A_2 {
        private final Map<String, Map<Object, Object>> configurations = new HashMap<>();

        /** Registers a configuration. */
        public synchronized void ā(String name, Map implementations) {
            configurations.put(name, new HashMap<Object, Object>(implementations));
        }

        /** The implementation of an interface in a configuration; null when there is none. */
        public synchronized Object ā(String name, Class type) {
            Map<Object, Object> m = configurations.get(name);
            return m == null ? null : m.get(type);
        }

        /** Removes a configuration. */
        public synchronized void ā(String name) {
            configurations.remove(name);
        }
    }

    /** Paints a label and gives its boxes. */
    public interface C {
        y.I.L ā(YLabel label);

        y.I.L Ă(YLabel label);

        void ā(YLabel label, Graphics2D g);

        void ā(YLabel label, Graphics2D g, double x, double y, double width, double height);

        void Ă(YLabel label, Graphics2D g, double x, double y, double width, double height);
    }

    /** Tests points against a label. Kept to this package, as callers only name it. */
    interface I {
    }

    /** Edits a label's text. Kept to this package, as callers only name it. */
    interface H {
    }

    /** Computes a label's size. Kept to this package, as callers only name it. */
    interface B {
    }

    /** Reads and writes a label's configuration. Kept to this package, as callers only name it. */
    interface D {
    }

    private static final C DEFAULT_PAINTER = new KA();

    private String labelText = "";
    private boolean labelVisible = true;
    private String configurationName;
    private Font labelFont = new Font("Dialog", Font.PLAIN, 12);
    private byte model;
    private final Rectangle2D.Double painted = new Rectangle2D.Double(0, 0, -1, -1);

    protected YLabel() {
    }

    protected YLabel(String text, byte model) {
        this.labelText = text == null ? "" : text;
        this.model = model;
    }

    /** The factory of this kind of label's configurations. */
    protected abstract A_2 configurations();

    /** The point the label's text is centred on. */
    protected abstract Point2D anchor();

    /** Sets the text. */
    public void ā(String text) {
        labelText = text == null ? "" : text;
    }

    /** The text. */
    public String ą() {
        return labelText;
    }

    /** The text. */
    public String ě() {
        return labelText;
    }

    public void Ă(boolean visible) {
        labelVisible = visible;
    }

    public boolean Ę() {
        return labelVisible;
    }

    /** Sets the name of the configuration that paints the label. */
    public void ă(String name) {
        configurationName = name;
    }

    public String đ() {
        return configurationName;
    }

    public void ā(Font font) {
        labelFont = font;
    }

    public Font ı() {
        return labelFont;
    }

    /** The label model. */
    public byte ģ() {
        return model;
    }

    /** Paints the label when it is visible. */
    public void ā(Graphics2D g) {
        if (!labelVisible) {
            return;
        }
        Object painter = configurationName == null ? null : configurations().ā(configurationName, C.class);
        (painter instanceof C ? (C) painter : DEFAULT_PAINTER).ā(this, g);
    }

    void painted(Rectangle2D box) {
        painted.setRect(box);
    }

    /** True when the point lies in the label as last painted. */
    public boolean ą(double x, double y) {
        return painted.contains(x, y);
    }

    /** True when the rectangle meets the label as last painted. */
    public boolean ā(double x, double y, double width, double height) {
        return !painted.isEmpty() && painted.intersects(x, y, width, height);
    }

    /** Adds the label's painted box to the rectangle. */
    public void ā(Rectangle2D bounds) {
        if (painted.isEmpty()) {
            return;
        }
        if (bounds.isEmpty()) {
            bounds.setRect(painted);
        } else {
            Rectangle2D.union(bounds, painted, bounds);
        }
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    @Override
    public String toString() {
        return labelText;
    }

    // Members the callers only pass through.

    private byte alignment;
    private Object userData;
    private y.I.L configuration;
    private double width;
    private double height;
    private Object userData2;
    private double width2;
    private double height2;
    private byte horizontalTextPosition;
    private byte verticalTextPosition;
    private byte iconTextGap;
    private boolean antialiased;
    private double lineSpacing;
    private java.awt.Insets insets;
    private javax.swing.Icon icon;
    private java.awt.Color lineColor;
    private java.awt.Color textColor;
    private java.awt.Color fillColor;
    private byte horizontalAlignment;
    private int index;
    private int index2;
    private byte verticalAlignment;
    private boolean snapped;

    public void ā(y.view.YLabel l) {
    }

    public void Ĭ() {
    }

    public void Ă(String anchor) {
    }

    public void Ą(double x, double y) {
    }

    public void ā(byte alignment) {
        this.alignment = alignment;
    }

    public byte ĩ() {
        return alignment;
    }

    public void ą(byte position) {
    }

    public Object ă(y.I.L conf) {
        return null;
    }

    public Object Ĳ() {
        return userData;
    }

    public void ā(Object userData) {
        this.userData = userData;
    }

    public void İ() {
    }

    public void Ģ() {
    }

    public y.I.L ė() {
        return null;
    }

    public y.I.L ē() {
        return null;
    }

    public y.I.L ć() {
        return null;
    }

    public y.I.L Ħ() {
        return null;
    }

    public y.I.L Ć() {
        return configuration;
    }

    public void Ą(y.I.L configuration) {
        this.configuration = configuration;
    }

    public double Ċ() {
        return width;
    }

    public void ā(double width) {
        this.width = width;
    }

    public double č() {
        return height;
    }

    public void ą(double height) {
        this.height = height;
    }

    public y.I.L Ă(y.I.L configuration) {
        return null;
    }

    public void į() {
    }

    public y.I.M ĕ() {
        return null;
    }

    public void ā(java.io.ObjectOutputStream out) throws java.io.IOException {
    }

    public void ă(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    }

    public Object Ĕ() {
        return userData2;
    }

    public void Ă(Object userData) {
        this.userData2 = userData;
    }

    public double ĭ() {
        return width2;
    }

    public void Ą(double width) {
        this.width2 = width;
    }

    public double Ą() {
        return height2;
    }

    public void Ă(double height) {
        this.height2 = height;
    }

    public void ă(double x, double y) {
    }

    protected void Ă(java.awt.Graphics2D g, double x, double y, double width, double height) {
    }

    protected void ā(java.awt.Graphics2D g, double x, double y, double width, double height) {
    }

    protected void ă(java.awt.Graphics2D g, double x, double y, double width, double height) {
    }

    public boolean Ĩ() {
        return false;
    }

    public boolean Ĥ() {
        return false;
    }

    public void Č() {
    }

    public void ā(java.awt.font.FontRenderContext context) {
    }

    public void Ă(byte horizontalTextPosition) {
        this.horizontalTextPosition = horizontalTextPosition;
    }

    public byte Ğ() {
        return horizontalTextPosition;
    }

    public void Ą(byte verticalTextPosition) {
        this.verticalTextPosition = verticalTextPosition;
    }

    public byte Ĉ() {
        return verticalTextPosition;
    }

    public void Ć(byte iconTextGap) {
        this.iconTextGap = iconTextGap;
    }

    public byte Į() {
        return iconTextGap;
    }

    public void ć(boolean b) {
        this.antialiased = b;
    }

    public boolean Ē() {
        return antialiased;
    }

    public void ă(double d) {
        this.lineSpacing = d;
    }

    public double ğ() {
        return lineSpacing;
    }

    public void ā(java.awt.Insets newInsets) {
        this.insets = newInsets;
    }

    public java.awt.Insets ă() {
        return insets;
    }

    public void ā(javax.swing.Icon icon) {
        this.icon = icon;
    }

    public javax.swing.Icon Ġ() {
        return icon;
    }

    public void ă(java.awt.Color c) {
        this.lineColor = c;
    }

    public java.awt.Color ċ() {
        return lineColor;
    }

    public void Ă(java.awt.Color textColor) {
        this.textColor = textColor;
    }

    public java.awt.Color ā() {
        return textColor;
    }

    public void ā(java.awt.Color fillColor) {
        this.fillColor = fillColor;
    }

    public java.awt.Color Ě() {
        return fillColor;
    }

    public void ă(byte horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public byte ę() {
        return horizontalAlignment;
    }

    public y.I.M ĉ() {
        return null;
    }

    public y.I.M ĥ() {
        return null;
    }

    public double Ĝ() {
        return 0;
    }

    public double ď() {
        return 0;
    }

    public int Đ() {
        return index;
    }

    public void Ă(int index) {
        this.index = index;
    }

    public int ġ() {
        return index2;
    }

    public void ā(int index) {
        this.index2 = index;
    }

    public void ć(byte verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public byte Ė() {
        return verticalAlignment;
    }

    public boolean ĝ() {
        return snapped;
    }

    public void Ć(boolean visible) {
        this.snapped = visible;
    }
}
