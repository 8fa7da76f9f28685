package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.loader.standin.StandInNodeFactory;
import sellatix.cms.model.Feature;
import sellatix.util.Preferences;
import sellatix.util.gui.PCLITelnetFrame;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Tools > Open Pseudo IOS Connection... on the logged-in stand-in node: the node choice, then the
 * console window on the node's pseudo IOS command line, here a listener of the test on the node's
 * address at the port of the setting ctc.pcli/port. What the node sends is shown; what is typed goes
 * to the node; Close ends the session.
 */
class PseudoIosConsoleTest {

    @Test
    @Timeout(value = 90, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void consoleShowsTheNodeAndSendsWhatIsTyped() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        MainPanel mp = StandInLogin.mainPanel();
        StandInNodeFactory.getInstance().setDynamic(Feature.PSEUDO_CLI, true); // the node offers the pseudo IOS CLI
        try (ServerSocket node = new ServerSocket(0, 1, InetAddress.getByName(StandInNetwork.NODE_A))) {
            node.setSoTimeout(30000);
            Preferences.instance().setInt("ctc.pcli", "port", node.getLocalPort());

            AbstractButton open = AddDeleteNodeTest.menuItem(mp, "Open Pseudo IOS Connection...");
            assertTrue(open.isEnabled());
            SwingUtilities.invokeLater(open::doClick);
            JDialog choice = AddDeleteNodeTest.await(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && "Select Node".equals(((JDialog) w).getTitle()))
                        return (JDialog) w;
                return null;
            });
            SwingUtilities.invokeAndWait(() -> PreferencesDialogTest.find(choice.getContentPane(), AbstractButton.class, "OK").doClick());

            try (Socket session = node.accept()) {
                session.getOutputStream().write("\r\nRouter>".getBytes(StandardCharsets.US_ASCII));
                PCLITelnetFrame console = AddDeleteNodeTest.await(() -> {
                    for (Window w : Window.getWindows())
                        if (w instanceof PCLITelnetFrame && w.isShowing())
                            return (PCLITelnetFrame) w;
                    return null;
                });
                assertEquals(StandInNetwork.NODE_A + ", Pseudo IOS", console.getTitle());
                JTextArea screen = PreferencesDialogTest.find(console.getContentPane(), JTextArea.class, null);
                AddDeleteNodeTest.await(() -> screen.getText().endsWith("Router>"));

                SwingUtilities.invokeAndWait(() -> {
                    for (char c : "en\n".toCharArray())
                        screen.dispatchEvent(new KeyEvent(screen, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                            KeyEvent.VK_UNDEFINED, c));
                });
                InputStream typed = session.getInputStream();
                byte[] line = typed.readNBytes(4);
                assertEquals("en\r\n", new String(line, StandardCharsets.US_ASCII));

                SwingUtilities.invokeAndWait(() -> PreferencesDialogTest.find(console.getContentPane(), AbstractButton.class, "Close").doClick());
                assertEquals(-1, typed.read(), "Close ends the session");
            }
        } finally {
            StandInNodeFactory.getInstance().setDynamic(Feature.PSEUDO_CLI, false);
        }
    }
}
