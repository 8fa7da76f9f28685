package de.javasoft.synthetica.addons;

import org.jdesktop.swingx.plaf.ComponentAddon;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;

public class SyntheticaAddons {

    // A "true" value indicates that this release is a limited evaluation release
    private static final boolean EVAL_COPY = false;

    static {
        // The license check runs on a daemon thread started once when this class is first loaded,
        // so it never keeps the JVM alive.
        Thread t = new LicenseCheckThread();
        t.setDaemon(true);
        t.start();
    }

    /**
     * Passes the addon straight to LookAndFeelAddons; referencing this class is what starts the
     * license check.
     */
    public static void contribute(ComponentAddon addon){
        LookAndFeelAddons.contribute(addon);
    }

}
