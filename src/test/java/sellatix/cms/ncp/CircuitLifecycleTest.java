package sellatix.cms.ncp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.loader.standin.StandInNodeModel;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.topo.INetLink;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Circuits between the two stand-in nodes, through the circuit engine's create and delete paths. */
class CircuitLifecycleTest {

    /** The cross-connects the node holds for the circuit, each as the sorted "entity/sts" of its paths. */
    static List crossConnects(INodeModel node, INetCircuit ckt) {
        List found = new ArrayList();
        for (Iterator it = ((StandInNodeModel) ((NodeModel) node).getDelegate()).getConnections().iterator(); it.hasNext();) {
            IHoConnectionModel conn = (IHoConnectionModel) it.next();
            if (!conn.getCircuitId().equals(ckt.getCircuitId()))
                continue;
            List paths = new ArrayList();
            IHoPathDefModel[] defs = conn.getPaths();
            for (int i = 0; i < defs.length; i++)
                paths.add(Integer.toHexString(defs[i].getPool().getEntityIndex()) + "/" + defs[i].getStartingHo().toSonetSts());
            Collections.sort(paths);
            found.add(paths);
        }
        return found;
    }

    @Test
    @Timeout(60)
    void routesAndCreatesACircuitOverTheTrunkBetweenTwoNodes() throws Exception {
        INetLink link = StandInNetwork.linkAtoB();
        INetCircuit first = StandInNetwork.stsCircuit("CKT-A", 1);
        INetCircuit second = StandInNetwork.stsCircuit("CKT-B", 2);

        assertTrue(NetCircuitManager.instance().getCircuits().contains(first));
        assertEquals(List.of(List.of("101/1", "501/1")), crossConnects(link.getSrc().getNodeModel(), first));
        assertEquals(List.of(List.of("101/1", "601/1")), crossConnects(link.getDst().getNodeModel(), first));
        // the trunk's first STS is taken: the next circuit is routed over the second
        assertEquals(List.of(List.of("102/1", "501/2")), crossConnects(link.getSrc().getNodeModel(), second));
    }

    @Test
    @Timeout(60)
    void deletingACircuitRemovesItsCrossConnects() throws Exception {
        INetLink link = StandInNetwork.linkAtoB();
        INetCircuit ckt = StandInNetwork.stsCircuit("CKT-DEL", 3);
        final CountDownLatch done = new CountDownLatch(1);
        assertTrue(NetCircuitManager.instance().deleteSelectedCircuits(new INetCircuit[] { ckt }, (source, status) -> done.countDown()));
        done.await();

        assertFalse(NetCircuitManager.instance().getCircuits().contains(ckt));
        assertEquals(List.of(), crossConnects(link.getSrc().getNodeModel(), ckt));
        assertEquals(List.of(), crossConnects(link.getDst().getNodeModel(), ckt));
    }
}
