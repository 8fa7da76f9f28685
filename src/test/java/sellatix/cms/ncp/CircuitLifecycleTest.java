package sellatix.cms.ncp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.loader.standin.StandInNodeModel;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.util.AnnotatedException;
import sellatix.util.SonetHoNum;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.route.RoutePrefs;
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

    @Test
    @Timeout(60)
    void rollingACircuitsEndOntoAnotherPortMovesItsCrossConnect() throws Exception {
        RollManager rolls = RollManager.instance();
        INetLink link = StandInNetwork.linkAtoB();
        INetCircuit ckt = StandInNetwork.stsCircuit("CKT-ROLL", 10);
        INodeModel a = link.getSrc().getNodeModel();
        RollCreateInfo info = new RollCreateInfo(
            new HoCircuitEnd(a, a.getEntityTable().getEntityModelByIndex(0x10a), new SonetHoNum(1), null, false),
            new HoCircuitEnd(a, a.getEntityTable().getEntityModelByIndex(0x10b), new SonetHoNum(1), null, false),
            0, ckt, ckt, (short) 1, (short) 1);
        rolls.createNewRollModel(link.getSrc(), new RollCreateInfo[] { info }, false);
        List inRoll = rolls.getRolls(ckt);
        while (inRoll.isEmpty()) {
            Thread.sleep(50);
            inRoll = rolls.getRolls(ckt);
        }
        rolls.editBulkRoll((NetRoll[]) inRoll.toArray(new NetRoll[0]), NetRoll.COMPLETE);
        while (!rolls.getRolls(ckt).isEmpty())
            Thread.sleep(50);

        assertEquals(List.of(List.of("10b/1", "501/" + trunkSts(a, ckt))), crossConnects(a, ckt));
    }

    @Test
    @Timeout(60)
    void aCircuitFailingOnOneNodeLeavesNoCrossConnectOnTheOther() throws Exception {
        INetLink link = StandInNetwork.linkAtoB();
        INetCircuit first = StandInNetwork.stsCircuit("CKT-FIRST", 12);
        // node A's port 12 path is taken, node B's port 11 is free
        AnnotatedException e = assertThrows(AnnotatedException.class, () -> StandInNetwork.stsCircuit("CKT-SECOND", 12, 11));
        assertEquals("A circuit provisioning error occurred.", e.getMessage());

        for (Iterator it = NetCircuitManager.instance().getCircuits().iterator(); it.hasNext();) {
            INetCircuit c = (INetCircuit) it.next();
            if (c.getCircuitName().equals("CKT-SECOND"))
                assertEquals(List.of(), crossConnects(link.getDst().getNodeModel(), c));
        }
        assertEquals(List.of(List.of("10c/1", "501/" + trunkSts(link.getSrc().getNodeModel(), first))),
            crossConnects(link.getSrc().getNodeModel(), first));
        // node B's port 11 path was given back
        StandInNetwork.stsCircuit("CKT-THIRD", 5, 11);
    }

    @Test
    @Timeout(60)
    void aMonitorCircuitWithMonEarlyInItsLongNameGetsItsIdAppended() throws Exception {
        INetLink link = StandInNetwork.linkAtoB();
        INodeModel a = link.getSrc().getNodeModel(), b = link.getDst().getNodeModel();
        String name = "CKT_MON-EAST-" + "0123456789".repeat(3) + "01234";
        INetCircuit ckt = NetCircuitFactory.newCircuit(new CircuitCreatInfo(CircuitType.STS_CIRCUIT_TYPE.value(), 1, 1, true, name, 0, false, false),
            new HoCircuitEnd(a, a.getEntityTable().getEntityModelByIndex(0x107), new SonetHoNum(1), null, false));
        ckt.routeDrop(new HoCircuitEnd(b, b.getEntityTable().getEntityModelByIndex(0x107), new SonetHoNum(1), null, false), new RoutePrefs());
        ckt.provision();

        assertEquals("CKT_MON_" + ckt.getCircuitId().getUniquePart().getUniqueId(), ckt.getCircuitName());
    }

    private static String trunkSts(INodeModel node, INetCircuit ckt) {
        for (Iterator it = ((List) crossConnects(node, ckt).get(0)).iterator(); it.hasNext();) {
            String path = (String) it.next();
            if (path.startsWith("501/"))
                return path.substring(4);
        }
        return "?";
    }
}
