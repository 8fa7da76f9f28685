/*
 * Shared singleton helpers that gather SRLG values for circuit type 15 trails running between CRS
 * nodes and write them to the CRS ports at both ends. They also parse and validate comma-separated
 * SRLG lists held in Swing list models, read and set CRS port embargo and transport admin state,
 * and build maintenance views of nodes, shelves, slots and ports. instance() refreshes the static
 * Network and NetCircuitManager handles that the link, node and circuit lookups read, so it must
 * run before them. updateCRS drives the main path: find qualifying circuits, merge node and link
 * SRLG into a sorted capped list, then delete and rewrite SRLG on each end port. The maintenance
 * scans nest and share three sorted sets that each scan clears.
 */
package sellatix.util;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IDwdmModuleModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ISideModels;
import sellatix.cms.model.IVirtualLinkModel;
import sellatix.cms.model.OchPortsHelper;
import sellatix.cms.model.OchncHelper;
import sellatix.cms.model.VirtualLinksDirector;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.INetCircuitSpan;
import sellatix.cms.ncp.NetCircuit;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ncp.NetCircuitNode;
import sellatix.cms.ncp.OchncCircuit;
import sellatix.cms.topo.DwdmNetLink;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.gui.SellatixDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.swing.DefaultListModel;

/**
 * Obtain this class through instance(). The static nw and ncm fields that getLinksForSRLG,
 * getMSTPNodes and getCRSOCHTrailCircuits read are assigned only there.
 */
public class IPoDWDMUtility
{

    /**
     * Lazily created singleton, guarded by the synchronized instance() method.
     */
    private static IPoDWDMUtility instance;
    /**
     * Cap on consolidated SRLG per circuit. updateCRS passes it as maxSrlg, and the over-limit
     * warning reports it.
     */
    public static final int MAX_SRLG = 100;
    /**
     * Limit used by isSRLGCountOk. A list model may grow only while it holds fewer than this many
     * entries.
     */
    public static final int MAX_ADDITIONAL_SRLG = 20;
    public static final long MIN_SRLG_VALUE = 0;
    /**
     * Inclusive upper bound checked by isSRLGInRange. It exceeds the int range, so SRLG values are
     * handled as long and Long throughout.
     */
    public static final long MAX_SRLG_VALUE = 4294967294L;
    public static final String DEFAULT_ADDITIONAL_SRLG = "";
    /**
     * Fixed module segment placed third in every CRS port address. For example shelf 1, slot 3,
     * port 2 becomes "1/3/0/2".
     */
    public static final String DWDM_MODULE = "0";
    public static final String DWDM_SEPARATOR = "/";
    public static final String LINK_SEPARATOR = " - ";
    public static final String LINK_INFO_SEPARATOR = "/";
    /**
     * Separator for SRLG list strings. Parsers split on it and trim each token, so "3, 7" and
     * "3,7" yield the same values.
     */
    public static final String SRLG_SEPARATOR = ",";
    /**
     * Prefixes placed before the shelf, slot and port numbers by constructLinkFormat.
     */
    public static final String SHELF_STRING = "sh";
    public static final String SLOT_STRING = "s";
    public static final String PORT_STRING = "p";
    /**
     * Matched as a substring of a node's NE type, not as an exact value, to decide whether a node
     * counts as a CRS.
     */
    public static final String CRS_NODE_STRING = "crs";
    /**
     * Returned by the embargo and transport-admin-state getters when the node gives no answer or
     * the lookup throws.
     */
    public static final String UNKNOWN_STRING = "UNKNOWN";
    public static final String CRS_DEFAULT_EMBARGO = "";
    public static final String BLANK_EMBARGO_VALUE = "false";
    public static final String IN_SERVICE_STATE = "in-service";
    public static final String MAINTENANCE_STATE = "maintenance";
    public static final String OUT_OF_SERVICE_STATE = "out-of-service";
    public static final String CRS_OUT_OF_SERVICE = "";
    public static final String DWDM_NODE_15454 = "454";
    public static final String DWDM_NODE_15454_SDH = "454SDH";
    /**
     * Set by instance() on every call. Null until instance() has run at least once.
     */
    private static Network nw;
    private static NetCircuitManager ncm;
    /**
     * Holds the result of the last filterNodesInMaintenance call. It stays null before that, so
     * getNodesInMaintenance must not be called first, because new LinkedList(null) throws.
     */
    private List nodesInMaintenance;
    /**
     * The three sets are cleared at the start of their own filter method. Since the filters nest,
     * each set keeps only the last shelf, slot or port scan performed.
     */
    private SortedSet shelvesInMaintenance = new TreeSet();
    private SortedSet slotsInMaintenance = new TreeSet();
    private SortedSet portsInMaintenance = new TreeSet();
    protected static final SDebug db = new SDebug("IPoDWDMUtility");

    /**
     * Synchronized lazy singleton. Both static handles are reassigned on every call, not just the
     * first, so they track whatever Network.instance() and NetCircuitManager.instance() return at
     * that moment.
     */
    public static synchronized IPoDWDMUtility instance()
    {
        nw = Network.instance();
        ncm = NetCircuitManager.instance();
        if (instance == null)
        {
            instance = new IPoDWDMUtility();
        }
        return instance;
    }

    /**
     * Returns the entity index of the first source end on a CRS node whose index is nonzero. A CRS
     * end with index 0 is passed over in favour of later sources.
     */
    public int getSourceIndex(INetCircuit ckt)
    {
        INetCircuitEnd circEnd = null;
        INodeModel nm = null;
        String neType = null;
        // The cast sits outside the try, so a circuit that is not a NetCircuit throws to the
        // caller instead of being skipped.
        Iterator itr = ((NetCircuit) ckt).getSources().iterator();
        int srcCrsEndPointIndex = 0;
        while (itr.hasNext())
        {
            try
            {
                circEnd = (INetCircuitEnd) itr.next();
                nm = circEnd.getNetElement().getNodeModel();
                if (nm != null && (nm.getNeType() != null))
                {
                    neType = nm.getNeType();
                    if (neType.indexOf(IPoDWDMUtility.CRS_NODE_STRING) != -1)
                    {
                        srcCrsEndPointIndex = circEnd.getEntityIndex();
                        if (srcCrsEndPointIndex == 0)
                        {
                            continue;
                        }
                        else
                        {
                            return srcCrsEndPointIndex;
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                // A failing end, for example one whose net element has no node model, is logged
                // and the scan moves to the next source.
                if (db.on())
                {
                    db.println("Skipping circuit end.");
                    KDebug.printStackTrace(ex);
                }
            }
        }
        // Only reached when no CRS source had a nonzero index. The variable is then still 0, so 0
        // means "not found".
        return srcCrsEndPointIndex;
    }

    /**
     * Destination counterpart of getSourceIndex. For each CRS drop it asks the trail for its end
     * point at that net element and uses that end point's index rather than the drop's own.
     */
    public int getDestIndex(INetCircuit ckt)
    {
        INetCircuitEnd circEnd = null;
        INodeModel nm = null;
        String neType = null;
        INetCircuitEnd endPoint = null;
        Iterator itr = ((NetCircuit) ckt).getDrops().iterator();
        int destCrsEndPointIndex = 0;
        while (itr.hasNext())
        {
            try
            {
                circEnd = (INetCircuitEnd) itr.next();
                nm = circEnd.getNetElement().getNodeModel();
                if (nm != null && (nm.getNeType() != null))
                {
                    neType = nm.getNeType();
                    if (neType.indexOf(IPoDWDMUtility.CRS_NODE_STRING) != -1)
                    {
                        // The circuit must be an OchncCircuit here. A different type throws inside
                        // the try, is logged, and ends up as a 0 result.
                        endPoint = ((OchncCircuit) ckt).getEndPointForOchTrail(circEnd.getNetElement());
                        destCrsEndPointIndex = endPoint.getEntityIndex();
                        if (destCrsEndPointIndex == 0)
                        {
                            continue;
                        }
                        else
                        {
                            return destCrsEndPointIndex;
                        }
                    }
                }

            }
            catch (Exception ex)
            {
                if (db.on())
                {
                    db.println("Skipping circuit end.");
                    KDebug.printStackTrace(ex);
                }
            }
        }
        return destCrsEndPointIndex;
    }

    /**
     * Inserts a numeric string and rewrites the whole model in ascending numeric order with
     * duplicates merged. For example ["10","2"] plus "5" becomes ["2","5","10"], and adding "5"
     * again leaves it unchanged.
     */
    public void addElement(DefaultListModel listModel, String strValue)
    {
        SortedSet set = new TreeSet();
        Enumeration en = listModel.elements();
        if (listModel.size() == 0)
        {
            // Entries are converted to Long so that ordering is numeric: "2" sorts before "10",
            // which string order would reverse. A non-numeric entry or value throws
            // NumberFormatException and leaves the model untouched.
            set.add(new Long(strValue));
        }
        else
        {
            while (en.hasMoreElements())
            {
                set.add(new Long((en.nextElement()).toString()));
            }
            set.add(new Long(strValue));
        }
        // The model is cleared only after every value has parsed, so a parse failure never leaves
        // a half-emptied list.
        listModel.removeAllElements();
        Iterator it = set.iterator();
        while (it.hasNext())
        {
            listModel.addElement((it.next()).toString());
        }
    }

    /**
     * Replaces the model's contents with the values of a separator-delimited string, sorted
     * numerically and deduplicated. For example "30, 7,30" fills the model with "7" then "30".
     */
    public void updateAdditionalSRLGList(final DefaultListModel aModel,
                                         final String additionalSrlgListStr)
    {
        // Unlike addElement, the model is cleared before parsing. A malformed token throws after
        // the old entries are already gone.
        aModel.removeAllElements();
        SortedSet set = new TreeSet();
        Long value;
        // A string with no separator that differs from DEFAULT_ADDITIONAL_SRLG after trimming is a
        // single value. Anything else goes through the tokenizer, which yields nothing for a
        // string with no tokens.
        if (additionalSrlgListStr.indexOf(SRLG_SEPARATOR) == -1 && !additionalSrlgListStr.trim().equals(DEFAULT_ADDITIONAL_SRLG.trim()))
        {
            value = new Long((additionalSrlgListStr).trim());
            set.add(value);
        }
        else
        {
            StringTokenizer str = new StringTokenizer(additionalSrlgListStr, SRLG_SEPARATOR);
            while (str.hasMoreTokens())
            {
                value = new Long((str.nextToken()).trim());
                set.add(value);
            }
        }
        Iterator it = set.iterator();
        while (it.hasNext())
        {
            aModel.addElement((it.next()).toString());
        }
    }

    /**
     * Inverse of updateAdditionalSRLGList: joins the model's entries in their current order with
     * the separator. ["7","30"] gives "7,30", and an empty model gives an empty string.
     */
    public String getAdditionalSRLGString(final DefaultListModel aModel)
    {
        StringBuffer sb = new StringBuffer();
        for (int c = 0; c < aModel.size(); c++)
        {
            sb.append((aModel.get(c)).toString()).append(SRLG_SEPARATOR);
        }
        if (sb.length() > 0)
        {
            // Removes the separator appended after the last entry. It is skipped when nothing was
            // appended.
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * True while the model holds fewer than MAX_ADDITIONAL_SRLG entries, meaning one more may be
     * added. With 19 entries it returns true; with 20 it returns false.
     */
    public boolean isSRLGCountOk(final DefaultListModel aModel)
    {
        return aModel.size() < MAX_ADDITIONAL_SRLG;
    }

    /**
     * Checks a candidate SRLG string character by character. Each character is parsed as a
     * one-character long, so "123" passes and "12a" fails via the caught NumberFormatException. An
     * empty string fails, and null is caught as an exception and also fails.
     */
    public boolean isSRLGValid(final String srlg)
    {
        try
        {
            if (srlg.length() == 0)
            {
                return false;
            }
            if (srlg.charAt(0) == '-')
            {
                return true;
            }
            for (int i = 0; i < srlg.length(); i++)
            {
                Long.parseLong(String.valueOf(srlg.charAt(i)));
            }
            return true;
        }
        catch (Exception e)
        {
            if (db.on())
            {
                db.println("Invalid SRLG.");
                KDebug.printStackTrace(e);
            }
            return false;
        }
    }

    /**
     * Fails when a two-element input holds the same value twice, or when any trimmed entry already
     * appears in the model. Matching uses string equality, so "07" and "7" count as different.
     */
    public boolean isSRLGUnique(final String[] srlgStr,
                                final DefaultListModel dfListModel)
    {
        if (srlgStr.length == 2 && srlgStr[0].equals(srlgStr[1]))
        {
            return false;
        }
        for (int count = 0; count < srlgStr.length; count++)
        {
            if (dfListModel.contains(srlgStr[count].trim()))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks one value against a separator-delimited string. Without a separator the whole trimmed
     * list is compared. Otherwise each trimmed token is compared. The candidate itself is not
     * trimmed, so callers should pass it already trimmed.
     */
    public boolean isSRLGUnique(final String srlg, final String srlgList)
    {
        if (srlgList.indexOf(SRLG_SEPARATOR) == -1)
        {
            return !srlg.equals(srlgList.trim());
        }
        StringTokenizer strToken = new StringTokenizer(srlgList, SRLG_SEPARATOR);
        while (strToken.hasMoreTokens())
        {
            if ((strToken.nextToken()).trim().equals(srlg))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts only values that parse as a long within MIN_SRLG_VALUE..MAX_SRLG_VALUE inclusive.
     * "4294967295" and "-1" return false, and text that does not parse or overflows long is caught
     * and also returns false.
     */
    public boolean isSRLGInRange(final String srlg)
    {
        try
        {
            long val = Long.parseLong(srlg);
            if (val < MIN_SRLG_VALUE || val > MAX_SRLG_VALUE)
            {
                return false;
            }
            return true;
        }
        catch (Exception e)
        {
            if (db.on())
            {
                db.println("SRLG not in range.");
                KDebug.printStackTrace(e);
            }
            return false;
        }
    }

    /**
     * Replaces every token equal to srlgVal with newSRLGValue and rejoins the list. For example
     * srlgVal 7, new value "9" and list "3, 7,12" give "3,9,12". Tokens are trimmed when rebuilt,
     * so spacing is dropped.
     */
    public String getUpdatedSRLG(final long srlgVal, final String newSRLGValue,
                                 final String availableSRLGList)
    {
        // A list without a separator is treated as the single value being edited. The trimmed new
        // value is returned without comparing it to srlgVal.
        if (availableSRLGList.indexOf(SRLG_SEPARATOR) == -1)
        {
            return newSRLGValue.trim();
        }
        StringTokenizer strToken = new StringTokenizer(availableSRLGList, SRLG_SEPARATOR);
        String newAdditionalSRLG = DEFAULT_ADDITIONAL_SRLG;
        StringBuffer newAvailableSRLGList = new StringBuffer();
        String value;
        ArrayList updateList = new ArrayList();
        while (strToken.hasMoreTokens())
        {
            value = (strToken.nextToken()).trim();
            if (value.equals(Long.toString(srlgVal)))
            {
                updateList.add(newSRLGValue);
            }
            else
            {
                updateList.add(value);
            }
        }
        for (int m = 0; m < updateList.size(); m++)
        {
            newAvailableSRLGList.append(updateList.get(m).toString()).append(SRLG_SEPARATOR);
        }
        // Strips the separator appended after the last token so the result has no trailing comma.
        if (newAvailableSRLGList.lastIndexOf(SRLG_SEPARATOR) == newAvailableSRLGList.length() - 1)
        {
            return newAvailableSRLGList.substring(0, newAvailableSRLGList.length() - 1);
        }
        return newAvailableSRLGList.toString();
    }

    /**
     * Consolidates the SRLG from both node and links.
     *
     * @param ckt INetCircuit
     * @return List
     */
    public List getConsolidatedSRLG(INetCircuit ckt, int maxSrlg)
    {
        // The result is a sorted set of Long, so node and link SRLG merge into one ascending list
        // with duplicates removed, whatever order nodes and spans are visited in.
        long uniqueNodeSRLG = -1;
        long uniqueLinkSRLG = -1;
        int linkSide = -1;
        String additionalNodeSRLG = "";
        String additionalLinkSRLG = "";
        String nodeName = null;
        ISideModels sm = null;
        SortedSet set = new TreeSet();
        INodeModel node = null;
        List links = new ArrayList();
        NetCircuitNode endPoint = null;
        INetLink link = null;
        List circDevices = ckt.getCircuitNodes();
        // Circuit nodes are deduplicated by IP address first, so a node met several times along
        // the path contributes its SRLG once.
        circDevices = filterDuplicateNodes(circDevices);
        Iterator itr = ckt.getCircuitSpans().iterator();
        while (itr.hasNext())
        {
            try
            {
                INetCircuitSpan span = (INetCircuitSpan) itr.next();
                link = span.getLink();
                // Only DWDM and virtual links whose two ends both pass
                // doesSupportSRLGAndCoMFeature are kept. A span that throws is logged and left
                // out.
                if ((link instanceof DwdmNetLink || link instanceof VirtualNetLink) &&
                        doesSupportSRLGAndCoMFeature(link.getSrc().getNodeModel()) &&
                        doesSupportSRLGAndCoMFeature(link.getDst().getNodeModel()))
                {
                    links.add(link);
                }
            }
            catch (Exception e)
            {
                if (db.on())
                {
                    db.println("Error occurred. Skipping Link: " + link);
                    KDebug.printStackTrace(e);
                }
            }
        }
        for (int i = 0; i < circDevices.size(); i++)
        {
            try
            {
                endPoint = (NetCircuitNode) circDevices.get(i);
                node = endPoint.getNodeModel();
                if (doesSupportSRLGAndCoMFeature(node))
                {
                    nodeName = node.getName();
                    uniqueNodeSRLG = node.getUniqueNodeSRLG();
                    additionalNodeSRLG = (node.getAdditionalNodeSRLG()).trim();
                    // The node's unique SRLG is always added first. The additional SRLG string may
                    // hold one value or a comma-separated list, and each piece goes through
                    // checkAndAddSRLG, which ignores blanks.
                    checkAndAddSRLG(Long.toString(uniqueNodeSRLG), set);
                    if (additionalNodeSRLG.indexOf(IPoDWDMUtility.SRLG_SEPARATOR) == -1)
                    {
                        checkAndAddSRLG(additionalNodeSRLG, set);
                    }
                    else
                    {
                        StringTokenizer strToken = new StringTokenizer(additionalNodeSRLG, IPoDWDMUtility.SRLG_SEPARATOR);
                        while (strToken.hasMoreTokens())
                        {
                            checkAndAddSRLG((strToken.nextToken()).trim(), set);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                if (db.on())
                {
                    db.println("Error occurred. Skipping Node: " + nodeName);
                    KDebug.printStackTrace(e);
                }
            }
        }
        for (int i = 0; i < links.size(); i++)
        {
            try
            {
                link = (INetLink) links.get(i);
                // Link SRLG is read from the source node's side models, at the side that
                // getSrcSideId derives from the link's source port. The destination side's values
                // are not read.
                sm = link.getSrc().getNodeModel().getSideModels();
                linkSide = getSrcSideId(link);
                uniqueLinkSRLG = sm.getUniqueLinkSRLG(linkSide);
                additionalLinkSRLG = sm.getAdditionalLinkSRLG(linkSide);
                checkAndAddSRLG(Long.toString(uniqueLinkSRLG), set);
                if (additionalLinkSRLG.indexOf(SRLG_SEPARATOR) == -1)
                {
                    checkAndAddSRLG(additionalLinkSRLG, set);
                }
                else
                {
                    StringTokenizer strToken = new StringTokenizer(additionalLinkSRLG, SRLG_SEPARATOR);
                    while (strToken.hasMoreTokens())
                    {
                        checkAndAddSRLG((strToken.nextToken()).trim(), set);
                    }
                }
            }
            catch (Exception e)
            {
                if (db.on())
                {
                    db.println("Error occurred. Skipping Link: " + link);
                    KDebug.printStackTrace(e);
                }
            }
        }
        // Over the limit, a warning is shown and the first maxSrlg entries are kept. Since the
        // list is ascending these are the smallest values; for example with maxSrlg 100 and 120
        // values, the 20 largest are dropped.
        if (set.size() > maxSrlg)
        {
            ErrorMsg.displayWarning(null, NEMC.WID_SRLG_MAX_LIMIT_REACHED,
                                    ckt.getCircuitName(), new Integer(IPoDWDMUtility.MAX_SRLG));
            return new ArrayList(set).subList(0, maxSrlg);
        }
        return new ArrayList(set);
    }

    /**
     * Parses one SRLG token into the set. Empty tokens are ignored, and a non-numeric token throws
     * NumberFormatException, which the caller's per-node or per-link catch turns into skipping
     * that node or link.
     */
    private void checkAndAddSRLG(final String srlg, final SortedSet set)
    {
        if (srlg.equals(""))
        {
            return;
        }
        Long value = new Long(srlg);
        if (!set.contains(value))
        {
            set.add(value);
        }
    }

    /**
     * Clears SRLG on one CRS port, addressed as "shelf/slot/0/port" from the entity at portIndex.
     * A false reply shows an error dialog naming the node. Any exception, including a null node or
     * a missing entity, shows a warning dialog and returns false.
     */
    public boolean deleteSRLG(INodeModel nmodel, final INetCircuit ckt, final int portIndex)
    {
        boolean result = false;
        String portNumber = "";
        try
        {
            IEntityTableModel etm = nmodel.getEntityTable();
            IEntityModel iem = etm.getEntityModelByIndex(portIndex);
            int shelfNo = iem.getShelfId();
            int slotNo = iem.getSlot();
            int portNo = iem.getPort();
            portNumber = new StringBuffer().append(shelfNo).append(IPoDWDMUtility.DWDM_SEPARATOR).append(
                    slotNo).append(
                    IPoDWDMUtility.DWDM_SEPARATOR).append(
                    IPoDWDMUtility.DWDM_MODULE).append(
                    IPoDWDMUtility.DWDM_SEPARATOR).append(portNo).toString();
            result = etm.deleteSRLG(nmodel.getDelegate(), portNumber);
            if (!result)
            {
                ErrorMsg.displayError(null, NEMC.EID_UNABLE_TO_DELETE_CRS_SRLG,
                                      nmodel.getName());
                return false;
            }
            return true;
        }
        catch (Exception e)
        {
            ErrorMsg.displayWarning(null, NEMC.WID_NO_SRLG_SET);
            if (db.on())
            {
                db.println("Error while setting SRLG on CRS.");
                KDebug.printStackTrace(e);
            }
            return false;
        }
    }

    /**
     * Writes the given SRLG list to one CRS port, addressed as "shelf/slot/0/port" like
     * deleteSRLG. updateCRS calls it only after deleteSRLG succeeded on the same port, so the port
     * ends up with just this list.
     */
    public boolean setSRLG(INodeModel nmodel, final INetCircuit ckt,
                           final List srlgList, final int portIndex)
    {
        boolean result = false;
        String portNumber = "";
        try
        {
            IEntityTableModel etm = nmodel.getEntityTable();
            IEntityModel iem = etm.getEntityModelByIndex(portIndex);
            int shelfNo = iem.getShelfId();
            int slotNo = iem.getSlot();
            int portNo = iem.getPort();
            portNumber = new StringBuffer().append(shelfNo).append(IPoDWDMUtility.DWDM_SEPARATOR).append(
                    slotNo).append(
                    IPoDWDMUtility.DWDM_SEPARATOR).append(
                    IPoDWDMUtility.DWDM_MODULE).append(
                    IPoDWDMUtility.DWDM_SEPARATOR).append(portNo).toString();
            result = etm.setSRLG(nmodel.getDelegate(), srlgList, portNumber);
            if (!result)
            {
                ErrorMsg.displayError(null, NEMC.EID_UNABLE_TO_SET_CRS_SRLG,
                                      nmodel.getName());
                return false;
            }
            return true;
        }
        catch (Exception e)
        {
            ErrorMsg.displayWarning(null, NEMC.WID_NO_SRLG_SET);
            if (db.on())
            {
                db.println("Error while setting SRLG on CRS.");
                KDebug.printStackTrace(e);
            }
            return false;
        }
    }

    /**
     * Maps the link's source port index to a side id of the source node via OchncHelper.
     * getConsolidatedSRLG uses this id to read per-side link SRLG.
     */
    public int getSrcSideId(final INetLink link)
    {
        INodeModel srcNodeModel = link.getSrc().getNodeModel();
        int index = link.getSrcEntityIndex();
        return OchncHelper.getSideFromPortIndex(srcNodeModel, index);
    }

    public int getDstSideId(final INetLink link)
    {
        INodeModel dstNodeModel = link.getDst().getNodeModel();
        int index = link.getDstEntityIndex();
        return OchncHelper.getSideFromPortIndex(dstNodeModel, index);
    }

    /**
     * Builds a display label from both link ends, each as name/sh<shelf>/s<slot>/p<ports>, joined
     * by " - ". The port numbers are concatenated by PortHelper using '/' as the separator
     * character.
     */
    public String constructLinkFormat(final INetLink link)
    {
        String name = null;
        StringBuffer sb = new StringBuffer();
        int shelfNo = 0;
        int slotNo = 0;
        int[] portNos = null;
        name = link.getSrc().getName();
        shelfNo = link.getSrcShelfNumber();
        slotNo = link.getSrcSlotNumber();
        portNos = link.getSrcPortNumber();
        sb.append(name).append(IPoDWDMUtility.LINK_INFO_SEPARATOR).append(
                SHELF_STRING).append(shelfNo).append(
                IPoDWDMUtility.LINK_INFO_SEPARATOR).append(
                SLOT_STRING).append(slotNo).append(
                IPoDWDMUtility.LINK_INFO_SEPARATOR).append(
                PORT_STRING).append(PortHelper.getConcatenatedString(
                portNos, IPoDWDMUtility.LINK_INFO_SEPARATOR.charAt(0)));
        name = link.getDst().getName();
        shelfNo = link.getDstShelfNumber();
        slotNo = link.getDstSlotNumber();
        portNos = link.getDstPortNumber();
        sb.append(IPoDWDMUtility.LINK_SEPARATOR).append(name).append(
                IPoDWDMUtility.LINK_INFO_SEPARATOR).append(
                SHELF_STRING).append(shelfNo).append(
                IPoDWDMUtility.LINK_INFO_SEPARATOR).append(
                SLOT_STRING).append(slotNo).append(
                IPoDWDMUtility.LINK_INFO_SEPARATOR).append(
                PORT_STRING).append(PortHelper.getConcatenatedString(
                portNos, IPoDWDMUtility.LINK_INFO_SEPARATOR.charAt(0)));
        return sb.toString();
    }

    /**
     * Retrieves all the DWDM links and PPC links for SRLG set up.
     *
     * @return List
     */
    public List getLinksForSRLG()
    {
        // The PPC candidate list is built before the loop because building it may call swap() on
        // the virtual link models. The comparisons below rely on those already-adjusted origin and
        // terminating entities.
        List list = new ArrayList();
        final List swappedPPCLinks = getModelForPPCLinks();
        Iterator itr = nw.getNetLinks().iterator();
        INetLink link = null;
        while (itr.hasNext())
        {
            try
            {
                link = ((INetLink) itr.next());
                int linkType = link.getLinkModel().physicalLinkType();
                // DWDM physical link types
                if ((linkType == 5 ||
                        linkType == 4 ||
                        linkType == 7) &&
                        (link instanceof DwdmNetLink) &&
                        doesSupportSRLGAndCoMFeature(link.getSrc().getNodeModel()) &&
                        doesSupportSRLGAndCoMFeature(link.getDst().getNodeModel()))
                {
                    list.add(link);
                }
                // PPC physical link type
                else if ((linkType == 6) && (link instanceof VirtualNetLink))
                {
                    // A PPC link is kept only when neither end port is an OCH port and it matches
                    // one of the prepared virtual link models end for end.
                    if (!(OchPortsHelper.isOchPort(link.getSrc().getNodeModel(), link.getSrcEntityIndex())) &&
                            !(OchPortsHelper.isOchPort(link.getDst().getNodeModel(), link.getDstEntityIndex())))
                    {
                        if (shoudAddPPCLink(link, swappedPPCLinks))
                        {
                            list.add(link);
                        }
                    }
                }
            }
            catch (Exception e)
            {

                if (db.on())
                {
                    db.println("Error while obtaining the Net Links.");
                    KDebug.printStackTrace(e);
                }
            }
        }
        return list;
    }

    /**
     * Returns true on the first virtual link whose origin entity equals the link's source port
     * entity and whose terminating entity equals its destination port entity. Direction matters: a
     * reversed pair does not match. A model that throws is logged and skipped.
     */
    private boolean shoudAddPPCLink(final INetLink link, final List swppedPPCLinks)
    {
        final Iterator it = swppedPPCLinks.iterator();
        boolean result = false;
        while (it.hasNext())
        {
            try
            {
                IVirtualLinkModel vlink = (IVirtualLinkModel) it.next();
                IEntityModel vLinkSrc = vlink.getOrigEntity();
                IEntityModel netLinkSrc = link.getSrc().getNodeModel().getEntityTable().
                                          getEntityModelByIndex(link.getSrcEntityIndex());
                IEntityModel vLinkDst = vlink.getTermEntity();
                IEntityModel netTinkDst = link.getDst().getNodeModel().getEntityTable().
                                          getEntityModelByIndex(link.getDstEntityIndex());
                if (vLinkSrc.equals(netLinkSrc) && vLinkDst.equals(netTinkDst))
                {
                    return true;
                }
            }
            catch (Exception ex)
            {
                if (db.on())
                {
                    db.println("Error while obtaining the Links.");
                    KDebug.printStackTrace(ex);
                }
            }
        }
        return result;
    }

    /**
     * Returns all the PPC Links.
     *
     * @return List
     */
    private List getModelForPPCLinks()
    {
        // Works in two passes over the director's set. First it calls swap() on every model for
        // which shouldSwap says so. Then it keeps models whose two end nodes both support the SRLG
        // feature. The first pass acts on the director's own model objects.
        List retList = new LinkedList();
        Set links = VirtualLinksDirector.instance().getVirtualLinks();
        Iterator itr = links.iterator();
        IVirtualLinkModel vlm = null;
        while (itr.hasNext())
        {
            try
            {
                vlm = (IVirtualLinkModel) itr.next();
                if (VirtualLinksDirector.shouldSwap(
                        vlm.getOrigEntity(), vlm.getTermEntity()))
                {
                    vlm.swap();
                }
            }
            catch (Exception ex)
            {
                if (db.on())
                {
                    db.println("Error while obtaining the Links.");
                    KDebug.printStackTrace(ex);
                }
            }
        }
        itr = links.iterator();
        while (itr.hasNext())
        {
            try
            {
                vlm = (IVirtualLinkModel) itr.next();
                if (doesSupportSRLGAndCoMFeature(vlm.getOrigEntity().
                        getNodeModel()) &&
                        doesSupportSRLGAndCoMFeature(vlm.getTermEntity().
                        getNodeModel()))
                {
                    retList.add(vlm);
                }
            }
            catch (Exception ex)
            {
                if (db.on())
                {
                    db.println("Error while obtaining the Links.");
                    KDebug.printStackTrace(ex);
                }
            }
        }
        return retList;
    }

    /**
     * Retrieves the source CRS node.
     *
     * @param ckt NetCircuit
     * @return INodeModel
     */
    public INodeModel getSourceCRS(NetCircuit ckt)
    {
        // Returns the node model of the first source end whose NE type contains CRS_NODE_STRING,
        // or null when there is none. Ends that throw are skipped.
        INetCircuitEnd circEnd = null;
        INodeModel nm = null;
        String neType = null;
        Iterator itr = ckt.getSources().iterator();
        while (itr.hasNext())
        {
            try
            {
                circEnd = (INetCircuitEnd) itr.next();
                nm = circEnd.getNetElement().getNodeModel();
                if (nm != null && (nm.getNeType() != null))
                {
                    neType = nm.getNeType();
                    if (neType.indexOf(IPoDWDMUtility.CRS_NODE_STRING) != -1)
                    {
                        return nm;
                    }
                }
            }
            catch (Exception ex)
            {
                if (db.on())
                {
                    db.println("Skipping circuit end.");
                    KDebug.printStackTrace(ex);
                }
            }
        }
        return null;
    }

    /**
     * Retrieves the destination CRS node.
     *
     * @param ckt NetCircuit
     * @return INodeModel
     */
    public INodeModel getDestCRS(NetCircuit ckt)
    {
        // Same search as getSourceCRS over the circuit's drops. It uses each drop's own node,
        // unlike getDestIndex, which asks the trail for the end point.
        INetCircuitEnd circEnd = null;
        INodeModel nm = null;
        String neType = null;
        Iterator itr = ckt.getDrops().iterator();
        while (itr.hasNext())
        {
            try
            {
                circEnd = (INetCircuitEnd) itr.next();
                nm = circEnd.getNetElement().getNodeModel();
                if (nm != null && (nm.getNeType() != null))
                {
                    neType = nm.getNeType();
                    if (neType.indexOf(IPoDWDMUtility.CRS_NODE_STRING) != -1)
                    {
                        return nm;
                    }
                }
            }
            catch (Exception ex)
            {
                if (db.on())
                {
                    db.println("Skipping circuit end.");
                    KDebug.printStackTrace(ex);
                }
            }
        }
        return null;
    }

    /**
     * Accepts an INodeModel or, failing that, treats the resource as an INetLink. Any other type
     * throws ClassCastException to the caller.
     */
    public boolean updateCRS(final Object resource)
    {
        NetCircuit ckt = null;
        int sourceIndex;
        int destIndex;
        List circuits;
        if (resource instanceof INodeModel)
        {
            circuits = getCRSOCHTrailCircuits((INodeModel) resource);
            // No matching trails: an information dialog is shown and false returned. This is the
            // only path that returns false; once trails exist, the result is true whatever each
            // delete or set did.
            if (circuits.size() == 0)
            // No Need to set the SRLG.
            {
                SellatixDialog.infoDialog(
                        null,
                        "Selected Node does not pertain in the CRS OCH Trail.",
                        "Information");
                if (db.on())
                {
                    db.println("Selected resource does not exist in the CRS OCH Trail. No need to update the CRS.");
                }
                return false;
            }
        }
        else
        {
            circuits = getCRSOCHTrailCircuits((INetLink) resource);
            if (circuits.size() == 0)
                // No need to set the SRLG.
            {
                SellatixDialog.infoDialog(
                        null,
                        "Selected Link does not pertain in the CRS OCH Trail",
                        "Information");
                if (db.on())
                {
                    db.println("Selected resource does not exist in the OCH Trail. No need to update the CRS.");
                }
                return false;
            }
        }
        Iterator itr = circuits.iterator();
        List consolidatedSRLG = null;
        INodeModel crs_src = null; // Source CRS.
        INodeModel crs_dest = null; //Destination CRS.
        while (itr.hasNext())
        {
            try
            {
                ckt = (NetCircuit) itr.next();
                consolidatedSRLG = getConsolidatedSRLG(ckt,
                                                       IPoDWDMUtility.MAX_SRLG);
                // A circuit with no SRLG gathered is skipped, so the existing SRLG on its CRS
                // ports is left in place rather than cleared.
                if (consolidatedSRLG.size() == 0)
                // No SRLG to be set.
                {
                    continue;
                }
                crs_src = getSourceCRS(ckt);
                sourceIndex = getSourceIndex(ckt);
                // Delete runs before set on each end, and set runs only if delete succeeded. A
                // failed delete leaves that port's old SRLG and moves on to the other end.
                if (deleteSRLG(crs_src, ckt, sourceIndex))
                {
                    if (db.on())
                    {
                        db.println("Successfully deleted the SRLG on CRS node: " +
                                   crs_src.getName());
                    }
                    if (setSRLG(crs_src, ckt, consolidatedSRLG, sourceIndex))
                    {
                        if (db.on())
                        {
                            db.println("Successfully set the SRLG on CRS node: " +
                                       crs_src.getName());
                        }
                    }
                    else
                    {
                        if (db.on())
                        {
                            db.println("Unable to set the SRLG on CRS node: " +
                                       crs_src.getName());
                        }
                    }
                }
                else
                {
                    if (db.on())
                    {
                        db.println("Unable to delete the SRLG on CRS node: " +
                                   crs_src.getName());
                    }
                }
                // The destination end is handled even if the source end failed, so the two ends of
                // one trail can end up with different SRLG.
                crs_dest = getDestCRS(ckt);
                destIndex = getDestIndex(ckt);
                if (deleteSRLG(crs_dest, ckt, destIndex))
                {
                    if (db.on())
                    {
                        db.println("Successfully deleted the SRLG on CRS node: " +
                                   crs_dest.getName());
                    }
                    if (setSRLG(crs_dest, ckt, consolidatedSRLG, destIndex))
                    {
                        if (db.on())
                        {
                            db.println("Successfully set the SRLG on CRS node: " +
                                       crs_dest.getName());
                        }
                    }
                    else
                    {
                        if (db.on())
                        {
                            db.println("Unable to set the SRLG on CRS node: " +
                                       crs_dest.getName());
                        }
                    }
                }
                else
                {
                    if (db.on())
                    {
                        db.println("Unable to delete the SRLG on CRS node: " +
                                   crs_dest.getName());
                    }
                }
            }
            catch (Exception ex)
            {
                // An exception while handling one circuit is logged and the loop continues with
                // the next circuit.
                if (db.on())
                {
                    db.println("Skipping circuit.");
                    KDebug.printStackTrace(ex);
                }
            }
        }
        return true;
    }

    /**
     * Returns the OCH Trail Circuits for a node or a link.
     *
     * @param resource Object
     * @return List
     */
    public List getCRSOCHTrailCircuits(final Object resource)
    {
        // A resource that is neither a node nor a link leaves the list empty, giving an empty
        // result.
        List list = new ArrayList();
        List ochTrails = new ArrayList();
        INodeModel src = null;
        INodeModel dst = null;
        if (resource instanceof INodeModel)
        {
            list = ncm.getCircuits((INodeModel) resource);
        }
        else if (resource instanceof INetLink)
        {
            list = ncm.getCircuits((INetLink) resource);
        }
        NetCircuit nc = null;
        // Keeps circuits of type 15 whose first CRS source and first CRS drop both exist. The
        // NE-type checks repeat what getSourceCRS and getDestCRS already required.
        for (int x = 0; x < list.size(); x++)
        {
            try
            {
                nc = (NetCircuit) list.get(x);
                src = this.getSourceCRS(nc);
                dst = this.getDestCRS(nc);
                // circuit type 15 is the OCH trail
                if (src != null && dst != null && (nc.getCircuitType() == 15 &&
                                                   src.getNeType() != null && (src.getNeType()).indexOf(IPoDWDMUtility.CRS_NODE_STRING) != -1) &&
                    (dst.getNeType() != null && (dst.getNeType()).indexOf(IPoDWDMUtility.CRS_NODE_STRING) != -1))
                {
                    ochTrails.add(nc);
                }
            }
            catch (Exception ex)
            {
                if (db.on())
                {
                    db.println("Skipping circuit.");
                    KDebug.printStackTrace(ex);
                }
            }
        }
        return ochTrails;
    }

    /**
     * Applies the same type 15 CRS-to-CRS test as getCRSOCHTrailCircuits to a list the caller
     * supplies instead of one fetched from the circuit manager.
     */
    public List filterOCHTrailCircuits(final List circuits)
    {
        List ochTrails = new LinkedList();
        Iterator itr = circuits.iterator();
        INodeModel src = null;
        INodeModel dst = null;
        NetCircuit ckt = null;
        while (itr.hasNext())
        {
            try
            {
                ckt = (NetCircuit) itr.next();
                src = this.getSourceCRS(ckt);
                dst = this.getDestCRS(ckt);
                // circuit type 15 is the OCH trail
                if (src != null && dst != null && (ckt.getCircuitType() == 15 &&
                                                   src.getNeType() != null && (src.getNeType()).indexOf(IPoDWDMUtility.CRS_NODE_STRING) != -1) &&
                    (dst.getNeType() != null && (dst.getNeType()).indexOf(IPoDWDMUtility.CRS_NODE_STRING) != -1))
                {
                    ochTrails.add(ckt);
                }
            }
            catch (Exception ex)
            {
                if (db.on())
                {
                    db.println("Skipping circuit.");
                    KDebug.printStackTrace(ex);
                }
            }
        }
        return ochTrails;
    }

    /**
     * Returns all the MSTP nodes.
     *
     * @return List
     */
    public List getMSTPNodes()
    {
        List list = new LinkedList();
        INodeModel nodeModel = null;
        INetElement netElement = null;
        // Scans every element in the network and keeps the node models that pass
        // doesSupportSRLGAndCoMFeature. An element that throws is logged and left out.
        Iterator itr = nw.getElements().iterator();
        while (itr.hasNext())
        {
            try
            {
                netElement = (INetElement) itr.next();
                nodeModel = netElement.getNodeModel();
                if (doesSupportSRLGAndCoMFeature(nodeModel))
                {
                    list.add(nodeModel);
                }
            }
            catch (Exception ex)
            {
                if (db.on())
                {
                    db.println("Error while obtaining the MSTP node.");
                    KDebug.printStackTrace(ex);
                }
            }
        }
        return list;
    }

    /**
     * Returns the equipment type of the module behind the first CRS source end, or -1 when no CRS
     * source is found. getEmbargo passes this value to the embargo query.
     */
    public int getEqType(final NetCircuit ckt)
    {
        INetCircuitEnd circEnd = null;
        INodeModel nm = null;
        String neType = null;
        Iterator itr = ckt.getSources().iterator();
        while (itr.hasNext())
        {
            try
            {
                circEnd = (INetCircuitEnd) itr.next();
                nm = circEnd.getNetElement().getNodeModel();
                if (nm != null && (nm.getNeType() != null))
                {
                    neType = nm.getNeType();
                    if (neType.indexOf(IPoDWDMUtility.CRS_NODE_STRING) != -1)
                    {
                        IEntityModel iem = circEnd.getEntityModel();
                        return iem.getModuleModel().getEqType();
                    }
                }
            }
            catch (Exception ex)
            {
                if (db.on())
                {
                    db.println("Error while setting SRLG on CRS.");
                    KDebug.printStackTrace(ex);
                }
            }
        }
        return -1;
    }

    /**
     * Retrieves the embargo value from the node.
     *
     * @param nmodel      INodeModel
     * @param ckt         NetCircuit
     * @param portIndex   int
     * @return String
     */
    public String getEmbargo(INodeModel nmodel, final NetCircuit ckt,
                             final int portIndex)
    {
        String portNumber = "";
        try
        {
            IEntityTableModel etm = nmodel.getEntityTable();
            IEntityModel iem = etm.getEntityModelByIndex(portIndex);
            int shelfNo = iem.getShelfId();
            int slotNo = iem.getSlot();
            int portNo = iem.getPort();
            portNumber = new StringBuffer().append(shelfNo).append(IPoDWDMUtility.DWDM_SEPARATOR).append(
                    slotNo).append(
                    IPoDWDMUtility.DWDM_SEPARATOR).append(
                    IPoDWDMUtility.DWDM_MODULE).append(
                    IPoDWDMUtility.DWDM_SEPARATOR).append(portNo).toString();
            // The reply is mapped as follows. Null becomes UNKNOWN_STRING. A reply that trims to
            // CRS_DEFAULT_EMBARGO becomes BLANK_EMBARGO_VALUE. Anything else is returned
            // untrimmed.
            String embargo = etm.getEmbargo(nmodel.getDelegate(), getEqType(ckt),
                                            portNumber);
            if (embargo == null)
            {
                if (db.on())
                {
                    db.println("Unable to retrieve the Embargo from CRS: " +
                               nmodel.getName() + "Returning " +
                               IPoDWDMUtility.UNKNOWN_STRING);
                }
                return IPoDWDMUtility.UNKNOWN_STRING;
            }
            else if (embargo.trim().equals(IPoDWDMUtility.CRS_DEFAULT_EMBARGO))
            {
                return IPoDWDMUtility.BLANK_EMBARGO_VALUE;
            }
            return embargo;
        }
        catch (Exception e)
        {
            if (db.on())
            {
                db.println("Error while getting Embargo from the CRS.");
                KDebug.printStackTrace(e);
            }
            return IPoDWDMUtility.UNKNOWN_STRING;
        }
    }

    /**
     * Retrieves the Transport Admin State for the given node.
     *
     * @param nmodel INodeModel
     * @param ckt    NetCircuit
     * @param portIndex
     * @return String
     */
    public String getTransportAdminState(INodeModel nmodel, final NetCircuit ckt,
                                         final int portIndex)
    {
        String portNumber = "";
        try
        {
            IEntityTableModel etm = nmodel.getEntityTable();
            IEntityModel iem = etm.getEntityModelByIndex(portIndex);
            int shelfNo = iem.getShelfId();
            int slotNo = iem.getSlot();
            int portNo = iem.getPort();
            portNumber = new StringBuffer().append(shelfNo).append(IPoDWDMUtility.DWDM_SEPARATOR).append(
                    slotNo).append(
                    IPoDWDMUtility.DWDM_SEPARATOR).append(
                    IPoDWDMUtility.DWDM_MODULE).append(
                    IPoDWDMUtility.DWDM_SEPARATOR).append(portNo).toString();
            // Null becomes UNKNOWN_STRING, a reply that trims to CRS_OUT_OF_SERVICE becomes
            // OUT_OF_SERVICE_STATE, and other states pass through untrimmed. Any exception also
            // yields UNKNOWN_STRING.
            String state = etm.getTransportAdminState(nmodel.getDelegate(), portNumber);
            if (state == null)
            {
                if (db.on())
                {
                    db.println("Unable to retrieve the TAS from CRS: " +
                               nmodel.getName() + "Returning " +
                               IPoDWDMUtility.UNKNOWN_STRING);
                }
                return IPoDWDMUtility.UNKNOWN_STRING;
            }
            else if (state.trim().equals(IPoDWDMUtility.CRS_OUT_OF_SERVICE))
            {
                return IPoDWDMUtility.OUT_OF_SERVICE_STATE;
            }
            return state;
        }
        catch (Exception e)
        {
            if (db.on())
            {
                db.println("Error while getting the TAS from the CRS.");
                KDebug.printStackTrace(e);
            }
            return IPoDWDMUtility.UNKNOWN_STRING;
        }
    }

    /**
     * Returns false with an error dialog when the node rejects the state. An exception returns
     * false with only a debug log and no dialog.
     */
    public boolean setTransportAdminState(INodeModel nmodel,
                                          final NetCircuit ckt, final int portIndex,
                                          final String tas)
    {
        String portNumber = "";
        try
        {
            IEntityTableModel etm = nmodel.getEntityTable();
            IEntityModel iem = etm.getEntityModelByIndex(portIndex);
            int shelfNo = iem.getShelfId();
            int slotNo = iem.getSlot();
            int portNo = iem.getPort();
            portNumber = new StringBuffer().append(shelfNo).append(IPoDWDMUtility.DWDM_SEPARATOR).append(
                    slotNo).append(
                    IPoDWDMUtility.DWDM_SEPARATOR).append(
                    IPoDWDMUtility.DWDM_MODULE).append(
                    IPoDWDMUtility.DWDM_SEPARATOR).append(portNo).toString();
            boolean result = etm.setTransportAdminState(nmodel.getDelegate(),
                portNumber, tas);
            if (!result)
            {
                if (db.on())
                {
                    db.println("Unable to set the TAS on the CRS: " + nmodel.getName());
                }
                ErrorMsg.displayError(null, NEMC.EID_UNABLE_TO_SET_TAS, nmodel.getName());
                return false;
            }
        }
        catch (Exception e)
        {
            if (db.on())
            {
                db.println("Error while setting SRLG on CRS.");
                KDebug.printStackTrace(e);
            }
            return false;
        }
        return true;
    }

    /**
     * Filters the nodes that are in Maintenence.
     *
     * @param nodes List
     * @return List
     */
    public List filterNodesInMaintenance(List nodes)
    {
        // The field is replaced on each call, and the caller gets a copy, so later changes to the
        // returned list do not affect getNodesInMaintenance.
        nodesInMaintenance = new LinkedList();
        INodeModel nm = null;
        Iterator itr = nodes.iterator();
        int[] coordMaintList;
        while (itr.hasNext())
        {
            try
            {
                nm = (INodeModel) itr.next();
                coordMaintList = nm.getCoordMaintList();
                // A node counts as in maintenance when its coordinated maintenance list is
                // non-null and non-empty. isPortUnderMaintenance matches port indices against the
                // same list.
                if (coordMaintList == null || coordMaintList.length == 0)
                {
                    continue;
                }
                nodesInMaintenance.add(nm);
            }
            catch (Exception e)
            {
                if (db.on())
                {
                    db.println("Skipping node: " + nm.getName());
                    KDebug.printStackTrace(e);
                }
            }
        }
        return new LinkedList(nodesInMaintenance);
    }

    /**
     * Clears all three sets, then recomputes from the shelf level down. Afterwards the shelf set
     * covers the whole node, while the slot and port sets hold only the last shelf and last slot
     * scanned.
     */
    public void updateAllMaintInfo(INodeModel nm)
    {
        shelvesInMaintenance.clear();
        slotsInMaintenance.clear();
        portsInMaintenance.clear();
        filterShelvesInMaintenance(nm);
    }

    public void updateSlotMaintInfo(INodeModel nm, int shelfId)
    {
        filterSlotsInMaintenance(nm, shelfId);
    }

    public void updatePortMaintInfo(INodeModel nm, int shelfId,
                                    IModuleModel slotModel)
    {
        filterPortsInMaintenance(nm, shelfId,
                slotModel.getSlot());
    }

    /**
     * A shelf is kept when at least one of its slots has a port under maintenance. Each per-shelf
     * call to filterSlotsInMaintenance clears the slot set, so it ends up reflecting only the last
     * shelf.
     */
    public List filterShelvesInMaintenance(INodeModel nodeModel)
    {
        shelvesInMaintenance.clear();
        int slots = 0;
        IEntityModel[] shelfModels = nodeModel.getChassisModels();
        for (int index = 0; index < shelfModels.length; index++)
        {
            try
            {
                int shelfId = (shelfModels[index]).getShelfId();
                slots = ((filterSlotsInMaintenance(nodeModel, shelfId)).size());
                if (slots != 0)
                {
                    shelvesInMaintenance.add(shelfId);
                }
            }
            catch (Exception ex)
            {
                if (db.on())
                {
                    db.println("Skipping shelf.");
                    KDebug.printStackTrace(ex);
                }
            }
        }
        return new LinkedList(shelvesInMaintenance);
    }

    /**
     * A slot module is kept when filterPortsInMaintenance finds at least one port under
     * maintenance in it. Each of those calls clears the port set, so it ends up reflecting only
     * the last slot scanned.
     */
    public List filterSlotsInMaintenance(INodeModel nodeModel, int shelfId)
    {
        slotsInMaintenance.clear();
        int portCount = 0;
        IModuleModel slotModel = null;
        List slotModules = getSlotModules(nodeModel, shelfId);
        Iterator itr = slotModules.iterator();
        while (itr.hasNext())
        {
            try
            {
                slotModel = (IModuleModel) itr.next();
                portCount = filterPortsInMaintenance(nodeModel, shelfId,
                        slotModel.getSlot()).size();
                if (portCount != 0)
                {
                    slotsInMaintenance.add(slotModel);
                }
            }
            catch (Exception e)
            {
                if (db.on())
                {
                    db.println("Skipping slot.");
                    KDebug.printStackTrace(e);
                }
            }
        }
        return new LinkedList(slotsInMaintenance);
    }

    /**
     * Finds the shelf's backplane, lists that slot's port models and keeps those whose index is in
     * the node's coordinated maintenance list. Entries that are not IPortModel are skipped.
     */
    public List filterPortsInMaintenance(INodeModel nodeModel,
                                         final int shelfId, final int slotNo)
    {
        portsInMaintenance.clear();
        IEntityModel bPlane = getBackPlane(nodeModel.getChassisModels(), shelfId);
        List ports = getPortModels(nodeModel, bPlane, slotNo);
        Iterator itr = ports.iterator();
        Object port = null;
        while (itr.hasNext())
        {
            try
            {
                port = itr.next();

                if (port instanceof IPortModel &&
                    isPortUnderMaintenance(nodeModel, (IPortModel) port))
                {
                    portsInMaintenance.add(port);
                }
            }
            catch (Exception e)
            {
                if (db.on())
                {
                    db.println("Skipping port.");
                    KDebug.printStackTrace(e);
                }
            }
        }
        return new LinkedList(portsInMaintenance);
    }

    /**
     * Returns the first child of the shelf whose id matches, or null when no chassis model has
     * that shelf id.
     */
    public IEntityModel getBackPlane(IEntityModel[] shelfModels, final int shelfId)
    {
        IEntityModel shelfModel = null;
        int shelfIndex = getshelfIndexInChassis(shelfId, shelfModels);
        if (shelfIndex == -1)
        {
            return null;
        }
        return (IEntityModel) shelfModels[shelfIndex].getChildren().get(0);
    }

    /**
     * Linear search with no early exit, so when several chassis models share a shelf id the last
     * one wins. It returns -1 when none match.
     */
    public int getshelfIndexInChassis(final int shelfId,
                                      IEntityModel[] chassisModels)
    {
        int shelfModelNo = -1;
        for (int index = 0; index < chassisModels.length; index++)
        {
            int num = chassisModels[index].getShelfId();
            if (shelfId == num)
            {
                shelfModelNo = index;
            }
        }
        return shelfModelNo;
    }

    /**
     * The backplane's children are slots. A slot with children contributes its first child as the
     * module. Empty slots are left out, and a missing backplane gives an empty list.
     */
    public List getSlotModules(INodeModel nodeModel, int shelfId)
    {
        List list = new LinkedList();
        // Modules go into a TreeSet without a comparator, so the result follows the modules'
        // natural ordering and drops modules that compare as equal.
        SortedSet slotModels = new TreeSet();
        IEntityModel bPlane = this.getBackPlane(nodeModel.getChassisModels(),
                                                shelfId);
        if (bPlane == null)
        {
            return new LinkedList();
        }
        List slotModules = bPlane.getChildren();
        if (slotModules != null)
        {
            int size = slotModules.size();
            IEntityModel[] slots = new IEntityModel[slotModules.size()];
            for (int index = 0; index < size; index++)
            {
                try
                {
                    slots[index] = (IEntityModel) slotModules.get(index);
                    if ((slots[index].getChildren()).size() != 0)
                    {
                        slotModels.add((IModuleModel) ((IEntityModel)
                                slotModules.get(index)).getChildren().get(0));
                    }
                }
                catch (Exception e)
                {
                    if (db.on())
                    {
                        db.println("Skipping the slot.");
                        KDebug.printStackTrace(e);
                    }
                }
            }
        }
        return new LinkedList(slotModels);
    }

    /**
     * Resolves the slot by number within the backplane, then collects class type 7 descendants of
     * its first child when that child is a module. An empty slot or a non-module child gives an
     * empty list.
     */
    public List getPortModels(INodeModel nodeModel, IEntityModel backPlane,
                              final int slot)
    {
        List list = new LinkedList();
        SortedSet portSet = new TreeSet();
        IPortModel iport = null;
        int slotIndex = this.getSlotIndexInBackplane(slot, backPlane);
        IEntityModel slotModel = (IEntityModel) backPlane.getChildren().get(slotIndex);
        List children = slotModel.getChildren();
        Object module = null;

        if (children.size() != 0)
        {
            module = children.get(0);
            if (module instanceof IModuleModel)
            {
                // 7 is the port class type
                list = ((IEntityModel) module).getDescendantsOfClassType(7);
            }
            else
            {
                return list;
            }
        }
        else
        {
            return list;
        }
        // Filters in place through the iterator: entries that are not IPortModel are removed, and
        // on a DWDM module only ports with equipment type 122 or 123 stay.
        Iterator itr = list.iterator();
        while (itr.hasNext())
        {
            try
            {
                Object port = itr.next();
                if (port instanceof IPortModel)
                {
                    iport = (IPortModel) port;
                    if ( (module instanceof IDwdmModuleModel) &&
                                   (iport.getEqType() != 122) && (iport.getEqType() != 123))
                    {
                        itr.remove();
                    }
                }
                else
                {
                    itr.remove();
                }
            }
            catch (Exception e)
            {
                if (db.on())
                {
                    db.println("Skipping the port.");
                    KDebug.printStackTrace(e);
                }
            }
        }
        return list;
    }

    /**
     * Returns the list position of the backplane child with the given slot number. Like
     * getshelfIndexInChassis it keeps the last match and returns -1 when none is found.
     */
    public int getSlotIndexInBackplane(int slot, IEntityModel backPlane)
    {
        int slotIndex = -1;
        List slotList = backPlane.getChildren();
        for (int i = 0; i < slotList.size(); i++)
        {
            if (slot == ((IEntityModel) slotList.get(i)).getSlot())
            {
                slotIndex = i;
            }
        }
        return slotIndex;
    }

    /**
     * A port is under maintenance when its entity index appears in the node's coordinated
     * maintenance list. A failed or null fetch of that list counts as not under maintenance.
     */
    public boolean isPortUnderMaintenance(INodeModel nodeModel,
                                          IPortModel portModel)
    {
        int[] portMaints = null;
        try
        {
            portMaints = (nodeModel).getCoordMaintList();
        }
        catch (Exception e)
        {
            if (db.on())
            {
                db.println("Error while fetching the port info.");
                KDebug.printStackTrace(e);
            }
        }
        if (portMaints == null)
        {
            return false;
        }
        for (int i = 0; i < portMaints.length; i++)
        {
            if (portModel.getIndex() == portMaints[i])
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Each getter returns a fresh copy of the stored result, so callers can change the list
     * freely.
     */
    public List getNodesInMaintenance()
    {
        return new LinkedList(nodesInMaintenance);
    }

    public List getShelvesInMaintenance()
    {
        return new LinkedList(shelvesInMaintenance);
    }

    public List getSlotsInMaintenence()
    {
        return new LinkedList(slotsInMaintenance);
    }

    public List getPortsInMaintenance()
    {
        return new LinkedList(portsInMaintenance);
    }

    /**
     * Filters the Duplicate NetCircuitNodes for a given NetCircuit.
     *
     * @param nodes List
     * @return List
     */
    public List filterDuplicateNodes(final List nodes)
    {
        // Keeps the first node seen for each dotted IP address, preserving input order. A node
        // whose address lookup throws is dropped, and a null input gives an empty list.
        List retList = new LinkedList();
        if (nodes != null)
        {
            List tempList = new LinkedList();
            INetCircuitNode nm = null;
            Iterator itr = nodes.iterator();
            while (itr.hasNext())
            {
                try
                {
                    nm = (INetCircuitNode) itr.next();
                    String ipAddress = InetUtil.makeDottedString(((NetCircuitNode)
                            nm).getNodeModel().getIpConfig().getIpAddress());
                    // Addresses are compared as dotted strings in a list, so this check is linear
                    // in the number of distinct addresses already seen.
                    if (!tempList.contains(ipAddress))
                    {
                        tempList.add(ipAddress);
                        retList.add(nm);
                    }
                }
                catch (Exception e)
                {
                    if (db.on())
                    {
                        db.println("Error while fetching node.");
                        KDebug.printStackTrace(e);
                    }
                }
            }
        }
        return retList;
    }

    /**
     * A node qualifies only when it is non-null, provides the SRLG_COMT_SUPPORT feature, and has
     * node type 1 or 2. Every SRLG, link and MSTP filter in this class goes through this test.
     */
    public boolean doesSupportSRLGAndCoMFeature(final INodeModel nm)
    {
        if (nm == null)
        {
            return false;
        }

        if (Feature.provides(nm, Feature.SRLG_COMT_SUPPORT) && (nm.getNodeType() ==
                2 || nm.getNodeType() == 1))
        {
            return true;
        }
        return false;
    }

    /**
     * Helper method used to add components to the Panel.
     *  @param gdBgLayout GridBagLayout
     * @param panel Container
     * @param comp Component
     * @param xPos int
     * @param yPos int
     * @param num int
     * @param yNum int
     * @param wtX int
     * @param wtY int
     * @param ipadX int
     * @param ipadY int
     * @param bottom int
     * @param top int
     * @param fillPropery int
     */
    public void addCompConstraint(GridBagLayout gdBgLayout, Container panel,
                                  Component comp, int xPos, int yPos, int num, int yNum,
                                  int wtX, int wtY, int ipadX, int ipadY, int bottom, int top, int fillPropery)
    {
        // Weights are whole numbers here, widened to the double fields. Only the top and bottom
        // insets are set, and the anchor is fixed at CENTER.
        GridBagConstraints d = new GridBagConstraints();
        d.gridx = xPos;
        d.gridy = yPos;
        d.gridwidth = num;
        d.gridheight = yNum;
        d.weightx = wtX;
        d.weighty = wtY;
        d.ipadx = ipadX;
        d.ipady = ipadY;
        d.fill = fillPropery;
        d.insets.bottom = bottom;
        d.insets.top = top;
        d.anchor = GridBagConstraints.CENTER;
        // The constraints are stored on the layout, and panel.add(comp) then picks them up. This
        // works only when gdBgLayout is the panel's own layout manager.
        gdBgLayout.setConstraints(comp, d);
        panel.add(comp);
    }
}
