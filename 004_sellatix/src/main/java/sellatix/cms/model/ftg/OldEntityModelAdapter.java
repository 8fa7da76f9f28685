package sellatix.cms.model.ftg;

import sellatix.cms.fv.IFvEntityModel;
import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.model.DeprecatedMethodCalled;
import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.InvalidUpperBound;
import sellatix.util.HoLoFactory;
import sellatix.util.ILoNum;

import java.util.Arrays;
import java.util.List;

/**
 * This class adapts an instance of IEntityModel for old FTG (e.g. a single
 * shelf FTG) to the new API.
 * <p>
 * The class does this by forwarding requests to the old API and wrapping
 * the returned entities in adapters.
 */

public class OldEntityModelAdapter extends DelegatingModel implements IEntityModel {
	/**
	 * The node model adapter passed here is reused for every entity, connection and module this
	 * adapter wraps, so all of them share one view of the node.
	 */
	public OldEntityModelAdapter( IEntityModel oldModel, OldNodeModelDelegateAdapter nodeModelAdapter ){
		super( oldModel, nodeModelAdapter);
	}
	
	/**
	 * The IEntityModel that this class delegates to.
	 * 
	 */
	public IEntityModel getOldEntityModel(){
		// The cast holds because the constructor only accepts an IEntityModel as the delegate.
		return (IEntityModel)super.getOldIModel();
	}
	
	/** 
	 * Returns the node-unique ID for this object.
	 */
	public int getEntityIndex() {
		return getOldEntityModel().getEntityIndex();
	}

	/** 
	 * This method should only be used for testing and debugging purposes.
	 */
	public int getIndex() {
		return getOldEntityModel().getIndex();
	}

	
	/**
	 * Returns the module model of the old entity, adapted with the same
	 * node model adapter as this object.
	 */
	public IModuleModel getModuleModel() {
		// The module is wrapped with this object's node model adapter rather than a new one, so
		// callers stay on the adapted API.
		return EntityModelAdapterFactory.createAdapter(getOldEntityModel().getModuleModel(),getNodeModelAdapter());
	}

	/**
	 * slot of this entity within its parent.
	 */
   	public int getSlot() {
		return getOldEntityModel().getSlot();
	}

   	/**
   	 * port of this entity within its parent.
   	 */
	public int getPort() {
		return getOldEntityModel().getPort();
	}

	/**
	 * the label assigned to this entity
	 */
	public String getEqLabel() {
		return getOldEntityModel().getEqLabel();
	}


	/**
	 * set a new label for this entity
	 */
    public void setEqLabel(String eqLabel) {
    	getOldEntityModel().setEqLabel(eqLabel);
   }

    /**
     * the EqType of this entity
     */
   public int getEqType() {
		return getOldEntityModel().getEqType();
	}


	/**
	 * Returns the EqType string for this IEntityModel.
	 * @see getEqType
	 */
	public String getEqTypeName() {
		return getOldEntityModel().getEqTypeName();
	}

	
	/**
	 * Return the parent entity for this entity.
	 * <p>
	 * The old parent is wrapped in an adapter.
	 * @see getOldEntityModel
	 * @see getModuleModel
	 * 
	 * @return parent of this entity.
	 * 
	 */
	public IEntityModel getParent() {
		// Every entity returned from the old model goes through adapt so callers never see an
		// unwrapped old entity.
		return adapt(getOldEntityModel().getParent());
	}

	public int getPositionInParent() {
		return getOldEntityModel().getPositionInParent();
	}

	
	/**
	 * Return the children of this entity, each wrapped in an adapter.
	 * 
	 * @return entities nested within this entity.
	 * 
	 */
	public List getChildren(){
		return adapt(getOldEntityModel().getChildren());
	}

 	/**
 	 * Return the MFG entities for this entity.
 	 * <p>
 	 * Here these are the adapted children of the old entity.
 	 * 
 	 * @return entities nested within this entity.
	 */
   	public List getMfgEntities() {
   		// There is no separate MFG query on the old model, so this returns the same adapted
   		// children as getChildren.
   		return adapt(getOldEntityModel().getChildren());
	}

   	/**
   	 * Return a List of the descendants of the specified class type.
   	 * 
   	 * @return a List of the adapted descendants
   	 */
	public List getDescendantsOfClassType(int classType){
		return adapt(getOldEntityModel().getDescendantsOfClassType(classType));
	}
	

   	/**
   	 * Return a List of the descendants of the specified eq type.
   	 * 
   	 * @return a List of the adapted descendants
   	 */
	public List getDescendantsOfEqType(int eqType){
		return adapt(getOldEntityModel().getDescendantsOfEqType(eqType));
	}
	

  	/**
  	 * Return the nearest ancestor that is of the target class type.
  	 * 
  	 * @return the adapted ancestor.
  	 */
	public IEntityModel getAncestorOfClassType(int suggestedClassType){
		return adapt(getOldEntityModel().getAncestorOfClassType(suggestedClassType));
	}
	
	
  	/**
  	 * Return the nearest ancestor that is of the target eq type.
  	 * 
  	 * @return the adapted ancestor.
  	 */
	public IEntityModel getAncestorOfEqType(int eqType){
		return adapt(getOldEntityModel().getAncestorOfEqType(eqType));
	}	

	/**
	 * return the string form of the old entity
	 */
	public String toString() {
		return getOldEntityModel().toString();
	}
	
	public String toShortString() {
		return getOldEntityModel().toShortString();
	}
	
	/**
	 * the generic class of this entity
	 */
	public int getGenericClass() {
		return getOldEntityModel().getGenericClass();
	}

	/**
	 * Get the medium type of the object.
	 */
	public int getMediumType() {
		return getOldEntityModel().getMediumType();
	}
	
	
	/**
	 * Get the payload type of the object.
	 */
	public int getPayloadType() {
		return getOldEntityModel().getPayloadType();
	}

	
	/**
	 * get the max lo within this entity, derived from the old max VT;
	 * may return null
	 */
	public ILoNum getMaxLo( int loPathWidth) {

		// Framing type comes from the node model, while the choice of conversion below checks the
		// node model adapter's framing type.
		int framingType = getNodeModel().getFramingType();
		
		ILoNum info;
		int vtNum = _getMaxVt();
		// A max VT of zero means the entity carries no VTs, so null is returned instead of
		// converting zero to an LO number.
		if ( vtNum == 0) 
			info = null;
		else if (getNodeModelAdapter().getFramingType() == 1)
			info = HoLoFactory.preFTGSdhIdlVt2LoNum( framingType, loPathWidth, vtNum );
		else
			info = HoLoFactory.idlVt2LoNum( framingType, loPathWidth, vtNum );
		
		return info;
	}

	/**
	 * return the max number of vts that this object can support
	 */
	protected int _getMaxVt() {
		return getOldEntityModel().getMaxVt();
	}
	

	/**
	 * Adapters should always throw.
	 */
	public int getMaxVt() {
		// Callers of the new API must use getMaxLo; this throws even though the old model still
		// answers the query.
		throw new DeprecatedMethodCalled( "FTG deprecated EntityModel.getMaxVt()");
	}
	

	/**
	 * return the adapted list of connections of this entity
	 */
	public List getConnectionsList() {
		return ConnectionModelAdapterFactory.createAdapters(
				getOldEntityModel().getConnectionsList(), getNodeModelAdapter());
	}

	/**
	 * Return the alarm profile for the entity.
	 * @return the profile name
	 */
	public String getAlarmProfileName() {
		return getOldEntityModel().getAlarmProfileName();
	}

	
	
	/**
	 * Set the alarm profile to the indicated string.
	 * @param alarmProfileName the name of the profile to set
	 */
	public void setAlarmProfileName(String alarmProfileName)
			throws InvalidUpperBound {
		getOldEntityModel().setAlarmProfileName(alarmProfileName);
	}

	
	/**
	 * Indicates if the SuppressAlarms flag is set or not.
	 * @return true if the SuppressAlarms flag is set
	 */
  	public boolean getSuppressAlarms() {
		return getOldEntityModel().getSuppressAlarms();
	}
	
	  	
	/**
     * Sets the SuppressAlarms flag.
	 * @param suppressAlarms true to enable alarm suppression.
	 */
	public void setSuppressAlarms(boolean suppressAlarms) {
		getOldEntityModel().setSuppressAlarms(suppressAlarms);
	}
	
	
	/**
	 * Adapts the old model to the new API. 
	 * @param oldModel the model to adapt
	 * @return the adapter
	 */
   	protected IEntityModel adapt( IEntityModel oldModel) {
   		// Wrapping uses the shared node model adapter, so a parent or ancestor is adapted the same
   		// way as this entity.
   		return EntityModelAdapterFactory.createAdapter(oldModel,getNodeModelAdapter());
   	}
   	
   	
	/**
	 * Adapts a list of IEntityModel instances to the new API by adapting all 
	 * elements in the list
	 * @param oldModels a list of IEntityModel or derived entities.
	 * @return a list of the adapters
	 */
   	protected List adapt( List oldModels) {
   		// The list is turned into an IEntityModel array, so every element must be an IEntityModel
   		// or the toArray call throws ArrayStoreException. The result comes from Arrays.asList, so
   		// it has a fixed size and add or remove throws.
   		return Arrays.asList( 
   				(EntityModelAdapterFactory.createAdapters(
   						(IEntityModel[])oldModels.toArray( new IEntityModel[0]),
   							getNodeModelAdapter())));
   	}
   	

   	/**
   	 * Return true if the other entity is a compatible PG entity to this
   	 * entity.
   	 * <p>
   	 * @return true if this object is a compatible PG entity
   	 */
   	public boolean isCompatiblePGEntity(IEntityModel otherEntity) {
   		// The other entity is passed on as given, without unwrapping it first.
   		return getOldEntityModel().isCompatiblePGEntity( otherEntity);
   	}
   	

	/**
	 * Not supported.
	 */
	public boolean onPortlessPort() {
		throw new FeatureNotSupported("onPortlessPort is not supported");
	}
	

	/**
	 * Not supported.
	 */
	public boolean onPairPortlessPorts( IEntityModel otherPort) {
		throw new FeatureNotSupported("onPairPortlessPorts is not supported");
	}
	

	/**
	 * Not supported.
	 */
	public boolean conditionExist(String condition) {
		throw new FeatureNotSupported("conditionExist is not supported");
	}


	/**
	 * Not supported.
	 */
	public int getShelfId() {
		throw new FeatureNotSupported("getShelfId");
	}

	
	/**
	 * Not supported.
	 */
	public IEntityModel isProtected() {
		throw new FeatureNotSupported("isProtected");
	}

	
	/**
	 * Not supported.
	 */
	public IEntityModel isYCableProtected() {
		throw new FeatureNotSupported("isYCableProtected");
	}


	/**
	 * Not supported.
	 */
	public boolean inRPRMode() {
		throw new FeatureNotSupported("inRPRMode is not supported");
	}


	/**
	 * get the side; always 0 here
	 */
	public int getSide() {
		// Side is always 0 for these adapters, and getSideString matches it with "Unknown".
		return 0;
	}
	
	
	public String getSideString() {
		return "Unknown";
	}
	
	

	/**
	 * The parent is returned already adapted, so FV callers get the new-API view.
	 */
	public IFvEntityModel getParentModel() {
		return getParent();
	}



	public IFvEntityModel getTheEntityModel() {
		return getModuleModel();
	}


	public IFvNodeModel getIFVNodeModel() {
		// The cast assumes the node model also implements IFvNodeModel; if it does not, a
		// ClassCastException is thrown.
		return (IFvNodeModel) getNodeModel();
	}

	

}
