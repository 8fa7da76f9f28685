package se.tortevio.serverapi.enums;

/** Rotation of a label layout in degrees. */
public enum ESLOrientation {
    DEGREES_0(0), DEGREES_90(90), DEGREES_180(180), DEGREES_270(270);

    private final int rotation;

    ESLOrientation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    /** The orientation of the given degrees; null or an unknown value give DEGREES_0. */
    public static ESLOrientation resolve(Integer degrees) {
        if (degrees != null) {
            for (ESLOrientation o : values()) {
                if (o.rotation == degrees) {
                    return o;
                }
            }
        }
        return DEGREES_0;
    }
}
