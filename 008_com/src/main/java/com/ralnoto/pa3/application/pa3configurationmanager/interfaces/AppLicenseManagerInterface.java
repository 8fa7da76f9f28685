package com.ralnoto.pa3.application.pa3configurationmanager.interfaces;

import com.ralnoto.pa3.frm.interfaces.Pa3Constants.PA3_STATUS;

/**
 * Product licence handling of the configuration manager.
 */
public interface AppLicenseManagerInterface
{
    boolean checkProductLicense();

    PA3_STATUS getProductOptionLicenses();

    void releaseProductLicenses();
}
