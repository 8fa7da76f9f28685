/*
 * Presents a wrapped port model both as an IPortModel and as a port for the fv views. Queries and
 * admin-state calls are forwarded to the wrapped port. The interface comes back through
 * InterfaceModelAdapterFactory and a high-order model through OldSonetStsModelAdapter, both built
 * with the node adapter. Port numbering, low-order models and the port-chain queries throw
 * FeatureNotSupported, while the fv display helpers return fixed values. The getIFv list methods
 * convert the results of the port-chain methods into fv port lists, so they produce whatever those
 * methods produce, exceptions included.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.fv.IFvCardModel;
import sellatix.cms.fv.IFvInterfaceModel;
import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.fv.IFvPortModel;
import sellatix.cms.model.DeprecatedMethodCalled;
import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ISonetStsModel;
import sellatix.cms.model.ITdmHoModel;
import sellatix.cms.model.ITdmLoModel;
import sellatix.cms.model.InvalidLoopbackProvision;
import sellatix.cms.model.InvalidState;
import sellatix.cms.model.LoopbackActive;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.SyncProvError;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;

import java.util.ArrayList;
import java.util.List;

public class OldPortModelAdapter extends OldEntityModelAdapter implements IPortModel {
	public OldPortModelAdapter(IPortModel oldModel, OldNodeModelDelegateAdapter nodeModelAdaptor) {
		super(oldModel, nodeModelAdaptor);
	}
	IPortModel getOldPortModel() {
		return (IPortModel)getOldEntityModel();
	}

	@Override
	public IInterfaceModel getInterfaceModel() {
		IPortModel oldPort = getOldPortModel();
		return InterfaceModelAdapterFactory.createAdapter(oldPort.getInterfaceModel(), getNodeModelAdapter());
	}

	@Override
	public boolean isOptical() {
		IPortModel old = getOldPortModel();
		return old.isOptical();
	}

	@Override
	public boolean hasOpticalProtection() {
		IPortModel old = getOldPortModel();
		return old.hasOpticalProtection();
	}

	@Override
	public boolean isInLoopback() {
		IPortModel old = getOldPortModel();
		return old.isInLoopback();
	}

	@Override
	public ITdmHoModel getTdmHoModel(IHoNum ho) {
		// A null ho selects index 0; otherwise the IDL number is narrowed to int and goes to the
		// wrapped port's STS lookup through the private helper, because the public
		// getSonetStsModel throws DeprecatedMethodCalled.
		ISonetStsModel old = _getSonetStsModel(ho == null ? 0 : (int)ho.getIdlHoNum());
		// A null from the wrapped port is returned as null instead of being wrapped in an adapter.
		if(old == null)
			return null;
		return new OldSonetStsModelAdapter(old, getNodeModelAdapter());
	}
	
	/**
	 * This is the only route to the wrapped port's STS lookup; getTdmHoModel calls it with the
	 * converted HO number.
	 */
	private ISonetStsModel _getSonetStsModel(int idlHoNum) {
		IPortModel model = getOldPortModel();
		return model.getSonetStsModel(idlHoNum);
	}

	@Override
	public ISonetStsModel getSonetStsModel(int index) {
		throw new DeprecatedMethodCalled("FTG deprecated IPortModel.getSonetStsModel()");
	}

	@Override
	public boolean supportsMonitorCircuits() {
		IPortModel old = getOldPortModel();
		return old.supportsMonitorCircuits();
	}
	
	@Override
	public int getAdminState() throws NoSuchInterface {
		IPortModel old = getOldPortModel();
		return old.getAdminState();
	}

	@Override
	public int getServiceStateType() throws NoSuchInterface {
		IPortModel old = getOldPortModel();
		return old.getServiceStateType();
	}
		
	@Override
	public boolean maybeSetAdminState(int adminState, int first, int second) throws NoSuchInterface,
	InvalidLoopbackProvision, LoopbackActive, UnsupportedOperation, SyncProvError, InvalidState, ProvisionError {
		IPortModel cms = getOldPortModel();
		return cms.maybeSetAdminState(adminState, first, second);
	}

	@Override
	public boolean setAdminState(int adminState) throws Exception {
		IPortModel cms = getOldPortModel();
		return cms.setAdminState(adminState);
	}

	@Override
	public ITdmLoModel getTdmLoModel(ILoNum lo) {
		throw new FeatureNotSupported("getTdmLoModel is not supported");
	}

	@Override
	public int[] getPortNum() {
		throw new FeatureNotSupported("getPortNum is not supported");
	}

	public boolean isMutable() {
		throw new FeatureNotSupported("isMutable is not supported");
	}

	@Override
	public boolean isPortNumUnique() {
		throw new  FeatureNotSupported("isPortNumUnique is not supported");
	}

	@Override
	public boolean supportsSplitRouting() {
		throw new  FeatureNotSupported("supportsSplitRouting is not supported");
	}
	
	@Override
	public IFvCardModel getCardModel() {
		// Casts whatever the inherited getParent returns, so a parent that is not an IFvCardModel
		// raises ClassCastException here.
		return (IFvCardModel)getParent();
	}
	
	/**
	 * This and the fv accessors and display helpers after it, through getServiceStateDescription,
	 * ignore the port's state and return null, false or an empty string.
	 */
	public IFvInterfaceModel getIFvInterfaceModel() {
		return null;
	}
	
	@Override
	public IFvNodeModel getIFvNodeModel() {
		return null;
	}
	
	public boolean isSpecial() {
		return false;
	}
	
	public boolean shouldCrossHatchPort() {
		return false;
	}
	
	public boolean isClientPort() {
		return false;
	}
	
	public String getPortString() {
		return "";
	}
	
	public String getProtectionDescription(IFvInterfaceModel ifvInterfaceModel) {
		return "";
	}
	
	public String getServiceStateDescription(int serviceStateType) {
		return "";
	}

	@Override
	public List<IPortModel> getNextLogicalPorts() {
		throw new  FeatureNotSupported("getNextLogicalPorts is not supported");
	}
	
	@Override
	public List<IPortModel> getNextLogicalPorts(int ncRecDir) {
		throw new  FeatureNotSupported("getNextLogicalPorts is not supported");
	}
	
	public List<IPortModel> getNextPhysicalPorts() {
		// Throws an unchecked FeatureNotSupported; the direction-taking overload, getIFVNextPorts
		// and getIFvNextPhysicalPorts all reach this method and so pass the exception on.
		throw new  FeatureNotSupported("getNextPhysicalPorts is not supported");
	}
	
	@Override
	public List<IPortModel>  getPrevLogicalPorts() {
		throw new  FeatureNotSupported("getPrevLogicalPorts is not supported");
	}
	
	@Override
	public List<IPortModel>  getPrevLogicalPorts(int fidRecDir) {
		throw new  FeatureNotSupported("getPrevLogicalPorts is not supported");
	}
	public List<IPortModel> getPrevPhysicalPorts() {
		throw new  FeatureNotSupported("getPrevPhysicalPorts is not supported");
	}
	
	@Override
	public List<IPortModel>  getNextPhysicalPorts(int ncRecDir) {
		return getNextPhysicalPorts();
	}
	
	@Override
	public List<IPortModel> getPrevPhysicalPorts(int fidRecDir) {
		return getPrevPhysicalPorts();
	}
	
	/**
	 * Chooses the physical or logical chain by the flag, then copies it into a new list and drops
	 * null entries. Adding IPortModel entries to a List<IFvPortModel> compiles only because
	 * IPortModel is assignable to IFvPortModel.
	 */
	public List<IFvPortModel> getIFVNextPorts(boolean isPhysical) {
		List<IPortModel> oldList = isPhysical ? getNextPhysicalPorts() : getNextLogicalPorts();
		List<IFvPortModel> newList = new ArrayList<IFvPortModel>();
		for(IPortModel port : oldList) {
			if(port == null)
				continue;
			newList.add(port);
		}
		return newList;
	}
	
	public List<IFvPortModel> getIFVPrevPorts(boolean isPhysical) {
		List<IPortModel> oldList = isPhysical ? getPrevPhysicalPorts() : getPrevLogicalPorts();
		List<IFvPortModel> newList = new ArrayList<IFvPortModel>();
		for(IPortModel port : oldList) {
			if(port == null)
				continue;
			newList.add(port);
		}
		return newList;
	}
	
	/**
	 * Unlike getIFVNextPorts, this copies every entry, nulls included. It passes the direction to
	 * getNextPhysicalPorts(int), which ignores it.
	 */
	public List<IFvPortModel> getIFvNextPhysicalPorts(int fidRecDir)	{
		List<IPortModel> oldList = getNextPhysicalPorts(fidRecDir);
		List<IFvPortModel> newList = new ArrayList<IFvPortModel>();
		for(IPortModel port : oldList) {
			newList.add(port);
		}
		return newList;
	}
	
	public List<IFvPortModel> getIFvPrevPhysicalPorts(int interfaceFidRecDirection) {
		List<IPortModel> oldList = getPrevPhysicalPorts(interfaceFidRecDirection);
		List<IFvPortModel> newList = new ArrayList<IFvPortModel>();
		for(IPortModel port : oldList) {
			newList.add(port);
		}
		return newList;
	}
	
	/**
	 * Copies the direction-specific logical chain into a new list without filtering out nulls. The
	 * source overload throws FeatureNotSupported here, so the exception reaches the caller.
	 */
	public List<IFvPortModel> getIFvNextLogicalPorts(int fidRecDir) {
		List<IPortModel> oldList = getNextLogicalPorts(fidRecDir);
		List<IFvPortModel> newList = new ArrayList<IFvPortModel>();
		for(IPortModel port : oldList) {
			newList.add(port);
		}
		return newList;
	}
	
	public List<IFvPortModel> getIFvPrevLogicalPorts(int fidRecDir) {
		List<IPortModel> oldList = getPrevLogicalPorts(fidRecDir);
		List<IFvPortModel> newList = new ArrayList<IFvPortModel>();
		for(IPortModel port : oldList) {
			newList.add(port);
		}
		return newList;
	}

	@Override
	public List findFramingCRC() throws Exception {
		List retList = new ArrayList();
		retList.add(0);
		retList.add(0);
		return retList;
	}
}
