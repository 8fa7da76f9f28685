package se.tortevio.pricerlabel.driver;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A field of a segment label: its name, the font its characters are drawn in, and the time order:
 * row N lists the segment numbers of character position N.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
public class DeviceField {
    private String name;
    private String font;
    private int[][] timeOrder;

    public DeviceField() {
    }

    public DeviceField(String name, String font, int[][] timeOrder) {
        this.name = name;
        this.font = font;
        this.timeOrder = timeOrder;
    }

    public String getName() { return name; }
    public String getFont() { return font; }
    public int[][] getTimeOrder() { return timeOrder; }
}
