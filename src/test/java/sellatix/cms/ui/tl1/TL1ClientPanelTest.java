package sellatix.cms.ui.tl1;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.ui.StandInLogin;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A TL1 session with the logged-in stand-in node, at the TL1 port the node gives. */
class TL1ClientPanelTest {

    @Test
    void requestGoesToTheNodeAndTheReplyAndTheMaskedRequestShowInTheLog() throws Exception {
        INodeModel nodeModel = StandInLogin.node();
        nodeModel.getSecurityModel().createUser("TL1USER", "secret", SecurityLevel._RETRIEVE);
        TL1ClientPanel panel = new TL1ClientPanel(nodeModel);
        panel.connect();
        try {
            // the node answers COMPLD only for its user's password
            panel.execCommand("ACT-USER::TL1USER:1::secret;");

            String log = "";
            for (int i = 0; i < 100 && !log.contains("COMPLD"); i++) {
                Thread.sleep(20);
                final String[] text = new String[1];
                SwingUtilities.invokeAndWait(() -> text[0] = panel.messageLog.getText());
                log = text[0];
            }
            assertTrue(log.contains("M  1 COMPLD"), log);
            assertTrue(log.toLowerCase().contains("act-user::tl1user:1::"), log);
            assertFalse(log.contains("secret"), log);
        } finally {
            panel.disconnect();
        }
    }

    @Test
    void theServerPortOfADownloadUrlIsNotMaskedInTheLog() throws Exception {
        TL1ClientPanel panel = new TL1ClientPanel(StandInLogin.node());
        // a software download from an FTP server on a port of its own, no user in the URL; the
        // request is logged before it is sent
        panel.execCommand("COPY-RFILE::RFILE-PKG:2::TYPE=SWDL,SRC=\"ftp://10.0.0.9:2121/pkg\";");

        final String[] log = new String[1];
        SwingUtilities.invokeAndWait(() -> log[0] = panel.messageLog.getText());
        assertTrue(log[0].contains("SRC=\"ftp://10.0.0.9:2121/pkg\";"), log[0]);
    }
}
