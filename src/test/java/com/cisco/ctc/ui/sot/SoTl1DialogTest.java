package com.cisco.ctc.ui.sot;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.cisco.sot.Tl1TunnelAddr;
import com.cisco.sot.Tl1TunnelUidPid;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.time.Duration;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

/** Manage TL1 Tunnels > Connect: the dialog that opens a tunnel and logs its progress. */
class SoTl1DialogTest {

    static {
        System.setProperty("ctc.ini.file", new java.io.File("target/ne-client-test.ini").getAbsolutePath());
    }

    @Test
    void theTunnelIsOpenedOnceTheDialogShowsSoItsLogAndItsEndReachTheDialog() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display; run under xvfb-run");
        SoTl1Dialog dialog = new SoTl1Dialog(null);
        Tl1TunnelAddr addr = new Tl1TunnelAddr("127.0.0.1", "FAR", Tl1TunnelAddr.TL1_ENCODING_LV, "GNE", 0, null, null);
        // the user cancels the gateway's login prompt as soon as it shows
        Timer cancelLogin = new Timer(50, e -> {
            for (Window w : Window.getWindows())
                if (w instanceof Tl1TunnelUidPid && w.isShowing())
                    w.dispose();
        });
        cancelLogin.start();
        try {
            assertNull(assertTimeoutPreemptively(Duration.ofSeconds(20), () -> dialog.getTl1Tunnel(addr)), "the dialog closes, no tunnel");
        } finally {
            cancelLogin.stop();
        }
        SwingUtilities.invokeAndWait(() -> { });
        JTextArea log = (JTextArea) ((JScrollPane) dialog.getContentPane().getComponent(1)).getViewport().getView();
        assertTrue(log.getText().startsWith("Opening Tunnel 127.0.0.1/FAR"), log.getText());
    }
}
