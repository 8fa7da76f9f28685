package com.cisco.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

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

    /** With no launcher file in the home folder the relaunch reports it and still ends the program (status 0). */
    @Test
    void relaunchWithoutCachedLauncherEndsTheProgram() throws Exception {
        Path home = Files.createTempDirectory(Path.of("target"), "relaunch-home");
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-Djava.awt.headless=true", "-Duser.home=" + home.toAbsolutePath(),
            "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
            Relaunch.class.getName()).redirectErrorStream(true).redirectOutput(home.resolve("out.log").toFile()).start();
        assertEquals(true, p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue(), Files.readString(home.resolve("out.log")));
    }

    public static final class Relaunch {
        public static void main(String[] args) {
            CtcRelauncher.reLaunch(new String[] {"node"});
        }
    }
}
