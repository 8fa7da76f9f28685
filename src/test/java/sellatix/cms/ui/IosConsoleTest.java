package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import sellatix.cms.loader.StandInNetwork;
import sellatix.util.gui.IOSTelnetFrame;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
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
 * port 2000 + slot, where the stand-in node's card console answers. What the card sends is shown;
 * what is typed goes to the card (enable changes its prompt); Close ends the session.
 */
class IosConsoleTest {

    @Test
    @Timeout(value = 90, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void consoleOfTheMlCardShowsItAndSendsWhatIsTyped() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        StandInNetwork.linkAtoB(); // both nodes up
        MainPanel mp = StandInLogin.mainPanel();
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
            for (char c : "en\n".toCharArray())
                screen.dispatchEvent(new KeyEvent(screen, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_UNDEFINED, c));
        });
        AddDeleteNodeTest.await(() -> screen.getText().endsWith("Router#"));

        SwingUtilities.invokeAndWait(() -> PreferencesDialogTest.find(console.getContentPane(), AbstractButton.class, "Close").doClick());
        assertNull(console.getReaderThread(), "Close ends the session");
    }
}
