package de.garnetec.keytool.modules.tiscompact.tiscompact.exceptions;

/**
 * If the selected vehicle + country of 
 * registration leads to a fail inside the key config
 * route lookup this exception is created.
 */
public class KeyConfigWrongVehicleType extends java.lang.Exception {
    /**
     * Constructs an instance of KeyConfigWrongVehicleType with the specified detail message.
     * @param msg the detail message.
     */
    public KeyConfigWrongVehicleType(String msg) {
        // Checked exception, so callers must catch it or declare it.
        super(msg);
    }
}
