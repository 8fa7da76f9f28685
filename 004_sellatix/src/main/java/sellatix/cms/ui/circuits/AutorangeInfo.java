/*
 * Holds the mutable inputs gathered for a circuit request as public fields: circuit info, base
 * name, route preferences, primary and alternate end nodes, and candidate and port lists for each
 * end. It also holds the upsr settings, the Ethernet, tunnel, VLAN and STP options, and the
 * grooming choices. The three clear methods each reset one group, so a caller can re-pick sources,
 * destinations or grooming without losing the rest.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.vlan.NetVlanInfo;

import java.util.List;

public class AutorangeInfo {
    
    public CircuitCreatInfo cktInfo;
    public String cktBaseName;
    public RoutePrefs routePrefs;
    
    public INodeModel sourceNode;
    public INodeModel altSourceNode;
    public INodeModel destNode;
    public INodeModel altDestNode;
    
    /**
     * Settings with the upsr prefix; none of the clear methods reset them.
     */
    public boolean upsrSwitchOnPdip;
    public IRevertiveBehavior upsrReversion;
    public short upsrSfBerLevel;
    public short upsrSdBerLevel;
    
    public List priSourceList;
    public List secSourceList;
    public List priDestList; 
    public List secDestList; 
    
    public INetCircuitEnd priSource;
    public INetCircuitEnd secSource;
    public INetCircuitEnd priDest;
    public INetCircuitEnd secDest;
    public List priSourcePortList;
    public List secSourcePortList;
    public List priDestPortList;
    public List secDestPortList;
    
    public boolean isEther;
    public boolean isTunnel;
    
    public NetVlanInfo[] vlanSet;
    
    public boolean enableStp;

    /**
     * Only these three fields have explicit defaults, and clearLO restores exactly these values.
     */
    public boolean requestTransitTunnels = false;
    public INodeModel lapStsGroomingNode = null;
    public INetElement lapVtGroomingNe = null; 
    
    public List vtAndDs3MappedList;
    public INodeModel mappedNodeModel;
    public final static int CIRCUIT_SOURCE = 0;
    public final static  int CIRCUIT_DEST = 1;
    /**
     * Starts as CIRCUIT_SOURCE; the two constants above are its named values.
     */
    public int ds3Sts = CIRCUIT_SOURCE;

    public void clearSources() {
        secSource = priSource = null;
        sourceNode = altSourceNode = null;
        // Each list is emptied before its reference is dropped, so any other holder of the same
        // list also sees it empty.
        if (priSourceList != null) {
            priSourceList.clear();
            priSourceList = null;
        }
        if (secSourceList != null) {
            secSourceList.clear();
            secSourceList = null;
        }
        if (priSourcePortList != null) {
            priSourcePortList.clear();
            priSourcePortList = null;
        }
        if (secSourcePortList != null) {
            secSourcePortList.clear();
            secSourcePortList = null;
        }
    }
    
    /**
     * Mirrors clearSources for the destination nodes, ends and lists.
     */
    public void clearDests() {
        secDest = priDest = null;
        destNode = altDestNode = null;
        if (priDestList != null) {
            priDestList.clear();
            priDestList = null;
        }
        if (secDestList != null) {
            secDestList.clear();
            secDestList = null;
        }
        if (priDestPortList != null) {
            priDestPortList.clear();
            priDestPortList = null;
        }
        if (secDestPortList != null) {
            secDestPortList.clear();
            secDestPortList = null;
        }
    }

    /**
     * Leaves the endpoint, upsr and VLAN fields untouched.
     */
    public void clearLO() {
        requestTransitTunnels = false;
        lapStsGroomingNode = null;
        lapVtGroomingNe = null; 
   }
}
