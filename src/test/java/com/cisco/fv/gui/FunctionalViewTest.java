package com.cisco.fv.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.model.VirtualLinksDirector;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.MainPanel;
import sellatix.cms.ui.StandInLogin;
import sellatix.cms.ui.network.MapPersist;
import sellatix.util.DebugManager;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.view.fv.helper.FunctDebug;
import sellatix.util.view.fv.helper.FunctDialog;

import com.cisco.ctc.util.map.MapNode;
import com.cisco.fv.grapher.FvNetMapFactory;
import com.cisco.fv.grapher.FvNetworkMap;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The network functional view after login to the stand-in network: the network view shows its
 * tool bar button, and the map the view is built on (FunctionalNetworkDialog.initFV) holds the
 * login node (marked) and its fibred neighbour, and not their OC-48 fibre. The view's window itself cannot open here: it is a
 * JIDE DefaultDockableHolder, whose layout constraint is a hidden string, empty in the first
 * commit (see the README).
 */
class FunctionalViewTest {

    static AbstractButton byCommand(Container c, String command) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && command.equals(((AbstractButton) child).getActionCommand()))
                return (AbstractButton) child;
            if (child instanceof Container) {
                AbstractButton b = byCommand((Container) child, command);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    @Test
    @Timeout(value = 90, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void functionalMapShowsTheLoggedInNetwork() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        MainPanel mp = StandInLogin.mainPanel();
        INetLink link = StandInNetwork.linkAtoB();
        AbstractButton fv = byCommand(mp.getContentPane(), "Functional View");
        assertTrue(fv.isVisible() && Arrays.asList(fv.getActionListeners()).contains(mp.getNetworkViewController()),
            "the network view offers the functional view and opens it");

        // as FunctionalNetworkDialog.instance sets up the view before its window, then its map (initFV)
        FunctDebug.instance().init(DebugManager.instance().getRoot());
        FunctDialog.init(new SellatixDialog());
        FvNetworkMap[] map = new FvNetworkMap[1];
        SwingUtilities.invokeAndWait(() -> map[0] = new FvNetworkMap(new SDebug("FunctionalNetworkDialog"), 2,
            FvNetMapFactory.instance(), Network.instance(), VirtualLinksDirector.instance(), new MapPersist()));
        TreeSet<String> names = new TreeSet<String>();
        for (MapNode n : map[0].getMapNodes())
            names.add(n.getName());
        assertEquals("[" + StandInNetwork.NODE_A + "*, " + StandInNetwork.NODE_B + "]", names.toString());
        // the stand-in's OC-48 fibre is of a physical link type the functional view never draws
        assertEquals(1, link.getTheLinkModel().physicalLinkType());
        assertTrue(map[0].findMapLinks(link).isEmpty());
    }
}
