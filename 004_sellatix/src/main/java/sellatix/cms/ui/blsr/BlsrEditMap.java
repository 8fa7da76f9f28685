package sellatix.cms.ui.blsr;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.blsr.BlsrNode;
import sellatix.cms.model.blsr.BlsrRingModel;
import sellatix.cms.model.blsr.BlsrSpan;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.network.AbstractMap;
import sellatix.cms.ui.network.LinkClass;
import sellatix.cms.ui.network.NetMapNode;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;

import com.cisco.ctc.util.map.MapDomain;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * The detailed map of a provisioned ring (RingEditDialog): its nodes with their ring node ids,
 * its working spans and, on a four fiber ring, its protect spans. A span whose extension bytes do
 * not match is drawn excluded. Clicks and selections go to the IBlsrMapPane.
 */
public class BlsrEditMap extends AbstractMap {

    private static final SDebug db = new SDebug("BlsrEditMap");

    private IBlsrMapPane pane;
    private boolean disposed = false;

    /**
     * The terminology is that of the ring's nodes; the map itself shows no ring terms.
     */
    public BlsrEditMap(IBlsrMapPane pane, TDMTerminology tdmTerm) {
        super(db, BlsrMapFactory.instance());
        this.pane = pane;
        reInitMapToDetailed();
    }

    /**
     * Attaches the map to the pane that shows it and clears it.
     */
    public void init(IBlsrMapPane pane) {
        this.pane = pane;
        reInitMapToDetailed();
    }

    /**
     * Redraws the map from the pane's ring model.
     */
    public synchronized void showBlsr() {
        if (disposed) {
            return;
        }
        reInitMapToDetailed();
        BlsrRingModel ringModel = pane.getBlsrRingModel();
        if (ringModel == null) {
            return;
        }
        BlsrNode[] nodes = ringModel.getBlsrNodes();
        for (int i = 0; i < nodes.length; i++) {
            INodeModel nodeModel = nodes[i].getNodeModel();
            Point2D.Double pos = NetMapNode.getPositionXY(this, nodeModel);
            MapNode node = addNode(nodeModel, null, pos.getX(), pos.getY(), new BlsrMapNodeCookie(nodes[i]));
            if (node instanceof BlsrMapNode) {
                ((BlsrMapNode) node).setBlsrNodeId(nodes[i].getNodeId());
            }
        }

        Set mismatched = new HashSet(Arrays.asList(ringModel.getWorkingExtensionByteMismatchSpans()));
        BlsrSpan[] spans = ringModel.getWorkingBlsrSpans();
        for (int i = 0; i < spans.length; i++) {
            INetLink link = spans[i].getOriginalLink();
            if (link == null) {
                continue;
            }
            INodeModel src = link.getSrc().getNodeModel();
            INodeModel dst = link.getDst().getNodeModel();
            MapLink mapLink = addLink(link, src, dst, LinkClass.SONET_DCC,
                    new BlsrMapLinkCookie(spans[i], BlsrDesignMap.getPort(src, link.getSrcEntityIndex()),
                            BlsrDesignMap.getPort(dst, link.getDstEntityIndex())));
            setState(mapLink, mismatched.contains(spans[i]));
        }

        if (ringModel.getBlsrRingInfo().isFourFiber() && ringModel.isProvisioned()) {
            try {
                mismatched = new HashSet(Arrays.asList(ringModel.getProtectExtensionByteMismatchSpans()));
                spans = ringModel.getProtectBlsrSpans();
                for (int i = 0; i < spans.length; i++) {
                    addProtectLink(spans[i], mismatched.contains(spans[i]));
                }
            } catch (IllegalStateException ise) {
                // a node of the ring has no protect ports (yet): no protect spans are drawn
                db.printStackTrace(ise);
            }
        }
        updateView();
    }

    private void addProtectLink(BlsrSpan span, boolean mismatched) {
        BlsrNode east = span.getEastSide();
        BlsrNode west = span.getWestSide();
        if (east == null || west == null) {
            return;
        }
        MapNode eastNode = getMapNode(east.getNodeModel());
        MapNode westNode = getMapNode(west.getNodeModel());
        if (!(eastNode instanceof BlsrMapNode) || !(westNode instanceof BlsrMapNode)) {
            return;
        }
        BlsrPort eastPort = ((BlsrMapNode) eastNode).getBlsrPort(span.getEastProtectPort(), BlsrMapNode.PROTECT);
        BlsrPort westPort = ((BlsrMapNode) westNode).getBlsrPort(span.getWestProtectPort(), BlsrMapNode.PROTECT);
        MapLink mapLink = addLink(span, east.getNodeModel(), west.getNodeModel(), LinkClass.SONET_DCC,
                new BlsrMapLinkCookie(span, east.getNodeModel(), eastPort, west.getNodeModel(), westPort));
        setState(mapLink, mismatched);
    }

    private static void setState(MapLink mapLink, boolean mismatched) {
        if (mapLink instanceof BlsrMapLink) {
            // 3 is the included link state, 6 the excluded one (extension bytes mismatched)
            ((BlsrMapLink) mapLink).setState(mismatched ? 6 : 3);
        }
    }

    public void setViewToCenter() {
        // Centered later: right after the contents are built the view does not center well.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (!disposed) {
                    centerView();
                }
            }
        });
    }

    protected void clicked(MapNode node) {
        pane.clicked(node);
    }

    protected void doubleClicked(MapNode node) {
        pane.doubleClicked(node);
    }

    protected void clicked(MapLink link) {
        pane.clicked(link);
    }

    protected void doubleClicked(MapLink link) {
        pane.doubleClicked(link);
    }

    protected void clicked(MapDomain domain) {
        pane.clicked(domain);
    }

    protected void doubleClicked(MapDomain domain) {
        pane.doubleClicked(domain);
    }

    protected void nodeSelected(MapNode node, boolean on) {
        pane.nodeSelected(node, on);
    }

    protected void linkSelected(MapLink link, boolean on) {
        pane.linkSelected(link, on);
    }

    public synchronized void dispose() {
        if (!disposed) {
            disposed = true;
            destroy();
        }
    }
}
