package sellatix.cms.ui.cfm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.model.IDomainProfileInfo;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IMAProfileInfo;
import sellatix.cms.model.IXPL2ModuleModel;
import sellatix.cms.model.MAProfileInfo;
import sellatix.cms.ui.StandInLogin;
import sellatix.util.NEMC;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Provisioning > CFM Profiles > Domain Profiles of the network view: a domain profile added to the
 * table is stored on the logged-in node's layer 2 (10GE-XP) card.
 */
class CfmProfilesTest {

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void domainProfileIsStoredOnTheChosenCard() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        JTabbedPane tabs = StandInLogin.mainPanel().getNetworkViewController().getTabbedView();
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Provisioning")));
        JTabbedPane sub = find((Container) tabs.getSelectedComponent(), JTabbedPane.class, null);
        SwingUtilities.invokeAndWait(() -> sub.setSelectedIndex(sub.indexOfTab("CFM Profiles")));
        DomainProfilePane pane = find((Container) sub.getSelectedComponent(), DomainProfilePane.class, null);
        JTable table = shownTable(pane);
        AbstractButton add = find(pane, AbstractButton.class, "Add row(s)");
        for (int i = 0; i < 100 && !add.isEnabled(); i++) // the pane has been entered
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> {
            find(add.getParent(), JTextField.class, null).setText("1");
            add.doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            table.setValueAt("DOM-A", 0, 0);
            table.setValueAt(Short.valueOf((short) 5), 0, 1);
        });
        AbstractButton storeButton = find(pane, AbstractButton.class, "Store...");
        for (int i = 0; i < 100 && (table.getSelectedRowCount() != 1 || !storeButton.isEnabled()); i++) {
            SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
            Thread.sleep(100);
        }
        click(pane, "Store...");
        ProfileLoadStoreDialog store = showing(ProfileLoadStoreDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            // node A's card: the tree's second row (the first is node A)
            JTree tree = find(store.getContentPane(), JTree.class, null);
            Rectangle card = tree.getRowBounds(1);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, card.x + 2, card.y + 2, 1, false));
        });
        click(store.getContentPane(), "Ok");
        assertEquals("The Domain Profile has been saved.", message());

        IXPL2ModuleModel card = null;
        for (Iterator it = StandInLogin.node().getChassis().getChildren().iterator(); it.hasNext();) {
            IEntityModel e = (IEntityModel) it.next();
            if (e instanceof IXPL2ModuleModel)
                card = (IXPL2ModuleModel) e;
        }
        IDomainProfileInfo[] domains = card.getMaintenanceDomains();
        assertEquals(1, domains.length);
        assertEquals("DOM-A", domains[0].getDomainName());
        assertEquals(5, domains[0].getDomainLevel());
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void maProfileVlanThatIsNoNumberIsRefusedInTheModifyDialogAndCanBeCorrected() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        IXPL2ModuleModel card = null;
        for (Iterator it = StandInLogin.node().getChassis().getChildren().iterator(); it.hasNext();) {
            IEntityModel e = (IEntityModel) it.next();
            if (e instanceof IXPL2ModuleModel)
                card = (IXPL2ModuleModel) e;
        }
        card.addMAProfile(new MAProfileInfo("MA-A", (short) 5, false)); // stored on the card before
        JTabbedPane tabs = StandInLogin.mainPanel().getNetworkViewController().getTabbedView();
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Provisioning")));
        JTabbedPane sub = find((Container) tabs.getSelectedComponent(), JTabbedPane.class, null);
        SwingUtilities.invokeAndWait(() -> sub.setSelectedIndex(sub.indexOfTab("CFM Profiles")));
        JTabbedPane cfm = find((Container) sub.getSelectedComponent(), JTabbedPane.class, null);
        SwingUtilities.invokeAndWait(() -> cfm.setSelectedIndex(cfm.indexOfTab("MA Profiles")));
        MAProfilePane pane = find(cfm, MAProfilePane.class, null);
        JTable table = shownTable(pane);

        // loaded from node A's card, the profile selected and opened with Modify...
        click(pane, "Load...");
        ProfileLoadStoreDialog load = showing(ProfileLoadStoreDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = find(load.getContentPane(), JTree.class, null);
            Rectangle row = tree.getRowBounds(1);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, row.x + 2, row.y + 2, 1, false));
        });
        click(load.getContentPane(), "Ok");
        for (int i = 0; i < 100 && table.getRowCount() != 1; i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        click(pane, "Modify...");
        MAProfileModifyDialog modify = showing(MAProfileModifyDialog.class);

        // a VLAN ID that is no number: refused with the VLAN ID message, the dialog stays open
        SwingUtilities.invokeAndWait(() -> fields(modify.getContentPane()).get(1).setText("ten"));
        click(modify.getContentPane(), "OK");
        assertEquals(NEMC.EID_ERROR_PROVISIONING_VLAN_ID.getComposedMessage(), message());
        Thread.sleep(300);
        assertTrue(modify.isShowing());

        // corrected there, it is stored on the card
        SwingUtilities.invokeAndWait(() -> fields(modify.getContentPane()).get(1).setText("7"));
        click(modify.getContentPane(), "OK");
        for (int i = 0; i < 100 && modify.isShowing(); i++)
            Thread.sleep(100);
        IMAProfileInfo[] profiles = card.getAllMAProfiles();
        assertEquals(1, profiles.length);
        assertEquals("MA-A", profiles[0].getMAName());
        assertEquals(7, profiles[0].getVlanId());
    }

    private static List<JTextField> fields(Container c) {
        List<JTextField> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField)
                found.add((JTextField) child);
            else if (child instanceof Container)
                found.addAll(fields((Container) child));
        }
        return found;
    }

    /** The pane's own table (the base pane's table, made first, stays behind it out of the layout). */
    private static JTable shownTable(Container pane) {
        JTable shown = null;
        for (Component c : pane.getComponents())
            if (c instanceof Container && find((Container) c, JTable.class, null) != null)
                shown = find((Container) c, JTable.class, null);
        return shown;
    }

    private static void click(Container in, String text) throws Exception {
        AbstractButton[] b = new AbstractButton[1];
        SwingUtilities.invokeAndWait(() -> b[0] = find(in, AbstractButton.class, text));
        SwingUtilities.invokeLater(b[0]::doClick);
    }

    private static <T extends Window> T showing(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && type.isInstance(w))
                    return type.cast(w);
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The text of the next message shown, which is then closed with its OK button. */
    private static String message() throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                JOptionPane op = w.isShowing() && w instanceof JDialog ? find(((JDialog) w).getContentPane(), JOptionPane.class, null) : null;
                if (op != null) {
                    click(op, "OK");
                    return String.valueOf(op.getMessage());
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no message shown");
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
