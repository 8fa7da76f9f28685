package sellatix.cms.ui.provalarms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.model.ISetSeverity;
import sellatix.cms.ui.StandInLogin;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Provisioning > Alarm Profiles: the table lists the node's alarm types; a profile made with
 * New..., one severity changed and stored with Store... to the node is held by the node.
 */
class AlarmProfilesTest {

    @Test
    @Timeout(value = 90, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void newProfileIsStoredOnTheNode() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        JTabbedPane tabs = StandInLogin.mainPanel().getNetworkViewController().getTabbedView();
        int prov = tabs.indexOfTab("Provisioning");
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(prov));
        JTabbedPane sub = find((Container) tabs.getComponentAt(prov), JTabbedPane.class, null);
        SwingUtilities.invokeAndWait(() -> sub.setSelectedIndex(sub.indexOfTab("Alarm Profiles")));
        ProvAlarmsPane pane = (ProvAlarmsPane) sub.getSelectedComponent();
        ProvAlarmsTableModel tm = (ProvAlarmsTableModel) pane.getTable().getModel();
        for (int i = 0; i < 100 && tm.getNumAlarms() == 0; i++)
            Thread.sleep(100);
        // the node's alarm types: three conditions on each of its two port types
        assertEquals(6, tm.getNumAlarms());

        click(pane, "New...");
        JDialog named = dialog("New Profile");
        SwingUtilities.invokeAndWait(() -> find(named.getContentPane(), JTextField.class, null).setText("Trunks"));
        click(named.getContentPane(), "OK");
        int col = waitForColumn(tm, "Trunks");
        SwingUtilities.invokeAndWait(() -> {
            tm.setRowValue(ISetSeverity.SET_MAJOR, new ProvAlarmable("OC48", "LOS").getKey(), col);
            int view = pane.getTable().convertColumnIndexToView(col);
            pane.getTable().setColumnSelectionInterval(view, view);
        });

        click(pane, "Store...");
        JDialog store = dialog("Store Profile(s)");
        click(store.getContentPane(), "Select All");
        click(store.getContentPane(), "OK");
        String stored = null;
        for (int i = 0; i < 100 && stored == null; i++) {
            stored = StandInLogin.node().getAlarmModel().getAlarmSeveritiesFromProfile("Trunks");
            Thread.sleep(100);
        }
        // OC48 LOS major, the others as the new profile made them (transparent)
        assertEquals("MTTTTT", stored);
        boolean listed = false;
        for (sellatix.cms.model.IStringTag t : StandInLogin.node().getAlarmProfileList())
            listed |= t.getFirst().equals("Trunks");
        assertTrue(listed);
    }

    private static int waitForColumn(ProvAlarmsTableModel tm, String name) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            int col = tm.columnNameIndex(name);
            if (col > 0)
                return col;
            Thread.sleep(100);
        }
        throw new AssertionError("no profile column " + name);
    }

    private static void click(Container in, String text) throws Exception {
        AbstractButton[] b = new AbstractButton[1];
        SwingUtilities.invokeAndWait(() -> b[0] = find(in, AbstractButton.class, text));
        SwingUtilities.invokeLater(b[0]::doClick);
    }

    private static JDialog dialog(String title) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                    return (JDialog) w;
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    private static <T extends Component> T find(Container c, Class<T> type, String text) {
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
}
