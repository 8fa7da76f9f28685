package se.tortevio.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.List;

import se.tortevio.basesupport.pojo.labelinfo.ValidESLBarcode;
import se.tortevio.esl.type.AbstractDeviceCapabilityReader;
import se.tortevio.esl.type.DeviceCapabilities;
import se.tortevio.esl.type.EslDriverType;
import se.tortevio.esl.type.EslFeature;

/** Reads the ESL types and what they can do from the server. */
public class RemoteDeviceCapabilityReader extends AbstractDeviceCapabilityReader {
    private final EslConfigAPI api;

    public RemoteDeviceCapabilityReader(EslConfigAPI api) {
        this.api = api;
    }

    @Override
    public Collection<DeviceCapabilities> getAllDeviceCapabilitiesForClientConfiguration() {
        try {
            List<DeviceCapabilities> body = api.getDeviceCapabilities().execute().body();
            return body == null ? java.util.Collections.emptyList() : body;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public DeviceCapabilities getDeviceCapabilities(int typeId) {
        for (DeviceCapabilities dc : getAllDeviceCapabilitiesForClientConfiguration()) {
            if (dc.getDefaultDriver().getType() == typeId) {
                return dc;
            }
        }
        return null;
    }

    @Override
    public boolean isDeviceTypeSupported(ValidESLBarcode barcode) {
        return getDeviceCapabilities(barcode.getPLTypeId()) != null;
    }

    @Override
    public EslDriverType getExtendedDriver(ValidESLBarcode barcode) {
        return getDefaultDriver(barcode.getPLTypeId());
    }

    @Override
    public boolean hasFeature(EslFeature eslFeature, ValidESLBarcode barcode) {
        EslDriverType d = getExtendedDriver(barcode);
        return d != null && d.hasFeature(eslFeature, barcode);
    }
}
