package se.tortevio.esl.confclient.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.inject.Guice;

import se.tortevio.api.server.EslConfigServer;
import se.tortevio.api.server.SampleData;
import se.tortevio.esl.confclient.ApplicationConfiguration;
import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.ConfClientModule;
import se.tortevio.esl.confclient.base.EslConfigurationStorage;

class InfoDialogsTest {
    private EslConfigServer server;
    private EslConfigurationStorage storage;

    @BeforeEach
    void start() throws Exception {
        // dialogs need a screen: run under xvfb-run
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        server = new EslConfigServer("config", "secret");
        SampleData.fill(server);
        int port = server.start(0);
        ClientState state = ClientState.init(Guice.createInjector(new ConfClientModule(
                new ApplicationConfiguration("localhost", String.valueOf(port), "config", "secret"))));
        storage = state.getStorageFactory().getStorage();
    }

    @AfterEach
    void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    @Test
    void aboutShowsServerVersionsAndSupportedTypesListsTheTypes() throws Exception {
        String[] about = new String[1];
        JTable[] table = new JTable[1];
        SwingUtilities.invokeAndWait(() -> {
            AboutDialog a = new AboutDialog(storage);
            a.pack();
            about[0] = find(a.getContentPane(), JEditorPane.class).get(0).getText();
            a.dispose();
            SupportedTypesDialog s = new SupportedTypesDialog(storage);
            s.pack();
            table[0] = find(s.getContentPane(), JTable.class).get(0);
            s.dispose();
        });
        assertTrue(about[0].contains("esl-config-server-standin: 1.0"), about[0]);
        assertEquals(2, table[0].getRowCount());
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < 2; r++) {
            StringBuilder sb = new StringBuilder();
            for (int c = 1; c < table[0].getColumnCount(); c++) {
                sb.append(table[0].getValueAt(r, c)).append('|');
            }
            rows.add(sb.toString());
        }
        assertTrue(rows.stream().anyMatch(r -> r.startsWith("DM 2.2|" + SampleData.DM_TYPE + "|DM-22|110x110|200x96|8|")), rows.toString());
        assertTrue(rows.stream().anyMatch(r -> r.startsWith("Segment 3-digit|" + SampleData.SEGMENT_TYPE + "|SEG-3D|No info|No info|4|")),
                rows.toString());
    }

    @Test
    void irKeyDialogSavesAConfiguredButton() throws Exception {
        se.tortevio.esl.confclient.view.EslConfClientPanelImpl.Listener listener = ClientState.getSingleton().getConfClientInjector()
                .getInstance(se.tortevio.esl.confclient.view.EslConfClientPanelImpl.Listener.class);
        List<String> reloads = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            IrKeyDialog d = new IrKeyDialog(storage, new se.tortevio.esl.confclient.view.EslConfClientPanelImpl.Listener() {
                @Override public void saveModel(se.tortevio.esl.confclient.base.EslModelConfiguration emc) { }
                @Override public void removeModel(se.tortevio.eslconfig.configpojo.ESLModel model) { }
                @Override public void exit() { }
                @Override public void save() { }
                @Override public void reloadItemData() { reloads.add("reload"); }
                @Override public boolean confirmSave() { return true; }
                @Override public void reloadConfiguration() { }
                @Override public se.tortevio.esl.confclient.modelpanels.EslModelConfigurationPanel getEslModelConfigurationPanel() { return listener.getEslModelConfigurationPanel(); }
                @Override public void setModelAsDefault(se.tortevio.eslconfig.configpojo.ESLModel eslModel) { }
            });
            d.pack();
            javax.swing.JComboBox<?> type2 = find(d.getRootPane(), javax.swing.JComboBox.class).stream()
                    .filter(c -> c.getItemCount() >= 3 && "Unused".equals(String.valueOf(c.getItemAt(0)))).skip(1).findFirst().get();
            type2.setSelectedIndex(2); // DM for button 2
            find(d.getRootPane(), javax.swing.JButton.class).stream().filter(b -> "Save".equals(b.getText())).findFirst().get().doClick();
        });
        List<se.tortevio.serverapi.ec.IRKeyButtonEntry> saved = storage.getIRKeyConfiguration();
        assertEquals(1, saved.size());
        assertEquals(2, saved.get(0).getButton());
        assertEquals(se.tortevio.serverapi.ec.IRKeyButtonType.DM, saved.get(0).getButtonType());
        assertEquals(se.tortevio.serverapi.ec.IRKeyDMDuration.Secs_8, saved.get(0).getDmDuration());
        assertEquals(List.of("reload"), reloads);
    }

    /** Presses, from another thread, the button of each text in turn in the option pane that shows it. */
    private static void answer(String... texts) {
        Thread t = new Thread(() -> {
            for (String text : texts) {
                JDialog shown = null;
                while (shown == null) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing() && !find((JDialog) w, JOptionPane.class).isEmpty()) {
                            JButton b = find((JDialog) w, JButton.class).stream().filter(x -> text.equals(x.getText())).findFirst().orElse(null);
                            if (b != null) {
                                shown = (JDialog) w;
                                SwingUtilities.invokeLater(b::doClick);
                            }
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                while (shown.isShowing()) {
                    Thread.yield();
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    @Test
    void ipfDialogClosedWithSaveValidatesLikeSaveThenSavesAndReloads() throws Exception {
        List<String> calls = new ArrayList<>();
        EslConfClientPanelImpl.Listener listener = (EslConfClientPanelImpl.Listener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { EslConfClientPanelImpl.Listener.class }, (p, m, a) -> {
                    calls.add(m.getName());
                    return null;
                });
        IpfDialog[] d = new IpfDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            d[0] = new IpfDialog(storage, listener);
            d[0].pack();
            // a row added and its name edit cancelled keeps an empty name
            find(d[0].getRootPane(), JButton.class).stream().filter(b -> "Add".equals(b.getText())).findFirst().get().doClick();
            find(d[0].getRootPane(), JTable.class).get(0).getCellEditor().cancelCellEditing();
            answer("Yes", "OK");
            d[0].dispatchEvent(new WindowEvent(d[0], WindowEvent.WINDOW_CLOSING));
        });
        assertTrue(d[0].isDisplayable(), "the dialog stays open");
        assertEquals(1, storage.getAvailableIpfs().size());
        assertTrue(calls.isEmpty(), calls.toString());

        SwingUtilities.invokeAndWait(() -> {
            JTable table = find(d[0].getRootPane(), JTable.class).get(0);
            table.changeSelection(1, 0, false, false);
            find(d[0].getRootPane(), JButton.class).stream().filter(b -> "Remove".equals(b.getText())).findFirst().get().doClick();
            answer("Yes");
            d[0].dispatchEvent(new WindowEvent(d[0], WindowEvent.WINDOW_CLOSING));
        });
        assertFalse(d[0].isDisplayable());
        assertEquals(List.of("reloadItemData"), calls);
        assertEquals("DEFAULT", storage.getAvailableIpfs().iterator().next().getName());
    }
}
