package se.tortevio.esl.confclient.drawingeditor.components;

import se.tortevio.esl.type.EslDriverType;

/** The zoom the drawing editor starts with for a label: small screens are shown larger. */
public class DrawingScale {
    private final double scale;

    private DrawingScale(double scale) {
        this.scale = scale;
    }

    /** 3x up to 250 px wide screens, 2x up to 400 px, else 1x; 1x for labels without a screen. */
    public static DrawingScale parse(EslDriverType driver) {
        if (driver == null || driver.getDmLabelScreenResolution() == null) {
            return new DrawingScale(1.0);
        }
        int w = Math.max(driver.getDmLabelScreenResolution().width, driver.getDmLabelScreenResolution().height);
        return new DrawingScale(w <= 250 ? 3.0 : w <= 400 ? 2.0 : 1.0);
    }

    public Double getScale() {
        return scale;
    }
}
