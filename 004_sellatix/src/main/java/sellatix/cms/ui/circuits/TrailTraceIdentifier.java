/*
 * Path trace provider that reads and writes trail trace identifier settings on a single interface
 * model, which it uses both as a DWDM trunk line model and as a generic trace line. Before each
 * trace access it writes a fixed monitoring level to the line, so every read and write applies at
 * that level. Trace-text getters fall back to a placeholder message when the model throws. On a
 * ConfigError, the send and expected trace setters only log it, while the mode and format setters
 * rethrow it as a ProvisionError.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.ConfigError;
import sellatix.cms.model.IDwdmTrkLineModel;
import sellatix.cms.model.IGenericTraceLine;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.cms.ncp.INetCircuit;
import sellatix.util.CEMC;
import sellatix.util.SDebug;

/**
 * Path trace provider for retrieving and setting the trail trace identifier
 * of a trace line model.
 */

public class TrailTraceIdentifier
    extends AbstractPathTrace
    implements IJTrace
{
  private static final SDebug db = new SDebug("TrailTraceIdentifier");
  private static final String DISABLE_AIS_CMD = "DISABLE_FDI";
  public static final String DISABLE_MISMATCH = "Disable Mis";
  private IGenericTraceLine traceLineModel;
  private IDwdmTrkLineModel monLevLine;
  /**
   * Monitoring level written to the line before each trace access.
   */
  private int PATH_MONITORING_LEVEL =
      1;
  int oldState = 0;
  protected final boolean circuitLevel;
  protected INetCircuit netCircuit;

  /**
   * Constructs a trail trace model from the interface models.
   * @param models the interface model for the trace
   */
  public TrailTraceIdentifier(IInterfaceModel[] models,
                              INetCircuit netCircuit,
                              boolean isCircuitLevel)
  {
    // Only models[0] is used, and it must implement both IDwdmTrkLineModel and IGenericTraceLine
    // or the casts fail; its monitoring level is set at once.
    super(models[0]);
    this.circuitLevel = isCircuitLevel;
    this.netCircuit = netCircuit;
    this.monLevLine = (IDwdmTrkLineModel)models[0];
    setPathMonLevel();
    traceLineModel = (IGenericTraceLine)models[0];
  }

  private void setPathMonLevel()
  {
    monLevLine.setMonitoringLevel(PATH_MONITORING_LEVEL);
  }

  public int getPathTraceMode() throws NoSuchInterface,
      WrongInterfaceType,
      InternalCommError, UnsupportedOperation {
    setPathMonLevel();
    return traceLineModel.getTraceMode();
  }

  public boolean providesCommonFeature() {
    return false;
  }

  public boolean providesNoAis() {
    return false;
  }

  /**
   * No optional features or payload settings are offered, so these report false or zero.
   */
  public boolean providesAutoMode(int pod) {
    return false;
  }

  public int getPayloadMode() throws NoSuchInterface,
      WrongInterfaceType,
      InternalCommError, UnsupportedOperation {
    return 0;
  }

  public String getDisableAisString() {
       return DISABLE_AIS_CMD;
   }

   public String getDisableMismatchString() {
       return DISABLE_MISMATCH;
    }


  /**
   * The first argument is ignored; a ConfigError is rethrown as a ProvisionError that carries its
   * message.
   */
  public void setPathTraceMode(int integer, int mode) throws NoSuchInterface,
      WrongInterfaceType,
      InternalCommError, UnsupportedOperation, ProvisionError
  {
    setPathMonLevel();
    try {
      traceLineModel.setTraceMode(mode);
    }
    catch (ConfigError type) {
      db.println("Caught Exception in setPathTraceMode");
      if (db.on())db.printStackTrace(type);
      throw new ProvisionError(type.getMessage());
    }
  }

  /**
   * Always throws UnsupportedOperation, whatever the arguments.
   */
  public void setPayloadMode(int integer, int mode) throws NoSuchInterface,
      WrongInterfaceType, InternalCommError, UnsupportedOperation
  {
    //not supported
    throw new UnsupportedOperation(
        "setPayloadMode, TTI invalid request");
  }

  /**
   * Matches the single model taken from the constructor's array.
   */
  public int numModels() {
    return 1;
  }

  public byte getCurrentPayloadLabel() throws NoSuchInterface,
      WrongInterfaceType,
      InternalCommError
  {
    setPathMonLevel();
    return traceLineModel.getCurrentPayloadLabel();
  }

  public byte getExpectedPayloadLabel() throws NoSuchInterface,
      WrongInterfaceType,
      InternalCommError
  {
    // Currently unsupported
    return 0;
  }

  public void setSendPathTrace(int integer, String string) throws
      NoSuchInterface, WrongInterfaceType, InternalCommError,
      UnsupportedOperation
  {
    setPathMonLevel();
    try {
      // A ConfigError here is logged and not passed on to the caller.
      traceLineModel.setSendTrace(string);
    }
    catch (ConfigError type) {
      db.println("Caught Exception in setSendPathTrace");
      if (db.on())db.printStackTrace(type);
    }
  }

  public char[] getSendPathTrace()

  {
    char[] trace =
        ("<unable to retrieve transmit Trail Trace Identifier from card>").
        toCharArray();
    try {
      // Any exception, including one from setting the level, leaves the placeholder text as the
      // result.
      setPathMonLevel();
      trace = traceLineModel.getSendTraceAsTrace().getTrace();
    }
    catch (Exception type) {
      db.println("Caught Exception in getSendPathTrace");
      if (db.on())db.printStackTrace(type);
    }
    return trace;
  }

  public void setExpectedPathTrace(int integer, String string) throws
      NoSuchInterface, WrongInterfaceType, InternalCommError,
      UnsupportedOperation
  {
    setPathMonLevel();
    try {
      traceLineModel.setExpectedTrace(string);
    }
    catch (ConfigError type) {
      db.println("Caught Exception in setExpectedPathTrace");
      if (db.on())db.printStackTrace(type);
    }
  }

  public char[] getExpectedPathTrace()

  {
    char[] trace =
        (
          "<unable to retrieve expected Trail Trace Identifier from card>").
        toCharArray();
    // Called outside the try, so an unchecked exception from setting the level reaches the caller
    // instead of giving the placeholder.
    setPathMonLevel();
    try {
      trace = traceLineModel.getExpectedTrace();

    }
    catch (Exception type) {
      db.println("Caught Exception in getExpectedPathTrace");
      if (db.on())db.printStackTrace(type);
    }
    return trace;
  }

  public char[] getReceivedPathTrace()

  {
    String def = "<not available for current card state>";
    char[] trace = def.toCharArray();
    setPathMonLevel();
    try {
      // The received trace is read only when the model says it can be requested; otherwise the
      // placeholder is returned.
      if (traceLineModel.canRequestReceivedTrace()) {
        trace = traceLineModel.getReceivedTrace();
      }
    }
    catch (Exception type) {
      db.println("Caught Exception in getReceivedPathTrace");
      if (db.on())db.printStackTrace(type);
    }

    return trace;
  }

  public void setPathTraceFormat(int integer, int format) throws
      NoSuchInterface, WrongInterfaceType, UnsupportedOperation,
      ProvisionError
  {
    setPathMonLevel();
    try {
      traceLineModel.setTraceFormat(format);
    }
    catch (ConfigError type) {
      db.println("Caught Exception in setPathTraceFormat");
      if (db.on())db.printStackTrace(type);
      // Here the ProvisionError carries a fixed message id, not the ConfigError's message.
      throw new ProvisionError(CEMC.EID_FAIL_APPLY_CHANGES);
    }
  }

  public int getPathTraceFormat() throws NoSuchInterface, WrongInterfaceType,
      UnsupportedOperation
  {
    setPathMonLevel();
    return traceLineModel.getTraceFormat();
  }
}
