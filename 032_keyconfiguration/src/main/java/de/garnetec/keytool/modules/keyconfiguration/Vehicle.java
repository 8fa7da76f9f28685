package de.garnetec.keytool.modules.keyconfiguration;

/**
 * A vehicle of the key configuration tree, named by its VIN and VRN.
 */
public class Vehicle {
    private final String vin;
    private final String vrn;

    public Vehicle(String vin, String vrn) {
        this.vin = vin;
        this.vrn = vrn;
    }

    public String getVin() {
        return vin;
    }

    public String getVrn() {
        return vrn;
    }

    /** The tree shows and finds a vehicle by this text (the banner uses the same form). */
    public String toString() {
        return vrn + " / " + vin;
    }
}
