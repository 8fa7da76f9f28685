package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.loader.StandInNetwork;
import sellatix.util.gui.IOSTelnetFrame;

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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Tools > Open IOS Connection... on the logged-in stand-in network: the slot choice lists the
 * ML-series card of each node, and the console of node A's card is telnet to the node's address on
 * port 2000 + slot, here a listener of the test. What the card sends is shown; what is typed goes to
 * the card; Close ends the session.
 */
class IosConsoleTest {

    @Test
    @Timeout(value = 90, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void consoleOfTheMlCardShowsItAndSendsWhatIsTyped() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        StandInNetwork.linkAtoB(); // both nodes up
        MainPanel mp = StandInLogin.mainPanel();
        try (ServerSocket card = new ServerSocket(2012, 1, InetAddress.getByName(StandInNetwork.NODE_A))) {
            card.setSoTimeout(30000);
            AbstractButton open = AddDeleteNodeTest.menuItem(mp, "Open IOS Connection...");
            SwingUtilities.invokeLater(open::doClick);
            JDialog choice = AddDeleteNodeTest.await(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && "Select IOS Slot".equals(((JDialog) w).getTitle()))
                        return (JDialog) w;
                return null;
            });
            JComboBox slots = PreferencesDialogTest.find(choice.getContentPane(), JComboBox.class, null);
            assertEquals(StandInNetwork.NODE_A + ": slot 12", slots.getItemAt(0));
            assertEquals(StandInNetwork.NODE_B + ": slot 12", slots.getItemAt(1));
            SwingUtilities.invokeAndWait(() -> {
                slots.setSelectedIndex(0);
                PreferencesDialogTest.find(choice.getContentPane(), AbstractButton.class, "OK").doClick();
            });

            try (Socket session = card.accept()) {
                session.getOutputStream().write("\r\nRouter>".getBytes(StandardCharsets.US_ASCII));
                IOSTelnetFrame console = AddDeleteNodeTest.await(() -> {
                    for (Window w : Window.getWindows())
                        if (w instanceof IOSTelnetFrame && w.isShowing())
                            return (IOSTelnetFrame) w;
                    return null;
                });
                assertEquals(StandInNetwork.NODE_A + ", slot 12", console.getTitle());
                JTextArea screen = PreferencesDialogTest.find(console.getContentPane(), JTextArea.class, null);
                AddDeleteNodeTest.await(() -> screen.getText().endsWith("Router>"));

                SwingUtilities.invokeAndWait(() -> {
                    for (char c : "en".toCharArray())
                        screen.dispatchEvent(new KeyEvent(screen, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                            KeyEvent.VK_UNDEFINED, c));
                });
                InputStream typed = session.getInputStream();
                assertEquals("en", new String(typed.readNBytes(2), StandardCharsets.US_ASCII));

                SwingUtilities.invokeAndWait(() -> PreferencesDialogTest.find(console.getContentPane(), AbstractButton.class, "Close").doClick());
                assertTrue(typed.read() == -1, "Close ends the session");
            }
        }
    }
}
