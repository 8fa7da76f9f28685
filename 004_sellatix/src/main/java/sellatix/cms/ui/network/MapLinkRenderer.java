/*
 * Builds the text shown for links on the network map: getLinkLabel joins an endpoint name from
 * getLinkName with a description from getProtectionTypeLabel. getLinkName resolves each end
 * through a chain of fallbacks (core node name, server-trail endpoint, entity string from node and
 * entity index, the reverse link's opposite end, raw slot and port), adds wavelengths for DWDM
 * ports, then orders the two ends. getProtectionTypeLabel composes the protection string, the
 * link-type string, the link class and any ring ID. Every member is static, and the attribute
 * cache and debug logger are shared across all calls.
 */
package sellatix.cms.ui.network;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.CoreNodeModel;
import sellatix.cms.model.Feature;
import sellatix.cms.model.HoServerTrailModel;
import sellatix.cms.model.IDwdmModuleModel;
import sellatix.cms.model.IDwdmPortModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.LinkModel;
import sellatix.cms.model.LinkPhysicalType;
import sellatix.cms.model.LoServerTrailModel;
import sellatix.cms.model.ModelAttributeCacheManager;
import sellatix.cms.model.OchPortsHelper;
import sellatix.cms.model.ServerTrailModel;
import sellatix.cms.model.ServerTrailsDirector;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.topo.DwdmNetLink;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.LmpDataLinkNetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.topo.NonRoutableNetLink;
import sellatix.cms.topo.OscNetLink;
import sellatix.cms.ui.Wavelength;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.HoLoHelper;
import sellatix.util.IAttributeCache;
import sellatix.util.InetUtil;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;
import sellatix.util.gui.ServerTrailUtil;

import java.util.List;

public class MapLinkRenderer
{
	/**
	 * Looked up once when the class loads and shared by every call; getEntityString passes the
	 * cache from lookupCache(0) to OchPortsHelper when building port side strings.
	 */
	private static final ModelAttributeCacheManager attrCaches = ModelAttributeCacheManager.instance();
	private static final IAttributeCache attrCache = attrCaches.lookupCache(0).getModelAttributeCache();

	/**
	 * Private constructor, because the class only offers static helpers.
	 */
	private MapLinkRenderer() {}

    private static final SDebug db = new SDebug("MapLinkRenderer");
	private static final String NA = "N/A";

	public static String getLinkLabel(INetLink link)
	{
		// Example: name "A/s1/p2 - B/s3/p4" with protection label "1+1 OC48" gives "A/s1/p2 -
		// B/s3/p4 (1+1 OC48)".
		StringBuffer buf = new StringBuffer(getLinkName(link)+" ("+getProtectionTypeLabel(link)+")");
		return (buf.toString());
	}

	public static String getProtectionTypeLabel(INetLink link)
	{
		ILinkModel linkModel = link.getLinkModel();
		StringBuffer buf = new StringBuffer();
		INetLink reverseLink=null;
		
		// Server trails never fetch a reverse link, so the size check below applies only to
		// ordinary links.
		if (!link.isServerTrail()){
			reverseLink =link.getReverseLink();
		}

		if (!link.isServerTrail()&& reverseLink !=null)
		{
			// If the two directions of a link differ in physical size, the whole label is just
			// "Unknown", and protection, type, class and ring ID are skipped.
			if ( link.getPhysicalSize()!=reverseLink.getPhysicalSize())
			{
				buf.append("Unknown");
				return buf.toString();
			}
		}

		if( link.isServerTrail() )
		{
			// A server trail is prefixed by its quoted trail ID, e.g. "\"T5\" " ahead of the
			// protection and type text.
			buf.append( "\"" + link.getServerTrailIdString() + "\" ");
		}

// find type of link
		buf.append(getProtectionTypeString(link)+" "+getLinkTypeString(link,linkModel));

// check LAG status
		String linkClass = LinkClass.getLinkClass(link);
		if (linkClass != null)
		{
			buf.append(" "+linkClass);
		}
// check ringID status
		String ringId = getRingIDString(linkModel);
		// getRingIDString returns an empty string rather than null when there is no ring, so the
		// length test decides whether ", Ring ID=" is appended.
		if(ringId.length() > 0)
		{
			buf.append(", Ring ID="+ringId);
		}
		return(buf.toString());
	}

	/**
	 * Gives the ring name only for a LinkModel whose protection type is 0 or 4 or which is PCA; a
	 * null model, another ILinkModel implementation, or another protection type gives "".
	 */
	public static String getRingIDString(ILinkModel linkModel)
	{
		StringBuffer ringIDStr = new StringBuffer();
		if(linkModel != null && linkModel instanceof LinkModel)
		{
	 		LinkModel link = (LinkModel) linkModel;
			if(link.protectionType() == 0 ||
				 link.protectionType() == 4 ||
				 link.isPca())
			{
				ringIDStr.append(link.blsrRingName());
			}
		}
		return(ringIDStr.toString());
	}
	
	/** Returns the Wavelength of the entity's DWDM port or module.
	 * @return the wavelength as a string, or null if none is known
	 */
	public static String getWavelength(IEntityModel model)
	{
		String wavelength = null;
		// Nodes with the STS_OVER_MSTP_ADM feature take the wavelength from the optical channel of
		// a DWDM port model. All other nodes take it from the DWDM module, and only that path adds
		// the " nm" suffix.
		if (Feature.provides(model.getNodeModel(), Feature.STS_OVER_MSTP_ADM)){
			if (model instanceof IDwdmPortModel){
				wavelength=Wavelength.getWavelengthStringFromWavelength(((IDwdmPortModel)model).getOptChannel());
			}
		}else{
			if (model.getModuleModel() instanceof IDwdmModuleModel)
			{
				IDwdmModuleModel dwdmModule = (IDwdmModuleModel)model.getModuleModel();
				try
				{
					wavelength = dwdmModule.getWavelengthAsString();
					if (wavelength != null)
					{
						wavelength += " nm";
						if (db.on) db.println("Dwdm Wavelength = "+wavelength);
					}
				}
				catch (AbstractMethodError ame)
				{
					if (db.on) db.println("getWavelengthAsString not supported");
				}
			}
		}
		return wavelength;
	}

	/** returns name of a link which is concatenation of the link's endpoints
	 *   node names and port names, joined by " - ".<p> 
	 */
	public static String getLinkName(INetLink link)
	{
	  // determine the src & dst node names.
		String aside, zside;
		ILinkModel linkModel = link.getLinkModel();
		ServerTrailModel trail = null;

		if(linkModel.src() instanceof CoreNodeModel)
		{
      aside = linkModel.src().getName();
		}
		else if(link.isServerTrail())
		{
			// The trail is looked up here on the A-side pass and reused by the Z-side pass below,
			// so that pass does not repeat the lookup.
			trail=ServerTrailsDirector.instance().getTrailModelById(link.getServerTrailId());
			if (trail instanceof HoServerTrailModel){
				aside = ServerTrailUtil.getEndpointString(((HoServerTrailModel)trail).getSrcTrailStart());
			}else{
				aside = ServerTrailUtil.getEndpointString(((LoServerTrailModel)trail).getSrcTrailStart());
			}
		}
		else if(!linkModel.isVirtual() && linkModel.src()!=null)
		{
			// Starts from the model's source entity index; on passive-unit nodes an LMP data link
			// supplies the real index, which replaces it.
			int entIdx = linkModel.srcEntityIndex();
			// on passive units the LMP data link knows the real entity index
			if (link.getSrc().getNodeModel().provides(Feature.PASSIVE_UNITS) && (link instanceof LmpDataLinkNetLink))
			{
				IPortModel portModel = (IPortModel)linkModel.getEndEntityModel(true);
				entIdx = ((LmpDataLinkNetLink)link).getRealSrcEntityIndex();
			}
			aside = getEntityString(linkModel.src(), entIdx);
			if (link.getSrcHo()!=null){
				aside+="/"+HoLoHelper.getDisplay(link.getSrcHo(), true);
			}
		}
		else
		{
			// For virtual links, or links with no source node model, the A end is taken from the
			// reverse link's destination, because the reverse link runs the other way.
			INetLink rev = Network.instance().findReverseLink(link);
			if (rev != null) {
				ILinkModel revModel = rev.getLinkModel();
				db.fine("getLineName("+link+") -> reverse is "+rev+" revModel is "+revModel);
				aside = getEntityString(revModel.dst(), revModel.dstEntityIndex());
			} else {
				aside = "unknown";
			}
		}
		// to cover corner case of unreachable node
		if (aside.equals("unknown") || aside.isEmpty()) {
			aside = link.getSrc().getName() +
				"/s" + link.getSrcSlotNumber() + "/p" + PortHelper.getConcatenatedString(link.getSrcPortNumber());
		}

		// The Z end mirrors the A-end chain with dst and src swapped; on the reverse-link path the
		// Z end is the reverse link's source.
		if(linkModel.dst() instanceof CoreNodeModel)
		{
      zside = linkModel.dst().getName();
		}
		else if(link.isServerTrail())
		{
			if (trail instanceof HoServerTrailModel){
				zside = ServerTrailUtil.getEndpointString(((HoServerTrailModel)trail).getDstTrailStart());
			}else{
				zside = ServerTrailUtil.getEndpointString(((LoServerTrailModel)trail).getDstTrailStart());
			}
		}
		else if(!linkModel.isVirtual() && linkModel.dst()!=null)
		{
			int entIdx = linkModel.dstEntityIndex();
			
			// on passive units the LMP data link knows the real entity index
			if (link.getDst().getNodeModel().provides(Feature.PASSIVE_UNITS) && (link instanceof LmpDataLinkNetLink))
			{
				IPortModel portModel = (IPortModel)linkModel.getEndEntityModel(false);
				entIdx = ((LmpDataLinkNetLink)link).getRealDstEntityIndex();
			}
			zside = getEntityString(linkModel.dst(), entIdx);
			if (link.getDstHo()!=null){
				zside+="/"+HoLoHelper.getDisplay(link.getDstHo(), true);
			}
		}
		else
		{
			INetLink rev = Network.instance().findReverseLink(link);
			if (rev != null) {
				ILinkModel revModel = rev.getLinkModel();
				db.fine("getLineName("+link+") -> reverse is "+rev+" revModel is "+revModel);
				zside = getEntityString(revModel.src(), revModel.srcEntityIndex());
			} else {
				zside = "unknown";
			}
		}
		// to cover corner case of unreachable node
		if (zside.equals("unknown") || zside.isEmpty()) {
			zside = link.getDst().getName() +
				"/s" + link.getDstSlotNumber() + "/p" + PortHelper.getConcatenatedString(link.getDstPortNumber());
		}

        // for DWDM links, append lambda info, but only
        // if the A and/or Z ends are DWDM ports.
        if (link instanceof NonRoutableNetLink) {
            // For non-routable links, each end that is a DWDM port gets ", <wavelength>" appended,
            // but only when getWavelength returns a non-empty string.
            NonRoutableNetLink nrLink = (NonRoutableNetLink)link;
            if (nrLink.isSrcDwdmPort()) {
                IEntityModel ent = getEntity(linkModel.src(), linkModel.srcEntityIndex());
                if (ent != null) {
                   String lambdaStr = getWavelength(ent);
				   if (lambdaStr != null && lambdaStr.length()>0)
						aside += ", "+lambdaStr;
                }
            }
            if (nrLink.isDstDwdmPort()) {
                IEntityModel ent = getEntity(linkModel.dst(), linkModel.dstEntityIndex());
                if (ent != null) {
                   String lambdaStr = getWavelength(ent);
				   if (lambdaStr != null && lambdaStr.length()>0)
						zside += ", "+lambdaStr;
                }
            }
        }

		// DWDM links keep their A-to-Z direction. Other links put the two ends in string order so
		// both directions get the same name: "B/s1/p1" and "A/s2/p1" give "A/s2/p1 - B/s1/p1".
		if( link instanceof DwdmNetLink )
		{
			return (aside+" - "+zside);
		}
		else
		{
			return (aside.compareTo(zside) < 0) ? aside+" - "+zside : zside+" - "+aside;
		}
	}

	/** returns the link type string, which summarizes the link capacity,
	 *   or names the tunnel circuit carried by the link.
	 */
	public static String getLinkTypeString(INetLink link, ILinkModel linkModel)
	{
		// Maps link-type codes to text: 1 physical string, 2 LO tunnel, 4 physical string plus "
		// Core Network Link", 9 server-trail circuit size, 11 "LMP Data Link", 6 and 8 "N/A", 7
		// LAP, and any other code "??".
		switch(linkModel.linkType()) {
			case 1:
				return getPhysicalLinkString(link, linkModel);

			case 2: {
				String lotCktName = "";
				// If either end node has no network element, the matching step is skipped and the
				// result is just "LO Tunnel".
				INetElement fromNode = Network.instance().findNetElem(linkModel.src().getNodeId());
				INetElement toNode = Network.instance().findNetElem(linkModel.dst().getNodeId());
				if (fromNode != null && toNode != null)
				{
					// Match based on source and destination port info.
					List circuits = NetCircuitManager.instance().findLoTunnels(fromNode, toNode, true);
					for (int i = 0; i < circuits.size(); i++) {
						INetCircuit circuit = (INetCircuit)circuits.get(i);
						ILinkModel circuitLinkModel = circuit.getLotLink().getLinkModel();
						// When a circuit's LOT link runs opposite to this link, its reverse LOT
						// link is compared instead, so source and destination fields line up.
						if (circuitLinkModel.src() == linkModel.dst() && circuitLinkModel.dst() == linkModel.src())
							circuitLinkModel = circuit.getReverseLotLink().getLinkModel();
						// A match needs equal entity indices, HO values compared by reference,
						// link type and protection type. The loop does not stop at the first
						// match, so the last matching circuit's name is used.
						if ((circuitLinkModel.dstEntityIndex() == linkModel.dstEntityIndex()) &&
								(circuitLinkModel.dstHo() == linkModel.dstHo()) &&
								(circuitLinkModel.srcEntityIndex() == linkModel.srcEntityIndex()) &&
								(circuitLinkModel.srcHo() == linkModel.srcHo()) &&
								(circuitLinkModel.linkType() == linkModel.linkType()) &&
								(circuitLinkModel.protectionType() == linkModel.protectionType()))
						{
							// Since we found a match, use the "name" of this circuit.
							lotCktName = " - " + circuit.getCircuitName();
						}
					}
				}
				return "LO Tunnel" + lotCktName;
			}

			case 4:
			{
				return getPhysicalLinkString(link, linkModel) + " Core Network Link";
			}

			case 9:
				return (link.getServerTrailCktSizeString());

			case 11:
				return ("LMP Data Link");

			case 6:
			case 8:
			{
				return (NA);
			}

			case 7:
			{
				String lapCktName = "";
				// Same matching as the LO-tunnel case, but it passes false to findLoTunnels and
				// compares each circuit's LAP link and reverse LAP link.
				INetElement fromNode = Network.instance().findNetElem(linkModel.src().getNodeId());
				INetElement toNode = Network.instance().findNetElem(linkModel.dst().getNodeId());
				if (fromNode != null && toNode != null)
				{
					// Match based on source and destination port info.
					List circuits = NetCircuitManager.instance().findLoTunnels(fromNode, toNode, false);
					for (int i = 0; i < circuits.size(); i++) {
						INetCircuit circuit = (INetCircuit)circuits.get(i);
						ILinkModel circuitLinkModel = circuit.getLapLink().getLinkModel();
						if (circuitLinkModel.src() == linkModel.dst() && circuitLinkModel.dst() == linkModel.src())
							circuitLinkModel = circuit.getReverseLapLink().getLinkModel();
						if ((circuitLinkModel.dstEntityIndex() == linkModel.dstEntityIndex()) &&
								(circuitLinkModel.dstHo() == linkModel.dstHo()) &&
								(circuitLinkModel.srcEntityIndex() == linkModel.srcEntityIndex()) &&
								(circuitLinkModel.srcHo() == linkModel.srcHo()) &&
								(circuitLinkModel.linkType() == linkModel.linkType()) &&
								(circuitLinkModel.protectionType() == linkModel.protectionType()))
						{
							// Since we found a match, use the "name" of this circuit.
							lapCktName = " - " + circuit.getCircuitName();
						}
					}
				}
				return "LAP" + lapCktName;
			}

			default:
				return "??";
		}
	}

	/** Returns a String which describes the physical type of a link, constructed from the
	 *   INetLink and ILinkModel objects.
	 */
	public static String getPhysicalLinkString(INetLink link, ILinkModel linkModel)
	{
		// Test if this link has an Optical Transport Section instead
		if ( link instanceof DwdmNetLink  || (link instanceof OscNetLink) )
		{
			return(NA);
		}

		// Traditional Physical Link
		if(linkModel.physicalLinkType() == 3)
		{
			return("");
		}
		else
		{
			return(LinkPhysicalType.getLinkPhysicalType(linkModel.physicalType()).getDisplayString(linkModel.src().getTdmProtocolTypeObj().isSonet()));
		}	
	}

	/** Returns a String which describes the protection type of a link.
	 */
	public static String getProtectionTypeString(INetLink link)
	{
		TDMTerminology term = link.getLinkModel().src().getTDMTerminology();
		int protectionType = link.getProtectionType();
		
		INetLink reverseLink;

		// Determine whether the link is asymmetric
		if ((protectionType == 0) ||
			(protectionType == 4) ||
			(protectionType == 1))
		{
			reverseLink = link.getReverseLink();
			if (reverseLink != null)
			{
				if (link.getProtectionType() != reverseLink.getProtectionType())
				{
					protectionType = 3;
				}
			}
		}

		// A Y-Cable on a DWDM port is shown as a splitter
		if (protectionType == 7)
		{
			if (link instanceof NonRoutableNetLink)
			{
			    if (((NonRoutableNetLink)link).isSrcDwdmPort() || ((NonRoutableNetLink)link).isDstDwdmPort()) {
			        protectionType = 8;
                }
			}
		}

		return getProtectionTypeString(protectionType, term );
	}

    public static String getProtectionTypeString(int protectionType, TDMTerminology term )
	{
		// The ring term from the node's TDM terminology is used only by cases 0, 4 and 12; for
		// example, 0 gives "2F " followed by that term.
		String ringTerms = term.getRingTerms(1);
		// get string describing protection type
		String protType;
		switch(protectionType) {
			case 0:
				protType = "2F " + ringTerms;
				break;
			case 1:
				protType = "1+1";
				break;
			case 2:
			case 11:
				protType = "Protected";
				break;
			case 4:
				protType = "4F " + ringTerms;
				break;
			case 5:
				protType = "2F-PCA";
				break;
			case 6:
				protType = "4F-PCA";
				break;
			case 7:
				protType = "Y-Cable";
				break;
			case 8:
				protType = "Splitter";
				break;
			case 12:
				protType = ringTerms;
				break;
			case 14:
				protType = "PCA";
				break;
			case 16:
				protType = "Unknown";
				break;
			default:
				protType = "Unprotected";
				break;
		}
		return(protType);
	}

	public static String getOspfAreaIdString(INetLink iLink)
	{
		if (iLink != null) {
			// The area ID is narrowed to int and formatted as a dotted string; a null link gives
			// an empty string.
			String adriss = InetUtil.makeDottedString((int)iLink.getOspfAreaId());
			if (adriss != "") {
				return "OSPF Area Id: " + adriss;
			}
		} 
		return "";
	}
	
	/**
	 * Builds node/[shelfN/]sSLOT/pPORT, with the shelf part only on multishelf nodes, e.g.
	 * "N1/shelf2/s3/p4". Ports use the port-number string plus the OCH side string; other entities
	 * use their position in the parent. A missing entity gives "unknown", which getLinkName's
	 * fallback checks for.
	 */
	public static String getEntityString(INodeModel node, int entIdx)
	{
		IEntityModel model = getEntity(node, entIdx);
		if (model == null)
			return "unknown";

		StringBuffer buf = new StringBuffer(32);

		buf.append(node.getName());
		if (Feature.provides(node, Feature.MULTISHELF) &&
			node.isMultishelf()) {
		    buf.append("/shelf");
		    buf.append(model.getShelfId());
		}		
		buf.append("/s");
		buf.append(model.getSlot());
		buf.append("/p");

		if (model instanceof IPortModel)
		{
			IPortModel port = (IPortModel)model;
			buf.append(PortHelper.getPortNumString(port));
			buf.append( OchPortsHelper.getSideString( model, OchPortsHelper.SideStringType.SlashSeparated,
													  attrCache, 0) );
		}
		else
		{
			buf.append(model.getPositionInParent());
		}

		return (buf.toString());
	}
	
	/**
	 * A null entity table or a no-such-entity error is logged at finest and gives null, which
	 * callers treat as an unknown entity.
	 */
	public static IEntityModel getEntity(INodeModel node, int entIdx)
	{
		IEntityModel model = null;
		try {
			model = node.getEntityTable().getEntityModelByIndex(entIdx);
		} catch (NullPointerException e) {
			db.finest("NPE in getEntity(), node="+node+", index= "+entIdx+" "+e);
		} catch (AbstractCmsNoSuchEntityException e) {
			db.finest("AbstractCmsNoSuchEntityEx in getEntity(), node="+node+", index= "+entIdx+" "+e);
		}
		return model;
	}

}
