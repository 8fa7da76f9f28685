package sellatix.cms.topo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.model.NetworkModel;

import java.util.Iterator;

class NetworkTopologyTest {

    @Test
    @Timeout(60)
    void addingANodeDiscoversItsFibredNeighbourAndTheLink() throws Exception {
        StandInNetwork.start();
        INetElement a = NetworkModel.instance().addNetElementBlocking(StandInNetwork.NODE_A, "CISCO15", "pw", true);
        assertSame(a, Network.instance().findNetElemByIp(StandInNetwork.NODE_A));
        assertNotEquals(0, a.getTopoId());
        INetLink link = null;
        while (link == null) {
            for (Iterator it = Network.instance().getNetLinks().iterator(); it.hasNext();) {
                INetLink l = (INetLink) it.next();
                if (l.getSrc() == a)
                    link = l;
            }
            Thread.sleep(50);
        }
        INetElement b = Network.instance().findNetElemByIp(StandInNetwork.NODE_B);
        assertSame(b, link.getDst());
        assertEquals(a.getTopoId(), b.getTopoId());
        assertEquals(0x501, link.getSrcEntityIndex());
        assertEquals(0x601, link.getDstEntityIndex());
        assertNotNull(Network.instance().findReverseLink(link));
    }

    @Test
    @Timeout(60)
    void aNodeWithLinksCannotBeDeletedAlone() throws Exception {
        INetLink link = StandInNetwork.linkAtoB();
        INetElement b = link.getDst();
        assertThrows(NetElementDeletionException.class, () -> Network.instance().deleteNetElement(b));
        assertSame(b, Network.instance().findNetElemByIp(StandInNetwork.NODE_B));
    }
}
