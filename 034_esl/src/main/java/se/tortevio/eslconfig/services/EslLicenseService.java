package se.tortevio.eslconfig.services;

import se.tortevio.esl.type.EslDriverType;

/** Decides whether labels of a type may be given data. */
public interface EslLicenseService {
    boolean isSupported(EslDriverType driverType);
}
