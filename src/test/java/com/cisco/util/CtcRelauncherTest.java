package com.cisco.util;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class CtcRelauncherTest {

    /**
     * The NET tier loaded by the plain class path, not by the launcher's class loaders, fails the launcher
     * check: the program start then relaunches through the cached launcher.
     */
    @Test
    void netTierOutsideLauncherFailsCheck() {
        assertFalse(CtcRelauncher.checkLauncher());
    }
}
