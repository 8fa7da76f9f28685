package sellatix.cms.ui.blsr;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.blsr.BlsrNode;
import sellatix.cms.model.blsr.BlsrRingModel;
import sellatix.cms.model.blsr.BlsrSpan;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.network.AbstractMap;
import sellatix.cms.ui.network.LinkClass;
import sellatix.cms.ui.network.NetMapNode;
import sellatix.util.SDebug;

import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;

import java.awt.geom.Point2D;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * The map of the ring creation wizard (RcdCreationPane): the nodes and the potential working spans
 * of the new ring. A span of the ring is drawn included; selections and double clicks go to the
 * pane, which adds and removes the spans.
 */
public class BlsrDesignMap extends AbstractMap {

    private static final SDebug db = new SDebug("BlsrDesignMap");

    private RcdCreationPane pane;
    private boolean disposed = false;

    public BlsrDesignMap(RcdCreationPane pane) {
        super(db, BlsrMapFactory.instance());
        this.pane = pane;
        reInitMap();
    }

    /**
     * Clears the map and draws the potential working spans of the ring being built.
     */
    public synchronized void showBlsrObjects() {
        reInitMap();
        BlsrSpan[] spans = pane.getPotentialWorkingSpans();
        BlsrRingModel ringModel = pane.getBlsrRingModel();
        for (int i = 0; spans != null && i < spans.length; i++) {
            INetLink link = spans[i].getOriginalLink();
            if (link == null) {
                link = spans[i].getReverseLink();
            }
            if (link == null) {
                continue;
            }
            INodeModel src = link.getSrc().getNodeModel();
            INodeModel dst = link.getDst().getNodeModel();
            addBlsrMapNode(src, ringModel);
            addBlsrMapNode(dst, ringModel);
            MapLink mapLink = addLink(link, src, dst, LinkClass.SONET_DCC,
                    new BlsrMapLinkCookie(spans[i], getPort(src, link.getSrcEntityIndex()),
                            getPort(dst, link.getDstEntityIndex())));
            if (mapLink instanceof BlsrMapLink) {
                ((BlsrMapLink) mapLink).setIncluded(ringModel != null && ringModel.containsBlsrSpan(spans[i]));
            }
        }
        updateView();
    }

    private void addBlsrMapNode(INodeModel nodeModel, BlsrRingModel ringModel) {
        if (getMapNode(nodeModel) != null) {
            return;
        }
        BlsrNode blsrNode = ringModel != null ? ringModel.getBlsrNode(nodeModel) : null;
        Point2D.Double pos = NetMapNode.getPositionXY(this, nodeModel);
        MapNode node = addNode(nodeModel, null, pos.getX(), pos.getY(), new BlsrMapNodeCookie(blsrNode));
        if (node instanceof BlsrMapNode && blsrNode != null) {
            ((BlsrMapNode) node).setBlsrNodeId(blsrNode.getNodeId());
        }
    }

    static ITdmPortModel getPort(INodeModel nodeModel, int entityIndex) {
        try {
            return (ITdmPortModel) nodeModel.getEntityTable().getEntityModelByIndex(entityIndex);
        } catch (AbstractCmsNoSuchEntityException e) {
            if (db.on()) db.printStackTrace(e);
            return null;
        }
    }

    /**
     * The link drawn for the span, under either of its net links.
     */
    public BlsrMapLink getBlsrMapLink(BlsrSpan span) {
        MapLink mapLink = null;
        if (span.getOriginalLink() != null) {
            mapLink = getMapLink(span.getOriginalLink());
        }
        if (mapLink == null && span.getReverseLink() != null) {
            mapLink = getMapLink(span.getReverseLink());
        }
        return mapLink instanceof BlsrMapLink ? (BlsrMapLink) mapLink : null;
    }

    public BlsrMapNode getBlsrMapNode(NodeModel nodeModel) {
        MapNode node = getMapNode(nodeModel);
        return node instanceof BlsrMapNode ? (BlsrMapNode) node : null;
    }

    public Set getLinkUserObjects() {
        return new HashSet(super.getLinkUserObjects());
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

    protected void nodeSelected(MapNode node, boolean on) {
        pane.nodeSelected(node, on);
    }

    protected void linkSelected(MapLink link, boolean on) {
        pane.linkSelected(link, on);
    }

    protected void doubleClicked(MapLink link) {
        pane.doubleClicked(link);
    }

    public synchronized void dispose() {
        if (!disposed) {
            disposed = true;
            destroy();
        }
    }
}
