package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.loader.StandInNetwork;
import sellatix.util.gui.PCLITelnetFrame;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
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
 * console window on the node's pseudo IOS command line, which the stand-in node serves at its
 * address on the port of the setting ctc.pcli.port (the client's). What the node sends is shown;
 * what is typed goes to the node (enable changes its prompt); Close ends the session.
 */
class PseudoIosConsoleTest {

    static {
        System.setProperty("ctc.pcli.port", "2323");
    }

    @Test
    @Timeout(value = 90, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void consoleShowsTheNodeAndSendsWhatIsTyped() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        MainPanel mp = StandInLogin.mainPanel();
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

        PCLITelnetFrame console = AddDeleteNodeTest.await(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof PCLITelnetFrame && w.isShowing())
                    return (PCLITelnetFrame) w;
            return null;
        });
        assertEquals(StandInNetwork.NODE_A + ", Pseudo IOS", console.getTitle());
        JTextArea screen = PreferencesDialogTest.find(console.getContentPane(), JTextArea.class, null);
        AddDeleteNodeTest.await(() -> screen.getText().endsWith(StandInNetwork.NODE_A + ">"));

        SwingUtilities.invokeAndWait(() -> {
            for (char c : "en\n".toCharArray())
                screen.dispatchEvent(new KeyEvent(screen, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_UNDEFINED, c));
        });
        AddDeleteNodeTest.await(() -> screen.getText().endsWith(StandInNetwork.NODE_A + "#"));

        SwingUtilities.invokeAndWait(() -> PreferencesDialogTest.find(console.getContentPane(), AbstractButton.class, "Close").doClick());
        assertNull(console.getReaderThread(), "Close ends the session");
    }
}
