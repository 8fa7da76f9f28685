package se.tortevio.esl.type;

import java.util.ArrayList;
import java.util.List;

import se.tortevio.configuration.SegmentImageDriver;
import se.tortevio.esl.driver.DeviceFieldCapabilities;
import se.tortevio.pricerlabel.driver.DeviceFile;

/**
 * Everything known about one ESL type: its default driver, the field capabilities, and for segment
 * labels the device file, the image description and the device image (PNG).
 */
public class DeviceCapabilities {
    private EslDriverType defaultDriver;
    private List<DeviceFieldCapabilities> fieldCapabilities = new ArrayList<>();
    private DeviceFile deviceFile;
    private SegmentImageDriver segmentImageDriver;
    private byte[] image;

    public DeviceCapabilities() {
    }

    public DeviceCapabilities(EslDriverType defaultDriver, List<DeviceFieldCapabilities> fieldCapabilities,
            DeviceFile deviceFile, SegmentImageDriver segmentImageDriver, byte[] image) {
        this.defaultDriver = defaultDriver;
        this.fieldCapabilities = fieldCapabilities;
        this.deviceFile = deviceFile;
        this.segmentImageDriver = segmentImageDriver;
        this.image = image;
    }

    public EslDriverType getDefaultDriver() { return defaultDriver; }
    public List<DeviceFieldCapabilities> getFieldCapabilities() { return fieldCapabilities; }
    public DeviceFile getDeviceFile() { return deviceFile; }
    public SegmentImageDriver getSegmentImageDriver() { return segmentImageDriver; }
    public byte[] getImage() { return image; }

    /** Whether some hardware revision of the type has the feature (the driver lists it). */
    public boolean hasFeatureOnAnyHardwareRevision(EslFeature feature) {
        return defaultDriver != null && defaultDriver.hasFeature(feature, null);
    }

    /** Capabilities of the named field, or null. */
    public DeviceFieldCapabilities getDeviceField(String fieldName) {
        for (DeviceFieldCapabilities f : fieldCapabilities) {
            if (f.getFieldName().getName().equals(fieldName)) {
                return f;
            }
        }
        return null;
    }
}
