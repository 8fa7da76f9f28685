package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.model.IUserInfoModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.util.EnumStrings;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Provisioning > Security > Users: a user created with Create... is stored on the node and listed,
 * its security level and disabled flag changed with Edit..., and it is gone after Delete....
 */
class SecurityUsersTest {

    private static final String USER = "PROVUSER";

    @Test
    @Timeout(value = 90, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void userIsCreatedEditedAndDeleted() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        JTabbedPane tabs = StandInLogin.mainPanel().getNetworkViewController().getTabbedView();
        int prov = tabs.indexOfTab("Provisioning");
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(prov));
        JTabbedPane sub = PreferencesDialogTest.find((Container) tabs.getComponentAt(prov), JTabbedPane.class, null);
        SwingUtilities.invokeAndWait(() -> sub.setSelectedIndex(sub.indexOfTab("Security")));
        Container pane = (Container) sub.getSelectedComponent();
        JTable users = PreferencesDialogTest.find(pane, JTable.class, null);
        waitFor(() -> row(users, "CISCO15") >= 0);

        click(pane, "Create...");
        JDialog create = dialog("Create User");
        SwingUtilities.invokeAndWait(() -> {
            PreferencesDialogTest.find(create.getContentPane(), JTextField.class, null).setText(USER);
            Container fields = PreferencesDialogTest.find(create.getContentPane(), JPasswordField.class, null).getParent();
            for (java.awt.Component c : fields.getComponents())
                if (c instanceof JPasswordField)
                    ((JPasswordField) c).setText("secret1#");
            PreferencesDialogTest.find(create.getContentPane(), JComboBox.class, null).setSelectedIndex(SecurityLevel._PROVISIONING);
        });
        click(create.getContentPane(), "OK");
        waitFor(() -> row(users, USER) >= 0);
        assertEquals(level(SecurityLevel._PROVISIONING), info(users, row(users, USER)).getSecurityLevel());
        assertTrue(nodeHas(USER));

        SwingUtilities.invokeAndWait(() -> users.setRowSelectionInterval(row(users, USER), row(users, USER)));
        click(pane, "Edit...");
        JDialog edit = dialog("Edit User");
        SwingUtilities.invokeAndWait(() -> {
            PreferencesDialogTest.find(edit.getContentPane(), JComboBox.class, null).setSelectedIndex(SecurityLevel._MAINTENANCE);
            JCheckBox lockOut = PreferencesDialogTest.find(edit.getContentPane(), JCheckBox.class, null);
            Container boxes = lockOut.getParent();
            int box = 0;
            for (java.awt.Component c : boxes.getComponents())
                if (c instanceof JCheckBox && box++ == 1)
                    ((JCheckBox) c).setSelected(true); // Disable
        });
        click(edit.getContentPane(), "OK");
        waitFor(() -> row(users, USER) >= 0 && level(SecurityLevel._MAINTENANCE).equals(info(users, row(users, USER)).getSecurityLevel()));
        assertEquals("Yes", info(users, row(users, USER)).getUserDisabled());

        SwingUtilities.invokeAndWait(() -> users.setRowSelectionInterval(row(users, USER), row(users, USER)));
        click(pane, "Delete...");
        JDialog delete = dialog("Delete User");
        click(delete.getContentPane(), "OK");
        waitFor(() -> row(users, USER) < 0);
        assertFalse(nodeHas(USER));
    }

    private static String level(int level) {
        return EnumStrings.getString(SecurityLevel.class, level);
    }

    private static boolean nodeHas(String user) throws Exception {
        for (IUserInfoModel u : StandInLogin.node().getSecurityModel().getUsers())
            if (u.getName().equals(user))
                return true;
        return false;
    }

    private static int row(JTable t, String user) {
        for (int r = 0; r < t.getRowCount(); r++)
            if (user.equals(info(t, r).getUsername()))
                return r;
        return -1;
    }

    /** A row's user as the table holds it (its cells are drawn from it). */
    private static SecurityUsersDataSource.UserInfo info(JTable t, int row) {
        return (SecurityUsersDataSource.UserInfo) t.getValueAt(row, 0);
    }

    private static void click(Container in, String button) {
        AbstractButton b = PreferencesDialogTest.find(in, AbstractButton.class, button);
        SwingUtilities.invokeLater(b::doClick);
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

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200; i++) {
            boolean[] ok = new boolean[1];
            SwingUtilities.invokeAndWait(() -> ok[0] = done.getAsBoolean());
            if (ok[0])
                return;
            Thread.sleep(100);
        }
        throw new AssertionError("the users table did not show the change");
    }
}
