package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.event.EventFilter;
import sellatix.cms.ui.event.FilterDialog;
import sellatix.cms.ui.network.NetworkTabbedView;
import sellatix.util.gui.BooleanPropertyEditor;
import sellatix.util.matcher.OrMatcher;
import sellatix.cms.ui.event.NetworkAlarmPane;
import sellatix.cms.ui.circuits.CircuitCreationWizard;
import sellatix.cms.ui.network.NetworkMap;
import sellatix.util.gui.ActionOrganizer;
import sellatix.util.gui.UPopupMenu;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * After login, the network view: the node on the map, it and its fibred neighbour in the network
 * explorer, the alarm/condition/history tabs, the alarm filter (a severity unticked in its dialog
 * leaves the filter); a circuit provisioned from a node's popup to a node in another domain.
 */
class NetworkViewTest {

    private static int severities(EventFilter ef) {
        return ((OrMatcher) ef.readSeverityFromPreferences()).getMatchers().size();
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void networkViewShowsTheNodeAndFiltersAlarms() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        MainPanel mp = StandInLogin.mainPanel();
        INodeModel node = StandInLogin.node();
        NetworkViewController nvc = mp.getNetworkViewController();

        assertNotNull(nvc.getNetworkMap().getMapNode(node));
        JTree explorer = nvc.getExplorerViewPane().tree;
        assertEquals("[Network Explorer(2 Node(s)), " + StandInNetwork.NODE_A + "]", explorer.getPathForRow(1).toString());
        assertEquals("[Network Explorer(2 Node(s)), " + StandInNetwork.NODE_B + "]", explorer.getPathForRow(2).toString());
        JTabbedPane tabs = nvc.getTabbedView();
        assertEquals("Alarms", tabs.getTitleAt(0));
        assertEquals("Conditions", tabs.getTitleAt(1));
        assertEquals("History", tabs.getTitleAt(2));

        NetworkAlarmPane alarms = (NetworkAlarmPane) tabs.getComponentAt(0);
        SwingUtilities.invokeLater(() -> PreferencesDialogTest.find(alarms, AbstractButton.class, "Filter...").doClick());
        FilterDialog filter = ExportTableTest.showing(FilterDialog.class);
        EventFilter ef = ((NetworkTabbedView) tabs).getAlarmStore().getEventFilter();
        assertEquals(3, severities(ef)); // CR, MJ, MN
        SwingUtilities.invokeAndWait(() -> {
            ((BooleanPropertyEditor) PreferencesDialogTest.find(filter.getContentPane(), javax.swing.JCheckBox.class, null).getParent()).setValue("0");
            PreferencesDialogTest.find(filter.getContentPane(), AbstractButton.class, "OK").doClick();
        });
        assertEquals(2, severities(ef));
    }

    /** The menu item or submenu of the menu with the text. */
    private static JMenuItem item(JMenu menu, String text) {
        for (java.awt.Component c : menu.getMenuComponents())
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
                return (JMenuItem) c;
        return null;
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void circuitToANodeInAnotherDomainOpensTheCircuitWizardFromTheNodePopup() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        NetworkMap map = StandInLogin.mainPanel().getNetworkViewController().getNetworkMap();
        INodeModel a = StandInLogin.node(), b = StandInNetwork.linkAtoB().getDst().getNodeModel();
        SwingUtilities.invokeAndWait(() -> {
            map.createDomain("Far", 0, 0, null);
            map.moveNode(map.getMapNode(b), "Far");
        });
        try {
            UPopupMenu popup = new UPopupMenu();
            SwingUtilities.invokeAndWait(() -> map.initPopupMenu(map.getMapNode(a), new ActionOrganizer(map), popup));
            JMenu provision = PreferencesDialogTest.find(popup, JMenu.class, NetworkMap.NODE_CREATE_CIRCUIT);
            JMenuItem toB = item((JMenu) item(provision, "Far"), StandInNetwork.NODE_B);
            SwingUtilities.invokeLater(toB::doClick);
            CircuitCreationWizard wizard = ExportTableTest.showing(CircuitCreationWizard.class);
            SwingUtilities.invokeAndWait(wizard::dispose);
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                map.moveNode(map.getMapNode(b));
                map.removeEmptyDomain("Far");
            });
        }
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void severityChangeDeclinedOnTabSwitchIsNotAppliedByOk() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        JTabbedPane tabs = StandInLogin.mainPanel().getNetworkViewController().getTabbedView();
        NetworkAlarmPane alarms = (NetworkAlarmPane) tabs.getComponentAt(0);
        EventFilter ef = ((NetworkTabbedView) tabs).getAlarmStore().getEventFilter();
        int before = severities(ef);
        SwingUtilities.invokeLater(() -> PreferencesDialogTest.find(alarms, AbstractButton.class, "Filter...").doClick());
        FilterDialog filter = ExportTableTest.showing(FilterDialog.class);
        JTabbedPane panes = PreferencesDialogTest.find(filter.getContentPane(), JTabbedPane.class, null);
        SwingUtilities.invokeAndWait(() -> PreferencesDialogTest.find(filter.getContentPane(), JCheckBox.class, null).doClick());
        SwingUtilities.invokeLater(() -> panes.setSelectedIndex(1));
        JDialog question = AddDeleteNodeTest.await(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && "Changes Not Applied".equals(((JDialog) w).getTitle()))
                    return (JDialog) w;
            return null;
        });
        SwingUtilities.invokeAndWait(() -> PreferencesDialogTest.find(question.getContentPane(), AbstractButton.class, "No").doClick());
        AddDeleteNodeTest.await(() -> !question.isShowing());
        SwingUtilities.invokeAndWait(() -> PreferencesDialogTest.find(filter.getContentPane(), AbstractButton.class, "OK").doClick());
        assertEquals(before, severities(ef));
    }
}
