package se.tortevio.configuration;

/** A segment background of a segment label image and the colour its segments light in. */
public class TargetColor {
    private int number;
    private String onColor;

    public TargetColor() {
    }

    public TargetColor(int number, String onColor) {
        this.number = number;
        this.onColor = onColor;
    }

    public int getNumber() { return number; }
    public String getOnColor() { return onColor; }
}
