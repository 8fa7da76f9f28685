package com.daltevex.license2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.daltevex.application.ModuleInfo;
import com.daltevex.license.LicenseStatus;

import org.junit.jupiter.api.Test;

/** Register licence: what the register dialog's Ok button validates, and that nothing passes. */
class RegisterActionTest {

    @Test
    void enteredDataIsCheckedAndNoKeyIsInstalled() {
        ModuleInfo module = new ModuleInfo("TreeMap", "Test", "1.9.22", RegisterActionTest.class, "2005-2011");
        RegisterAction action = new RegisterAction(module);

        assertEquals(LicenseStatus.EmptyUsername, action.validateLicense("", "ABCD-1234").validate());
        assertEquals(LicenseStatus.EmptyKey, action.validateLicense("someone", "").validate());
        assertNotEquals(LicenseStatus.Valid, action.checkLicense("someone", "ABCD-1234-EFGH").validate());
        // Only a valid licence becomes the module's handler, so the licence check stays in force.
        assertNull(module.getHandler());
    }
}
