package com.daltevex.license;

import com.daltevex.application.Module;

import java.util.Date;

/**
 * A user name and licence key entered for a module. The key algorithm of this product is not part
 * of the code here, so a key that is present is never found valid: the licence check stays in
 * force.
 */
public class LicenseKey implements License {
    private final Module module;
    private final String username;
    private final String key;

    public LicenseKey(Module module, String username, String key) {
        this.module = module;
        this.username = username;
        this.key = key;
    }

    public LicenseStatus validate() {
        if (username == null || username.trim().length() == 0) {
            return LicenseStatus.EmptyUsername;
        }
        if (key == null || key.trim().length() == 0) {
            return LicenseStatus.EmptyKey;
        }
        return LicenseStatus.InvalidKey;
    }

    public Date getExpiryDate() {
        return null;
    }

    public String getUsername() {
        return username;
    }
}
