package se.tortevio.esl.confclient;

import se.tortevio.esl.type.EslDriverType;
import se.tortevio.eslconfig.services.EslLicenseService;

/** Previews are drawn for every ESL type; which labels get data is decided by the server. */
public class EslLicenseServiceAllSupported implements EslLicenseService {
    @Override
    public boolean isSupported(EslDriverType driverType) {
        return true;
    }
}
