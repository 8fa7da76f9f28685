package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.event.EventInfo;
import sellatix.cms.ui.event.EventPanel;
import sellatix.cms.ui.event.FilterDialog;
import sellatix.cms.ui.event.NetworkAlarmPane;
import sellatix.cms.ui.event.NetworkConditionsPane;
import sellatix.cms.ui.event.NetworkEventPane;
import sellatix.util.gui.BooleanPropertyEditor;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The network view's alarm, condition and history tabs on the stand-in network. Node B's trunk
 * port is put out of service (OOS,DSBLD, as the client sets a port's state), so node A's trunk port
 * at the other end of the fibre loses signal: its LOS (critical) and EOC (major) show in the alarm
 * pane; unticking CR in the alarm filter hides LOS and keeps EOC, ticking it shows LOS again;
 * Retrieve on the conditions pane lists both; with the port back in service the history lists the
 * cleared LOS; the alarm pane shows LOS and EOC cleared until Delete Cleared Alarms takes them.
 */
class NetworkAlarmsTest {

    /** The condition codes (with state) of node A's rows in the pane's table, e.g. "LOS R". */
    private static List<String> rows(AbstractPane pane) throws Exception {
        JTable table = PreferencesDialogTest.find(pane, EventPanel.class, null).getTable();
        List<String> rows = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            for (int r = 0; r < table.getRowCount(); r++) {
                EventInfo ei = (EventInfo) table.getValueAt(r, 0);
                if (ei != null && StandInNetwork.NODE_A.equals(ei.getNodeHostName()))
                    rows.add(ei.getCondCode() + " " + ei.getState());
            }
        });
        return rows;
    }

    /** Ticks or unticks CR (the first severity) in the alarm filter dialog, then OK. */
    private static void critical(NetworkAlarmPane alarms, String tick) throws Exception {
        SwingUtilities.invokeLater(() -> PreferencesDialogTest.find(alarms, AbstractButton.class, "Filter...").doClick());
        FilterDialog filter = ExportTableTest.showing(FilterDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            ((BooleanPropertyEditor) PreferencesDialogTest.find(filter.getContentPane(), JCheckBox.class, null).getParent()).setValue(tick);
            PreferencesDialogTest.find(filter.getContentPane(), AbstractButton.class, "OK").doClick();
        });
    }

    @Test
    @Timeout(value = 90, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void portOutOfServiceRaisesAlarmsThatFilterRetrieveAndClear() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        IPortModel trunkB = (IPortModel) StandInNetwork.linkAtoB().getDst().getNodeModel().getEntityTable()
            .getEntityModelByIndex(0x601);
        JTabbedPane tabs = StandInLogin.mainPanel().getNetworkViewController().getTabbedView();
        NetworkAlarmPane alarms = (NetworkAlarmPane) tabs.getComponentAt(0);
        NetworkConditionsPane conditions = (NetworkConditionsPane) tabs.getComponentAt(1);
        NetworkEventPane history = (NetworkEventPane) tabs.getComponentAt(2);
        JToggleButton filterOn = PreferencesDialogTest.find(alarms, JToggleButton.class, null);
        SwingUtilities.invokeAndWait(() -> {
            if (!filterOn.isSelected())
                filterOn.doClick();
        });
        critical(alarms, "1");
        JCheckBox autoDelete = PreferencesDialogTest.find(alarms, JCheckBox.class, "AutoDelete Cleared Alarms");
        SwingUtilities.invokeAndWait(() -> {
            if (autoDelete.isSelected())
                autoDelete.doClick(); // cleared alarms stay until deleted
        });

        assertTrue(trunkB.maybeSetAdminState(1, IPortModel.DEFAULT_POLICY, 1));
        try {
            AddDeleteNodeTest.await(() -> rows(alarms).containsAll(List.of("LOS R", "EOC R")));
            critical(alarms, "0");
            AddDeleteNodeTest.await(() -> !rows(alarms).contains("LOS R"));
            assertTrue(rows(alarms).contains("EOC R"));
            critical(alarms, "1");
            AddDeleteNodeTest.await(() -> rows(alarms).contains("LOS R"));

            SwingUtilities.invokeAndWait(() -> PreferencesDialogTest.find(conditions, AbstractButton.class, "Retrieve").doClick());
            AddDeleteNodeTest.await(() -> rows(conditions).containsAll(List.of("LOS R", "EOC R")));
        } finally {
            trunkB.maybeSetAdminState(0, IPortModel.DEFAULT_POLICY, 1);
        }
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedComponent(history)); // built when first shown
        AddDeleteNodeTest.await(() -> rows(history).contains("LOS C"));
        assertTrue(rows(history).contains("LOS R"));
        AddDeleteNodeTest.await(() -> rows(alarms).containsAll(List.of("LOS C", "EOC C")));
        assertFalse(rows(alarms).contains("LOS R"));
        SwingUtilities.invokeAndWait(() -> PreferencesDialogTest.find(alarms, AbstractButton.class, "Delete Cleared Alarms").doClick());
        AddDeleteNodeTest.await(() -> rows(alarms).isEmpty());
    }
}
