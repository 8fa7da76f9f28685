package sellatix.cms.ui.circuits;

import sellatix.cms.model.CircuitType;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NetAdminState;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.NetCircuitFactory;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.DetailedLog;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.ProgressDialogControl;
import sellatix.util.gui.ProgressDialogResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * Creates the remaining circuits of an auto-ranged set. The wizard creates the first circuit
 * on the endpoints the user picked; each further circuit takes the next endpoints of the
 * candidate lists held in the AutorangeInfo (the lists start with the picked endpoint), then
 * the available endpoints of the following ports of the same slot. Every circuit is routed
 * automatically with the route preferences of the first one. Run by ProgressDialog; the
 * circuits that fail are collected in the autorange log.
 */
public class Autoranger implements ProgressDialogControl {
    private static final SDebug db = new SDebug("Autoranger");

    private final AutorangeInfo info;
    private final int count;
    /** DetailedLog type of the entries for circuits that could not be created */
    private final int logType;

    private boolean adminStateOnDrops = false;
    private int adminStateOnDropsFailures = 0;
    private StringBuffer adminStateOnDropsString = new StringBuffer();

    private DetailedLog log;
    private volatile boolean stop = false;
    private boolean suspended = false;

    // cursors into the candidate lists; entry 0 is the endpoint of the first circuit
    private int priSourceIdx = 1, secSourceIdx = 1, priDestIdx = 1, secDestIdx = 1;

    /**
     * @param info the endpoints and settings collected by the wizard
     * @param count number of circuits (or, for getNetCktEnds, endpoints) still wanted
     * @param logType DetailedLog type given to each failure
     */
    public Autoranger(AutorangeInfo info, int count, int logType) {
        this.info = info;
        this.count = count;
        this.logType = logType;
    }

    /** HO and LO path circuits can be auto-ranged. */
    public static boolean autorangeSupported(int circuitType) {
        ICircuitType type = CircuitType.getCircuitType(circuitType);
        return type.isHoCircuitType() || type.isLoCircuitType();
    }

    /** Applies the circuit's admin state to the drop ports of each created circuit. */
    public void setAdminStateOnDrops(boolean apply) {
        adminStateOnDrops = apply;
    }

    /** The failures of the last run, one child per circuit; null before a run. */
    public DetailedLog getAutoRangeLog() {
        return log;
    }

    public int getAdminStateOnDropsFailures() {
        return adminStateOnDropsFailures;
    }

    public String getAdminStateOnDropsString() {
        return adminStateOnDropsString.toString();
    }

    /**
     * The next count destination endpoints after the picked one (used to spread the members of
     * an open VCAT circuit).
     */
    public List getNetCktEnds() throws Exception {
        List ends = new ArrayList();
        for (int i = 0; i < count; i++) {
            INetCircuitEnd end = nextDest(info.priDestList, info.priDestPortList, false);
            if (end == null)
                break;
            ends.add(end);
        }
        return ends;
    }

    public void executeTask(Observer progress) throws Exception {
        log = new DetailedLog(DetailedLog.DL_INFO, "Autoranged circuits");
        for (int i = 0; i < count && !stop; i++) {
            waitWhileSuspended();
            String name = circuitName(i);
            String firstName = info.cktInfo == null ? null : info.cktInfo.name();
            try {
                createCircuit(name);
            } catch (Exception e) {
                SDebug.printStackTrace(e);
                log.addChild(new DetailedLog(logType,
                    "Circuit " + (i + 2) + (name.length() > 0 ? " (" + name + ")" : "") + " could not be created.", e));
            } finally {
                if (info.cktInfo != null)
                    info.cktInfo.setName(firstName); // the info is the first circuit's
            }
        }
    }

    private String circuitName(int i) {
        String base = info.cktBaseName;
        if (base == null && info.cktInfo != null)
            base = info.cktInfo.name();
        // empty names are left to the network, which names the circuit itself
        return (base == null || base.length() == 0) ? "" : base + "_" + (i + 2);
    }

    private void createCircuit(String name) throws Exception {
        CircuitCreatInfo ci = info.cktInfo;
        if (ci == null)
            throw new Exception("The circuit attributes are not known.");
        ci.setName(name);
        RoutePrefs rp = info.routePrefs;
        INetCircuit ckt;
        if (info.isEther || info.isTunnel) {
            ckt = NetCircuitFactory.newCircuit(ci, findNe(info.sourceNode));
            INetElement dstNe = findNe(info.destNode);
            if (info.altDestNode != null)
                ckt.routeNetElement(dstNe, findNe(info.altDestNode), rp);
            else
                ckt.routeNetElement(dstNe, rp);
        } else {
            INetCircuitEnd src = nextSource(info.priSourceList, info.priSourcePortList, false);
            INetCircuitEnd dst = nextDest(info.priDestList, info.priDestPortList, false);
            if (src == null || dst == null)
                throw new Exception("No more endpoints are available.");
            INetCircuitEnd altSrc = info.secSource == null ? null
                : nextSource(info.secSourceList, info.secSourcePortList, true);
            INetCircuitEnd altDst = info.secDest == null ? null
                : nextDest(info.secDestList, info.secDestPortList, true);
            ckt = altSrc != null ? NetCircuitFactory.newCircuit(ci, src, altSrc)
                                 : NetCircuitFactory.newCircuit(ci, src);
            if (ckt == null)
                throw new Exception("A new circuit could not be created.");
            rp.setcktSrcEntityIndex(src.getEntityIndex());
            rp.setcktDstEntityIndex(dst.getEntityIndex());
            if (altDst != null)
                ckt.routeDrop(dst, altDst, rp);
            else
                ckt.routeDrop(dst, rp);
        }
        if (info.vlanSet != null) {
            ckt.assignVlanSet(info.vlanSet);
            ckt.createWithStpEnabled(info.enableStp);
        }
        ckt.sanityCheck();
        if (info.upsrReversion != null)
            ckt.setUpsrSelectorAttributes(info.upsrReversion, info.upsrSfBerLevel,
                info.upsrSdBerLevel, info.upsrSwitchOnPdip);
        ckt.provision();

        if (adminStateOnDrops && NetAdminState.circuitAllowsStateApplicationToDrops(ckt)) {
            ArrayList notSet = new ArrayList();
            if (!NetCircuitModel.setAdminStateOnDropPorts(ckt, ci.adminState(), notSet)) {
                adminStateOnDropsFailures++;
                AdminStatePanel.buildDropPortsNotSet(ckt, notSet, adminStateOnDropsString);
            }
        }
    }

    private static INetElement findNe(INodeModel node) {
        return Network.instance().findNetElem(node.getNodeId());
    }

    private INetCircuitEnd nextSource(List ends, List ports, boolean secondary) {
        INetCircuitEnd end = nextFromList(ends, secondary ? secSourceIdx++ : priSourceIdx++);
        if (end == null && ports != null) {
            INodeModel node = secondary ? info.altSourceNode : info.sourceNode;
            while (end == null && !ports.isEmpty()) {
                List avail = NetCircuitManager.instance().getAvailSourcePoints(
                    node, (IEntityModel) ports.remove(0), info.cktInfo);
                end = refill(ends, avail, secondary, true);
            }
        }
        return end;
    }

    private INetCircuitEnd nextDest(List ends, List ports, boolean secondary) {
        INetCircuitEnd end = nextFromList(ends, secondary ? secDestIdx++ : priDestIdx++);
        if (end == null && ports != null) {
            INodeModel node = secondary ? info.altDestNode : info.destNode;
            while (end == null && !ports.isEmpty()) {
                List avail = NetCircuitManager.instance().getAvailSourcePoints(
                    node, (IEntityModel) ports.remove(0), info.cktInfo);
                end = refill(ends, avail, secondary, false);
            }
        }
        return end;
    }

    /**
     * Continues on the endpoints of the next port: they replace the used-up list. A free path
     * of a port serves as source or drop alike, so destinations are looked up the same way.
     */
    private INetCircuitEnd refill(List ends, List avail, boolean secondary, boolean source) {
        if (avail == null || avail.isEmpty())
            return null;
        ends.clear();
        ends.addAll(avail);
        if (source) {
            if (secondary) secSourceIdx = 1; else priSourceIdx = 1;
        } else {
            if (secondary) secDestIdx = 1; else priDestIdx = 1;
        }
        return (INetCircuitEnd) ends.get(0);
    }

    private static INetCircuitEnd nextFromList(List ends, int idx) {
        return (ends != null && idx < ends.size()) ? (INetCircuitEnd) ends.get(idx) : null;
    }

    private synchronized void waitWhileSuspended() throws InterruptedException {
        while (suspended && !stop)
            wait();
    }

    /** Nothing on success: the caller reports from the autorange log. */
    public ProgressDialogResult getResult(Exception e) {
        if (e == null)
            return null;
        return new ProgressDialogResult(ProgressDialogResult.ERROR, NEMC.EID_CHANGES_NET_CKT_ERROR,
            new String[] { e.getMessage() });
    }

    public String getResultString(Exception e) {
        if (e != null)
            return e.getMessage();
        int failed = log == null ? 0 : log.getChildCount();
        return (count - failed) + " of " + count + " circuits were created.";
    }

    public void stop() {
        stop = true;
        resume();
    }

    public synchronized void suspend() {
        suspended = true;
    }

    public synchronized void resume() {
        suspended = false;
        notifyAll();
    }

    public boolean stopRequired() {
        return stop;
    }
}
