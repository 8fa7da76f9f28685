package se.tortevio.esl.type;

import java.util.Collection;

import se.tortevio.basesupport.pojo.labelinfo.ValidESLBarcode;

/** Reads what ESL types exist and what they can do. */
public interface DeviceCapabilityReaderInternal {
    DeviceCapabilities getDeviceCapabilities(int typeId);

    EslDriverType getDefaultDriver(int typeId);

    Collection<DeviceCapabilities> getAllDeviceCapabilitiesForClientConfiguration();

    boolean isDeviceTypeSupported(ValidESLBarcode barcode);

    EslDriverType getExtendedDriver(ValidESLBarcode barcode);

    boolean hasFeature(EslFeature eslFeature, ValidESLBarcode barcode);
}
