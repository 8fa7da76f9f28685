package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.loader.standin.StandInNodeModel;
import sellatix.cms.model.INodeModel;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** The Software maintenance tab of a node's view and of the network view over two stand-in nodes. */
class SoftMaintPaneTest {

    private static List<INodeModel> rows(SoftMaintPane pane) {
        List<INodeModel> nodes = new ArrayList<>();
        for (int i = 0; i < pane.table.getRowCount(); i++)
            nodes.add(((NodeVersionInfo) pane.table.getValueAt(i, 0)).getNodeModel());
        return nodes;
    }

    @Test
    void aNodesTabListsOnlyThatNodeAndTheNetworkTabListsEveryNode() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        INodeModel node1 = new StandInNodeModel("10.0.0.1", 1);
        INodeModel node2 = new StandInNodeModel("10.0.0.2", 2);
        SoftMaintDataSource.instance().addNode(node1);
        SoftMaintDataSource.instance().addNode(node2);
        SoftMaintPane nodeTab = new SoftMaintPane("Software", node2, new SubTabbedView(node2));

        nodeTab.enteringPage();
        assertEquals(List.of(node2), rows(nodeTab));

        nodeTab.leavingPage();
        assertTrue(rows(nodeTab).containsAll(List.of(node1, node2)), rows(nodeTab).toString());
        nodeTab.destroy();
    }
}
