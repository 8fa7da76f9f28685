package sellatix.cms.ui.ohcircuits;

import static org.junit.jupiter.api.Assertions.assertEquals;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.loader.standin.StandInNodeFactory;
import sellatix.cms.model.Feature;
import sellatix.cms.topo.INetLink;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The node choice of the overhead circuit creation wizard's endpoint pages over two logged-in
 * stand-in nodes, switched by the features the nodes declare.
 */
class OhNodeSelectorTest {

    private static List<Object> offered(OhNodeSelector selector) {
        List<Object> nodes = new ArrayList<>();
        for (int i = 0; i < selector.getItemCount(); i++)
            nodes.add(selector.getItemAt(i));
        return nodes;
    }

    @Test
    @Timeout(60)
    void nodesWithAnAicAreOfferedByNameAndIpTunnelsOnlyOnEnhancedDcc() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        INetLink link = StandInNetwork.linkAtoB();
        List<Object> both = List.of(link.getSrc().getNodeModel(), link.getDst().getNodeModel());
        StandInNodeFactory features = StandInNodeFactory.getInstance();
        try {
            features.setDynamic(Feature.AICI, false);
            assertEquals(List.of(), offered(new OhNodeSelector(4)));

            features.setDynamic(Feature.AICI, true);
            features.setDynamic(Feature.ENHANCED_DCC, false);
            assertEquals(both, offered(new OhNodeSelector(4)));
            assertEquals(List.of(), offered(new OhNodeSelector(6)));

            features.setDynamic(Feature.ENHANCED_DCC, true);
            assertEquals(both, offered(new OhNodeSelector(6)));
        } finally {
            features.setDynamic(Feature.AICI, true); // the stand-in nodes' own
            features.setDynamic(Feature.ENHANCED_DCC, true);
        }
    }
}
