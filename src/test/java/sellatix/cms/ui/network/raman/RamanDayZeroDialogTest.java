package sellatix.cms.ui.network.raman;

import static org.junit.jupiter.api.Assertions.assertSame;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.model.INodeModel;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.StandInLogin;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The Day0 Raman wizard started from two nodes of the network map: before a route is chosen the
 * info holds the start node only, and the wizard's ends are the nodes it was started from.
 */
class RamanDayZeroDialogTest {

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void startedFromTwoNodesItsDestinationIsTheSecond() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.mainPanel();
        INetLink link = StandInNetwork.linkAtoB();
        INodeModel a = link.getSrc().getNodeModel(), b = link.getDst().getNodeModel();
        RamanDayZeroDialog[] dlg = new RamanDayZeroDialog[1];
        SwingUtilities.invokeAndWait(() -> dlg[0] = new RamanDayZeroDialog(new JFrame(), a, b));
        try {
            assertSame(a, dlg[0].getSourceNode());
            assertSame(b, dlg[0].getDestNode());
        } finally {
            SwingUtilities.invokeAndWait(dlg[0]::dispose);
        }
    }
}
