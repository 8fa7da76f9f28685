/*
 * Adapts an array of lower-order interface models to the IJTrace operations used when editing J2
 * path traces. Each get or set goes either to the model's ILoPathTraceSupport sub-model or to the
 * older ITdmLoModel methods, chosen by the inherited pathTraceCleanupSupported flag. Reads come
 * from the first model, while writes go to the model at the caller's index, so callers set each
 * circuit end separately but read back from the first. The three trace getters log any exception
 * and return a placeholder message; the other accessors pass model exceptions on to the caller.
 * With a null array or a null target slot, getters return 0 or null and setters do nothing.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.ILoPathTraceSupport;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ITdmLoModel;
import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.cms.ncp.INetCircuit;
import sellatix.util.SDebug;

public class J2PathTrace extends AbstractPathTrace implements IJTrace {

    /**
     * Shared debug channel; the trace getters use it to log exceptions before substituting a
     * message.
     */
    private static final SDebug db = new SDebug("J2PathTrace");

    /** Data model for J2. **/
    private IInterfaceModel[] loModels;

    /** If true, the type selected will be used for the entire circuit */
    protected final boolean circuitLevel;

    /**
     * Parent circuit given at construction; protected so subclasses can reach it.
     */
    protected INetCircuit netCircuit;

    int oldState = 0;

    /**
     * Label text handed out by getDisableAisString; the leading space is part of the value
     * returned.
     */
    public static final String DISABLE_AIS = " Disable AIS and RDI on J2-TIM";
    /**
     * Label text handed out by getDisableMismatchString, kept with the same leading-space form as
     * DISABLE_AIS.
     */
    public static final String DISABLE_MISMATCH = " Disable AIS on LO SLM";

    /**
     * The array must be non-null and non-empty, because its first element goes to the super
     * constructor before any null check; the array reference itself is stored, so later changes to
     * its slots are seen here.
     */
    public J2PathTrace(IInterfaceModel[] loModels, INetCircuit parentCir, boolean circuitLevel) {
        super(loModels[0]);
        this.circuitLevel = circuitLevel;
        netCircuit = parentCir;
        this.loModels = loModels;
    }

    /*
     * (non-Javadoc)
     *
     * @see sellatix.cms.ui.circuits.IJTrace#providesCommonFeature()
     */
    @Override
    public boolean providesCommonFeature() {
        // Only the first model's node decides; the other circuit ends are not consulted.
        boolean ret = false;
        if ((loModels != null) && (loModels[0] != null)) {
            INodeModel node = loModels[0].getNodeModel();
            ret = node.provides(Feature.J2_COMMON);
        }
        return ret;
    }

    /*
     * (non-Javadoc)
     *
     * @see sellatix.cms.ui.circuits.IJTrace#providesNoAis()
     */
    @Override
    public boolean providesNoAis() {
        // Unlike providesCommonFeature, this scans every model and returns true as soon as any
        // node reports J2_NOAIS.
        boolean ret = false;
        if ((loModels != null) && (loModels[0] != null)) {
            for (int i = 0; i < loModels.length; i++) {
                INodeModel node = loModels[i].getNodeModel();
                if (node.provides(Feature.J2_NOAIS)) {
                    return true;
                }
            }
        }
        return ret;
    }

    /**
     * Answers for one circuit end: num must be a valid index, or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public boolean providesAutoMode(int num) {
        // Default is true.
        boolean ret = true;
        if ((loModels != null) && (loModels[0] != null) && (loModels[num] != null)) {
            INodeModel node = loModels[num].getNodeModel();
            if (node != null) {
                ret = !Feature.provides(node, Feature.NO_J1_AUTOMODE);
            }
        }
        return ret;
    }

    @Override
    public String getDisableAisString() {
        return DISABLE_AIS;
    }

    /*
     * (non-Javadoc)
     *
     * @see sellatix.cms.ui.circuits.IJTrace#numModels()
     */
    @Override
    public int numModels() {
        // A null array counts as zero models rather than throwing.
        int num = 0;
        if (loModels != null) {
            num = loModels.length;
        }
        return num;
    }

    @Override
    public String getDisableMismatchString() {
        return DISABLE_MISMATCH;
    }

    @Override
    public int getPathTraceMode() throws NoSuchInterface, WrongInterfaceType, InternalCommError, UnsupportedOperation {
        // Stays 0 when there is no first model, so callers cannot tell "mode 0" from "no model".
        int payloadMode = 0;
        if ((loModels != null) && (loModels[0] != null)) {
            // The cleanup flag picks the API: the path-trace sub-model when set, the ITdmLoModel
            // direct getter otherwise; each accessor below repeats this same branch.
            if (pathTraceCleanupSupported) {
                payloadMode = ((ILoPathTraceSupport) loModels[0]).getLoPathTraceModel().getPathTraceMode();
            } else {
                payloadMode = ((ITdmLoModel) loModels[0]).getLoPathTraceMode();
            }
        }
        return payloadMode;
    }

    /*
     * (non-Javadoc)
     *
     * @see sellatix.cms.ui.circuits.IJTrace#getPayloadMode()
     */
    @Override
    public int getPayloadMode() throws NoSuchInterface, WrongInterfaceType, InternalCommError, UnsupportedOperation {
        int payloadMode = 0;
        if ((loModels != null) && (loModels[0] != null)) {
            if (pathTraceCleanupSupported) {
                payloadMode = ((ILoPathTraceSupport) loModels[0]).getLoPathTraceModel().getPayloadMode();
            } else {
                payloadMode = ((ITdmLoModel) loModels[0]).getLoPayloadMode();
            }
        }
        return payloadMode;
    }

    @Override
    public void setPathTraceMode(int which, int mode) throws NoSuchInterface, WrongInterfaceType,
        InternalCommError, UnsupportedOperation, ProvisionError {
        // Writes only to the end chosen by which; a null slot is skipped silently, and an
        // out-of-range index throws.
        if ((loModels != null) && (loModels[which] != null)) {

            if (pathTraceCleanupSupported) {
                ((ILoPathTraceSupport) loModels[which]).getLoPathTraceModel().setPathTraceMode(mode);
            } else {
                ((ITdmLoModel) loModels[which]).setLoPathTraceMode(mode);
            }
        }
    }

    @Override
    public void setPayloadMode(int which, int payloadcode) throws NoSuchInterface, WrongInterfaceType,
        InternalCommError, UnsupportedOperation {
        if ((loModels != null) && (loModels[which] != null)) {
            if (pathTraceCleanupSupported) {
                ((ILoPathTraceSupport) loModels[which]).getLoPathTraceModel().setPayloadMode(payloadcode);
            } else {
                ((ITdmLoModel) loModels[which]).setLoPayloadMode(payloadcode);
            }
        }
    }

    @Override
    public byte getCurrentPayloadLabel() throws NoSuchInterface, WrongInterfaceType, InternalCommError {
        // Read from the first model only; 0 when none is present.
        byte payloadcode = 0;
        if ((loModels != null) && (loModels[0] != null)) {
            if (pathTraceCleanupSupported) {
                payloadcode = ((ILoPathTraceSupport) loModels[0]).getLoPathTraceModel().getCurrentPayloadLabel();
            } else {
                payloadcode = ((ITdmLoModel) loModels[0]).getLoTermCurrentPayloadLabel();
            }
        }
        return payloadcode;
    }

    @Override
    public byte getExpectedPayloadLabel() throws NoSuchInterface, WrongInterfaceType, InternalCommError {
        // Called "label" here, but read through the models' expected payload code accessors.
        byte payloadcode = 0;
        if ((loModels != null) && (loModels[0] != null)) {
            if (pathTraceCleanupSupported) {
                payloadcode = ((ILoPathTraceSupport) loModels[0]).getLoPathTraceModel().getExpectedPayloadCode();
            } else {
                payloadcode = ((ITdmLoModel) loModels[0]).getLoTermExpectedPayloadCode();
            }
        }
        return payloadcode;
    }

    @Override
    public void setSendPathTrace(int which, String sendPathTrace) throws NoSuchInterface, WrongInterfaceType,
        InternalCommError, UnsupportedOperation {
        // The trace string is handed to the model as given, with no length or character checks
        // made here.
        if ((loModels != null) && (loModels[which] != null)) {
            if (pathTraceCleanupSupported) {
                ((ILoPathTraceSupport) loModels[which]).getLoPathTraceModel().setSendPathTrace(sendPathTrace);
            } else {
                ((ITdmLoModel) loModels[which]).setLoSendPathTrace(sendPathTrace);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see sellatix.cms.ui.circuits.IJTrace#getSendPathTrace()
     */
    @Override
    public char[] getSendPathTrace() {
        // The model returns a String, so it is turned into a char array here; a null String from
        // the model yields null rather than an empty array.
        char[] transmitIdentifer = null;
        try {
            String str = null;
            if ((loModels != null) && (loModels[0] != null)) {
                if (pathTraceCleanupSupported) {
                    str = ((ILoPathTraceSupport) loModels[0]).getLoPathTraceModel().getSendPathTrace();
                } else {
                    str = ((ITdmLoModel) loModels[0]).getLoSendPathTrace();
                }
            }
            if (str != null) {
                transmitIdentifer = str.toCharArray();
            }
        } catch (Exception e) {
            // Any failure, including a failed cast, is logged and turned into a readable message,
            // so callers always get text and never an exception.
            db.printStackTrace(e);
            transmitIdentifer = "<unable to retrieve transmit path trace from card>".toCharArray();
        }
        return transmitIdentifer;
    }

    /*
     * (non-Javadoc)
     *
     * @see sellatix.cms.ui.circuits.IJTrace#setExpectedPathTrace(int, java.lang.String)
     */
    @Override
    public void setExpectedPathTrace(int which, String expectedPathTrace) throws NoSuchInterface, WrongInterfaceType,
        InternalCommError, UnsupportedOperation {
        if ((loModels != null) && (loModels[which] != null)) {
            if (pathTraceCleanupSupported) {
                ((ILoPathTraceSupport) loModels[which]).getLoPathTraceModel().setExpectedPathTrace(expectedPathTrace);
            } else {
                ((ITdmLoModel) loModels[which]).setLoExpectedPathTrace(expectedPathTrace);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see sellatix.cms.ui.circuits.IJTrace#getExpectedPathTrace()
     */
    @Override
    public char[] getExpectedPathTrace() {
        char[] expectPathTraceChars = null;
        try {
            if ((loModels != null) && (loModels[0] != null)) {
                if (pathTraceCleanupSupported) {
                    // Unlike the send trace, both model APIs return the expected trace already as
                    // a char array, so no conversion is needed.
                    expectPathTraceChars =
                        ((ILoPathTraceSupport) loModels[0]).getLoPathTraceModel().getExpectedPathTrace();
                } else {
                    expectPathTraceChars = ((ITdmLoModel) loModels[0]).getLoExpectedPathTrace();
                }
            }
        } catch (Exception e) {
            // As with the send trace, any failure becomes a fixed message instead of propagating.
            db.printStackTrace(e);
            expectPathTraceChars = "<unable to retrieve expected path trace from card>".toCharArray();
        }
        return expectPathTraceChars;
    }

    /*
     * (non-Javadoc)
     *
     * @see sellatix.cms.ui.circuits.IJTrace#getReceivedPathTrace()
     */
    @Override
    public char[] getReceivedPathTrace() {
        // Null when there is no first model or the model itself returns null.
        char[] transConvChars = null;
        try {
            if ((loModels != null) && (loModels[0] != null)) {
                if (pathTraceCleanupSupported) {
                    transConvChars = ((ILoPathTraceSupport) loModels[0]).getLoPathTraceModel().getReceivedPathTrace();
                } else {
                    transConvChars = ((ITdmLoModel) loModels[0]).getLoReceivedPathTrace();
                }
            }
        } catch (Exception e) {
            // Failures here also yield a fixed message, so display code can show it directly.
            db.printStackTrace(e);
            transConvChars = "<unable to retrieve received path trace from card>".toCharArray();
        }
        return transConvChars;
    }

    /**
     * Set the Path Trace format
     */
    @Override
    public void setPathTraceFormat(int which, int format) throws NoSuchInterface, WrongInterfaceType,
        UnsupportedOperation, ProvisionError {
        // Same per-end write pattern as the other setters, but InternalCommError is not among the
        // declared exceptions.
        if ((loModels != null) && (loModels[which] != null)) {
            if (pathTraceCleanupSupported) {
                ((ILoPathTraceSupport) loModels[which]).getLoPathTraceModel().setPathTraceFormat(format);
            } else {
                ((ITdmLoModel) loModels[which]).setLoPathTraceFormat(format);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see sellatix.cms.ui.circuits.IJTrace#getPathTraceFormat()
     */
    @Override
    public int getPathTraceFormat() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation {
        // Returns 0 when there is no first model.
        int format = 0;
        if ((loModels != null) && (loModels[0] != null)) {
            if (pathTraceCleanupSupported) {
                format = ((ILoPathTraceSupport) loModels[0]).getLoPathTraceModel().getPathTraceFormat();
            } else {
                format = ((ITdmLoModel) loModels[0]).getLoPathTraceFormat();
            }
        }
        return format;
    }
}
