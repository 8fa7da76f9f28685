package se.tortevio.pricerlabel.driver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device file of a segment label: its fields and its fonts. A font maps a character code to a
 * string of '0'/'1', one per segment of a character position.
 */
public class DeviceFile {
    private String name;
    private List<DeviceField> fields = new ArrayList<>();
    private Map<String, Map<Integer, String>> fonts = new HashMap<>();

    public DeviceFile() {
    }

    public DeviceFile(String name, List<DeviceField> fields, Map<String, Map<Integer, String>> fonts) {
        this.name = name;
        this.fields = fields;
        this.fonts = fonts;
    }

    public String getName() { return name; }
    public List<DeviceField> getFields() { return fields; }
    public Map<String, Map<Integer, String>> getFonts() { return fonts; }

    /** The field of the name, or null. */
    public DeviceField getDeviceField(SegmentFieldName fieldName) {
        for (DeviceField f : fields) {
            if (f.getName().equals(fieldName.getName())) {
                return f;
            }
        }
        return null;
    }
}
