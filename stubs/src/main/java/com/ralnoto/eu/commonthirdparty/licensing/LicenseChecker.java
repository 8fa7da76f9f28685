/*
 * Stand-in for the client of the product's licence server (a native library in the product).
 * No licence server exists here, so every check and request is refused; releasing does nothing.
 */
package com.ralnoto.eu.commonthirdparty.licensing;

public class LicenseChecker
{
    public boolean checkLicense(String aFeature, String aVersion)
    {
        return false;
    }

    public boolean requestLicense(String aFeature, String aVersion)
    {
        return false;
    }

    public void releaseLicense(String aFeature, String aVersion)
    {
    }
}
