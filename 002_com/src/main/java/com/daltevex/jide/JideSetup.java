package com.daltevex.jide;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.utils.Lm;

/**
 * Setup for Jide.
 */
public class JideSetup {

    /**
     * Verifies the JIDE License.
     */
    public static void verifyLicense() {
        // Must run before JIDE components are created. The license arguments are fixed strings.
        Lm.verifyLicense("Example Company", "Example Products", "LICENSE_KEY_PLACEHOLDER");
    }

    /**
     * Installs the JIDE PLAF Extension.
     */
    public static void installJideExtension() {
        // Installs JIDE's look-and-feel extension; call this after the look-and-feel is set.
        LookAndFeelFactory.installJideExtension();
    }
}
