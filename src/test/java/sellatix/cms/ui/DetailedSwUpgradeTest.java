package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ISwUpgradeUpdate;
import sellatix.cms.ui.download.SoftMaintSelDialog;
import sellatix.util.Preferences;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A node view's Software tab with the detailed upgrade (node B, named in the stand-in's setting): a
 * downloaded package activated on controller A is accepted on controller B with Accept..., or an
 * activation is cancelled with Cancel..., as Info... shows.
 */
class DetailedSwUpgradeTest {

    private static INodeModel b;
    /** The software node B ran before the test's activation. */
    private static String old;

    /** Node B's Software tab, after downloading a package of that version and activating it there. */
    private static SoftMaintPane activated(String version) throws Exception {
        System.setProperty("ctc.standin.detailedUpgrade", StandInNetwork.NODE_B);
        b = StandInNetwork.linkAtoB().getDst().getNodeModel();
        old = info(b).getWorkingSwVerControllerA();
        File pkg = File.createTempFile("ons", ".pkg");
        Files.write(pkg.toPath(), ("Cisco 15454!size:1;version:" + version + ";\n" + "x".repeat(20000))
            .getBytes(StandardCharsets.ISO_8859_1));
        // the node view's Software tab, as the element's node view asks the client's toolkit (UiToolkit) for it
        SoftMaintPane tab = (SoftMaintPane) DefaultGuestPaneFactory.instance().getGuestPane(4, new SubTabbedView(b));
        tab.enteringPage();
        Preferences.instance().setProperty("ctc", "download.file.path", pkg.getPath());
        click(tab, "Download...");
        SoftMaintPaneTest.chooseNode(SoftMaintSelDialog.class, b);
        SoftMaintPaneTest.await(() -> version.equals(info(b).getProtectSwVerControllerA()), "protect version");
        AbstractButton activate = PreferencesDialogTest.find(tab, AbstractButton.class, "Activate...");
        SoftMaintPaneTest.await(activate::isEnabled, "Activate enabled");
        click(tab, "Activate...");
        SoftMaintPaneTest.answer("Yes");
        SoftMaintPaneTest.answer("OK");
        SoftMaintPaneTest.await(() -> version.equals(info(b).getWorkingSwVerControllerA()), "activated");
        return tab;
    }

    private static ISwUpgradeUpdate info(INodeModel node) {
        return node.getSwUpgradeModel().getSwUpgradeUpdateInfo();
    }

    private static void click(SoftMaintPane tab, String button) {
        SwingUtilities.invokeLater(PreferencesDialogTest.find(tab, AbstractButton.class, button)::doClick);
    }

    @Test
    @Timeout(60)
    void acceptRunsTheActivatedSoftwareOnTheOtherController() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        String version = "09.30-010A-01.01";
        SoftMaintPane tab = activated(version);
        AbstractButton accept = PreferencesDialogTest.find(tab, AbstractButton.class, "Accept...");
        SoftMaintPaneTest.await(accept::isEnabled, "Accept enabled");
        click(tab, "Info...");
        String before = SoftMaintPaneTest.answer("OK");
        assertTrue(before.contains("TSC A Working = " + version) && before.contains("TSC B Working = " + old), before);

        click(tab, "Accept...");
        SoftMaintPaneTest.await(() -> !accept.isEnabled(), "Accept disabled");
        click(tab, "Info...");
        String after = SoftMaintPaneTest.answer("OK");
        assertTrue(after.contains("TSC B Working = " + version) && after.contains("TSC B Protect = " + old), after);
        tab.leavingPage();
        tab.destroy();
    }

    @Test
    @Timeout(60)
    void cancelAfterActivationRunsTheOldSoftwareAgain() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        String version = "09.40-011B-02.02";
        SoftMaintPane tab = activated(version);

        click(tab, "Cancel...");
        String question = SoftMaintPaneTest.answer("Yes");
        assertEquals("Are you sure you want to cancel?", question);
        SoftMaintPaneTest.await(() -> old.equals(info(b).getWorkingSwVerControllerA()), "cancelled");
        assertEquals(version, info(b).getProtectSwVerControllerA());
        assertEquals(old, info(b).getWorkingSwVerControllerB());
        tab.leavingPage();
        tab.destroy();
    }
}
