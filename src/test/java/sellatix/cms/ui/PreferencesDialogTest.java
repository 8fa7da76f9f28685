package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.util.ColorUtil;
import sellatix.util.Preferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Edit > Preferences: the sheet's panes, a pane's change applied to the client's preferences. */
class PreferencesDialogTest {

    static {
        System.setProperty("ctc.ini.file", new File("target/ne-client-test.ini").getAbsolutePath());
    }

    static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)
                    && (text == null || child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))
                return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    static PreferencesDialog shown() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof PreferencesDialog && w.isShowing())
                    return (PreferencesDialog) w;
            Thread.sleep(100);
        }
        throw new AssertionError("no Preferences dialog");
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void circuitColoursResetAndAppliedAreStored() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        Preferences prefs = Preferences.instance();
        prefs.setProperty("ctc.circuits", "activespan", ColorUtil.getRGBString(Color.red));
        SwingUtilities.invokeLater(() -> new PreferencesDialog(null));
        PreferencesDialog dialog = shown();

        SwingUtilities.invokeAndWait(() -> {
            JTabbedPane tabs = find(dialog.getContentPane(), JTabbedPane.class, null);
            assertEquals(8, tabs.getTabCount());
            tabs.setSelectedIndex(tabs.indexOfTab("Circuit"));
            find(dialog.getContentPane(), AbstractButton.class, "Reset to Defaults").doClick();
            AbstractButton apply = find(dialog.getContentPane(), AbstractButton.class, "Apply");
            assertTrue(apply.isEnabled());
            apply.doClick();
            find(dialog.getContentPane(), AbstractButton.class, "OK").doClick();
        });

        assertEquals(ColorUtil.getRGBString(Color.green), prefs.getProperty("ctc.circuits", "activespan", null));
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void socksServerCheckRedrawsTheListOnTheEventThread() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        SwingUtilities.invokeLater(() -> new PreferencesDialog(null));
        PreferencesDialog dialog = shown();
        List<Boolean> onEventThread = Collections.synchronizedList(new ArrayList<>());
        Container[] socks = new Container[1];

        SwingUtilities.invokeAndWait(() -> {
            JTabbedPane tabs = find(dialog.getContentPane(), JTabbedPane.class, null);
            tabs.setSelectedIndex(tabs.indexOfTab("SOCKS"));
            socks[0] = (Container) tabs.getSelectedComponent();
            find(socks[0], JTextField.class, null).setText("127.0.0.1");
            find(socks[0], AbstractButton.class, "Add").doClick();
            find(socks[0], JList.class, null).getModel().addListDataListener(new ListDataListener() {
                public void intervalAdded(ListDataEvent e) {}
                public void intervalRemoved(ListDataEvent e) {}
                public void contentsChanged(ListDataEvent e) {
                    onEventThread.add(SwingUtilities.isEventDispatchThread());
                }
            });
        });
        SwingUtilities.invokeAndWait(() -> find(socks[0], AbstractButton.class, "Check All Servers...").doClick());
        Thread.sleep(500);
        SwingUtilities.invokeAndWait(dialog::dispose);

        assertFalse(onEventThread.isEmpty());
        assertFalse(onEventThread.contains(false), "list changes fired off the event thread: " + onEventThread);
    }
}
