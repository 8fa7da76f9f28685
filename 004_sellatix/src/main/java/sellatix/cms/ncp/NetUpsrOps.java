/*
 * Keeps the UPSR protection settings of one circuit node and forwards them to that node's
 * connection model. Each setter runs in the same order: it checks that the node has a selector,
 * checks the node's features for second-selector settings, caches the value in a field, and then
 * pushes it to the connection, which may be a high-order, low-order or selector connection.
 * Getters for BER levels, PDI-P and reversion return the cached fields. Protection ops, switch
 * counts and span lists are read from or passed to the live connection or node on each call.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.ConnectionInLoopback;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionTypeError;
import sellatix.cms.model.Feature;
import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IProtectionOp;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.InvalidProtectionOp;
import sellatix.cms.model.UpsrSelector;
import sellatix.util.EnumStrings;
import sellatix.util.SDebug;

import java.util.List;

public class NetUpsrOps extends CmsObservable implements IUpsrOps {

    private static final SDebug db = new SDebug("NetUpsrOps");

    /**
     * Cached first-selector settings; only the setters write them, and only after the selector
     * check passes, so they keep their default values until a setter succeeds.
     */
    private short upsrSfBerLevel;

    private short upsrSdBerLevel;

    private boolean upsrSwitchOnPdiP;

    private IRevertiveBehavior upsrReversion;

    /**
     * Cached second-selector settings; a setter writes one only when the node has a selector and
     * the matching flag in featuresArray is true.
     */
    private short reverseUpsrSfBerLevel;

    private short reverseUpsrSdBerLevel;

    private boolean reverseUpsrSwitchOnPdiP;

    private IRevertiveBehavior reverseUpsrReversion;

    /**
     * Size of featuresArray; the three index constants below must stay below it.
     */
    private static final int NUMBER_CHECKABLE_FEATURES = 3;

    private static final int SUPPORT_REVERSE_PDIP = 0;

    private static final int SUPPORT_REVERSE_REVERSION = 1;

    private static final int SUPPORT_REVERSE_SD_AND_SF_BER = 2;

    /**
     * One flag per index constant, filled once in the constructor and never changed afterwards.
     */
    private boolean[] featuresArray;

    private int connObjIndex;

    private NetCircuitNode node;

    /**
     * One exception instance of each kind is built once and thrown by every failed second-selector
     * call of that kind.
     */
    private static final FeatureNotSupported REVERSE_SD_AND_SF_BER_UNSUPPORTED = new FeatureNotSupported("This node does not support SD and SF BER operations on the second selector");

    private static final FeatureNotSupported REVERSE_PDIP_UNSUPPORTED = new FeatureNotSupported("This node does not support PDI-P operations on the second selector");

    private static final FeatureNotSupported REVERSE_REVERSION_UNSUPPORTED = new FeatureNotSupported("This node does not support reversion time operations on the second selector");

    /**
     * Reads the node model's features once: BLSR_UPSR_DRI enables second-selector PDI-P and
     * reversion, and SELECTOR_ADDED_ATTRS enables second-selector SD and SF BER. For example, a
     * node that provides only BLSR_UPSR_DRI can set the reverse reversion, but
     * setReverseUpsrSdBerLevel throws.
     */
    public NetUpsrOps(NetCircuitNode node) {
        this.node = node;
        featuresArray = new boolean[NUMBER_CHECKABLE_FEATURES];
        for (int i = 0; i < featuresArray.length; i++) {
            featuresArray[i] = false;
        }
        INodeModel nodeModel = node.getNodeModel();
        // With no node model, all three flags stay false, so every reverse getter throws
        // FeatureNotSupported.
        if (nodeModel != null) {
            if (Feature.provides(nodeModel, Feature.BLSR_UPSR_DRI)) {
                featuresArray[SUPPORT_REVERSE_PDIP] = true;
                featuresArray[SUPPORT_REVERSE_REVERSION] = true;
            }
            if (Feature.provides(nodeModel, Feature.SELECTOR_ADDED_ATTRS)) {
                featuresArray[SUPPORT_REVERSE_SD_AND_SF_BER] = true;
            }
        }
    }

    @Override
    public short getUpsrBerLevel() {
        short result = 0;
        IConnectionModel conn = node.getConn();
        if (conn != null) {
            if (conn instanceof IHoConnectionModel) {
                result = ((IHoConnectionModel) conn).getUpsrBerLevel();
            }
        }
        return result;
    }

    @Override
    public short getUpsrSfBerLevel() {
        return upsrSfBerLevel;
    }

    @Override
    public short getReverseUpsrSfBerLevel() throws FeatureNotSupported {
        if (!featuresArray[SUPPORT_REVERSE_SD_AND_SF_BER]) {
            throw REVERSE_SD_AND_SF_BER_UNSUPPORTED;
        }
        // return the stored state of the second upsr selector.
        return reverseUpsrSfBerLevel;
    }

    @Override
    public void setUpsrSfBerLevel(short upsrSfBerLevel) {
        // Check if node is connected to a
        // UpsrSelectorConnection
        if (!node.hasSelector()) {
            if (db.on()) {
                db
                        .println(node.getName()
                                + " is not a UpsrSelectorConn. No setUpsrSfBerlevel()");
            }
            return;
        }
        // The value is cached before the connection is touched, so the getter reports it even when
        // the connection is null or the low-order connection rejects it.
        this.upsrSfBerLevel = upsrSfBerLevel;
        IConnectionModel conn = node.getConn();
        if (conn != null) {
            if (conn instanceof IHoConnectionModel) {
                ((IHoConnectionModel) conn).setUpsrSfBerLevel(upsrSfBerLevel);
            } else if (conn instanceof ILoConnectionModel) {
                // Calling the low-order getter first works as a probe: if it throws
                // UnsupportedOperationException the setter is skipped, and the error is logged
                // instead of passed on.
                try {
                    // see if the LoConnection supports the Upsr Sf ber operation
                    ((ILoConnectionModel) conn).getUpsrSfBerLevel();
                    ((ILoConnectionModel) conn).setUpsrSfBerLevel(upsrSfBerLevel);
                } catch (UnsupportedOperationException e) {
                    db.info("Nothing wrong here: we just don't support the operation" + e);
                }
            }
        }
    }

    @Override
    public void setReverseUpsrSfBerLevel(short reverseUpsrSfBerLevel)
            throws ConnectionTypeError, FeatureNotSupported {
        // check if node is connected to a UpsrSelectorConnection
        if (!node.hasSelector()) {
            if (db.on()) {
                db
                        .println(node.getName()
                                + " is not a UpsrSelectorConn. No setReverseUpsrSfBerlevel()");
            }
            return;
        }
        if (!featuresArray[SUPPORT_REVERSE_SD_AND_SF_BER]) {
            throw REVERSE_SD_AND_SF_BER_UNSUPPORTED;
        }
        // store the state of the second upsr selector.
        this.reverseUpsrSfBerLevel = reverseUpsrSfBerLevel;
        // High-order and low-order connections do not receive the second-selector value; only an
        // UpsrSelector does, and in every other case the value lives only in the cached field.
        IConnectionModel conn = node.getConn();
        if (conn != null) {
            // this operation is only available on UpsrSelectorConnections
            if (conn instanceof UpsrSelector) {
                ((UpsrSelector) conn).setReverseUpsrSfBerLevel(reverseUpsrSfBerLevel);
            }
        }
    }

    @Override
    public int getSwitchCount(int index, short mode) {
        // result stays 0 when there is no connection.
        int result = 0;
        IConnectionModel conn = node.getConn();
        if (conn != null) {
            if (conn instanceof IHoConnectionModel) {
                result = ((IHoConnectionModel) conn).getSwitchCount(index, mode);
            } else {
                result = ((ILoConnectionModel) conn).getSwitchCount(index, mode);
            }
        }
        return result;
    }

    @Override
    public boolean getUpsrSwitchOnPdiP() {
        return upsrSwitchOnPdiP;
    }

    @Override
    public boolean getReverseUpsrSwitchOnPdiP() throws FeatureNotSupported {
        if (!featuresArray[SUPPORT_REVERSE_PDIP]) {
            throw REVERSE_PDIP_UNSUPPORTED;
        }
        return reverseUpsrSwitchOnPdiP;
    }

    @Override
    public void setUpsrSwitchOnPdiP(boolean upsrSwitchOnPdiP) throws ConnectionTypeError {
        if (!node.hasSelector()) {
            if (db.on()) {
                db
                        .println(node.getName()
                                + " is not a UpsrSelectorConn. No setUpsrSwitchOnPdiP()");
            }
            return;
        }
        this.upsrSwitchOnPdiP = upsrSwitchOnPdiP;
        IConnectionModel conn = node.getConn();
        if (conn != null) {
            if (conn instanceof IHoConnectionModel) {
                ((IHoConnectionModel) conn).setUpsrSwitchOnPdiP(upsrSwitchOnPdiP);
            } else {
                ((ILoConnectionModel) conn).setUpsrSwitchOnPdiP(upsrSwitchOnPdiP);
            }
        }
    }

    @Override
    public void setReverseUpsrSwitchOnPdiP(boolean reverseUpsrSwitchOnPdiP)
            throws ConnectionTypeError, InvalidPath, FeatureNotSupported {
        if (!node.hasSelector()) {
            if (db.on()) {
                db
                        .println(node.getName()
                                + " is not a UpsrSelectorConn. No setReverseUpsrSwitchOnPdiP()");
            }
            return;
        }
        if (!featuresArray[SUPPORT_REVERSE_PDIP]) {
            throw REVERSE_PDIP_UNSUPPORTED;
        }
        this.reverseUpsrSwitchOnPdiP = reverseUpsrSwitchOnPdiP;
        IConnectionModel conn = node.getConn();
        if (conn != null) {
            if (conn instanceof UpsrSelector) {
                ((UpsrSelector) conn).setReverseUpsrSwitchOnPdiP(reverseUpsrSwitchOnPdiP);
            }
        }
    }

    @Override
    public short getUpsrSdBerLevel() {
        return upsrSdBerLevel;
    }

    @Override
    public short getReverseUpsrSdBerLevel() throws FeatureNotSupported {
        if (!featuresArray[SUPPORT_REVERSE_SD_AND_SF_BER]) {
            throw REVERSE_SD_AND_SF_BER_UNSUPPORTED;
        }
        return reverseUpsrSdBerLevel;
    }

    @Override
    public void setUpsrSdBerLevel(short upsrSdBerLevel) {
        // Check if node is connected to a
        // UpsrSelectorConnection
        if (!node.hasSelector()) {
            if (db.on()) {
                db
                        .println(node.getName()
                                + " is not a UpsrSelectorConn. No setUpsrSdBerlevel()");
            }
            return;
        }
        this.upsrSdBerLevel = upsrSdBerLevel;
        IConnectionModel conn = node.getConn();
        if (conn != null) {
            if (conn instanceof IHoConnectionModel) {
                ((IHoConnectionModel) conn).setUpsrSdBerLevel(upsrSdBerLevel);
            } else if (conn instanceof ILoConnectionModel) {
                try {
                    // see if the LoConnection supports the Upsr Sd ber operation
                    ((ILoConnectionModel) conn).getUpsrSdBerLevel();
                    ((ILoConnectionModel) conn).setUpsrSdBerLevel(upsrSdBerLevel);
                } catch (UnsupportedOperationException e) {
                    db.info("Nothing wrong here: we just don't support the operation" + e);
                }
            }
        }
    }

    @Override
    public void setReverseUpsrSdBerLevel(short reverseUpsrSdBerLevel)
            throws ConnectionTypeError, FeatureNotSupported {
        // check if node is connected to a UpsrSelectorConnection
        if (!node.hasSelector()) {
            if (db.on()) {
                db
                        .println(node.getName()
                                + " is not a UpsrSelectorConn. No setReverseUpsrSdBerlevel()");
            }
            return;
        }
        if (!featuresArray[SUPPORT_REVERSE_SD_AND_SF_BER]) {
            throw REVERSE_SD_AND_SF_BER_UNSUPPORTED;
        }
        // store the state of the second upsr selector.
        this.reverseUpsrSdBerLevel = reverseUpsrSdBerLevel;
        IConnectionModel conn = node.getConn();
        if (conn != null) {
            // this operation is only available on UpsrSelectorConnections
            if (conn instanceof UpsrSelector) {
                ((UpsrSelector) conn).setReverseUpsrSdBerLevel(reverseUpsrSdBerLevel);
            }
        }
    }

    @Override
    public IRevertiveBehavior getUpsrReversion() {
        return upsrReversion;
    }

    @Override
    public IRevertiveBehavior getReverseUpsrReversion() throws FeatureNotSupported {
        if (!featuresArray[SUPPORT_REVERSE_REVERSION]) {
            throw REVERSE_REVERSION_UNSUPPORTED;
        }
        return reverseUpsrReversion;
    }

    @Override
    public void setUpsrReversion(IRevertiveBehavior upsrReversion) {
        if (!node.hasSelector()) {
            if (db.on()) {
                db
                        .println(node.getName()
                                + " is not a UpsrSelectorConn. No setUpsrReversion()");
            }
            return;
        }
        this.upsrReversion = upsrReversion;
        IConnectionModel conn = node.getConn();
        if (conn != null) {
            if (conn instanceof IHoConnectionModel) {
                ((IHoConnectionModel) conn).setUpsrReversion(upsrReversion);
            } else {
                ((ILoConnectionModel) conn).setUpsrReversion(upsrReversion);
            }
        }
    }

    @Override
    public void setReverseUpsrReversion(IRevertiveBehavior reverseUpsrReversion)
            throws ConnectionTypeError, FeatureNotSupported {
        // check if node is connected to a UpsrSelectorConnection
        if (!node.hasSelector()) {
            if (db.on()) {
                db
                        .println(node.getName()
                                + " is not a UpsrSelectorConn. No setUpsrReverseReversion()");
            }
            return;
        }
        if (!featuresArray[SUPPORT_REVERSE_REVERSION]) {
            throw REVERSE_REVERSION_UNSUPPORTED;
        }
        // store the state of the second upsr selector.
        this.reverseUpsrReversion = reverseUpsrReversion;
        IConnectionModel conn = node.getConn();
        if (conn != null) {
            // this operation is only available on UpsrSelectorConnections
            if (conn instanceof UpsrSelector) {
                ((UpsrSelector) conn).setReverseUpsrReversion(reverseUpsrReversion);
            }
        }
    }

    @Override
    public int getProtectionOp() {
        if (!node.hasConnection()) {
            return 0;
        }
        IConnectionModel conn = node.getConn();
        if (conn != null) {
            if (conn instanceof IHoConnectionModel) {
                return ((IHoConnectionModel) conn).getProtectionOp();
            } else {
                return ((ILoConnectionModel) conn).getProtectionOp();
            }
        }
        return 0;
    }

    @Override
    public int getReverseProtectionOp() {
        if (!node.hasConnection()) {
            return 0;
        }
        IConnectionModel conn = node.getConn();
        if (conn != null) {
            if (conn instanceof IHoConnectionModel) {
                return ((IHoConnectionModel) conn).getReverseProtectionOp();
            } else {
                return ((ILoConnectionModel) conn).getReverseProtectionOp();
            }
        }
        return 0;
    }

    @Override
    public void setProtectionOp(int op) throws InvalidProtectionOp, InternalCommError,
            ConnectionInLoopback, ConnectionTypeError, ConnectionInTestAccess {
        if (dbgOn()) debug("performing protection op " + EnumStrings.getString(IProtectionOp.class, op) + " at node " + node.getName() + ". object index = " + connObjIndex);
        IConnectionModel conn = node.getConn();
        if (conn != null) {
            if (conn instanceof IHoConnectionModel) {
                if (dbgOn()) debug("setProtectionOp: connection type = HO");
                ((IHoConnectionModel) conn).setProtectionOp(op);
            } else {
                if (dbgOn()) debug("setProtectionOp: connection type = LO");
                ((ILoConnectionModel) conn).setProtectionOp(op);
            }
        } else {
            // A missing connection is reported as InvalidProtectionOp, not ignored as the UPSR
            // setters do.
            if (dbgOn())
                debug("setProtectionOp: connection is null, throwing InvalidProtectionOp exception");
            throw new InvalidProtectionOp(
                    "Cannot perform requested protection op as connection is unavailable");
        }
    }

    @Override
    public void setReverseProtectionOp(int op) throws InvalidProtectionOp, InternalCommError {
        if (dbgOn())
            debug("performing reverse protection op "
                    + EnumStrings.getString(IProtectionOp.class, op) + " at node "
                    + node.getName() + ". object index = " + connObjIndex);
        IConnectionModel conn = node.getConn();
        if (conn != null) {
            if (conn instanceof IHoConnectionModel) {
                if (dbgOn()) debug("setReverseProtectionOp: connection type = HO");
                ((IHoConnectionModel) conn).setReverseProtectionOp(op);
            } else {
                if (dbgOn()) debug("setReverseProtectionOp: connection type = LO");
                ((ILoConnectionModel) conn).setReverseProtectionOp(op);
            }
        } else {
            if (dbgOn())
                debug("setReverseProtectionOp: connection is null, throwing InvalidProtectionOp exception");
            throw new InvalidProtectionOp(
                    "Cannot perform requested protection op as connection is unavailable");
        }
    }

    @Override
    public List getWorkingSpans() {
        return node.getWorkingSpans();
    }

    @Override
    public List getProtectSpans() {
        return node.getProtectSpans();
    }

    @Override
    public List getActiveSpans() {
        return node.getActiveSpans();
    }

    /**
     * Tracing is on if either this class's flag or the package-wide flag of NetCircuitManager is
     * set.
     */
    private boolean dbgOn() {
        return db.on() || NetCircuitManager.pkgDbgOn();
    }

    private void debug(String s) {
        db.println(s);
    }

}
