package se.tortevio.pricerlabel.driver;

/** A field that is on or off: on lights the segments of its first time order row. */
public class BooleanField extends DeviceField {
    public BooleanField() {
    }

    public BooleanField(String name, int[] segments) {
        super(name, null, new int[][] { segments });
    }
}
