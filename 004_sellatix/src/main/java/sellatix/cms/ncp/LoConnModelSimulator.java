/*
 * Presents an HO connection as an LO connection. The constructor stores the HO connection and the
 * LO circuit node. It caches the LO number from the node's circuit and registers this object with
 * the indirect observable singleton. HO DELETED and CHANGED notifications then reach this object's
 * own observers again. Getters mostly forward to the HO connection. Path getters turn each HO path
 * into an LoDefModel built on an LoAditModelSimulator. Setters either do nothing or throw
 * ConnectionTypeError. Several queries return fixed values (null, false, 0, "Unknown") instead of
 * consulting the HO connection.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Busy;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.ConnectionInLoopback;
import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionInTopologyUpgrade;
import sellatix.cms.model.ConnectionTypeError;
import sellatix.cms.model.DeleteInstead;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnCreateAttrs;
import sellatix.cms.model.IConnectionConversionModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPmStat;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.InvalidCircuitName;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.InvalidProtectionOp;
import sellatix.cms.model.InvalidRange;
import sellatix.cms.model.InvalidState;
import sellatix.cms.model.LoDefModel;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NoSuchConnection;
import sellatix.cms.model.PathInUse;
import sellatix.cms.model.PathListIncomplete;
import sellatix.cms.model.PathNotSupported;
import sellatix.cms.model.TestAccessActive;
import sellatix.cms.model.TopologyUpgradeNotAllowed;
import sellatix.cms.model.VcatMemberInvalidState;
import sellatix.cms.model.VcatMemberNotOutOfGroup;
import sellatix.util.ILoNum;
import sellatix.util.IObservable;
import sellatix.util.IObserver;

import java.io.ObjectStreamException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

// LO connection view backed by a HO connection; getters delegate to the
// HO connection, setters are ignored or throw ConnectionTypeError.
public class LoConnModelSimulator extends CmsObservable implements ILoConnectionModel, IObserver {

    /**
     * Target of nearly every getter; addHoConnectionObserver skips registration when it is null.
     */
    private IHoConnectionModel hoConn;
    private LoCircuitNode      node;
    /**
     * Shared by every LoDefModel built here: it is the LO number, and its getLoPathWidth supplies
     * the rate argument.
     */
    private ILoNum             loNum;

    public LoConnModelSimulator(IHoConnectionModel hoc, LoCircuitNode circuitNode) {
        hoConn = hoc;
        node   = circuitNode;
        // The circuit node's circuit must be an LoCcatCircuit, otherwise the cast throws
        // ClassCastException and no observer is registered.
        loNum  = (ILoNum)((LoCcatCircuit)circuitNode.getCircuit()).getILoNum();
        addHoConnectionObserver();
    }

    public void addHoConnectionObserver() {
        // The observer is attached through the indirect observable singleton keyed by hoConn, not
        // on hoConn itself.
        if (hoConn != null) ModelIndirectObservable.instance().addObserver(hoConn, (IObserver) this);
    }

   /**
    *  Part of Observer functionality. Handles update from the hoConn
    *  model's notification mechanism.
    */

    public void update(IObservable obs, Object obj) {
        // Both update overloads funnel into _update, so either notification style gets the same
        // handling.
        _update(obs, obj);
    }

   /**
    *  @see update(IObservable obs, Object obj)
    */

    public void update(Observable obs, Object obj) {
        _update((IObservable) obs, obj);
    }

    protected void _update(IObservable obs, Object obj) {
        // The argument must be an Integer update code: another type throws ClassCastException, and
        // null throws NullPointerException at equals.
        Integer mut = (Integer) obj;

        if (mut.equals(ModelUpdateType.DELETED)) {

            // On DELETED, dispose runs first (it is empty here), and then observers are told
            // DELETED. Codes other than DELETED and CHANGED are ignored.
            dispose();
            setChanged();
            notifyObservers(ModelUpdateType.DELETED);

        } else if (mut.equals(ModelUpdateType.CHANGED)) {

            setChanged();
            notifyObservers(ModelUpdateType.CHANGED);

        }
    }


    public List getPortModels() {
        return null;
    }

    public HashMap getDs1s() {
        return null;
    }


    /**
     * If this object is serialized, Java serialization writes null in its place, because
     * writeReplace returns null.
     */
    public Object writeReplace() throws ObjectStreamException {
        return null;
    }

    public ILoDefModel[] getActivePaths() {

        // Builds one LO path per active HO path, in the HO array's order. Each path shares loNum
        // and its width, and takes its entity index from the HO path's pool. For example, two
        // active HO paths give an array of two LoDefModels with the same LO number but possibly
        // different entity indexes.
        IHoPathDefModel[] hoPaths = hoConn.getActivePaths();
        List simPaths = new LinkedList();
        LoAditModelSimulator loAdit;
        LoDefModel loPath;

        for (IHoPathDefModel hpath : Arrays.asList(hoPaths)) {
            loAdit = new LoAditModelSimulator(hpath, hoConn);
            loPath = new LoDefModel(node.getNodeModel(), loAdit, loNum,
                                    loNum.getLoPathWidth(),(short)0,
                                    hpath.getPool().getEntityIndex());
            simPaths.add(loPath);
        }

        // The array is sized to the list exactly, so toArray fills it and returns the same array.
        ILoDefModel [] loPaths = new ILoDefModel[simPaths.size()];
        simPaths.toArray(loPaths);
        return loPaths;

    }

    public ICircuitId getCircuitId() {
        return hoConn.getCircuitId();
    }

    public void setCircuitId(ICircuitId cid) {
    }

    public int getConnectionType() {
        return hoConn.getConnectionType();
    }

    public ILoDefModel[] getPaths() {

        // Same construction as getActivePaths, but over every HO path, not just the active ones.
        IHoPathDefModel[] hoPaths = hoConn.getPaths();
        List simPaths = new LinkedList();
        LoAditModelSimulator loAdit;
        LoDefModel loPath;

         for (IHoPathDefModel hpath : Arrays.asList(hoPaths)) {
            loAdit = new LoAditModelSimulator(hpath, hoConn);
            loPath = new LoDefModel(node.getNodeModel(), loAdit, loNum,
                                    loNum.getLoPathWidth(),(short)0,
                                    hpath.getPool().getEntityIndex());
            simPaths.add(loPath);
        }

        ILoDefModel [] loPaths = new ILoDefModel[simPaths.size()];
        simPaths.toArray(loPaths);
        return loPaths;
    }

    public int getProtectionOp() {
        return hoConn.getProtectionOp();
    }

    public int getReverseProtectionOp() {
        return hoConn.getReverseProtectionOp();
    }

    public IRevertiveBehavior getUpsrReversion() {
        return hoConn.getUpsrReversion();
    }

    public void setUpsrReversion(IRevertiveBehavior reversionBehavior) {
    }

    public boolean getUpsrSwitchOnPdiP() throws ConnectionTypeError {
        return hoConn.getUpsrSwitchOnPdiP();
    }

    public void addOutput(ILoDefModel loDef) throws InvalidPath, PathInUse, ConnectionTypeError,
                                                  PathNotSupported, CTCUserException {
          // Outputs cannot be changed through this view; both addOutput and removeOutput always
          // throw ConnectionTypeError.
          throw new ConnectionTypeError("An output cannot be added to the Y cross-connection.");
    }

    public void changeIntendedType(int NewConnType) throws ConnectionTypeError, ConnectionInRoll,
                                                           ConnectionInTestAccess, ConnectionInLoopback,
                                                           ConnectionInTopologyUpgrade {
          throw new ConnectionTypeError("The intended type cannot be set on the Y cross-connection.");
    }

    /**
     * Destroy requests are accepted silently and change nothing, whether or not force is set.
     */
    public void localDestroy() throws Busy {
    }

    public void localDestroy(boolean force) throws Busy, ConnectionInTopologyUpgrade, VcatMemberNotOutOfGroup,
                                                   VcatMemberInvalidState  {
    }


    public void removeOutput(ILoDefModel loDef) throws InvalidPath, DeleteInstead, ConnectionTypeError {
          throw new ConnectionTypeError("The output cannot be removed from the Y cross-connection.");
    }

    public void setReverseProtectionOp(int protectionOp) throws InvalidProtectionOp,
                                                                InternalCommError {
    }

    public int getSwitchCount(int param, short param2) {
        return hoConn.getSwitchCount(param, param2);
    }

    public IEntityModel[] getPathEntities() {
        return null;
    }

    public int getDriNodeType() {
        return hoConn.getDriNodeType();
    }

    public void setDriNodeType(int param) throws ConnectionTypeError {
          throw new ConnectionTypeError("The DRI node type cannot be set on the Y cross-connection.");
    }


    /**
     * Always 0; no index is taken from the HO connection.
     */
    public int getIndex() {
        return 0;
    }

    public boolean inRoll() {
        return hoConn.inRoll();
    }

    public boolean isBlsrDri() {
        return hoConn.isBlsrDri();
    }

    public INodeModel getNodeModel() {
        return hoConn.getNodeModel();
    }

    public void dispose() {
    }

    public boolean hasLoopback() {
        return hoConn.hasLoopback();
    }

    public boolean hasXcLoopback() throws AbstractCmsNoSuchEntityException, InvalidPath {
        return hoConn.hasXcLoopback();
    }

    public boolean validateNewAdminState(int param) throws AbstractCmsIOException {
        return hoConn.validateNewAdminState(param);
    }

    public int getAdminState() throws AbstractCmsIOException {
        return hoConn.getAdminState();
    }

    public String getConnectionName() {
        // Each call returns a fresh "Unknown" string, and setConnectionName discards any name
        // given.
        return new String("Unknown");
    }

    public void setConnectionName(String param) throws InvalidCircuitName {
    }

    public int getServiceState() throws AbstractCmsIOException {
        return hoConn.getServiceState();
    }

    /**
     * Admin state can be read and validated through the HO connection, but setting it is ignored.
     */
    public void setAdminState(int adminState) throws TestAccessActive,
                                                     ConnectionInLoopback,
                                                     AbstractCmsIOException,
                                                     InvalidState {
    }

    public boolean hasTestAccess() {
        // Reports no test access regardless of the HO connection's state.
        return false;
    }

    public boolean inConnectionConversion() {
        return hoConn.inConnectionConversion();
    }

    public IConnectionConversionModel createConnectionConversionModel(List pathsToRemain,
                                                                      int destinationConnectionType,
								      						     ICircuitId newCircuitId,
								                                      List newConnectionPaths,
								                                      int newConnectionType,
								                                      IConnCreateAttrs newConnCreateAttrs,
								                                      int savedIntendedType,
								                                      boolean newConnChgOnly,
								                                      boolean isEndStationConversion)
					 throws NoSuchConnection, Busy, PathListIncomplete,  ConnectionInRoll,
					        ConnectionInTopologyUpgrade, ConnectionInTestAccess,
							ConnectionInLoopback, TopologyUpgradeNotAllowed, PathInUse {
         // Connection conversion is not supported here: creation returns null, and so does
         // getConnectionConversionModel.
         return null;
    }

    public IConnectionConversionModel getConnectionConversionModel() {
        return null;
    }


    public void destroy() {
    }

    public String getImplementationClassName() {
        return new String("LoConnModelSimulator");
    }

    public IRevertiveBehavior getReverseUpsrReversion() throws ConnectionTypeError {
        return hoConn.getReverseUpsrReversion();
    }

    public void setReverseUpsrReversion(IRevertiveBehavior param) throws ConnectionTypeError  {
          throw new ConnectionTypeError("The revertive behavior for the second selector cannot be set on the Y cross-connection.");
    }

    public void setUpsrSwitchOnPdiP(boolean param) throws ConnectionTypeError {
          throw new ConnectionTypeError("PDI-P cannot be set on the Y cross-connection.");
    }

    public boolean getReverseUpsrSwitchOnPdiP() throws ConnectionTypeError, InvalidPath {
        return hoConn.getReverseUpsrSwitchOnPdiP();
    }

    public void setReverseUpsrSwitchOnPdiP(boolean param) throws ConnectionTypeError, InvalidPath {
          throw new ConnectionTypeError("PDI-P cannot be set for the second selector on the Y cross-connection.");
    }

    public short getUpsrSfBerLevel() {
        return hoConn.getUpsrSfBerLevel();
    }

    public void setUpsrSfBerLevel(short param) {
    }

    public short getUpsrSdBerLevel() {
        // The SD level is read from the HO connection's getUpsrBerLevel, while the SF level uses
        // getUpsrSfBerLevel.
        return hoConn.getUpsrBerLevel();
    }

    public void setUpsrSdBerLevel(short param) {
    }

    public void setReverseUpsrSdBerLevel(short param) throws ConnectionTypeError {
          throw new ConnectionTypeError("The SD BER level of the second selector cannot be set on the Y cross-connection.");
    }

    public void setReverseUpsrSfBerLevel(short param) throws ConnectionTypeError {
          throw new ConnectionTypeError("The SF BER level of the second selector cannot be set on the Y cross-connection.");
    }

    public short getReverseUpsrSdBerLevel() throws ConnectionTypeError {
        return hoConn.getReverseUpsrSdBerLevel();
    }

    public short getReverseUpsrSfBerLevel() throws ConnectionTypeError {
        return hoConn.getReverseUpsrSfBerLevel();
    }


    public List getPathList() {
          // Returns null, whereas getActivePathList builds a list; callers needing paths must use
          // that method or getPaths.
          return null;
    }

    public List getActivePathList() {

        // A new LinkedList is built on every call, so callers may change it without affecting this
        // object or the HO connection.
        List defPaths = new LinkedList();

        // Built from the active HO paths only, as in getActivePaths.
        for (IHoPathDefModel hpath : Arrays.asList(hoConn.getActivePaths())) {
            LoAditModelSimulator loAdit = new LoAditModelSimulator(hpath, hoConn);
            LoDefModel loPath = new LoDefModel(node.getNodeModel(), loAdit, loNum,
                                               loNum.getLoPathWidth(),(short)0,
                                               hpath.getPool().getEntityIndex());
            defPaths.add(loPath);
        }

        return defPaths;
    }

    public void setProtectionOp(int protectionOp) throws
            InvalidProtectionOp, InternalCommError, ConnectionInLoopback, ConnectionTypeError, ConnectionInTestAccess {
          throw new ConnectionTypeError("The protection operation cannot be set on the Y cross-connection.");
    }


    public int getHoldoffTime() {
        return hoConn.getHoldoffTime();
    }

    public int getReverseHoldoffTime() {
        return hoConn.getReverseHoldoffTime();
    }


    public void setHoldoffTime(int holdoffTime) throws ConnectionTypeError, InvalidRange {
          throw new ConnectionTypeError("The holdoff time cannot be set on the Y cross-connection.");
    }


    public void setReverseHoldoffTime(int holdoffTime) throws ConnectionTypeError, InvalidRange {
          throw new ConnectionTypeError("The holdoff time for the second selector cannot be set on the Y cross-connection.");
    }


    // Pm stuff
    //
    public IPmStat getSwitchCountStat(int     port,
                                      short   switchId)   {
        // Switch-count statistics and their validity are read straight from the HO connection with
        // the same port and switch id.
        return hoConn.getSwitchCountStat(port,switchId);
    }

    public IPmStat getReverseSwitchCountStat(int     port,
                                             short   switchId)  {
        return hoConn.getReverseSwitchCountStat(port,switchId);
    }

    public int getReverseSwitchCount(int     port,
                                     short   switchId)  {
        return hoConn.getReverseSwitchCount(port,switchId);
    }

    public boolean getSwitchCountValidity(int port, short switchId)  {
        return hoConn.getSwitchCountValidity(port,switchId);
    }

    public boolean  getReverseSwitchCountValidity(int port, short switchId) {
        return hoConn.getReverseSwitchCountValidity(port,switchId);
    }

    public void clearSwitchCountStat(int port)  {
    }


    public boolean hasMonitor() {
        // Always false; monitors are not taken from the HO connection.
        return false;
    }

    public IHoConnectionModel getHoConn() { return hoConn; }
}
