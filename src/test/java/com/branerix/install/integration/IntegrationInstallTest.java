package com.branerix.install.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import at.jta.Key;
import at.jta.Regor;
import com.branerix.install.InstallUnit;
import com.branerix.install.InstallerSupport;
import com.branerix.install.utils.GeneralUtils;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Integration install unit on the in-memory registry stand-in. */
class IntegrationInstallTest {

    @TempDir
    Path tmp;

    @AfterEach
    void emptyRegistry() {
        System.clearProperty("at.jta.registry");
    }

    private void registry(String... lines) throws Exception {
        Path file = tmp.resolve("registry.txt");
        Files.write(file, List.of(lines));
        System.setProperty("at.jta.registry", file.toString());
    }

    private InstallerSupport support() {
        InstallerSupport support = new InstallerSupport(new InstallUnit("INTEGRATION", "Integration",
                tmp.resolve("unit").toString()));
        support.setVariable("USER_INSTALL_DIR", tmp.resolve("dest").toString());
        return support;
    }

    @Test
    void configUrlBatchRunsTheDirectoryEditorWithTheQuotedUrl() throws Exception {
        registry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Infor\\Infor Integration|InstallDirectory|C:\\Integ");
        InstallerSupport support = support();
        support.setVariable("INSTALLER_JAVA_HOME", "C:\\Java");
        InstallIntegrationAction action = new InstallIntegrationAction();
        action.setInstallerSupport(support);
        String bat = tmp.resolve("setinturl.bat").toString();

        action.createConfigURLBat(bat, "http://host/cfg%20a");
        String text = Files.readString(Path.of(bat));
        assertTrue(text.startsWith("set JAVA_HOME=C:\\Java"), text);
        assertTrue(text.contains("C:\\Integ\\java\\ow.jar;"), text);
        assertTrue(text.contains("java com.baan.owtools.ccf.DirectoryURLEditor \"http://host/cfg%%20a\""), text);

        assertThrows(Exception.class, () -> action.createConfigURLBat(bat, "http://host/\" & del x"));
    }

    @Test
    void configUrlBatchNeedsAnIntegrationInstall() throws Exception {
        registry();
        InstallIntegrationAction action = new InstallIntegrationAction();
        action.setInstallerSupport(support());
        assertThrows(Exception.class, () -> action.createConfigURLBat(tmp.resolve("x.bat").toString(), "http://h"));
        assertFalse(tmp.resolve("x.bat").toFile().exists());
    }

    @Test
    void installRunsTheRuntimeThenTheSilentSetup() throws Exception {
        assumeFalse(GeneralUtils.isWindows());
        Path calls = tmp.resolve("calls.txt");
        Path dir = Files.createDirectories(tmp.resolve("unit/Integration_Installer"));
        // The runtime is named "<unit dir>\Integration_Installer\vcredist_x86.exe": on Linux one file name.
        Path vcredist = tmp.resolve("unit\\Integration_Installer\\vcredist_x86.exe");
        Path setup = dir.resolve("Setup.exe");
        Files.writeString(vcredist, "#!/bin/sh\necho vcredist $@ >> " + calls + "\n");
        Files.writeString(setup, "#!/bin/sh\necho setup $@ >> " + calls + "\n");
        vcredist.toFile().setExecutable(true);
        setup.toFile().setExecutable(true);
        registry();
        InstallIntegrationAction action = new InstallIntegrationAction();
        action.setInstallerSupport(support());

        action.install();
        assertEquals(List.of("vcredist /passive", "setup /s"), Files.readAllLines(calls));

        Files.writeString(vcredist, "#!/bin/sh\nexit 5\n");
        Exception e = assertThrows(Exception.class, action::install);
        assertTrue(e.getMessage().endsWith("Exit value: 5"), e.getMessage());
        assertEquals(2, Files.readAllLines(calls).size());
    }

    @Test
    void uninstallOnlyWhenTheProductIsRegistered() throws Exception {
        InstallerSupport support = support();
        support.setVariable("INTEGRATION_ID", "{0000-1111}");
        InstallIntegrationAction action = new InstallIntegrationAction();
        action.setInstallerSupport(support);
        // No Windows Installer folder for the product here.
        assertEquals("", action.getUninstallString());
    }

    @Test
    void connectionCheckOfTheConfigUrl() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        // The check shows its answer in a message box: close it, as the user would, where there is a display.
        javax.swing.Timer closer = new javax.swing.Timer(100, e -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof java.awt.Dialog && w.isShowing()) w.dispose();
            }
        });
        closer.start();
        try {
            ConfigURLPanel panel = new ConfigURLPanel();
            panel.setInstallerSupport(support());
            assertTrue(panel.checkValidStr("http://127.0.0.1:" + server.getAddress().getPort() + "/cfg"));
            assertFalse(panel.checkValidStr("no url"));
        } finally {
            closer.stop();
            server.stop(0);
        }
    }

    @Test
    void panelIsShownWithoutAnExistingInstall() throws Exception {
        registry();
        ConfigURLPanel panel = new ConfigURLPanel();
        panel.setInstallerSupport(support());
        assertFalse(panel.skip());
    }

    @Test
    void registryJavaSearchKeepsVersionsAtOrAboveTheRequiredOne() throws Exception {
        Path old = tmp.resolve("jre7");
        Path jdk = tmp.resolve("jdk8");
        Files.createDirectories(old.resolve("bin"));
        Files.createFile(old.resolve("bin/java.exe"));
        Files.createDirectories(jdk.resolve("jre/bin"));
        Files.createFile(jdk.resolve("jre/bin/java.exe"));
        String base = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\JavaSoft\\Java Development Kit\\";
        registry(base + "1.7.0_80|JavaHome|" + old, base + "1.8.0_202|JavaHome|" + jdk,
                base + "1.8|JavaHome|" + jdk, base + "1.9.0|JavaHome|" + tmp.resolve("missing"));

        Regor reg = new Regor();
        Key key = reg.openKey(Regor.HKEY_LOCAL_MACHINE, "SOFTWARE\\Wow6432Node\\JavaSoft\\Java Development Kit");
        Vector<String> found = new Vector<>();
        CheckJava32.findJavaVMInKey(reg, key, found, "1.8");
        assertEquals(List.of(jdk.resolve("jre/bin/java.exe").toString()), found);
    }

    @Test
    void summaryNamesTheConfigUrlOnlyForTheChosenFeature() {
        InstallerSupport support = support();
        support.setVariable("INTEGRATION_U_CONFIGURL", "http://cfg");
        SummaryAction summary = new SummaryAction();
        summary.setInstallerSupport(support);
        support.setVariable("INSTALLER_CHOSEN_INSTALL_FEATURE_LIST", "CORE,INTEGRATION");
        assertTrue(summary.getSummaryText("#000000").contains("L_CONFIGURL: http://cfg"));
        support.setVariable("INSTALLER_CHOSEN_INSTALL_FEATURE_LIST", "CORE");
        assertEquals("", summary.getSummaryText("#000000"));
    }
}
