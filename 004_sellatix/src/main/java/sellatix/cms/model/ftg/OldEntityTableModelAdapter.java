package sellatix.cms.model.ftg;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.DeprecatedMethodCalled;
import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IVcatTermAttributes;
import sellatix.util.SDebug;

import java.util.List;

/**
 * Adapts an old entity table to the new API: lookups go to the old table and the entities that
 * come back are wrapped with the shared node model adapter.
 */
public class OldEntityTableModelAdapter extends DelegatingModel implements IEntityTableModel {
	private static final SDebug db = new SDebug( "OldEntityTableModelAdapter");

	public  OldEntityTableModelAdapter( IEntityTableModel oldModel, OldNodeModelDelegateAdapter oldNodeModelAdapter) {
		super( oldModel, oldNodeModelAdapter);
	}


	IEntityTableModel getOldModel(){
		return (IEntityTableModel) super.getOldIModel();
	}

	/**
	 * Return the IEntityModel with the indicated index.
	 * @return the element or throws if not found.
	 */
	public IEntityModel getEntityModelByIndex(int entityIndex) throws AbstractCmsNoSuchEntityException {
		// The lookup exception from the old table propagates unchanged; only a found entity is
		// wrapped.
		return EntityModelAdapterFactory.createAdapter(
				getOldModel().getEntityModelByIndex( entityIndex),
				getNodeModelAdapter());
	}

	/**
	 * Return the indices of all the valid elements in this table.
	 * @return the indices of all valid elements
	 */
	public Integer[] getElementIndices() {
		// Indices are passed straight through because they are the same in the old and new APIs.
		return getOldModel().getElementIndices();
	}


	/**
	 * Return the IEntityModel with the indicated slot number
	 * @return the element or throws if not found.
	 */
	public IEntityModel getEntityModelBySlot(int slot) throws AbstractCmsNoSuchEntityException {
		return EntityModelAdapterFactory.createAdapter(
				getOldModel().getEntityModelBySlot( slot),
				getNodeModelAdapter());
	}


	/**
	 * Not supported.
	 */
	public IEntityModel getEntityModelBySlot( int shelf, int slot) throws AbstractCmsNoSuchEntityException {
		throw new FeatureNotSupported( "getEntityModelBySlot(shelf,slot) is not supported");
	}
	
	
	/**
	 * Returns the chassis object within the entity tree.
	 * @return the adapted chassis object
	 */
	
	public IEntityModel getChassis() {
		return EntityModelAdapterFactory.createAdapter(
				getOldModel().getChassis(),
				getNodeModelAdapter());
	}

	

	/** 
	 * Returns the available entities for the specified LO path, taken from
	 * the old VT query and adapted.
	 */
	public List getAvailEntitiesForLo( int loPathID, boolean preserveGroups) {
		// LO path queries are answered by the old VT query, with the LO path ID used as the VT
		// path ID.
		return _getAvailEntitiesForVt( loPathID, preserveGroups);
	}

	
	private List _getAvailEntitiesForVt( int loPathID, boolean preserveGroups) {
		return EntityModelAdapterFactory.createAdapters(
				getOldModel().getAvailEntitiesForVt( loPathID, preserveGroups),
				getNodeModelAdapter());
	}
	
	

	/**
	 * Adapters should always throw.
	 */
	public List getAvailEntitiesForVt( int loPathID, boolean preserveGroups) {
		// Adapters throw here so callers move to getAvailEntitiesForLo; the private helper still
		// reaches the old query.
		throw new DeprecatedMethodCalled(
			"FTG deprecated IEntityTableModel.getAvailEntitiesForVt(int, boolean)");
	}


	/** 
	 * Returns the available entities for the specified HO path, taken from
	 * the old STS query and adapted.
	 */
	public List getAvailEntitiesForHo( short width, int hoPathID, boolean preserveGroups) {
		// HO path queries are answered by the old STS query with the same width, ID and group
		// flag.
		return _getAvailEntitiesForSts( width, hoPathID, preserveGroups);
	}

	
	private List _getAvailEntitiesForSts( short width, int hoPathID, boolean preserveGroups) {
		return EntityModelAdapterFactory.createAdapters(
				getOldModel().getAvailEntitiesForSts( width, hoPathID, preserveGroups),
				getNodeModelAdapter());
	}
	
	
	/**
	 * Adapters should always throw.
	 */
	public List getAvailEntitiesForSts( short width, int hoPathID, boolean preserveGroups) {
		throw new DeprecatedMethodCalled(
			"FTG deprecated IEntityTableModel.getAvailEntitiesForSts(short, int, boolean)");
	}


	/**
	 * Lets the old model filter the unwrapped entities into resultList, then
	 * replaces the contents of resultList with their adapters.
	 */
	public void filterDropEntities(List availEntities, IEntityModel entity, int width, int pathID, List resultList) {
		// The old model gets unwrapped entities, so the entries it adds to resultList are old
		// entities as well.
		getOldModel().filterDropEntities(DelegatingModelHelper.getUnwrappedModels(availEntities), entity, width, pathID, resultList);
		// The adapters are built before resultList is cleared, because createAdapters reads the
		// old entities from that same list.
		List adaptedList = EntityModelAdapterFactory.createAdapters(resultList, getNodeModelAdapter());
		resultList.clear();
		resultList.addAll(adaptedList);
	}
	


	/**
	 * Not supported.
	 */
	public List getAvailEntitiesForDstHo(int linity, short pathID, int subType, boolean preserveTSat) {
		throw new FeatureNotSupported( "getAvailEntitiesForDstHo is not supported");
	}
	

	/**
	 * Not supported.
	 */
	public List getAvailEntitiesForSecHo(int linity, short pathLevel, int pathidx, boolean preserveGroup) {
		throw new FeatureNotSupported( "getAvailEntitiesForSecHo is not supported");
	}
	

   	 /** 
   	  * Not supported.
   	  */
   	public List getPortEntities(  )
   	{
   		throw new FeatureNotSupported( "getPortEntities is not supported");
   	 }
     
		    
   /**
   * Sets the SRLGs for the links in the passed in list.
   * @param nodeModel the node
   * @param modelsList list of link models
   * @param srlgId the SRLG id
   * @return true if SRLG was set false if not
   */
	public boolean setSRLG(INodeModel nodeModel, List modelsList, String srlgId) {
		// Always returns false, meaning no SRLG was set.
		return false; // TODO: implement me
	}
	
	
   /**
    * Deletes the SRLGs.
    * @param nodeModel the node
    * @param srlgId the SRLG id
    * @return true if SRLG was deleted false if not
    */
	public boolean deleteSRLG(INodeModel nodeModel, String srlgId) {
		return false; // TODO: implement me
	}
   
	
   /** 
    * Get embargo from equipment  
    */
	public String getEmbargo(INodeModel nodeModel, int chassisStackElement, String chassis) {
		// Always returns null, for the embargo here and for the transport admin state below.
		return null; // TODO: implement me
	}
	
	
	 /** Get transport admin state from equipment  */
	public String getTransportAdminState(INodeModel nodeModel, String chassis) {
		return null; // TODO: implement me
	}
	

	 /** Set transport admin state in equipment  */
	public boolean setTransportAdminState(INodeModel nodeModel, String transportAdminState, String chassis) {
		return false; // TODO: implement me
	}


	/**
	 * Not supported.
	 */
	public void lapFilterEntities(List filteredList, List savedList) {
		throw new FeatureNotSupported("lapFilterEntities is not supported");
	}


	public List getAvailEntitiesForLoVcat(int linity, IVcatTermAttributes vcat, boolean preserveGroup) {
		throw new FeatureNotSupported( "getAvailEntitiesForLoVcat is not supported");
	}

	public List getAvailEntitiesForHoVcat( short width,IVcatTermAttributes vcatTH, boolean preserveGroup) {
		throw new FeatureNotSupported( "getAvailEntitiesForHoVcat is not supported");
	}
	
	

	/**
	 * Not supported.
	 */
	public void screenAvailEntities(IEntityModel[] remoteModuleEntities,
			List availEntities,
			boolean filterLocalGroups) {
		throw new FeatureNotSupported("screenAvailEntities is not supported");
	}

	
	public List getFirstAvailPairPPorts( short width) {
		throw new FeatureNotSupported("getFirstAvailPairPPorts is not supported");
	}


	/**
	 * Not supported.
	 */
	public void testEntity(IEntityModel ifModel) {
		throw new FeatureNotSupported("testEntity is not supported");
	}
		
	
	
	
}
