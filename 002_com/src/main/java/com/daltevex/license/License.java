package com.daltevex.license;

import java.util.Date;

/** A module's licence: whom it is for, until when, and whether it holds now. */
public interface License {

    LicenseStatus validate();

    Date getExpiryDate();

    String getUsername();
}
