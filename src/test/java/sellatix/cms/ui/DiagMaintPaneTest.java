package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NetworkModel;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The Diagnostic tab of the network view's Maintenance tab after logging in to a stand-in node. */
class DiagMaintPaneTest {

    @Test
    @Timeout(60)
    void theNodeSelectorOffersTheLoggedInNodes() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        INodeModel a = StandInNetwork.linkAtoB().getSrc().getNodeModel();
        // The selector orders the nodes by their IP configuration, which the stand-in node does not give yet.
        Assumptions.assumeTrue(a.getIpConfig() != null, "the stand-in node gives no IP configuration");
        DiagMaintPane pane = new DiagMaintPane("Diagnostic", null, new SubTabbedView(NetworkModel.instance()));

        pane.init(); // what enteringPage does first, without the running application's wait cursor

        List<Object> offered = new ArrayList<>();
        for (int i = 0; i < pane.nodeSelectionCB.getItemCount(); i++)
            offered.add(pane.nodeSelectionCB.getItemAt(i));
        assertTrue(offered.contains(a), offered.toString());
        pane.destroy();
    }

    @Test
    @Timeout(60)
    void retrievingOspfNodesShowsTheNodesDatabase() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        INodeModel a = StandInNetwork.linkAtoB().getSrc().getNodeModel();
        DiagMaintPane pane = new DiagMaintPane("Diagnostic", null, new SubTabbedView(NetworkModel.instance()));
        pane.init();

        SwingUtilities.invokeAndWait(() -> {
            pane.nodeSelectionCB.setSelectedItem(a);
            pane.diagCommands.setSelectedItem("OSPF Nodes");
            pane.retrieveDiagB.doClick();
        });
        String out = pane.outputArea.getText();
        assertTrue(out.contains("node 0x7f000002 127.0.0.2") && out.contains("link entity 0x501 to node 0x7f000002"), out);
        pane.destroy();
    }

    @Test
    @Timeout(60)
    void retrievingProxyStatusShowsTheGatewayAndTheNodesItReaches() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        INodeModel a = StandInNetwork.linkAtoB().getSrc().getNodeModel();
        DiagMaintPane pane = new DiagMaintPane("Diagnostic", null, new SubTabbedView(NetworkModel.instance()));
        pane.init();

        SwingUtilities.invokeAndWait(() -> {
            pane.nodeSelectionCB.setSelectedItem(a);
            pane.diagCommands.setSelectedItem("Proxy Status");
            pane.retrieveDiagB.doClick();
        });
        String out = pane.outputArea.getText();
        assertTrue(out.contains("Proxy server of 127.0.0.1: [GNE]") && out.contains("node 0x7f000002 127.0.0.2"), out);
        pane.destroy();
    }
}
