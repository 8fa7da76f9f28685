/*
 * Supplies the provisioning dialog for virtual links with sorted lists of nodes, ports and optical
 * sides, plus new link IDs, all drawn from the shared VirtualLinksDirector. Candidate ports are
 * filtered by port kind, wavelength, protection and direction, then returned sorted by entity
 * index; nodes are returned sorted by name. Sides come from the node's side models: their line-in
 * and line-out ports are looked up in the entity table, and a side is dropped when either port is
 * already the origin entity of an existing link. A new link ID is the smallest positive integer
 * not yet taken, either by the dialog or by existing links that start or end at the local node's
 * address. Wavelength checks go through getWlen, which reads the optics port's own wavelength, or
 * else the channel interface's actual wavelength, falling back to the expected one.
 */
package sellatix.cms.ui.ppc;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IDwdmPortModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.IIpAddr;
import sellatix.cms.model.INetProtectionType;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOpticsChannelModel;
import sellatix.cms.model.IOpticsPortModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ISideModel;
import sellatix.cms.model.IVirtualLinkModel;
import sellatix.cms.model.NetProtectionType;
import sellatix.cms.model.NoSuchEquipment;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.OchPortsHelper;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.model.OchncHelper;
import sellatix.cms.model.VirtualLinksDirector;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.cms.model.WrongPortType;
import sellatix.cms.ui.DwdmSide;
import sellatix.cms.ui.Wavelength;
import sellatix.util.ComparisonUtil;
import sellatix.util.SDebug;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

public class PPCHelper {

	private static final SDebug db = new SDebug("PPCHelper");
	/**
	 * Single shared director; every candidate, protection and existing-link lookup in this class
	 * goes through it.
	 */
	private static final VirtualLinksDirector vld = VirtualLinksDirector.instance(); 

	public static INodeModel[] getNodes() {
		// Sort nodes array by node name
		TreeSet<INodeModel> sorted = new TreeSet<INodeModel>( new NodeComparator());
		// The TreeSet treats nodes whose names compare equal as duplicates, so only one node per
		// name reaches the returned array.
		INodeModel[] nodes = vld.getKnownNodes();
        for (int i=0; i<nodes.length;i++) {
        	sorted.add(nodes[i]);
        }
        return sorted.toArray(new INodeModel[0]); 
	}
	
	//Returns the protected (working and protect) L1 ports eligible to be part of a protected L1VL.
	public static IEntityModel[] getProtectedBidiPorts(INodeModel node, int wlen)
	{
		// Calls the private filter directly, so unlike the public unprotected variant, exceptions
		// from the filter reach the caller.
		return getBidiPorts(node, wlen, true);
	}
	 
	public static IEntityModel[] getL2Ports(INodeModel node) {
		// Sorts the director's array in place by entity index and returns that same array.
		IEntityModel[] ports = vld.getVirtualLinkCandidatesForL2(node);
		Arrays.sort(ports, new PortComparator());
		return ports;
	}

	public static IEntityModel[] getBidiPorts(INodeModel node, int wlen) {
		try {
			// Any exception is printed and turned into an empty array, so callers see no ports
			// rather than a failure.
			return PPCHelper.getBidiPorts(node, wlen, false);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return new IEntityModel[0];
	}

	private static IEntityModel[] getBidiPorts(INodeModel node, int wlen, boolean bBidiProtectedOnly) {
		
		// Filters candidates in a fixed order: optics ports, OCH ports and OTS ports are dropped
		// first, then the wavelength check runs, then the optional protection check; wlen -1
		// disables the wavelength check.
		if (db.isFineEnabled())
			db.fine("getBidiPorts("+node.getName()+", "+ Wavelength.getWavelengthStringFromWavelength(wlen)+", "+bBidiProtectedOnly+") called");
		
		IEntityModel[] ents = vld.getVirtualLinkCandidates(node);

		// Sort by pin number
		TreeSet<IEntityModel> sorted = new TreeSet<IEntityModel>(new PortComparator());
		for (int p=0; p<ents.length; p++) {
			IEntityModel ent = ents[p];
        	if (db.isFineEnabled())
        		db.fine("Checking "+ent);

			// Optics ports not selectable ?????
        	if (ent instanceof IOpticsPortModel)
        		continue;
			
			// OCH ports not selectable when creating L1 ports ?????
			if (PPCHelper.isOch(ent))
				continue;
			if(OchPortsHelper.isOtsPort(ent)) 
				continue;
			
			// The wavelength check runs only when a wavelength was requested and the node supports
			// OCH trail provisioning; otherwise every remaining candidate passes to the protection
			// step.
			if (wlen != -1 && node.provides(Feature.OCH_TRAIL_PROVISIONING))
			{			
				// Stays 0 only when getWlen throws on a preprovisioned module of equipment type 30
				// or 61, or when the port reports 0; either way the port is kept as "first
				// tunable" below.
				int wlenTmp = 0;
				try {
					wlenTmp = PPCHelper.getWlen(ent);
				}
				catch (Exception ex) {
					// Preprovisioned cards of equipment type 30 or 61 are kept as "first tunable"
					if (!ent.getModuleModel().isPreProvisioned() || (ent.getEqType() != 30 && ent.getEqType() != 61))
					{
						if(db.on())
							db.fine(ent+" skipped due to wlen check failure: "+ex.getMessage());
						continue;	
					}
					else
					{
						if(db.on())
							db.fine(ent+" 7.0 OCx card preprovisioned");
					}
				}
				// Example: a request for wavelength W keeps ports reporting W or 0, and skips a
				// port where getWlen returned -1 because its interface is not an optics channel.
				if (wlenTmp == 0)
					db.fine("Added as \"first tunable\"");
				else if (wlenTmp != wlen) {
					if (db.isFineEnabled())
						db.fine("Skipped due to wlen check: "+wlenTmp+" != "+wlen);
					continue;
				}
				// On OTU2_XP nodes, client ports of equipment type 293 are excluded; the cast
				// assumes every such entity is a DWDM port model.
				if( ent.getModuleModel().getEqType() == 293
						&& Feature.provides(ent.getNodeModel(), Feature.OTU2_XP)
				 && ((IDwdmPortModel)ent).isClientPort()){
					continue;
				}
			}
			
			if (bBidiProtectedOnly)
			{
				// A non-null partner from the director marks the port as protected; with
				// bBidiProtectedOnly set, every unprotected port is left out.
				if( vld.isProtected(ent) != null )
				{
					db.fine("Added as bidi/protected&working");
					sorted.add(ent);
				}
			}
			else	
			{
				db.fine("Added as bidi");
				sorted.add(ent);
			}
		}                            
        return sorted.toArray(new IEntityModel[0]);
	} 
	
	/**
	 * Availability means the port is among the node's current link candidates, matched by entity
	 * index through a linear scan.
	 */
	public static boolean isAvailable(IEntityModel targ) {
		INodeModel node = targ.getNodeModel();
		IEntityModel[] ents = vld.getVirtualLinkCandidates(node);
		for (int i=0; i<ents.length; i++)
			if (ents[i].getEntityIndex() == targ.getEntityIndex())
				return true;
		return false;
	}

	public static IEntityModel getProtectPort(IEntityModel target) throws AbstractCmsNoSuchEntityException, NoSuchEquipment
	{
		// Returns the partner port, or null when the target is unprotected.
		return vld.isProtected(target);
	}

	public static boolean isProtected(IEntityModel target) {
		IEntityModel ret = vld.isProtected(target);
		return (ret!=null);
	}

	public static boolean isYCableProtected(IEntityModel target) {
		IEntityModel ret = null;
		ret = vld.isYCableProtected(target);
		return (ret!=null);
	}

	public static INetProtectionType getProtType(IEntityModel target)
	{
		// The order decides the type: a Y-cable match wins over a splitter-protected OCH trail,
		// and any other protected port is treated as 1+1.
		if(isProtected(target))
		{
			if(isYCableProtected(target))
				return NetProtectionType.YCABLE;
			if(OchTrailHelper.isProtected(target))
				return NetProtectionType.SPLITTER;
			return NetProtectionType.ONE_PLUS_ONE;
		}
		return NetProtectionType.UNPROTECTED;
	}

	/**
	 * Pairs a side ID with that side's OTS receive and transmit ports; equality and ordering use
	 * only the ID, so a sorted set keeps one Side per ID.
	 */
	public static class Side implements Comparable<Object>
	{
		private int side;
		private IEntityModel rxPort;
		private IEntityModel txPort;

		Side(int side, IEntityModel rxPort, IEntityModel txPort)
		{
			this.side = side;
			this.rxPort = rxPort;
			this.txPort = txPort;
		}
		
	    public boolean equals(Object obj)
	    {
	    	if (obj instanceof Side)
	    		return (side == ((Side)obj).side);
	    	else
	    		return false;
	    }
		
		public String toString()
		{
			// The side ID is passed as an offset, so the displayed name depends only on that ID.
			return DwdmSide.getSideFromOffset(side);
		}

		public int getSideID()
		{
			return side;
		}

		public IEntityModel getTxPort()
		{
			return txPort;
		}

		public IEntityModel getRxPort()
		{
			return rxPort;
		}
		
		public int compareTo(Object obj)
		{
			// Comparing with anything other than a Side throws ClassCastException instead of
			// ordering it.
			if (obj instanceof Side)
				return ComparisonUtil.compare(side, ((Side)obj).side);
			else
				throw new ClassCastException("Found "+obj.getClass().getName());
		}

	}
	
	private static ISideModel[] getSideModels(INodeModel node)
	{
		// May throw exceptions
		try {
			return node.getSideModels().getSides();
		}
		catch (Exception ex) {
    		SDebug.printStackTrace(ex);
			if (db.isFineEnabled())
				db.fine("Cannot get Side Models for "+node.getName()+": "+ex.getMessage());
			return new ISideModel[0];
		}
	}

	// Return array of sides found on node
	public static Side[] getSides(INodeModel node)
	{
		if (db.isFineEnabled())
			db.fine("getSides("+node.getName()+") called");

		// Check whether node has side support
		if (!node.provides(Feature.OPTICAL_SIDE))
			return new Side[0];

		ISideModel[] sides = getSideModels(node);
		List<Side> sidesList = new LinkedList<Side>();
		IEntityTableModel table = node.getEntityTable();
		for (int i=0; i<sides.length; i++)
		{
			ISideModel model = sides[i];

			IEntityModel rxPort = null;
			IEntityModel txPort = null;

			// Ports are resolved only on an initialised node; otherwise each Side keeps null
			// ports, and filterOutPortsInUse never filters such sides out.
			if (node.isInited())
			{
				if (db.isFineEnabled())
					db.fine("Getting OTS RX at "+Integer.toHexString(model.getLineIn()));
				// A failed lookup leaves that port null but still adds the side.
				try {
					rxPort = table.getEntityModelByIndex(model.getLineIn());
				}
				catch (AbstractCmsNoSuchEntityException ex) {
					if (db.on())
						db.println("Cannot get line IN for side "+model.getId()+" on node "+node.getName()+": "+ex.getMessage());
				}
					
				if (db.isFineEnabled())
					db.fine("Returning OTS TX at "+Integer.toHexString(model.getLineOut()));
				try {
					txPort = table.getEntityModelByIndex(model.getLineOut());
				}
				catch (AbstractCmsNoSuchEntityException ex) {
					if (db.on())
						db.println("Cannot get line OUT for side "+model.getId()+" on node "+node.getName()+": "+ex.getMessage());
				}
			}

			sidesList.add(new Side(model.getId(), rxPort, txPort));
		}
		
		// Now filter out those sides whose RX and TX OTS have already been used
		return filterOutPortsInUse(sidesList, node);
	}
	
	/**
	 * Drops a side when its RX or TX entity index equals the origin entity of any existing link on
	 * the node; terminating entities are not compared. Survivors come back sorted by side ID.
	 */
	private static Side[] filterOutPortsInUse(List<Side> sidesList, INodeModel node)
	{
		IVirtualLinkModel[] existingL1VL = vld.getVirtualLinks(node);
		TreeSet<Side> sidesSet = new TreeSet<Side>();
		for (int i=0; i<sidesList.size(); i++)
		{
			Side side = sidesList.get(i);
			boolean bSkip = false;
			
			// First check RX port
			if (side.getRxPort() != null)
			{
				int ind = side.getRxPort().getEntityIndex();
				for (int j=0; j<existingL1VL.length; j++)
				{
					IVirtualLinkModel vl = existingL1VL[j];
					if (vl.getOrigEntity() != null && vl.getOrigEntity().getEntityIndex() == ind)
					{
						if (db.isFineEnabled())
							db.fine("Filtered out side "+side+" because RX port "+side.getRxPort()+" is in use");
						bSkip = true;
						break;
					}
				}
			}
			if (bSkip)
				continue;

			// Now check TX port
			if (side.getTxPort() != null)
			{
				int ind = side.getTxPort().getEntityIndex();
				for (int j=0; j<existingL1VL.length; j++)
				{
					IVirtualLinkModel vl = existingL1VL[j];
					if (vl.getOrigEntity() != null && vl.getOrigEntity().getEntityIndex() == ind)
					{
						if (db.isFineEnabled())
							db.fine("Filtered out side "+side+" because TX port "+side.getTxPort()+" is in use");
						bSkip = true;
						break;
					}
				}
			}
			if (bSkip)
				continue;

			sidesSet.add(side);
		}
		
		return sidesSet.toArray(new Side[0]);
	}
	
	// Return OTS ports of the node eligible to be part of a VL, sorted by entity index
	public static IEntityModel[] getOTSPorts(INodeModel node, boolean bRX)
	{
		// Candidates for the requested direction, sorted in place by entity index.
		IEntityModel[] ents = vld.getVirtualLinkCandidatesForOTS(node, bRX);

		Arrays.sort(ents, new PortComparator());
		return ents;
	}
	
	// Returns the OCH ports eligible to be part of an L1 VL
	public static IEntityModel[] getOCHPorts(INodeModel node, int wlen, boolean rx)
	{
		
		// Three cases: with a wavelength on a provisioning node, keep ports reporting that
		// wavelength or 0; with a wavelength on another node, keep every matching OCH port; with
		// wlen -1, keep only colorless ports.
		if (db.isFineEnabled())
			db.fine("getOCHPorts("+node.getName()+", "+Wavelength.getWavelengthStringFromWavelength(wlen)+", "+rx+") called");
		
		IEntityModel[] ents = vld.getVirtualLinkCandidates(node);

		// Sort by pin number
		TreeSet<IEntityModel> sorted = new TreeSet<IEntityModel>(new PortComparator());
		for (int p=0; p<ents.length; p++) {
			IEntityModel ent = ents[p];
        	if (db.isFineEnabled())
        		db.fine("Checking "+ent);
 
			// Check for OCH ports of proper type (TX or RX) and proper wavelength
			if (!PPCHelper.isOch(ent) || OchPortsHelper.isPortTypeRx(ent) != rx)
				continue;

			if (wlen != -1)
			{
	        	// Filter out ports with wlen != wlen
				if(node.provides(Feature.OCH_TRAIL_PROVISIONING))
				{
					IPortModel port = (IPortModel)ent;
					// When the wavelength cannot be read, the port is logged and left out rather
					// than failing the whole list.
					try {
						int wlenTmp = PPCHelper.getWlen(port);
		
						if (wlenTmp != wlen && wlenTmp != 0) // assuming 0 represents first tunable
							continue;
						
						if (db.isFineEnabled())
							db.fine("Added as OCH/"+(rx ? "RX": "TX"));
						sorted.add(ent);
					}
					catch (Exception ex) {
						if (db.on())
							db.println("Cannot get wlen for "+ent+": "+ex.getMessage());
					}
				}
				else  // Add all without wlen check
				{
					if (db.isFineEnabled())
						db.fine("No wavelength check - Added as OCH/"+(rx ? "RX": "TX"));
					sorted.add(ent);
				}
			}
			else if (OchPortsHelper.isColorlessPort(ent))
			{
				if (db.isFineEnabled())
					db.fine("Colorless port found: "+ent);
				sorted.add(ent);
			}
		}                            
        return sorted.toArray(new IEntityModel[0]);
	}

	public static IEntityModel[] getReversePorts(IEntityModel port)
	{

		if (db.isFineEnabled())
			db.fine("getReversePort("+port+") called");

		// First attempt new method
		IPortModel portModel = (IPortModel) port;
		// Tries the optics port's own reverse-port accessor first; a null or empty result, or an
		// exception, falls through to the wavelength-based OchncHelper lookup.
		try {
			if (portModel instanceof IOpticsPortModel)
			{
				IOpticsPortModel opticsPort = (IOpticsPortModel) port;
				IEntityModel[] ret = opticsPort.getReversePortModels(); 
				if (ret != null && ret.length > 0)
					return ret;
			}
		}
		catch (Exception ex) {
			if (db.on())
				db.println("Cannot get reverse port for "+port+" using OpticsPortModel accessor method : "+ex.getMessage());
		}

		// Then old method
		try {
			// For a port whose interface is not an optics channel, getWlen returns -1, and that
			// value is passed on as is.
			int wlen = getWlen(portModel);
			return OchncHelper.getReversePorts(wlen, port).toArray(new IEntityModel[0]);
		}
		catch (Exception ex) {
			if (db.on())
				db.println("Cannot get reverse port for "+port+" using old OchncHelper method : "+ex.getMessage());
		}
		
		// Both lookups failed or found nothing, so no reverse ports are reported.
		return new IEntityModel[0];
	}
	
	// Methods for determing first available ID for new VL
	// Called for L1 VL
	public static int getFirstID(INodeModel node, PPCCreationInfo info, int p1Port)
	{
		// Adds the port value just chosen to the taken IDs, so the returned ID cannot equal it.
		List<Integer> list = info.getIDs(node);
		list.add(new Integer(p1Port));   // add end point just set
		return getFirstID(node, list);
	}

	// Called for L2 VL
	public static int getFirstID(INodeModel node, PPCCreationInfo info)
	{
		List<Integer> list = info.getIDs(node);
		return getFirstID(node, list);
	}

	// List of added ids is passed as parameter. It is not part of the "dialog object" model.
	private static int getFirstID(INodeModel node, List<Integer> list)
	{

		// Takes the IDs already used in the dialog, adds IDs of existing links at this node, and
		// returns the smallest positive integer not among them; e.g. taken {1, 2, 4} gives 3.
		if (db.isFineEnabled())
		{
			StringBuffer buf = new StringBuffer(); 
			for (Integer obj : list)
				buf.append(" "+obj.toString());
			db.fine("getFirstID: added "+list.size()+" new links IDs:"+buf);
		}

		// Fill in existing ids already added to the list
		IVirtualLinkModel[] existingVLList = vld.getVirtualLinks(node);
		// A null link array from the director is handled as an empty one.
		if(existingVLList == null)
			existingVLList = new IVirtualLinkModel [0];
		if (db.isFineEnabled())
			db.fine("getFirstID: adding "+ existingVLList.length +" existing links IDs");
		PPCHelper.fillListWithIds(node, existingVLList, list);
		// Ends because the list is finite, so some integer from 1 up to size+1 is always missing.
		for( int i = 1; true; i++)
		{
			if(! list.contains(i))
			{
				return i;
			}
		}
	}

	/**
	 * Matches each link's origin node, then its terminating node, against the local IP (the secure
	 * config's address in secure mode); the origin ID wins when both match. Links matching neither
	 * add nothing, and duplicate IDs may be appended.
	 */
	private static void fillListWithIds(INodeModel localNode, IVirtualLinkModel[] vlList, List<Integer> idList)
	{
		short id;
		for (int i=0; i<vlList.length; i++)
		{
			if (db.isFineEnabled())
				db.fine(vlList[i].toString());
			id = -1;
			IIpAddr ipAddr;
			if(localNode.isSecureMode())
				ipAddr = localNode.getSecureIpConfig().getIpAddress();
			else
				ipAddr = localNode.getIpConfig().getIpAddress();
			if(vlList[i].getOrigNode() != null && 
					ipAddr.compareTo(vlList[i].getOrigNode()) == 0)
			{
				id = vlList[i].getOrigVLID();
			}
			else if(vlList[i].getTermNode() != null && 
					ipAddr.compareTo(vlList[i].getTermNode()) == 0)
			{
				id = vlList[i].getTermVLID();
			}
			// -1 marks a link with no end at the local node, so it contributes no ID.
			if (id != -1)
			{
				idList.add(new Integer(id));
				if (db.isFineEnabled())
					db.fine("fillListWithInfoIds: added ID "+id);
			}
		}
	}
	
	static class NodeComparator implements Comparator<INodeModel>{
		public int compare(INodeModel node1, INodeModel node2)
		{
			// Plain String.compareTo, so the ordering is case-sensitive.
			return node1.getName().compareTo(node2.getName());
		}
	}
	
	static class PortComparator implements Comparator<IEntityModel>{
		public int compare(IEntityModel port1, IEntityModel port2){
			// Orders by entity index only, so ports with equal indexes count as the same entry in
			// a sorted set.
			return ComparisonUtil.compare(port1.getEntityIndex(), port2.getEntityIndex());
		}
	} 	

	/**
	 * Casts to IPortModel, so other entity kinds throw ClassCastException, which callers catch as
	 * a general Exception; -1 is returned when the port is neither an optics port nor on an optics
	 * channel interface.
	 */
	private static final int getWlen(IEntityModel entity) throws NoSuchInterface, WrongInterfaceType, WrongPortType	{

		if (db.isFinestEnabled())
			db.println("getWlen for "+entity);

		int wlen = -1;
		IPortModel port = (IPortModel) entity;
		if (port instanceof IOpticsPortModel)
		{
			IOpticsPortModel opp = (IOpticsPortModel)port;
			wlen = opp.getWaveLength();
		}
		else if (port.getInterfaceModel() instanceof IOpticsChannelModel)
		{
			IOpticsChannelModel opm = (IOpticsChannelModel)port.getInterfaceModel();
			wlen = opm.getActualWaveLength();
			// An actual wavelength of 0 falls back to the expected wavelength, which may itself be
			// 0 and then counts as "first tunable" for callers.
			if(wlen == 0)
			{
				db.finest("Using expected wlen for local port");
				wlen = opm.getExpectedWaveLength();
			}
			else
			{
				db.finest("Using actual wlen for local port");
			}
		}
		else
		{
			if (db.isFinestEnabled())
				db.println("Not a IOpticsChannelModel interface: "+port.getInterfaceModel());
		}
		if (db.isFinestEnabled())
			db.println("wlen = "+wlen+" ["+Wavelength.getWavelengthStringFromWavelength(wlen)+"]");
		return wlen;
	}
	
	static boolean isOch(IEntityModel ent)
	{
		// For optics ports, passive channel ports count as OCH directly, non-passive channel ports
		// must also pass OchPortsHelper.isOchPort, and non-channel ports never count; other
		// entities defer entirely to OchPortsHelper.
		if(ent instanceof IOpticsPortModel)
        {
			boolean result = ((IOpticsPortModel)ent).isChannelPort();
			if (result && !((IOpticsPortModel)ent).isPassivePort())
				result = OchPortsHelper.isOchPort(ent);
			return result;
        }
		else
      		return OchPortsHelper.isOchPort(ent);
	}

}
