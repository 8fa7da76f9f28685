/*
 * Presents a wrapped one-plus-one protection model through IOnePlusOneModel by forwarding nearly
 * every call to it. Each method gets the wrapped object from getOldModel, which narrows the
 * inherited element model to IOnePlusOneModel, then calls the same method on it. Results and
 * checked exceptions therefore come straight from the wrapped model. The two protection accessors
 * are the exception: they throw FeatureNotSupported without touching the wrapped model.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.Busy;
import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.ForceToPrimaryNotAllowed;
import sellatix.cms.model.IOnePlusOneModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.InvalidProtectionOp;
import sellatix.cms.model.UniDirectionalNotSupported;

public class OldOnePlusOneModelAdapter extends OldElementModelAdapter implements IOnePlusOneModel {
	public OldOnePlusOneModelAdapter(IOnePlusOneModel oldModel, OldNodeModelDelegateAdapter nodeModelAdaptor) {
		super(oldModel, nodeModelAdaptor);
	}
	
	/**
	 * Casts the element model held by the parent adapter; every forwarding method goes through
	 * this one cast, so it is where the wrapped type is assumed.
	 */
	IOnePlusOneModel getOldModel() {
		return (IOnePlusOneModel)getOldElementModel();
	}

	@Override
	public boolean isClear() {
		IOnePlusOneModel old = getOldModel();
		return old.isClear();
	}

	@Override
	public boolean isBidirectional() {
		IOnePlusOneModel old = getOldModel();
		return old.isBidirectional();
	}

	@Override
	public int getWorkingEntityIndex() {
		IOnePlusOneModel old = getOldModel();
		return old.getWorkingEntityIndex();
	}

	@Override
	public void setForceSwitchToWorking() throws InvalidProtectionOp, ForceToPrimaryNotAllowed,
			InternalCommError {
		IOnePlusOneModel old = getOldModel();
		old.setForceSwitchToWorking();
	}

	@Override
	public void setForceSwitchToProtect() throws InvalidProtectionOp, ForceToPrimaryNotAllowed,
			InternalCommError {
		IOnePlusOneModel old = getOldModel();
		old.setForceSwitchToProtect();
	}

	@Override
	public void setClear() throws InvalidProtectionOp, InternalCommError {
		IOnePlusOneModel old = getOldModel();
		old.setClear();		
	}
	
	@Override
	public int getProtection() {
		// FeatureNotSupported is thrown from a method with no throws clause, so it must be
		// unchecked and callers get no compile-time warning.
		throw new FeatureNotSupported("getProtection Feature not Supported");
	}

	@Override
	public void delete() throws Busy, AbstractCmsIOException {
		IOnePlusOneModel old = getOldModel();
		old.delete();		
	}

	@Override
	public IRevertiveBehavior getReversion() throws AbstractCmsIOException {
		IOnePlusOneModel old = getOldModel();
		return old.getReversion();
	}

	@Override
	public String getName() {
		IOnePlusOneModel old = getOldModel();
		return old.getName();
	}

	@Override
	public void setBidirectional(boolean bidirectional)
			throws UniDirectionalNotSupported, AbstractCmsIOException {
		IOnePlusOneModel old = getOldModel();
		old.setBidirectional(bidirectional);		
	}

	@Override
	public int getProtectEntityIndex() throws AbstractCmsIOException {
		IOnePlusOneModel old = getOldModel();
		return old.getProtectEntityIndex();
	}

	@Override
	public int getMainEntityIndex() throws AbstractCmsIOException {
		IOnePlusOneModel old = getOldModel();
		return old.getMainEntityIndex();
	}

	@Override
	public void setProtection(int protection) throws InvalidProtectionOp, ForceToPrimaryNotAllowed,
			InternalCommError {
		// Like getProtection, this ignores its argument and never reaches the wrapped model, so
		// none of the declared checked exceptions can arise.
		throw new FeatureNotSupported("setProtection Feature not Supported");
		
	}

}
