package se.tortevio.esl.type;

/** Base of capability readers: the default driver comes from the type's capabilities. */
public abstract class AbstractDeviceCapabilityReader implements DeviceCapabilityReaderInternal {

    @Override
    public EslDriverType getDefaultDriver(int typeId) {
        DeviceCapabilities dc = getDeviceCapabilities(typeId);
        return dc == null ? null : dc.getDefaultDriver();
    }
}
