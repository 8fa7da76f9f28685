/*
 * Presents a legacy SONET STS interface model as an ITdmHoModel by mapping each higher-order call
 * to its Sts-named counterpart on the wrapped model. Payload label, send, expected and received
 * path trace, and path trace mode and format are forwarded with no conversion of values or
 * exceptions. The unprefixed accessors, payload mode, loopback, expected payload code, the path
 * trace and SF/SD models, and the BER levels are rejected with the unchecked FeatureNotSupported.
 * The higher-layer and element lookups return null. The base adapter holds the wrapped model, and
 * each forwarding call casts it again.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.AbstractCmsNoSuchElementException;
import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.IElementModel;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.IPathTraceModel;
import sellatix.cms.model.ISfSdModel;
import sellatix.cms.model.ISonetStsModel;
import sellatix.cms.model.ITdmHoModel;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.cms.model.WrongInterfaceType;

public class OldSonetStsModelAdapter extends OldInterfaceModelAdapter
    implements ITdmHoModel {

  /**
   * Passes the STS model and the node adapter to the interface base adapter; getOldModel recovers
   * the typed view later.
   */
  public OldSonetStsModelAdapter(ISonetStsModel oldAnyModel, OldNodeModelDelegateAdapter nodeModelAdapter) {
    super(oldAnyModel, nodeModelAdapter);
  }

  /**
   * Casts the model kept by the base adapter back to ISonetStsModel; every forwarding method calls
   * this instead of using a typed field.
   */
  ISonetStsModel getOldModel() {
    return (ISonetStsModel) getOldIModel();
  }

  /**
   * Maps the HO current payload label onto the old STS termination label; NoSuchInterface and
   * WrongInterfaceType from the old model propagate unchanged.
   */
  @Override
  public byte getHoTermCurrentPayloadLabel() throws NoSuchInterface, WrongInterfaceType {
    return getOldModel().getStsTermCurrentPayloadLabel();
  }

  /**
   * Returns null rather than an empty array, so callers that walk higher-layer models must test
   * for null first.
   */
  @Override
  public IInterfaceModel[] getHigherLayerModelsForNet() { return null; }

  /**
   * Unlike the current label, the expected payload code has no legacy counterpart here and always
   * throws.
   */
  @Override
  public byte getHoTermExpectedPayloadCode() {
    throw new FeatureNotSupported("getHoTermExpectedPayloadCode is not supported");
  }


  /**
   * Send path trace get and set pass the string straight through; any length or character limits
   * are those the old STS model enforces.
   */
  @Override
  public String getHoTermSendPathTrace() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation {
    return getOldModel().getStsTermSendPathTrace();
  }

  @Override
  public void setHoTermSendPathTrace(String pathTrace) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation {
    getOldModel().setStsTermSendPathTrace(pathTrace);
  }

  /**
   * Expected and received traces are returned as the old model's char arrays, but the expected
   * trace is set from a String, so reads and writes use different types.
   */
  @Override
  public char[] getHoTermExpectedPathTrace() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation {
    return getOldModel().getStsTermExpectedPathTrace();
  }

  @Override
  public void setHoTermExpectedPathTrace(String pathTrace) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation {
    getOldModel().setStsTermExpectedPathTrace(pathTrace);
  }

  @Override
  public char[] getHoTermReceivedPathTrace() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation {
    return getOldModel().getStsTermReceivedPathTrace();
  }

  /**
   * Always returns null without calling the old model, so the declared
   * AbstractCmsNoSuchElementException is never thrown here.
   */
  @Override
  public IElementModel getElementModelForInterface() throws AbstractCmsNoSuchElementException {
    return null;
  }

  /**
   * Mode values pass as plain ints in both directions, and this adapter does no range check.
   */
  @Override
  public int getHoPathTraceMode() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation {
    return getOldModel().getStsPathTraceMode();
  }

  @Override
  public void setHoPathTraceMode(int sendPathTraceMode) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation {
    getOldModel().setStsPathTraceMode(sendPathTraceMode);
  }

  /* (non-Javadoc)
   * @see sellatix.cms.model.ITdmHoModel#getHoPathTraceFormat()
   */
  @Override
  public int getHoPathTraceFormat() {
    // Format reads and writes go to the old model's STS path trace format, and the int code is not
    // translated.
    return getOldModel().getStsPathTraceFormat();
  }

  /* (non-Javadoc)
   * @see sellatix.cms.model.ITdmHoModel#setHoPathTraceFormat(int)
   */
  @Override
  public void setHoPathTraceFormat(int newFormat) {
    getOldModel().setStsPathTraceFormat(newFormat);
  }

  /* (non-Javadoc)
   * @see sellatix.cms.model.ITdmHoModel#getHoPayloadMode()
   */
  @Override
  public int getHoPayloadMode() {
    // Payload mode has no legacy mapping in either direction, so it throws before touching the
    // wrapped model.
    throw new FeatureNotSupported("getHoPayLoadMode is not supported");
  }

  /* (non-Javadoc)
   * @see sellatix.cms.model.ITdmHoModel#setHoPayloadMode(int)
   */
  @Override
  public void setHoPayloadMode(int payloadMode) {
    throw new FeatureNotSupported("setHoPayloadMode is not supported");
  }

  /* (non-Javadoc)
   * @see sellatix.cms.model.ITdmHoModel#hasXcLoopback()
   */
  @Override
  public boolean hasXcLoopback() {
    // Loopback presence cannot be queried through this adapter; callers get FeatureNotSupported
    // rather than false.
    throw new FeatureNotSupported("hasXcLoopback is not supported");
  }
  /**
   * Every unprefixed accessor from here through setPayloadMode throws; callers must use the
   * Ho-prefixed forwarding methods above.
   */
  public byte getCurrentPayloadLabel() throws NoSuchInterface, WrongInterfaceType {
    throw new FeatureNotSupported("getCurrentPayloadLabel is not supported");
  }

  public byte getExpectedPayloadCode() throws NoSuchInterface, WrongInterfaceType {
    throw new FeatureNotSupported("getExpectedPayloadCode is not supported");
  }

  public String getSendPathTrace() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation {
    throw new FeatureNotSupported("getSendPathTrace is not supported");
  }

  public void setSendPathTrace(String path) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation {
    throw new FeatureNotSupported("setSendPathTrace is not supported");  }

  public char[] getExpectedPathTrace() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation {
    throw new FeatureNotSupported("getExpectedPathTrace is not supported");
  }

  public void setExpectedPathTrace(String path) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation {
    throw new FeatureNotSupported("setExpectedPathTrace is not supported");
  }

  public char[] getReceivedPathTrace() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation {
    throw new FeatureNotSupported("getReceivedPathTrace is not supported");
  }
  public int getPathTraceMode() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation {
    throw new FeatureNotSupported("getPathTraceMode is not supported");
  }

  public void setPathTraceMode(int mode) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation {
    throw new FeatureNotSupported("setPathTraceMode is not supported");
  }

  public int getPathTraceFormat() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation {
    throw new FeatureNotSupported("getPathTraceFormat is not supported");
  }

  public void setPathTraceFormat(int format) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation {
    throw new FeatureNotSupported("setPathTraceFormat is not supported");
  }

  public int getPayloadMode() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation {
    throw new FeatureNotSupported("getPayloadMode is not supported");
  }

  public void setPayloadMode(int mode) throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation {
    throw new FeatureNotSupported("setPayloadMode is not supported");
  }

  /**
   * Get path trace model on this interface; not supported here.
   * @return IPathTraceModel
   */
  @Override
  public IPathTraceModel getHoPathTraceModel() {
    // Path trace data is reachable only through the individual Ho path trace methods, not as a
    // model object.
    throw new FeatureNotSupported("getHoPathTraceModel is not supported");
  }

  /**
   * Get the signal fail SD model on this interface; not supported here.
   * @return ISfSdModel
   */
  public ISfSdModel getHoSfSdModel() {
    throw new FeatureNotSupported("getHoSfSdModel is not supported");
  }

  /**
   * Get SF BER RISE level.
   * @return level code
   * @see sellatix.cms.model.SfBerLevel
   */
  @Override
  public short getSfBerLevel() throws NoSuchInterface, WrongInterfaceType {
    // SF and SD BER level get and set all throw, so the short level codes are never checked or
    // stored here.
    throw new FeatureNotSupported("getSfBerLevel is not supported");
  }

  /**
   * Set SF BER RISE level.
   * @param level Code
   * @see sellatix.cms.model.SfBerLevel
   */
  @Override
  public void setSfBerLevel(short level) throws NoSuchInterface, WrongInterfaceType {
    throw new FeatureNotSupported("setSfBerLevel is not supported");
  }

  /**
   * Get SD BER RISE level.
   * @return level code
   * @see sellatix.cms.model.SdBerLevel
   */
  @Override
  public short getSdBerLevel() throws NoSuchInterface, WrongInterfaceType {
    throw new FeatureNotSupported("getSdBerLevel is not supported");
  }

  /**
   * Set SD BER RISE level.
   * @param level code
   * @see sellatix.cms.model.SdBerLevel
   */
  @Override
  public void setSdBerLevel(short level) throws NoSuchInterface, WrongInterfaceType {
    throw new FeatureNotSupported("setSdBerLevel is not supported");
  }
}
