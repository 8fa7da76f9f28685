package com.jidesoft.spinner;

import javax.swing.JSpinner;

/**
 * A support class that lets the mouse wheel change the value of a JSpinner.
 */
public class SpinnerWheelSupport {

    /**
     * Installs the mouse wheel listener to a JSpinner.
     *
     * @param spinner the JSpinner.
     */
    public static void install(JSpinner spinner) {
        final SpinnerMouseWheelListener mouseWheelListener = new SpinnerMouseWheelListener(spinner);
        // The listener is also saved as a client property so it can be found and removed later.
        spinner.addMouseWheelListener(mouseWheelListener);
        spinner.putClientProperty("mouseWheelListener", mouseWheelListener);
    }

}
