/*
 * Extends a D/C/P circuit end with network objects looked up lazily: the network element for the
 * node id, its node model, and the port entity at the port index. setModels fills these cached
 * fields, and each getter re-runs it while its field is still null. Link queries build on that
 * cache: getAssociatedLink looks for the physical link on an optical port, or on a sibling TDM
 * port for a DWDM port. The virtual-link queries go from the trunk port through its co-located OCH
 * port and wavelength to the in/out line ports, then to each port's link. Link matching also
 * accepts the reverse link that Network reports.
 */
package sellatix.cms.ocm;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IDwdmPortModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOhCircuitEnd;
import sellatix.cms.model.IOhConnectionModels;
import sellatix.cms.model.IOpticsChannelModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.model.OchncHelper;
import sellatix.cms.model.OhChannelType;
import sellatix.cms.model.OhCircuitEnd;
import sellatix.cms.model.OhCircuitType;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.List;

/**
    An OhCircuitEnd with direct reference to the
    INodeModel and IPortModel.
*/
public class OhNetCircuitEnd extends OhCircuitEnd {
	
	/**
	 * The model fields stay null here until the first getter calls setModels.
	 */
	public OhNetCircuitEnd() {
		cktEnd = new OhCircuitEnd();
	}

	/**
		Construst a OhNetCircuitEnd copy of the given D/C/P OhCircuitEnd.
	*/
	public OhNetCircuitEnd(IOhCircuitEnd ce, int nodeId) {
		// super must run first because setModels reads the copied node id and port.
		super(ce);
		setModels();
		INodeModel nm=null;
		// nodeId picks the node whose features decide whether the shelf is copied: if it is this
		// end's own node, the model that setModels just resolved is reused; otherwise that node is
		// looked up in Network.
		if (ce.getNodeId() == nodeId) {
			nm = nodeModel;
		} else {
			INetElement nel = Network.instance().getNetElem(nodeId);
			if (nel != null) {
				nm = nel.getNodeModel();
			}
		}
		if (Feature.provides(nm, Feature.MULTISHELF))
			setShelf(ce.getShelf());
	}



	/**
	 * Debug output is enabled by this class's logger or by the package-wide OhCircuitManager
	 * switch.
	 */
	protected boolean dbgOn() {
		return db.on() || OhCircuitManager.pkgDbgOn();
	}





	/**
	 * These are filled by setModels and left null when the element, node or port cannot be
	 * resolved.
	 */
	INetElement elem;
	INodeModel nodeModel;
	IPortModel portModel;
	
	/**
	 * This is cached after the first successful lookup; while it is null, every call searches
	 * again.
	 */
	INetLink associatedLink = null;

	IOhCircuitEnd cktEnd = null;
				
	/**
	 * Each lookup runs only if the previous one succeeded, so a missing element also leaves
	 * nodeModel and portModel as they were.
	 */
	private void setModels() {
		// look up the network element, its node model and the port entity
		elem = Network.instance().getNetElem(getNodeId());

		if (elem != null)
			nodeModel =  elem.getNodeModel();

		if (nodeModel != null) {

			try {
				IEntityTableModel entityTable =
						nodeModel.getEntityTable();
				if (entityTable != null)
					portModel =
						(IPortModel)
						entityTable.getEntityModelByIndex(getPort());
			} catch (sellatix.cms.model.AbstractCmsNoSuchEntityException e) {
				// An unknown port index is only logged, and portModel stays null.
				if (dbgOn()) db.warning("Can't find the entity for index = "+getPort());
			} 
		}
	}

	/**
		The Network element associated with this OhNetCircuitEnd.  Can be null.
	*/
	public INetElement getNetElement() {
		if (elem == null) setModels();
		return elem;
	}

	/**
		The Node model associated with this OhNetCircuitEnd.  Can be null.
	*/
	public INodeModel getNodeModel() {
		if (nodeModel == null) setModels();
		return nodeModel;
	}
	/**
	 * The cached portModel is not re-resolved against the new node model.
	 */
	public void setNodeModel(INodeModel nm) {
	   nodeModel = nm;
	}


	/**
	 * This returns false whenever the port entity cannot be resolved.
	 */
	public boolean isPortOptical()
	{
		if(portModel==null)
			setModels();

		if(portModel!=null)
			return portModel.isOptical();
		else
			return false;
	}

	
	public INetLink getAssociatedLink()
	{
		if (associatedLink == null)
		{
			if(isPortOptical())
			{				
					associatedLink =
						Network.instance().findNetLinkFromEnt(elem,getPort(),true);
			}

			// If the port is not optical or has no link, the DWDM case is tried: the link is
			// searched under the index of a TDM port on the same parent.
			if(associatedLink == null) {
				ITdmPortModel tpm = getTdmPortModelForDccLinkOnDwdmPort();
				if(tpm!=null && tpm instanceof ITdmPortModel)
					associatedLink =
							Network.instance().findNetLinkFromEnt(elem, tpm.getIndex(), true);
			}							
		}
		
		return associatedLink;
	}
	
	/**
	 * This returns the first TDM child of the DWDM port's parent. It returns null for non-DWDM
	 * ports and when portModel is unresolved, because it reads the field without calling
	 * setModels.
	 */
	public ITdmPortModel getTdmPortModelForDccLinkOnDwdmPort()
	{
		if(portModel instanceof IDwdmPortModel) {
			List<IEntityModel> models = (List<IEntityModel>) portModel.getParent().getChildren();
			for (IEntityModel em : models)
					if (em instanceof ITdmPortModel)
						return (ITdmPortModel)em;
		}
		
		return null;
	}
	
	/**
	 * This returns true when the link equals this end's link, or when its reverse does; a null
	 * link or no associated link gives false.
	 */
	public boolean associateWithLink(INetLink link)
	{
		
		if(link == null || getAssociatedLink() == null) return false;
		
		if(!getAssociatedLink().equals(link))		
		{
			// check if the reverse link matches
			INetLink altLink = Network.instance().findReverseLink(link);
			
			if(altLink != null && getAssociatedLink().equals(altLink))
				return true;			
			else
				return false;
		}	
		return true;
	}
	
	/**
	 * This requires exactly two virtual links, one per in/out line port. It matches the given link
	 * or its reverse against either of them, comparing by endpoints and entity indexes.
	 */
	public boolean isPortAssociatedWithVirtualLink(OhCircuit ckt, INetLink link)
	{
		INetLink associatedLinks[] = getAssociatedVirtualLinksForCkt(ckt);

		if(link == null || associatedLinks  == null) return false;

		if(associatedLinks.length != 2) {
			return false;
		}

		if(compareLinks(associatedLinks[0], link)) {
			return true;
		}

		if(compareLinks(associatedLinks[1], link)) {
			return true;
		}

		INetLink altLink = Network.instance().findReverseLink(link);

		if(altLink == null) return false;

		if(compareLinks(associatedLinks[0], altLink)) {
			return true;
		}

		if(compareLinks(associatedLinks[1], altLink)) {
			return true;
		}

		return false;
	}
	
	/**
	 * Source and destination elements are compared by reference, and entity indexes by value.
	 */
	private boolean compareLinks(INetLink link1, INetLink link2) {

		if(link1.getSrc() != link2.getSrc()) return false;
		if(link1.getDst() != link2.getDst()) return false;

		if(link1.getSrcEntityIndex() == link2.getSrcEntityIndex() &&
			link1.getDstEntityIndex() == link2.getDstEntityIndex())
			return true;
		else
			return false;
	}
	/**
	 * This returns null unless the port is an optical trunk port whose channel of the given type
	 * is in use.
	 */
	public IEntityModel[] getAssociatedOtsPorts(OhChannelType ohchType)
	{
		IEntityModel[] otsPorts = null;
		
		if(isPortOptical())
		{
			// handle only circuit ends on trunk ports
			if(OchTrailHelper.isTrunkPort(portModel))
			{
				IOhConnectionModels ohConnModels = nodeModel.getOhConnectionModels();
				
				boolean used = ohConnModels.isChannelInUse(portModel.getIndex(), ohchType);
				
				if(used)
				{
					IEntityModel coPorts[] = OchTrailHelper.getColocatedOchPorts(portModel);
					
					int waveLen = 0;
					// If the interface is missing or of the wrong type, the wavelength stays 0 and
					// is still passed on.
					try {
						waveLen = ((IOpticsChannelModel)
								portModel.getInterfaceModel()).getActualWaveLength();
					} catch (NoSuchInterface e) {
						if(db.on())
							SDebug.printStackTrace(e);
					} catch (WrongInterfaceType e) {
						if(db.on())
							SDebug.printStackTrace(e);
					}
					
					//we need only the first port in the array
					if(coPorts.length < 1 ) return otsPorts;
					
					List<IEntityModel> ports = OchncHelper.getInOutLinePorts(waveLen, coPorts[0]);
					otsPorts = ports.toArray(new IEntityModel[0]);
				}
			}
		}
		
		return otsPorts;
	}
	
	public INetLink  [] getAssociatedVirtualLinksForCkt(OhCircuit ckt)
	{
		INetLink associatedLinks[] = null;
		
		if(isPortOptical())
		{
			// handle only circuit ends on trunk ports
			if(OchTrailHelper.isTrunkPort(portModel))
			{
				IOhConnectionModels ohConnModels = nodeModel.getOhConnectionModels();
				
				// The channel type to check is derived from the circuit's type, not passed in.
				OhCircuitType cktTypeObj = OhCircuitType.getOhCktTypeObj(ckt.getCircuitType());
				
				OhChannelType ohchType = cktTypeObj.getCorrespondingChannelType();
				
				boolean used = ohConnModels.isChannelInUse(portModel.getIndex(), ohchType);
				
				if(used)
				{
					IEntityModel coPorts[] = OchTrailHelper.getColocatedOchPorts(portModel);
					
					int waveLen = 0;
					try {
						waveLen = ((IOpticsChannelModel)
						portModel.getInterfaceModel()).getActualWaveLength();
					} catch (NoSuchInterface e) {
						if(db.on())
						SDebug.printStackTrace(e);
					} catch (WrongInterfaceType e) {
						if(db.on())
						SDebug.printStackTrace(e);
					}
					
					//we need only the first port in the array
					if(coPorts==null || coPorts.length < 1 ) return null;
					
					List<IEntityModel> ports = OchncHelper.getInOutLinePorts(waveLen, coPorts[0]);
							
					
					// Ports without a link are skipped, so the array can be shorter than the port
					// list; a length of 2 is what isPortAssociatedWithVirtualLink accepts.
					List<INetLink> linkList = new ArrayList();
					
					for(IEntityModel port : ports) {
						INetLink link = getAssociatedVirtualLinkForOtsPort(port);
						
						if(link != null)
							linkList.add(link);
					}
					
					associatedLinks = linkList.toArray(new INetLink[0]);
				}
			}
		}
		
		return associatedLinks;
		
	}
	
	private INetLink getAssociatedVirtualLinkForOtsPort(IEntityModel port)
	{
		INetLink link = null;
		
		if(isPortOptical())
		{				
			if(port instanceof IPortModel)
				link = Network.instance().findNetLinkFromEnt(elem,port.getIndex());
		}
		return link;
	}


	public IEntityModel getEntityModel() throws ObjNotFound {
		IEntityModel em = null, nem = null;
		INodeModel nm = getNodeModel();
		if (nm != null) {
			IEntityTableModel et = nm.getEntityTable();
			// Port index 0 is treated as no port, so no lookup is made for it.
			if (et != null && getPort() != 0) {
				try {
					em = et.getEntityModelByIndex(getPort());
				} catch (sellatix.cms.model.AbstractCmsNoSuchEntityException e) {
					if (dbgOn()) SDebug.printStackTrace(e);
				}
			}		
		}
		// ObjNotFound is thrown when the node model, the entity table or the entity is missing, or
		// when the port is 0.
		if (em != null)
			return em;
		else if (nem != null)
			return nem;
		else
			throw new ObjNotFound("Unable to get entity model");
	}



    private static final SDebug db = new SDebug("OhNetCircuitEnd");
}
