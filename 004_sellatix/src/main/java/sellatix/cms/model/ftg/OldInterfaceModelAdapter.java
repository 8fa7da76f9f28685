package sellatix.cms.model.ftg;

import sellatix.cms.fv.IFvPortModel;
import sellatix.cms.model.AbstractCmsNoSuchElementException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.IElementModel;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IServiceState;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.cms.model.WrongInterfaceType;

import java.util.List;

/**
 * This class adapts old interface model features to the new interface
 * model API.
 */

public class OldInterfaceModelAdapter
	extends DelegatingModel
	implements IInterfaceModel, Comparable
{
	
	

	public OldInterfaceModelAdapter( IInterfaceModel oldModel, OldNodeModelDelegateAdapter oldNodeModelAdapter) {
		super( oldModel, oldNodeModelAdapter);
	}


	IInterfaceModel getOldInterfaceModel() {
		return (IInterfaceModel)getOldIModel();
	}


	public IElementModel getElementModelForInterface() throws AbstractCmsNoSuchElementException {
		// No element model is available for old interfaces, so this always returns null.
		return null;
	}


	public int getIfIndex()  {
		return getOldInterfaceModel().getIfIndex();
	}

	
	

	public void addHigherLayerModel(IInterfaceModel higherLayerModel){
		// adapters are unwrapped before being passed to the old model
		IInterfaceModel unwrappedHigherModel = higherLayerModel;
		// An adapter is unwrapped so the old model only ever links to old models; this cast
		// assumes every DelegatingModel given here is an OldInterfaceModelAdapter.
		if ( unwrappedHigherModel instanceof DelegatingModel)
			unwrappedHigherModel = ((OldInterfaceModelAdapter)higherLayerModel).getOldInterfaceModel();
		
		getOldInterfaceModel().addHigherLayerModel( unwrappedHigherModel);	
	}

	

	public IInterfaceModel[] getHigherLayerModels1() {
		return null;
	}


	public String getAlias()throws NoSuchInterface {
		return getOldInterfaceModel().getAlias();
	}


	public void setAlias(String alias) throws NoSuchInterface {
		getOldInterfaceModel().setAlias( alias);
	}


	public void setInService(boolean state) throws NoSuchInterface {
		getOldInterfaceModel().setInService( state);
	}


	public void delete() {
		getOldInterfaceModel().delete();
	}


	public void deleteAll() {
		getOldInterfaceModel().deleteAll();
	}


	public List getConnectionsList() {
		return ConnectionModelAdapterFactory.createAdapters(
				getOldInterfaceModel().getConnectionsList(), getNodeModelAdapter());
	}


	public IPortModel getPortModel() throws AbstractCmsNoSuchEntityException {
		return  EntityModelAdapterFactory.createAdapter( getOldInterfaceModel().getPortModel(),getNodeModelAdapter());
			
	}

	/**
	 * return the string form of the old interface model
	 */
	public String toString() {
		return getOldInterfaceModel().toString();
	}


	/**
	 * Compares the old model to the parm (unwrapped if it is an adapter).
	 * Supports List.sort().
	 * @param   obj  presumably an IInterfaceModel to compare ourself to;
	 *               if obj is not an IInterfaceModel then return -1
	 * @return  the result of the old model's comparison, or -1
	 */
	public int compareTo(Object obj) {
		// A non-interface or null argument is ordered as greater than this object, so the result
		// is -1.
		int rc;
		
		// covers null
		if (obj instanceof IInterfaceModel) {
			IInterfaceModel ifModel = (IInterfaceModel) obj;
			IInterfaceModel unwrappedModel = ifModel;
			// The argument is unwrapped so the old model compares like with like; the cast assumes
			// the DelegatingModel is an OldInterfaceModelAdapter.
			if ( unwrappedModel instanceof DelegatingModel)
				unwrappedModel = ((OldInterfaceModelAdapter)ifModel).getOldInterfaceModel();
			
			rc = getOldInterfaceModel().compareTo( unwrappedModel);

		} else {

			// if not IInterfaceModel then consider obj as greater than us
			rc = -1;

		}

		return rc;
	}


	public IInterfaceModel getHoIfModelFromMemberId( short memberId){
		throw new FeatureNotSupported("getHoIfFromMemberId is not supported");
	}


	public IInterfaceModel getLoIfModelFromMemberId( short memberId) {
		throw new FeatureNotSupported("getLoIfFromMemberId is not supported");
	}


	public IInterfaceModel[] getHigherLayerModelsForNet() {
		// Net layer lookups are not available here, so both methods return null.
		return null;
	}


	public IInterfaceModel[] getLowerLayerModelsForNet() {
		return null;
	}


	public int getAdminState()throws NoSuchInterface {
		return getOldInterfaceModel().getAdminState();
	}


	public IServiceState getServiceSt()throws NoSuchInterface {
		throw new FeatureNotSupported("getServiceSt is not supported");
	}


	public boolean isCurrentlyActive()
			throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation
	{
		return getOldInterfaceModel().isCurrentlyActive();
	}


	public int getProtectionRole()
			throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation
	{
		return getOldInterfaceModel().getProtectionRole();
	}


	public void setCoordinateMaintState(boolean state) throws NoSuchInterface, UnsupportedOperation {
		throw new UnsupportedOperation( "setCoordinateMaintState not supported.");
	}
	
	
	public IModuleModel getModuleModel() {
		return null;
	}


	/**
	 * Return the shelf on which this interface model exists; always 0 here.
	 */
	public short getShelfNum(){
		// Interfaces here are single-shelf, so the shelf number is always 0.
		return 0;
	}


	public IFvPortModel getThePortModel() throws AbstractCmsNoSuchEntityException {
		return getPortModel();
	}
	
	
}
