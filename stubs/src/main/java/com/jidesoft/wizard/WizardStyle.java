// Stand-in for the commercial JIDE class com.jidesoft.wizard.WizardStyle: the look all wizards share.
package com.jidesoft.wizard;

public final class WizardStyle {
    public static final int WIZARD97_STYLE = 0;
    public static final int JAVA_STYLE = 1;
    public static final int MACOSX_STYLE = 2;

    private static int style = WIZARD97_STYLE;

    private WizardStyle() {
    }

    public static int getStyle() {
        return style;
    }

    public static void setStyle(int newStyle) {
        style = newStyle;
    }

    /** A wizard colour from the UI defaults, or null. */
    public static java.awt.Color getColor(String key) {
        return javax.swing.UIManager.getColor(key);
    }
}
