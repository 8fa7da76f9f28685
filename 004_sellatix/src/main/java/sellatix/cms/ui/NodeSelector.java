/*
 * Fills a combo box with the nodes that qualify as source or drop points for a circuit and sorts
 * them by name. updateNodeList picks the candidate network elements: every element when no circuit
 * is given, otherwise the drop nodes for the route or a filtered list for optical and SVLAN types.
 * It then filters them by circuit type and by node features and adds the ones that remain. The
 * nodes are collected in a TreeSet field that updatePGNodeList later prunes, so that method
 * depends on updateNodeList having run first. Afterwards the box is widened when a displayed name
 * is long.
 */
package sellatix.cms.ui;

import sellatix.cms.model.CircuitType;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ISvlanCircuitModels;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.model.OchncHelper;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.route.DropPrefs;
import sellatix.cms.route.MemberGroupPrefs;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.SDebug;
import sellatix.util.gui.UComboBox;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * This class is a custom version of sellatix.util.gui.UComboBox which
 * fills in the node list in an alphabetically sorted order.
 * The nodes to list are chosen by calling
 * updateNodeList(CircuitCreatInfo, INetCircuit); this class then
 * sorts the nodes alphabetically and sets them into the combobox.
 */

public class NodeSelector extends UComboBox {
    /**
     * The filtered nodes from the last updateNodeList run, ordered by NodeComparator; its ordering
     * is also what drops duplicates.
     */
    private TreeSet nodes;

    // use default constructor
    public NodeSelector() {
        super();
        setRenderer(new NodeCellRenderer());

        // set the info for update node model list.
        CircuitCreatInfo info = new CircuitCreatInfo(1, 2, 0);
        // The no-argument constructor loads a node list right away, using fixed creation
        // parameters and no circuit.
        updateNodeList(info, null);
    }

    /** Constructor */
    public NodeSelector(CircuitCreatInfo info) {
        super();
        setRenderer(new NodeCellRenderer());
        // set the info for update node model list.
        if (info != null) {
            // With a null info the box starts out empty until updateNodeList is called.
            updateNodeList(info, null);
        }
    }

    /** return the node list being contained in this combobox */
    public INodeModel[] getNodes() {
        // The items are cast back to INodeModel, since updateNodeList adds only node models.
        INodeModel[] result = new INodeModel[getItemCount()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (INodeModel) getItemAt(i);
        }
        return result;
    }

    /**
     * This method fills the node list and removes the nodes that do not
     * allow port grouping.
     */
    public void updatePGNodeList() {
        // Rebuilds the list from scratch with fixed creation parameters and then drops nodes that
        // have the NO_PORT_GROUPING feature.
        CircuitCreatInfo ckt_info = new CircuitCreatInfo(4, 12, 0);
        updateNodeList(ckt_info, null);

        // check and remove any platform that does not allow port grouping.
        Iterator it = nodes.iterator();
        INodeModel nm;
        while (it.hasNext()) {
            nm = (INodeModel) it.next();
            if (Feature.provides(nm, Feature.NO_PORT_GROUPING)) {
                // Each node is removed from the set and from the box, so the two stay in step.
                it.remove();
                removeItem(nm);
            }
        }
    }

    // ------------------------------ private inner class

    /** This private inner class provides a TreeSet compartor for the nodes */
    private class NodeComparator implements Comparator {
        public int compare(Object oa, Object ob) {
            INodeModel a = (INodeModel) oa;
            INodeModel b = (INodeModel) ob;
            int result = a.getName().compareTo(b.getName());
            if (result == 0) {
                result = a.getHostName().compareTo(b.getHostName());
            }
            return result;
        }
    }

    // all the logic is implemented here
    public void updateNodeList(CircuitCreatInfo info, INetCircuit cktInfo) {
        // default width
        int maxWidth = 120;
        // Width is estimated as 8 pixels per character, and the box is only widened beyond 120.
        // For example, an 18-character name gives 144, so the preferred width becomes 144, while a
        // 15-character name gives exactly 120 and changes nothing.
        int letterWidth = 8;
        boolean currentWid = false;
        // for diagnostic purpose; we just need to display 1 node
        if (cktInfo != null && info.isDiag()) {
            INodeModel node =
                cktInfo.getSrcCircuitNode().getNodeModel();
            removeAllItems();
            addItem(node);

            String showStr = NodeCellRenderer.getName(node);
            if (showStr!= null) {
                int valWithSize = showStr.length()*letterWidth;
                if(valWithSize > maxWidth) {
                    setPreferredWidth(this, valWithSize);
                }
            }
            return;
        }

        ICircuitType ctype = CircuitType.getCircuitType(info.type());
        INetElement[] netEles = null;
        // With no circuit, every element in the network is a candidate. With a circuit, a
        // RoutePrefs built from the circuit's source, size, type, spans and first source entity
        // index asks the network for the available drop nodes.
        if (cktInfo == null) {
            netEles =
                (INetElement[])Network
                    .instance()
                    .getElements()
                    .toArray(new INetElement[0]);
        } else {
            RoutePrefs pref = new RoutePrefs();
            pref.setSrc(cktInfo.getSrcNetElement());
            pref.setCircuitSize(cktInfo.getCircuitSize());
            pref.setCircuitType(cktInfo.getCircuitType());
            pref.setRequiredSpans(cktInfo.getRequiredSpans());
            pref.setcktSrcEntityIndex(
                ((INetCircuitEnd) cktInfo.getSources().get(0)).getEntityIndex());
            pref.setPathOnly(false);

            // For virtual-concatenation circuits, the route search uses a related base type code
            // in place of the circuit's own code. The forward drop preferences are set to a single
            // member group whose bandwidth is the circuit size and whose count is the forward
            // member count.
            if (cktInfo.getCircuitTypeObj().isVcatCircuitType()) {
                // the circuit type to search is different from the one we have
                int cType = cktInfo.getCircuitType();

                if (cType == 10) {
                    // reset to the corresponding one
                    pref.setCircuitType(1);
                } else if (cType == 12) {
                    pref.setCircuitType(4);
                } else if (cType == 11) {
                    pref.setCircuitType(2);
                } else if (cType == 13) {
                    pref.setCircuitType(5);
                }

                // set the dest for the path calculation properly
                DropPrefs dropPrefs = pref.getFwdDropPrefs();
                dropPrefs.setCommonFiber(false);

                MemberGroupPrefs memGrpPref = dropPrefs.getFirstMemberGroupPrefs();
                memGrpPref.setMemberBandwidth(cktInfo.getCircuitSize());
                memGrpPref.setMemberCount(info.forwardMembers());
            }

            // Optical and SVLAN types do not use the route search. They start from all network
            // elements and filter them against the circuit's source node.
            if (ctype.isOchncType()
                || ctype.isOchccCircuitType()
                || ctype.isOchTrailTunnelCircuitType()
                || ctype.isSVLANType()) {
                Collection allElements = Network.instance().getElements();
                // loop thru and filter the candidates against the source node
                Iterator allIterator = allElements.iterator();
                while (allIterator.hasNext()) {
                    INetElement ne = (INetElement) allIterator.next();
                    // For a single-node OCHNC, or a protected SVLAN circuit in state 0, every
                    // element except the source node is removed, leaving only the source node.
                    if ((info.singleNodeOchnc()
                        || (ctype.isSVLANType()
                            && info.isProtected()
                            && cktInfo.getState() == 0))) {
                        if (ne.getNodeId()
                            != cktInfo
                                .getSrcCircuitNode()
                                .getNetElement()
                                .getNodeId()) {
                            allIterator.remove();
                        }
                    } else {
                        // In SVLAN states 5 and 6 nothing is removed. In every other case the
                        // source node is removed and the scan stops at that first match.
                        if (ctype.isSVLANType()
                            && (cktInfo.getState() == 5
                                || cktInfo.getState() == 6)) {

                        } else if (
                            ne.getNodeId()
                                == cktInfo
                                    .getSrcCircuitNode()
                                    .getNetElement()
                                    .getNodeId()) {
                            allIterator.remove();
                            break;
                        }
                    }
                }
                netEles =
                    (INetElement[])allElements.toArray(new INetElement[0]);
            } else {
                netEles =
                    
                        Network.instance().getAvailDropNodes(pref);
            }
        }
        // Starts a new sorted set and empties the box before refilling it.
        nodes = new TreeSet(new NodeComparator());
        if (getItemCount() > 0) {
            removeAllItems();
        }

        NetCircuitManager manager = NetCircuitManager.instance();
        boolean canChk = false;
        // canChk marks the types for which an element without lower-order cross-connect support
        // falls into the manager-checked branch below.
        if (ctype.isLoCircuitType()
            || ctype.isLoVcatCircuitType()
            || ctype.isTunnelCircuitType()
            || (ctype.isLAPCircuitType() && cktInfo != null)) {
            canChk = true;
        }

        for (int i = 0; i < netEles.length; i++) {
            INetElement ne = netEles[i];
            INodeModel nm = ne.getNodeModel();

            // SVLAN nodes need the SVLAN_CKT feature. When a protected circuit is being edited,
            // every such node qualifies. Otherwise the node needs at least one available entity
            // for the VLAN, and a nonzero circuit state counts as an edit.
            if (ctype.isSVLANType()) {
                if (!nm.provides(Feature.SVLAN_CKT)) {
                    continue;
                }

                if (info.isProtected() && cktInfo != null) {
                    // edit the protection state, put all the available nodes that support SVLAN_CKT to drop down
                    nodes.add(nm);
                    continue;
                }
                ISvlanCircuitModels svlanModels = nm.getSvlanCircuitModels();
                boolean isEdit = false;
                if (cktInfo != null && cktInfo.getState() != 0) {
                    isEdit = true;
                }
                if (svlanModels != null) {
                    List models =
                        Arrays.asList(
                            svlanModels.getAvailEntitiesForSvlanCkt(
                                info.svlan(),
                                info.isProtected(),
                                isEdit));
                    if (models.size() <= 0) {
                        continue;
                    }
                } else {
                    continue;
                }
                nodes.add(nm);
                continue;
            } else if (
                !nm.provides(Feature.EVEN_BAND_CIRCUIT)
                    && (Wavelength
                        .getParityString(
                            Wavelength.getWlAttribute(info.cktOptChannel()))
                        .compareTo("even")
                        == 0)) {
                continue;
            }

            // OCHNC needs OCH trail provisioning. With no circuit the node is checked as a
            // possible source, and with a circuit it is checked as a drop.
            if (ctype.isOchncType()) {
                if (nm.provides(Feature.OCH_TRAIL_PROVISIONING)) {
                    if (cktInfo == null) {
                        if (OchncHelper
                            .isAvailableForOchncSource(nm, info)) {
                            nodes.add(nm);
                        }
                    } else {
                        if (OchncHelper.isAvailableForOchncDrop(nm, info)) {
                            nodes.add(nm);
                        }
                    }
                }
            } else if (ctype.isOchccCircuitType()) {
                List v = OchTrailHelper.filterNodeForOchcc(info, cktInfo, nm);
                if (v.size() > 0) {
                    nodes.add(nm);
                }
            } else if (ctype.isOchTrailTunnelCircuitType()) {
                List v =
                    OchTrailHelper.filterNodeForOchTrail(info, cktInfo, nm);
                if (v.size() > 0) {
                    nodes.add(nm);
                }
            } else if (
                !ne.canSupportCircuitSize(info.type(), info.size())
                    || (canChk && !ne.loXCon())) {
                if (manager.canAddToNodeList(nm, cktInfo, info)) {
                    nodes.add(nm);
                }
            } else if (ctype.isLoCircuitType()
                && manager.canAddToNodeList(nm, cktInfo, info)) {
                nodes.add(nm);
            } else if (!ctype.isLoCircuitType() && !ctype.isLAPCircuitType()) {
                nodes.add(nm);
            } else if (ctype.isLAPCircuitType() && nm.provides(Feature.VT_GROOMING)) {
                nodes.add(nm);
            }
        }

        // add the sorted nodes to the combobox
        Iterator it = nodes.iterator();
        while (it.hasNext()) {
            INodeModel nm = (INodeModel) it.next();
            addItem(nm);
            // support bigger names than 120
            String showStr = NodeCellRenderer.getName(nm);
            if(showStr != null) {
                int valWithSize = showStr.length()*letterWidth;
                if(valWithSize > maxWidth) {
                    maxWidth   = valWithSize;
                    currentWid = true;
                }
            }
        }

        // The width is only set when some name needs more than 120, so a long list never shrinks
        // an earlier width here.
        if (currentWid) {
            setPreferredWidth(this, maxWidth);
        }
    }

    private static SDebug db = new SDebug("NodeSelector");
}
