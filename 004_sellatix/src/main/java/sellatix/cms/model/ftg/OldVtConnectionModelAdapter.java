/*
 * Adapts an IVtConnectionModel to ILoConnectionModel. The array getters convert each IVtDefModel
 * into an OldVtDefModelAdapter, using the framing type and this adapter's node adapter. The add
 * and remove calls convert the incoming ILoDefModel back through IVtDefModelFactory before
 * forwarding it. Protection, UPSR, circuit-id and switch-count calls pass straight through.
 * Reverse UPSR, holdoff, DRI node type, forced destroy and monitor calls throw
 * FeatureNotSupported.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.Busy;
import sellatix.cms.model.ConnectionTypeError;
import sellatix.cms.model.DeleteInstead;
import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.IPmStat;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.IVtConnectionModel;
import sellatix.cms.model.IVtDefModel;
import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.InvalidProtectionOp;
import sellatix.cms.model.InvalidRange;
import sellatix.cms.model.PathInUse;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter of ILoConnectionModel for older VT connection models.
 */
public class OldVtConnectionModelAdapter extends OldConnectionModelAdapter implements ILoConnectionModel {

	/**
	 * The node adapter is handed to the superclass and later retrieved through
	 * getNodeModelAdapter, so every path wrapper created here shares it.
	 */
	public OldVtConnectionModelAdapter(IVtConnectionModel oldModel, OldNodeModelDelegateAdapter nodeAdapter) {
		super(oldModel, nodeAdapter);
	}

	/**
	 * The cast holds because the constructor only accepts an IVtConnectionModel.
	 */
	IVtConnectionModel getOldModel() {
		return (IVtConnectionModel) getOldConnectionModel();
	}

	public List getPortModels() {
		return null;
	}

	public HashMap getDs1s() {
		return null;
	}

	/**
	 * The framing type is read once per call and reused for each element. Index i of the result
	 * wraps index i of the old array, so an empty array yields an empty array. The node adapter
	 * passed on lets each wrapper build VT ADIT adapters later.
	 */
	public ILoDefModel[] getActivePaths() {
		IVtDefModel[] oldVts = _getActivePaths();
		ILoDefModel[] vts = new ILoDefModel[oldVts.length];
		int framingType = getNodeModel().getFramingType();
		for(int i=0; i<vts.length; i++) {
			vts[i] = new OldVtDefModelAdapter(oldVts[i], framingType, getNodeModelAdapter() );
		}
		return vts;
	}

	private IVtDefModel[] _getActivePaths() {
		return getOldModel().getActivePaths();
	}

	/**
	 * This uses the same conversion as getActivePaths, but over every path rather than only the
	 * active ones.
	 */
	public ILoDefModel[] getPaths() {
		IVtDefModel[] vts = _getPaths();
		ILoDefModel[] paths = new ILoDefModel[vts.length];
		int framingType = getNodeModel().getFramingType();
		for(int i=0; i<paths.length; i++) {
			paths[i] = new OldVtDefModelAdapter(vts[i], framingType, getNodeModelAdapter() );
		}
		return paths;
	}

	private IVtDefModel[] _getPaths() {
		return getOldModel().getPaths();
	}

	/**
	 * Unlike getPaths, the list forms return the wrapped model's list without converting its
	 * elements. Callers receive the old model's objects, not ILoDefModel adapters.
	 */
	public List getPathList() {
		return getOldModel().getPathList();
	}

	public List getActivePathList() {
		return getOldModel().getActivePathList();
	}

	public int getProtectionOp() {
		return getOldModel().getProtectionOp();
	}

	public int getReverseProtectionOp() {
		return getOldModel().getReverseProtectionOp();
	}

	public IRevertiveBehavior getUpsrReversion() {
		return getOldModel().getUpsrReversion();
	}

	public void setUpsrReversion(IRevertiveBehavior behavior) {
		getOldModel().setUpsrReversion(behavior);
	}

	/**
	 * A ConnectionTypeError thrown by the wrapped model reaches the caller unchanged. The same
	 * holds for the matching setter.
	 */
	public boolean getUpsrSwitchOnPdiP() throws ConnectionTypeError {
		return getOldModel().getUpsrSwitchOnPdiP();
	}

	public void setUpsrSwitchOnPdiP(boolean switchOnPdi) throws ConnectionTypeError {
		getOldModel().setUpsrSwitchOnPdiP(switchOnPdi);
	}

	public short getUpsrSdBerLevel() {
		return getOldModel().getUpsrSdBerLevel();
	}

	public void setUpsrSdBerLevel(short sdBerLevel){
		getOldModel().setUpsrSdBerLevel(sdBerLevel);
	}

	public short getUpsrSfBerLevel() {
		return getOldModel().getUpsrSfBerLevel();
	}

	public void setUpsrSfBerLevel(short sfBerLevel){
		getOldModel().setUpsrSfBerLevel(sfBerLevel);
	}

	public int getConnectionType() {
		return getOldModel().getConnectionType();
	}

	public ICircuitId getCircuitId() {
		return getOldModel().getCircuitId();
	}

	public void setCircuitId(ICircuitId id){
		getOldModel().setCircuitId(id);
	}

	/**
	 * The path number and bucket interval are forwarded without any range check. Any validation is
	 * left to the wrapped model.
	 */
	public IPmStat getSwitchCountStat(int inputPathNo, short bucketInterval) {
		return getOldModel().getSwitchCountStat(inputPathNo, bucketInterval);
	}

	public IPmStat getReverseSwitchCountStat(int outputPathNo, short bucketInterval) {
		return getOldModel().getReverseSwitchCountStat(outputPathNo, bucketInterval);
	}

	public int getSwitchCount(int inputPathNo, short bucketInterval) {
		return getOldModel().getSwitchCount(inputPathNo, bucketInterval);
	}

	public int getReverseSwitchCount(int outputPathNo, short bucketInterval) {
		return getOldModel().getReverseSwitchCount(outputPathNo, bucketInterval);
	}

	public boolean getSwitchCountValidity(int outputPathNo, short bucketInterval) {
		return getOldModel().getSwitchCountValidity(outputPathNo, bucketInterval);
	}

	public boolean getReverseSwitchCountValidity(int outputPathNo, short bucketInterval) {
		return getOldModel().getReverseSwitchCountValidity(outputPathNo, bucketInterval);
	}

	public void clearSwitchCountStat(int outputPathNo) {
		getOldModel().clearSwitchCountStat(outputPathNo);
	}

	/**
	 * The ILoDefModel is converted to an IVtDefModel first, because the wrapped model only accepts
	 * VT definitions. InvalidPath, PathInUse and ConnectionTypeError from the wrapped model
	 * propagate unchanged.
	 */
	public void addOutput(ILoDefModel loDef)
			throws InvalidPath,
			PathInUse,
			ConnectionTypeError {

		IVtDefModel vtDef = IVtDefModelFactory.create( loDef );
		getOldModel().addOutput( vtDef );
	}

	public void changeIntendedType(int connectionType) throws ConnectionTypeError {
		getOldModel().changeIntendedType(connectionType);
	}

	public void localDestroy() throws Busy {
		getOldModel().localDestroy();
	}

	/**
	 * This mirrors addOutput: the path is converted through the same factory, and DeleteInstead or
	 * the other declared exceptions come from the wrapped model.
	 */
	public void removeOutput(ILoDefModel loDef)
			throws InvalidPath,
			DeleteInstead,
			ConnectionTypeError {

		IVtDefModel vtDef = IVtDefModelFactory.create( loDef );
		getOldModel().removeOutput( vtDef );
	}

	public void setProtectionOp(int protectionOp) throws InvalidProtectionOp, InternalCommError {
		getOldModel().setProtectionOp(protectionOp);
	}

	public void setReverseProtectionOp(int protectionOp) throws InvalidProtectionOp, InternalCommError {
		getOldModel().setReverseProtectionOp(protectionOp);
	}

	/**
	 * The old entity array is turned into adapters by EntityModelAdapterFactory, which is given
	 * this connection's node adapter.
	 */
	public IEntityModel[] getPathEntities() {
		return EntityModelAdapterFactory.createAdapters( getOldModel().getPathEntities(), getNodeModelAdapter() );
	}

	/**
	 * The declared checked exceptions are never raised here. FeatureNotSupported is unchecked, as
	 * the methods below without a throws clause show, so callers get a runtime failure.
	 */
	public IRevertiveBehavior getReverseUpsrReversion() throws ConnectionTypeError {
		throw new FeatureNotSupported("GetReverseUpsrReversion Feature not Supported" );
	}

	public boolean getReverseUpsrSwitchOnPdiP() throws ConnectionTypeError, InvalidPath {
		throw new FeatureNotSupported("getReverseUpsrSwitchOnPdiP Feature not Supported" );
	}

	public void setReverseUpsrReversion(IRevertiveBehavior upsrReversion) throws ConnectionTypeError {
		throw new FeatureNotSupported("SetReverseUpsrReversion Feature not Supported" );
	}

	public void setReverseUpsrSwitchOnPdiP(boolean switchOnPdi) throws ConnectionTypeError, InvalidPath {
		throw new FeatureNotSupported("setReverseUpsrSwitchOnPdiP Feature not Supported" );
	}

	/**
	 * Holdoff time is unsupported in both directions for reading and writing. Each of the four
	 * methods throws before it touches the wrapped model.
	 */
	public int getHoldoffTime() {
		throw new FeatureNotSupported("HoldOffTime Feature not Supported" );
	}

	public int getReverseHoldoffTime() {
		throw new FeatureNotSupported("HoldOffTime Feature not Supported" );
	}

	public void setHoldoffTime(int holdoffTimeInMs) throws ConnectionTypeError, InvalidRange {
		throw new FeatureNotSupported("HoldOffTime Feature not Supported" );
	}

	public void setReverseHoldoffTime(int holdoffTimeInMs) throws ConnectionTypeError, InvalidRange {
		throw new FeatureNotSupported("HoldOffTime Feature not Supported" );
	}

	public int getDriNodeType() {
		throw new FeatureNotSupported("DriNodeType Feature not Supported" );
	}

	public void setDriNodeType(int nodeType) throws ConnectionTypeError {
		throw new FeatureNotSupported("DriNodeType Feature not Supported" );
	}


	/**
	 * Only the no-argument localDestroy reaches the wrapped model. Asking for a forced destroy
	 * fails whatever the flag's value.
	 */
	public void localDestroy(boolean force) throws Busy {
		throw new FeatureNotSupported("forceDestroy Feature not Supported" );
	}

	public void setReverseUpsrSdBerLevel( short reverseSd ) throws ConnectionTypeError {
		throw new FeatureNotSupported("ReverseSdBerLevel Not Supported");
	}

	public void setReverseUpsrSfBerLevel( short reverseSf ) throws ConnectionTypeError {
		throw new FeatureNotSupported("ReverseSfBerLevel Not Supported");
	}

	public short getReverseUpsrSdBerLevel() throws ConnectionTypeError {
		throw new FeatureNotSupported("ReverseSdBerLevel Not Supported");
	}

	public short getReverseUpsrSfBerLevel() throws ConnectionTypeError {
		throw new FeatureNotSupported("ReverseSfBerLevel Not Supported");
	}

	/**
	 * Callers get an exception here rather than false.
	 */
	public boolean hasMonitor() {
		throw new FeatureNotSupported("hasMonitor()");
	}


}
