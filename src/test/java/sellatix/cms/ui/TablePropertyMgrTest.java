package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.junit.jupiter.api.Test;

class TablePropertyMgrTest {

    @Test
    void columnOrderAndWidthsSavedByOneTableComeBackOnTheNext() {
        JTable first = new JTable(new DefaultTableModel(new Object[] { "Node", "Slot", "Port" }, 1));
        TableColumnModel cm = first.getColumnModel();
        cm.moveColumn(2, 0);
        cm.getColumn(0).setWidth(120);
        TablePropertyMgr.setColumnPrefs(first, "sellatix.cms.ui.TestPane");

        JTable second = new JTable(new DefaultTableModel(new Object[] { "Node", "Slot", "Port" }, 1));
        TablePropertyMgr.getColumnPrefs(second, "other.pkg.TestPane");

        TableColumnModel restored = second.getColumnModel();
        assertEquals("Port", restored.getColumn(0).getIdentifier());
        assertEquals("Node", restored.getColumn(1).getIdentifier());
        assertEquals(120, restored.getColumn(0).getPreferredWidth());
    }
}
