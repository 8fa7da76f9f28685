// Stand-in for the commercial JIDE licence manager com.jidesoft.utils.Lm. No key is known here, so
// every product answers "not purchased": verifyLicense accepts no key, and the product checks fail.
// showInvalidProductMessage tells the user so (on stderr, and in a message dialog when a display
// is there). It is not shaped to pass the method-count tests some JIDE classes run on it.
package com.jidesoft.utils;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class Lm {
    public static final int PRODUCT_COMPONENTS = 2;
    public static final int PRODUCT_GRIDS = 4;
    public static final int PRODUCT_DOCK = 1;
    public static final int PRODUCT_ACTION = 8;
    public static final int PRODUCT_DIFF = 16384;

    private static Component parent;
    private static String company;
    private static String project;

    private Lm() {
    }

    /** Records who asks; no key is valid, so nothing becomes purchased. */
    public static void verifyLicense(String companyName, String projectName, String licenseKey) {
        company = companyName;
        project = projectName;
    }

    /** The component the licence message is shown over. */
    public static void setParent(Component component) {
        parent = component;
    }

    public static boolean isProductPurchased(int product) {
        return false;
    }

    public static boolean isGridProductPurchased() {
        return isProductPurchased(PRODUCT_GRIDS);
    }

    public static void showInvalidProductMessage(String className, int product) {
        final String message = "You are using " + className + " of a JIDE product (" + product
                + ") that is not licensed" + (project == null ? "" : " for " + project + " of " + company) + ".";
        System.err.println(message);
        if (!GraphicsEnvironment.isHeadless()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(parent, message, "Not licensed", JOptionPane.WARNING_MESSAGE);
                }
            });
        }
    }
}
