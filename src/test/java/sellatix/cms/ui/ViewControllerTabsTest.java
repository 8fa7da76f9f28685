package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.model.IModel;
import sellatix.util.SDebug;
import sellatix.util.gui.UTable;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Proxy;

import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A root view controller showing a tabbed view "Alarms | Maintenance(Alarms | SVLAN AIS)", as an
 * alarm's jump to its SVLAN AIS maintenance tab or the Print dialog meet it.
 */
class ViewControllerTabsTest {

    private static Object nothing(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
            (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    private static final IModel MODEL = (IModel) nothing(IModel.class);

    static class TestPane extends AbstractPane {
        TestPane(String name, TabbedView parent) {
            super(name, MODEL, parent);
        }

        public void leavingPage() {
        }

        public void enteringPage() {
        }

        public void refresh() {
        }
    }

    static class RootController extends AbstractViewController {
        final SubTabbedView top = new SubTabbedView(MODEL);
        final SubTabbedView maintTabs = new SubTabbedView(MODEL, top);
        final UTable vlanTable = new UTable(new DefaultTableModel(new Object[] { "VLAN" }, 2));

        RootController() {
            super((IUiToolkit) nothing(IUiToolkit.class), new SDebug("ViewControllerTabsTest"));
            top.addTab("Alarms", new TestPane("Alarms", top));
            TestPane maint = new TestPane("Maintenance", top);
            maint.subTabs = maintTabs;
            top.addTab("Maintenance", maint);
            maintTabs.addTab("Alarms", new TestPane("Alarms", maintTabs));
            TestPane ais = new TestPane("SVLAN AIS", maintTabs);
            ais.add(vlanTable);
            maintTabs.addTab("SVLAN AIS", ais);
        }

        public TabbedView getTabbedView() {
            return top;
        }

        protected void localUpdateViewPanel(ViewName destView) {
        }

        protected void localEnterView(ViewName destView) {
        }

        protected void localExitView(ViewName currView, ViewName destView) {
        }

        protected void localDestroy() {
        }

        protected void localDispose() {
        }

        protected void throwInvalidViewException(String excMsg) {
        }

        protected JPanel createPanel(ViewName destView) {
            JPanel panel = new JPanel();
            panel.add(top);
            return panel;
        }
    }

    private static final String[] AIS_TABS = { "Maintenance", "SVLAN AIS" };

    /** The current view is kept for the whole client; each test starts with none. */
    @BeforeEach
    void noCurrentView() {
        AbstractViewController.currentView = null;
    }

    @Test
    void jumpingToAViewWithSubTabsSelectsThemLevelByLevel() throws Exception {
        RootController vc = new RootController();

        vc.jumpView(new ViewNameMaintAffectedVlan(new int[0], AIS_TABS), true);

        assertEquals("Maintenance", vc.top.getTitleAt(vc.top.getSelectedIndex()));
        assertEquals("SVLAN AIS", vc.maintTabs.getTitleAt(vc.maintTabs.getSelectedIndex()));
    }

    @Test
    void tableContentsArePrintableOnlyWhileTheShownTableIsExportable() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        RootController vc = new RootController();
        vc.jumpView(new ViewName(new int[0], AIS_TABS), true);

        PrintRegionDialog withTable = new PrintRegionDialog(null, "Print", false, vc);
        assertTrue(withTable.tableContentButton.isEnabled());
        withTable.dispose();

        vc.vlanTable.setExportable(false);
        PrintRegionDialog withoutTable = new PrintRegionDialog(null, "Print", false, vc);
        assertFalse(withoutTable.tableContentButton.isEnabled());
        withoutTable.dispose();
    }
}
