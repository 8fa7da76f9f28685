package com.daltevex.license;

/** The outcome of checking a licence. */
public enum LicenseStatus {
    Valid, Expired, Invalid, InvalidLength, InvalidKey, EmptyUsername, EmptyKey
}
