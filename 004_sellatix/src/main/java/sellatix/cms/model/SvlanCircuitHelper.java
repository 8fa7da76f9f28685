package sellatix.cms.model;

import sellatix.cms.topo.INetElement;
import sellatix.util.SDebug;

import java.util.Iterator;
import java.util.List;

/**
 * Static helpers that resolve ports of a node by entity index to layer 2 lines and trunk aids;
 * nodes without the SVLAN circuit feature mostly yield false, zero or null.
 */
public class SvlanCircuitHelper {

	/** Debugging */
	private static final SDebug db = new SDebug("SvlanCircuitHelper");

	/**
	 * Returns the layer 2 line interface model of the port with the given
	 * entity index, or null if none is found.
	 */
	public static IXPLLayer2LineModel getL2Interface(INodeModel nodeModel, int entityIndex)
	throws  AbstractCmsNoSuchEntityException {
		Object o = null;
		IEntityTableModel entityTableModel = null;
		IPortModel portModel = null;
		IXPLLayer2LineModel ineterface = null;

		entityTableModel = nodeModel.getEntityTable();
		if(entityTableModel != null){
			// A missing port is not checked here, so a null port model fails with a
			// NullPointerException below rather than returning null.
			portModel = (IPortModel) entityTableModel.getEntityModelByIndex(entityIndex);
		
			if ( nodeModel.provides(Feature.SVLAN_CKT) ) {
				IInterfaceModel interfaceModel = portModel.getInterfaceModel();
				if(interfaceModel instanceof IXPLLayer2LineModel) {
					ineterface = (IXPLLayer2LineModel) interfaceModel;
				} else {
					// the layer 2 line sits one layer above the port interface
					IInterfaceModel[] higherLayerInterfaces = interfaceModel.getHigherLayerModelsForNet();
					// Only the first higher layer interface is considered; any other type leaves
					// the result null.
					if(higherLayerInterfaces.length > 0 && higherLayerInterfaces[0] != null) {
						if(higherLayerInterfaces[0] instanceof IXPLLayer2LineModel) {
							ineterface = (IXPLLayer2LineModel) higherLayerInterfaces[0];
						}
					}
				}
			} else {
				// the module model provides the layer 2 line
				IInterfaceModel interfaceModel = portModel.getInterfaceModel();
				// Without the SVLAN feature the port's module must be an IXPL2ModuleModel,
				// otherwise the cast throws ClassCastException.
				IXPL2ModuleModel moduleModel = (IXPL2ModuleModel) portModel.getModuleModel();
				ineterface = moduleModel.getXPL2Layer2EtherLines(interfaceModel.getIndex());
			}
		}
		return ineterface;
	}

	/**
	 * Checks the XPL Interface and returns if the entity is a NNI port or not.
	 * Port is looked up using the entity index
	 */
	public static boolean isNNI(INodeModel nodeModel, int entityIndex){
		Object o = null;
		IXPLLayer2LineModel xplL2EthModel = null;

		try {
			// A null layer 2 line from getL2Interface is treated as not NNI.
			xplL2EthModel = getL2Interface(nodeModel, entityIndex);
			if (xplL2EthModel != null && xplL2EthModel.isNNI()) 
				return true;
		} catch(AbstractCmsNoSuchEntityException e) {
			if (db.on()) db.println("Exception checking NNI/UNI port." + e);
		} catch (InvalidOperation e) {
			if (db.on()) db.println("Exception checking NNI/UNI port." + e);
		} catch (NoSuchInterface e) {
			if (db.on()) db.println("Exception checking NNI/UNI port." + e);
			return false;
		}
		return false;
	}
	
	/**
	 * Returns boolean on whether the port is a trunk port. As long as the
	 * first interface below the port's interface is an IDwdmTrkLineModel,
	 * it will return true.<br><br>
	 * 
	 * Port is looked up using the entity index
	 */
	public static boolean isTrunk(INodeModel nodeModel, int entityIndex){
		try{
			IEntityTableModel entityTableModel = null;
			IPortModel portModel = null;
			IInterfaceModel interfaceModel = null;
	
			entityTableModel = nodeModel.getEntityTable();
			if (entityTableModel == null) return false;
			
			// Unlike getL2Interface, each null step here returns false instead of throwing.
			portModel = (IPortModel) entityTableModel.getEntityModelByIndex(entityIndex);
			if (portModel == null) return false;
			interfaceModel = portModel.getInterfaceModel();
			if (interfaceModel == null) return false;
			// only the first lower layer interface is checked
			IInterfaceModel[] lowerLayerInterfaces = interfaceModel
				.getLowerLayerModelsForNet();
			if (lowerLayerInterfaces == null
			|| lowerLayerInterfaces.length <= 0) return false;
			IInterfaceModel llInterfaceModel = lowerLayerInterfaces[0];
			
			if(llInterfaceModel instanceof IDwdmTrkLineModel)
				return true;
		} catch (AbstractCmsNoSuchEntityException e) {
			if (db.on()) db.println("Exception checking Trunk/Client port." + e);
		}
		return false;
	}
	
	public static boolean areEntitiesCoLocatedForL2Ckt(INetElement se,
	int eIdx1, int eIdx2, boolean ignoreLinks) {	
		return areEntitiesCoLocatedForL2Ckt(se.getNodeModel(), eIdx1, eIdx2, ignoreLinks);
	}
	
	/**
	 * Returns boolean on whether the two entities are co-located on the same
	 * module or, if requested, on trunks connected to each other. If the two
	 * entities are the same, true is always returned.<br><br> 
	 * 
	 * No errors are returned. All errors are logged.
	 */
	public static boolean areEntitiesCoLocatedForL2Ckt(INodeModel nodeModel, int eIdx1, int eIdx2, boolean ignoreLinks){
		IEntityTableModel entityTableModel;
		
		// Same index counts as co-located before the entity table or the feature is consulted, so
		// this holds even without SVLAN support.
		if (eIdx1 == eIdx2)
			return true;
		// We need an entity table
		entityTableModel = nodeModel.getEntityTable();
		if ( entityTableModel == null) {
			if (db.on()) 
				db.println("ERROR! ETM null for " + nodeModel.getName());
			return false;
		}
		
		IEntityModel entityModel1 = null;
		IEntityModel entityModel2 = null;
		
		// Get the entity models (no error cases)
		try {
			entityModel1 = entityTableModel.getEntityModelByIndex(eIdx1);
		} catch (AbstractCmsNoSuchEntityException e) {
			if (db.on()) 
				db.println("AbstractCmsNoSuchEntityException getting em1 " + e);
		}
		try {
			entityModel2 = entityTableModel.getEntityModelByIndex(eIdx2);
		} catch (AbstractCmsNoSuchEntityException e) {
			if (db.on())
				db.println("AbstractCmsNoSuchEntityException getting em2 " + e);
		}
		
		
		// Lookup failures above leave the model null and end up here as false, so callers never
		// see the exception.
		if (entityModel1 == null || entityModel2 == null || 
		!nodeModel.provides(Feature.SVLAN_CKT))
			return false;
		
		// Module models are compared by identity, not equals.
		if (entityModel1.getModuleModel() == entityModel2.getModuleModel())
			return true; // Ports ARE co-located on the same module model.
		
		if ( ignoreLinks) {
			/*
			 * The entities are co-located if a trunk of the first entity's
			 * module is connected to a trunk of the second entity's module.
			 */
			int[] tPorts1 = getGZTrunkPorts(nodeModel, entityModel1
			.getEntityIndex());
			int[] tPorts2 = getGZTrunkPorts(nodeModel, entityModel2
			.getEntityIndex());
			
			int connTrunk = 0;
			for ( int i = 0; i < tPorts1.length; i ++) {
				connTrunk = getGZConnectedTrunk( nodeModel, tPorts1[i] );
				// Zero means no connected trunk; skipping it keeps it from matching the zero
				// padding at the end of tPorts2.
				if ( connTrunk == 0)
					continue;
				for ( int j=0; j < tPorts2.length; j ++ ) {
					if ( connTrunk == tPorts2[j])
						return true;
				}
			}
		}
		return false;
	}
	/**
	 * Returns the aid of the trunk that the entity is connected to (if any)
	 */
	public static int getGZConnectedTrunk(INetElement ne, int entityIndex){
		return getGZConnectedTrunk(ne.getNodeModel(),entityIndex);
	}
	
	/**
	 * Returns the aid of the trunk that the entity is connected to (if any)
	 */
	public static int getGZConnectedTrunk(INodeModel nodeModel, int entityIndex){
		// Zero is the "no trunk" result for every early exit and for any exception.
		int trunkAid = 0;
		if (nodeModel == null) return trunkAid;
		if (!nodeModel.provides(Feature.SVLAN_CKT)) return trunkAid;
		IEntityTableModel entityTable = nodeModel.getEntityTable();
		if (entityTable == null) return trunkAid;
		
		IPortModel em = null;
		try {
			// Every failure in this block, including null models and bad casts, is swallowed by
			// the catch of Exception and gives 0.
			em = (IPortModel) entityTable.getEntityModelByIndex(entityIndex);
	
			// get the interface from the entity model.
			IInterfaceModel im = em.getInterfaceModel();
			
			// get the lower layer interfaces
			IInterfaceModel[] llInterfaces = im.getLowerLayerModelsForNet();
			if ( llInterfaces == null || llInterfaces.length <= 0 )
				return trunkAid;
			
			// get port model from interface model
			IInterfaceModel llInterface = llInterfaces[0];
			IPortModel trunkPort = llInterface.getPortModel();
			if (trunkPort == null)
				return trunkAid;
			
			
			// loop through internal links from node for() link.from == port.eIdx
			IOptLinkModel[] internalLinks = OchTrailHelper.getInternalOptLinks( trunkPort );
			
			for ( int i=0; i < internalLinks.length; i++) {
				IOptLinkModel iolm = internalLinks[i];
				// Only links leaving this trunk port count; the aid returned is the index of the
				// first higher layer interface of the linked trunk.
				if ( iolm.getFrom() == trunkPort.getEntityIndex() ) {
					// we found the link for our trunk port.
					// get the dest interface and get the aid
					IPortModel em2 = (IPortModel) entityTable.getEntityModelByIndex( iolm.getTo());
					IInterfaceModel im2 = em2.getInterfaceModel();
					if (im2 instanceof IDwdmTrkLineModel) {
						IInterfaceModel[] higherLayerInterface = im2.getHigherLayerModelsForNet();
						if (higherLayerInterface != null && higherLayerInterface.length > 0)
							return higherLayerInterface[0].getIndex();
					}
				}
			}	
		} catch (Exception e) {
			if (db.on()) SDebug.printStackTrace(e);
		} 
		return trunkAid;
	}
	
	/**
	 * Returns the other trunk port CTPS is 1:1 to the trunk port in question.
	 * The first trunk port encountered will be returned.
	 */
	public static int getGZOtherTrunkPort(INetElement ne, int entityIndex){
		// Zero is returned when nothing is found; unlike getGZConnectedTrunk, only entity lookup
		// errors are caught, so null models throw.
		int trunkPortAid = 0;
		// check ne
		INodeModel nodeModel = ne.getNodeModel();
		if (nodeModel == null) return trunkPortAid;
		if (!nodeModel.provides(Feature.SVLAN_CKT)) return trunkPortAid;
		// check et
		IEntityTableModel entityTable = nodeModel.getEntityTable();
		if (entityTable == null) return trunkPortAid;
	
		// get the entity from the node element
		IPortModel em = null;
		try {
			em = (IPortModel) entityTable.getEntityModelByIndex(entityIndex);
		
			// get the interface from the entity model.
			IInterfaceModel im = em.getInterfaceModel();
			
			// get the lower layer interfaces
			IInterfaceModel[] llInterfaces = im.getLowerLayerModelsForNet();
			if ( llInterfaces == null || llInterfaces.length <= 0 ) return trunkPortAid;
			
			// get port model from interface model
			IInterfaceModel llInterface = llInterfaces[0];
			IPortModel trunkPort = llInterface.getPortModel();
			if (trunkPort == null) return trunkPortAid;
	
			
			// get all trunk port models
			List ports = getTrunkPorts( nodeModel, trunkPort.getEntityIndex());
			if ( ports == null) return trunkPortAid;
			
			// carefully find the trunk port that is not our trunk port and get the interface
			for (Iterator i = ports.iterator(); i.hasNext(); ) {
				IPortModel tempPort = (IPortModel) i.next();
				// Skips the entity's own trunk port; iteration order of the list decides which
				// other trunk wins.
				if ( tempPort.getEntityIndex() == trunkPort.getEntityIndex())
					continue;
				IInterfaceModel tempIntf = tempPort.getInterfaceModel();
			
				IInterfaceModel[] higherLayerInterface = tempIntf.
				getHigherLayerModelsForNet();
				if (higherLayerInterface == null || higherLayerInterface.length <= 0)
					continue;
				trunkPortAid = higherLayerInterface[0].getIndex();
				return trunkPortAid;
			}
		} catch (AbstractCmsNoSuchEntityException e) {
			if (db.on()) SDebug.printStackTrace(e);
		}
		return trunkPortAid;
	}
	
	/** Some generic code for returning the trunk ports of a gigaport */
	public static List getTrunkPorts(INodeModel nodeModel, int portEntityIdx){
		List ret = null;
		try{
			IEntityTableModel entityTable = nodeModel.getEntityTable();
			if (entityTable != null)
				// 123 is the equipment type of the trunk ports
				ret = entityTable.getEntityModelByIndex(portEntityIdx).getModuleModel().getDescendantsOfEqType(123);
		} catch(AbstractCmsNoSuchEntityException e){
			if (db.on()) SDebug.printStackTrace(e);
		}
		
		return ret;
	}

	/**
	 * Returns the aids of the trunks that the port could support. Returns null if nothing
	 * found.
	 */
	public static int[] getGZTrunkPorts(INetElement ne, int entityIndex){
		return getGZTrunkPorts(ne.getNodeModel(), entityIndex);
	}
	
	/**
	 * Returns the aids of the trunks that the port could support. Returns null if nothing
	 * found.
	 */
	public static int[] getGZTrunkPorts(INodeModel nodeModel, int entityIndex){
		int[] trunkAids = null;
		if (nodeModel == null) return trunkAids;
		if (!nodeModel.provides(Feature.SVLAN_CKT)) return trunkAids;
	
		List ports = getTrunkPorts( nodeModel, entityIndex );
		if ( ports == null) return trunkAids;
		// Sized for every trunk port; ports without a higher layer interface leave trailing zeros.
		// Example: three ports, one without a higher layer, gives {a, b, 0}.
		trunkAids = new int[ports.size()];
		int counter = 0;
		
		// collect the aid of the interface above each trunk port
		for (Iterator i = ports.iterator(); i.hasNext(); ) {
			IPortModel tempPort = (IPortModel) i.next();
			IInterfaceModel tempIntf = tempPort.getInterfaceModel();
		
			IInterfaceModel[] higherLayerInterface = tempIntf.getHigherLayerModelsForNet();
			if (higherLayerInterface == null || higherLayerInterface.length <= 0)
				continue;
			trunkAids[counter++] = higherLayerInterface[0].getIndex();
		}

		return trunkAids;
	}
	
	/**
	 * Returns whether the layer 2 line of the port is transparent.
	 * @param nodeModel
	 * @param entityIdx
	 * @return true, if the layer 2 line of the port is transparent
	 */
	public static boolean isTransparent(INodeModel nodeModel, int entityIdx){
		IInterfaceModel im = null;
		try {
		// A missing entity table throws an exception not caught here.
		im = ((IPortModel)nodeModel.getEntityTable().getEntityModelByIndex(entityIdx)).getInterfaceModel();
		if(im instanceof IXPLLayer2LineModel)
			return ((IXPLLayer2LineModel) im).isTransparent();
		else {
			// An empty higher layer array or a first higher layer interface that is not an
			// IXPLLayer2LineModel gives false.
			IInterfaceModel[] higherLayerInterfaces = im.getHigherLayerModelsForNet();
			if (higherLayerInterfaces.length > 0
			&& higherLayerInterfaces[0] instanceof IXPLLayer2LineModel)
				return ((IXPLLayer2LineModel) higherLayerInterfaces[0]).isTransparent();
		}
		} catch (AbstractCmsNoSuchEntityException e) {
			SDebug.printStackTrace(e);
		} catch (NoSuchInterface e) {
			SDebug.printStackTrace(e);
		} catch (WrongInterfaceType e) {	
			SDebug.printStackTrace(e);
		}
		return false;	
	}
}
