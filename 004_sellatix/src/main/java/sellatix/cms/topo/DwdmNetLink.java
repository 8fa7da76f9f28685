package sellatix.cms.topo;

import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.util.IObserver;

/**
 * The optical (DWDM) link the link manager derives from an OSC link between two DWDM nodes. It
 * carries the optical ring name and direction of the OSC link, follows the OSC link's topology and
 * goes away with it.
 *
 * The optical direction is the one of OscNetLink: 1 for east (ring1-east to ring2-west), 0 for
 * west, -1 when not set and -2 when illegal (no reverse link).
 */
public class DwdmNetLink extends NetLink {

    private String optRingName = "";
    private int optLinkDir = -1;
    private OscNetLink oscLink;

    protected DwdmNetLink(Network network, ILinkModel model, INetElement src, INetElement dst,
            Topology topology, int topoId, boolean activate) {
        super(network, model, src, dst, false, topology, topoId, activate);
    }

    public static String cktOptDirString(int optDir) {
        switch (optDir) {
        case 1:
            return "E-W";
        case 0:
            return "W-E";
        case -2:
            return "ILLEGAL";
        default:
            return "NOT SET";
        }
    }

    /** The direction seen from the other end; an unset or illegal direction stays as it is. */
    public static int getOppositeOptDir(int optDir) {
        if (optDir == 1)
            return 0;
        if (optDir == 0)
            return 1;
        return optDir;
    }

    public void setOptAttribs(String ringName, int optLinkDir) {
        this.optRingName = ringName;
        this.optLinkDir = optLinkDir;
        setChanged();
        notifyObservers(ModelUpdateType.CHANGED);
    }

    public String getOptRingName() {
        return optRingName;
    }

    public int getOptLinkDir() {
        return optLinkDir;
    }

    /** The optical ring and direction, appended to the link's name in menus and tooltips. */
    public String getAttrsString() {
        if (optRingName == null || optRingName.length() == 0)
            return "";
        return " (Ring: " + optRingName + ", Dir: " + cktOptDirString(optLinkDir) + ")";
    }

    /** The optical attributes as lines of the vital statistics pane. */
    public String getVitalStatsString() {
        return "\nOptical Ring: " + (optRingName == null || optRingName.length() == 0 ? "NOT SET" : optRingName)
                + "\nOptical Direction: " + cktOptDirString(optLinkDir);
    }

    /**
     * Span loss of the link's source port as its node reports it: expected minimum, expected
     * maximum and measured; "N/A" where the node gives none.
     */
    public String[] getSpanLoss() {
        String[] loss = null;
        if (getSrc() != null && getSrc().getNodeModel() != null)
            loss = getSrc().getNodeModel().getSpanLoss(getSrcEntityIndex());
        if (loss == null || loss.length < 3)
            return new String[] { "N/A", "N/A", "N/A" };
        return loss;
    }

    /** Follows the OSC link this link was derived from. */
    public void startObserving(OscNetLink osc) {
        if (oscLink == osc)
            return;
        if (oscLink != null)
            oscLink.deleteObserver((IObserver) this);
        oscLink = osc;
        osc.addObserver((IObserver) this);
    }

    /**
     * A changed OSC link hands on its topology and optical attributes; a deleted one takes this
     * link out of the network.
     */
    protected void _update(Object source, Object updateType) {
        if (source != oscLink || oscLink == null) {
            super._update(source, updateType);
            return;
        }
        if (updateType == ModelUpdateType.DELETED) {
            oscLink.deleteObserver((IObserver) this);
            oscLink = null;
            Network.instance().deleteNetLink(this);
        } else if (updateType == ModelUpdateType.CHANGED) {
            Topology topo = oscLink.getTopology();
            if (topo != null && topo != getTopology())
                setTopology(topo, topo.getTopoId());
            if (oscLink.getOptLinkDir() != -1
                    && (oscLink.getOptLinkDir() != optLinkDir || !oscLink.getOptRingName().equals(optRingName)))
                setOptAttribs(oscLink.getOptRingName(), oscLink.getOptLinkDir());
        }
    }
}
