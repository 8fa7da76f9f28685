package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.topo.INetLink;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The Software maintenance tabs of the network view and of a node's view over two logged-in stand-in nodes. */
class SoftMaintPaneTest {

    private static List<INodeModel> rows(SoftMaintPane pane) {
        List<INodeModel> nodes = new ArrayList<>();
        for (int i = 0; i < pane.table.getRowCount(); i++)
            nodes.add(((NodeVersionInfo) pane.table.getValueAt(i, 0)).getNodeModel());
        return nodes;
    }

    @Test
    @Timeout(60)
    void theNetworkTabListsEveryNodeAndANodesTabOnlyThatNode() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        INetLink link = StandInNetwork.linkAtoB();
        INodeModel a = link.getSrc().getNodeModel(), b = link.getDst().getNodeModel();
        SoftMaintPane networkTab = new SoftMaintPane("Software", null, new SubTabbedView(NetworkModel.instance()));
        SoftMaintPane nodeTab = new SoftMaintPane("Software", b, new SubTabbedView(b));

        networkTab.enteringPage();
        assertTrue(rows(networkTab).containsAll(List.of(a, b)), rows(networkTab).toString());

        networkTab.leavingPage();
        nodeTab.enteringPage();
        assertEquals(List.of(b), rows(nodeTab));

        nodeTab.leavingPage();
        nodeTab.destroy();
        networkTab.destroy();
    }
}
