/*
 * Adapts a legacy STS connection model to IHoConnectionModel and UpsrSelector, extending the
 * circuit-part adapter, which supplies circuit id and path width. Most calls forward through one
 * of two casts of the same wrapped object. The IStsConnectionModel cast serves paths, protection,
 * spanning tree and the setters. The UpsrSelector cast serves several UPSR getters and the
 * switch-count statistics. Path definitions are converted at the boundary: HO path arguments go
 * through IStsPathDefModelFactory, and old path arrays are wrapped in OldStsPathDefModelAdapter.
 * Reverse-direction UPSR settings, holdoff time, DRI node type, forced destroy and monitor queries
 * always throw FeatureNotSupported.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.Busy;
import sellatix.cms.model.ConnectionTypeError;
import sellatix.cms.model.DeleteInstead;
import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.IBridgePortInfo;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.IPmStat;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.IStsConnectionModel;
import sellatix.cms.model.IStsPathDefModel;
import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.InvalidProtectionOp;
import sellatix.cms.model.InvalidRange;
import sellatix.cms.model.NoMoreSpanningTree;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.PathInUse;
import sellatix.cms.model.UpsrSelector;
import sellatix.cms.model.VlanSpanningTreeViolation;

import java.util.Arrays;
import java.util.List;

public class OldStsConnectionModelAdapter extends OldStsCircuitPartModelAdapter
    implements IHoConnectionModel, UpsrSelector {

  /**
   * The circuit-part base adapter stores the IStsConnectionModel; getOldModel and getSelector both
   * recover it from there.
   */
  public OldStsConnectionModelAdapter(IStsConnectionModel oldStsConnectionModelImpl, OldNodeModelDelegateAdapter nodeModelAdapter) {
    super(oldStsConnectionModelImpl, nodeModelAdapter);
  }

  IStsConnectionModel getOldModel() {
    return (IStsConnectionModel) getOldStsCircuitPartModel();
  }
  
  /**
   * Requires the wrapped connection to also implement UpsrSelector. If it does not, the cast
   * throws ClassCastException when a selector-backed method is called, not at construction.
   */
  UpsrSelector getSelector() {
    return (UpsrSelector) getOldStsCircuitPartModel();
  }
  
  /**
   * Returns null, not an empty list, so callers cannot iterate the result without a null check.
   */
  @Override
  public List getPortModels() {
    return null;
  }

  /**
   * Wraps each old STS path definition, in order, into a new array of the same length. For
   * example, three active old paths give a three-element array whose entry i adapts old entry i,
   * and an empty old array gives an empty result.
   */
  @Override
  public IHoPathDefModel[] getActivePaths() {
    IStsPathDefModel[] oldPathDefModels = _getActivePaths();
    IHoPathDefModel[] newPathDefModels = new IHoPathDefModel[oldPathDefModels.length];
    for(int i=0; i< oldPathDefModels.length; i++){
      newPathDefModels[i] = new OldStsPathDefModelAdapter(oldPathDefModels[i]);
    }
    return newPathDefModels;
  }
  
  private IStsPathDefModel[] _getActivePaths() {
    return getOldModel().getActivePaths();
  }

  @Override
  public int getIntendedType() {
    return getOldModel().getIntendedType();
  }

  /**
   * Uses the same wrapping as getActivePaths, but over the old model's getPaths result instead of
   * its active paths.
   */
  @Override
  public IHoPathDefModel[] getPaths() {
    IStsPathDefModel[] oldPathDefModels = _getPaths();
  IHoPathDefModel[] newPathDefModels = new IHoPathDefModel[oldPathDefModels.length];
  for(int i=0; i< oldPathDefModels.length; i++){
    newPathDefModels[i] = new OldStsPathDefModelAdapter(oldPathDefModels[i]);
  }
  return newPathDefModels;
  }
  
  /**
   * Returns the unwrapped old path definitions; getPaths builds its adapters from this array.
   */
  public IStsPathDefModel[] _getPaths() {
    return getOldModel().getPaths();
  }

  /**
   * Converts the HO path to an STS path definition through the factory before asking the old
   * model, so a match depends on how the factory maps the path.
   */
  public boolean findHoPath(IHoPathDefModel pathToFind) {
    return _findStsPath(IStsPathDefModelFactory.create(pathToFind));
  }
  
  private boolean _findStsPath(IStsPathDefModel pathToFind) {
    return getOldModel().findStsPath(pathToFind);
  }

  @Override
  public int getProtectionOp() {
    return getOldModel().getProtectionOp();
  }

  @Override
  public int getReverseProtectionOp() {
    return getOldModel().getReverseProtectionOp();
  }

  /**
   * Reads the single UPSR BER level from the connection view; it is separate from the SD and SF
   * levels below.
   */
  @Override
  public short getUpsrBerLevel() {
    return getOldModel().getUpsrBerLevel();
  }
  
  /**
   * The SD and SF getters read through the UpsrSelector view, while their setters write through
   * the IStsConnectionModel view; both casts target the same wrapped object.
   */
  @Override
  public short getUpsrSdBerLevel() {
    return getSelector().getUpsrSdBerLevel();
  }

  @Override
  public void setUpsrSdBerLevel(short sdBerLevel) {
    getOldModel().setUpsrSdBerLevel(sdBerLevel);
  }
  
  @Override
  public short getUpsrSfBerLevel() {
    return getSelector().getUpsrSfBerLevel();
  }

  @Override
  public void setUpsrSfBerLevel(short berLevel) {
    getOldModel().setUpsrSfBerLevel(berLevel);
  }
  
  /**
   * Returns the selector's own list as given, with no wrapping, unlike getActivePaths.
   */
  @Override
  public List getPathList() {
    return getSelector().getPathList();
  }
  
  /**
   * Lists the raw old STS path definitions, not adapters. Arrays.asList gives a fixed-size view
   * over the array the old model returned, so add and remove throw UnsupportedOperationException.
   */
  public List getActivePathList() {
    return Arrays.asList(_getActivePaths());
  }

  @Override
  public boolean getUpsrSwitchOnPdiP() throws ConnectionTypeError {
    return getSelector().getUpsrSwitchOnPdiP();
  }
  
  @Override
  public void setUpsrSwitchOnPdiP(boolean switchOnPdiP) {
    getOldModel().setUpsrSwitchOnPdiP(switchOnPdiP);
  }

  @Override
  public IRevertiveBehavior getUpsrReversion() {
    return getOldModel().getUpsrReversion();
  }
  
  @Override
  public void setUpsrReversion(IRevertiveBehavior reversion) {
    getOldModel().setUpsrReversion(reversion);
  }
  

  /**
   * Converts the HO output path to an STS path definition before it reaches the old model;
   * exceptions from the old model's call propagate unchanged.
   */
  @Override
  public void addOutput(IHoPathDefModel output) throws InvalidPath, PathInUse, ConnectionTypeError {
    IStsPathDefModel newOutPath = IStsPathDefModelFactory.create(output);
    getOldModel().addOutput(newOutPath);
  }

  @Override
  public void changeIntendedType(int modifiedType) throws ConnectionTypeError {
    getOldModel().changeIntendedType(modifiedType);
  }

  @Override
  public void localDestroy() throws Busy {
    getOldModel().localDestroy();
  }

  @Override
  public int getSwitchCount(int portId, short loopbackFlag) {
    return getOldModel().getSwitchCount(portId, loopbackFlag);
  }

  /**
   * Converts the path the same way as addOutput, so the old model sees an STS definition built by
   * the factory rather than the caller's object.
   */
  @Override
  public void removeOutput(IHoPathDefModel output) throws InvalidPath, DeleteInstead, ConnectionTypeError {
    IStsPathDefModel newOutPath = IStsPathDefModelFactory.create(output);
    getOldModel().removeOutput(newOutPath);
  }

  @Override
  public void setProtectionOp(int selector) throws InvalidProtectionOp, InternalCommError {
    getOldModel().setProtectionOp(selector);
  }

  @Override
  public boolean getStpEnabled() {
    return getOldModel().getStpEnabled();
  }

  @Override
  public void setStpEnabled(boolean stpEnabled) throws NoMoreSpanningTree, VlanSpanningTreeViolation {
    getOldModel().setStpEnabled(stpEnabled);
  }

  @Override
  public void setReverseProtectionOp(int selector) throws InvalidProtectionOp, InternalCommError {
    getOldModel().setReverseProtectionOp(selector);
  }

  /**
   * Wraps the old entity models in bulk through EntityModelAdapterFactory with this adapter's node
   * adapter, so all results share the same node context.
   */
  @Override
  public IEntityModel[] getPathEntities() {
    IEntityModel entities[] = 
       getOldModel().getPathEntities();
    return EntityModelAdapterFactory.createAdapters(entities, getNodeModelAdapter());
  }

  @Override
  public IBridgePortInfo[] getBridgePortInfoList() throws NoSuchInterface {
    return getOldModel().getBridgePortInfoList();
  }

  @Override
  public boolean isUnstitchedEthernet() {
    return getOldModel().isUnstitchedEthernet();
  }

  /**
   * Switch-count statistics, reverse counts and validity flags go to the selector view, keyed by
   * monitor point and loopback selector; getSwitchCount above is the only count read from the
   * connection view.
   */
  @Override
  public IPmStat getSwitchCountStat(int monitorPointId, short loopbackSelector) {
    return getSelector().getSwitchCountStat(monitorPointId, loopbackSelector);
  }

  @Override
  public IPmStat getReverseSwitchCountStat(int monitorPointId, short loopbackSelector) {
    return getSelector().getReverseSwitchCountStat(monitorPointId, loopbackSelector);
  }

  @Override
  public int getReverseSwitchCount(int monitorPointId, short loopbackSelector) {
    return getSelector().getReverseSwitchCount(monitorPointId, loopbackSelector);
  }

  @Override
  public boolean getSwitchCountValidity(int monitorPointId, short loopbackSelector) {
    return getSelector().getSwitchCountValidity(monitorPointId, loopbackSelector);
  }

  @Override
  public boolean getReverseSwitchCountValidity(int monitorPointId, short loopbackSelector) {
    return getSelector().getReverseSwitchCountValidity(monitorPointId, loopbackSelector);
  }

  /**
   * Clears by monitor point only; no loopback selector is passed.
   */
  @Override
  public void clearSwitchCountStat(int monitorPointId) {
    getSelector().clearSwitchCountStat(monitorPointId);
  }

  /*
   * @see sellatix.cms.model.UpsrSelector#getReverseUpsrReversion()
   */
  @Override
  public IRevertiveBehavior getReverseUpsrReversion() throws ConnectionTypeError {
    // Reverse reversion, reverse PDI-P switching, holdoff times, DRI node type and reverse SD/SF
    // BER levels all throw; only the forward UPSR settings above are supported.
    throw new FeatureNotSupported("GetReverseUpsrReversion Feature not Supported");
  }

  /*
   * @see sellatix.cms.model.UpsrSelector#setReverseUpsrReversion(sellatix.cms.model.IRevertiveBehavior)
   */
  @Override
  public void setReverseUpsrReversion(IRevertiveBehavior newValue) throws ConnectionTypeError {
    throw new FeatureNotSupported("SetReverseUpsrReversion Feature not Supported");
  }

  /*
   * @see sellatix.cms.model.UpsrSelector#getReverseUpsrSwitchOnPdiP()
   */
  @Override
  public boolean getReverseUpsrSwitchOnPdiP() throws ConnectionTypeError, InvalidPath {
    throw new FeatureNotSupported("getReverseUpsrSwitchOnPdiP Feature not Supported");
  }

  /*
   * @see sellatix.cms.model.UpsrSelector#setReverseUpsrSwitchOnPdiP(boolean)
   */
  @Override
  public void setReverseUpsrSwitchOnPdiP(boolean newValue) throws ConnectionTypeError, InvalidPath {
    throw new FeatureNotSupported("setReverseUpsrSwitchOnPdiP Feature not Supported");
  }

  /*
   * @see sellatix.cms.model.UpsrSelector#getHoldoffTime()
   */
  @Override
  public int getHoldoffTime() {
    throw new FeatureNotSupported("HoldOfTimeFeature Not Supported");
  }

  /*
   * @see sellatix.cms.model.UpsrSelector#setHoldoffTime(int)
   */
  @Override
  public void setHoldoffTime(int holdoffTime) throws ConnectionTypeError, InvalidRange {
    throw new FeatureNotSupported("HoldOfTimeFeature Not Supported");
  }

  /*
   * @see sellatix.cms.model.UpsrSelector#getReverseHoldoffTime()
   */
  @Override
  public int getReverseHoldoffTime() {
    throw new FeatureNotSupported("HoldOfTimeFeature Not Supported");
  }

  /*
   * @see sellatix.cms.model.UpsrSelector#setReverseHoldoffTime(int)
   */
  @Override
  public void setReverseHoldoffTime(int newValue) throws ConnectionTypeError, InvalidRange {
    throw new FeatureNotSupported("HoldOfTimeFeature Not Supported");
  }

  /*
   * @see sellatix.cms.model.UpsrSelector#getDriNodeType()
   */
  @Override
  public int getDriNodeType() {
    throw new FeatureNotSupported("DriNodeType Feature not Supported");
  }

  /**
   * Throws the same exception as getDriNodeType, whatever value is passed.
   */
  public void setDriNodeType(int newValue) throws ConnectionTypeError {
    throw new FeatureNotSupported("DriNodeType Feature not Supported");
  }

  /*
   * @see sellatix.cms.model.IHoConnectionModel#localDestroy(boolean)
   */
  @Override
  public void localDestroy(boolean forceDestroy) throws Busy {
    // Only the no-argument localDestroy reaches the old model; the forceDestroy flag is rejected
    // whether it is true or false.
    throw new FeatureNotSupported("forceDestroy Feature not Supported");
  }

  /*
   * @see sellatix.cms.model.UpsrSelector#setReverseUpsrSdBerLevel(short)
   */
  @Override
  public void setReverseUpsrSdBerLevel(short newValue) throws ConnectionTypeError {
    throw new FeatureNotSupported("ReverseSdBerLevel Not Supported");
  }

  /*
   * @see sellatix.cms.model.UpsrSelector#setReverseUpsrSfBerLevel(short)
   */
  @Override
  public void setReverseUpsrSfBerLevel(short newValue) throws ConnectionTypeError {
    throw new FeatureNotSupported("ReverseSfBerLevel Not Supported");
  }

  /*
   * @see sellatix.cms.model.UpsrSelector#getReverseUpsrSdBerLevel()
   */
  @Override
  public short getReverseUpsrSdBerLevel() throws ConnectionTypeError {
    throw new FeatureNotSupported("ReverseSdBerLevel Not Supported");
  }

  /*
   * @see sellatix.cms.model.UpsrSelector#getReverseUpsrSfBerLevel()
   */
  @Override
  public short getReverseUpsrSfBerLevel() throws ConnectionTypeError {
    throw new FeatureNotSupported("ReverseSfBerLevel Not Supported");
  }

  /*
   * @see sellatix.cms.model.IHoConnectionModel#hasMonitor()
   */
  @Override
  public boolean hasMonitor() {
    // Throws rather than returning false, so callers that probe for a monitor must catch
    // FeatureNotSupported.
    throw new FeatureNotSupported("hasMonitor()");
  }
}
