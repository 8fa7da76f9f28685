/*
 * Stands in for a node's connection model by passing nearly every IConnectionModels call to a
 * replaceable delegate, and checks the NodeModel's Feature flags to pick which delegate overload
 * to call, or whether to call it at all. setDelegate installs the delegate under this object's
 * monitor, registers for its updates with the ModelIndirectObservable singleton and announces
 * ADDED; dispose unregisters and releases it. Until a delegate is set, list and array getters
 * answer with empty, null or default values, while create and most lookup calls need one. Delegate
 * updates are re-announced to this object's observers, and other updates are passed down to the
 * delegate.
 */
package sellatix.cms.model;

import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.KDebug;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

/**
 * @see NodeModel
 * @see IConnectionModels
 */
public class ConnectionModels extends NetModelObserver implements
        IConnectionModels, IObserver {
    /**
     * The implementation that does the real work; null before the first setDelegate and again
     * after dispose. It is replaced only while this object's monitor is held. Most readers take
     * one unsynchronized copy into a local, so a null check and the call that follows see the same
     * reference even if the field changes in between. Many create wrappers read the field directly
     * instead, so they need a delegate to be present.
     */
    private IConnectionModels delegate;
    /**
     * Owning node. Every Feature check goes through it, getNodeModel returns it, and its db is the
     * parent of this object's debug channel, so it must be non-null at construction.
     */
    private NodeModel node;

    /**
     * Debug channel for this model, created under the node's debug parent. Besides logging, it
     * lets console or test code fire an ADDED notification and stamp a circuit id onto an
     * ILoAditModel directly, outside the delegate's own paths.
     */
    public class ConnectionModelsDebug extends SDebug {
        public ConnectionModelsDebug(KDebug parent, String component) {
            super(parent, component);
        }

        /**
         * Fires the same ADDED notification that setDelegate sends, through the outer instance's
         * private notifyAdded, without touching the delegate.
         */
        public final void sendAddedUpdate() {
            ConnectionModels.this.notifyAdded();
        }

        /**
         * Parses the text as base 16 and keeps only the low 32 bits, so values wider than an int
         * wrap instead of failing. "1A" gives 26; "100000001" keeps 0x00000001 and gives 1;
         * "FFFFFFFF" gives -1 after the cast to int. Empty text, non-hex text or text beyond 64
         * bits throws NumberFormatException.
         */
        private int getNodeId(String nodeId) throws NumberFormatException {
            return ((int) ((Long.parseLong(nodeId, 16)) & 0x0FFFFFFFFL));
        }

        public final void setAditCircuitId(int index, String id, int id160Str)
                throws NumberFormatException {
            // The node id is parsed first, so a malformed id throws before any ADIT model is
            // looked up or changed.
            int nodeId = getNodeId(id);
            CircuitId ci = new CircuitId(nodeId, id160Str);
            // Goes through the outer getLoAditModels, which yields an empty array when no delegate
            // is set. The extra null test covers a delegate that itself returns null, and in both
            // cases the loop runs zero times.
            ILoAditModel adits[] = ConnectionModels.this.getLoAditModels();
            int numAdits = adits == null ? 0 : adits.length;
            for (int ii = 0; ii < numAdits; ii++) {
                ILoAditModel aim = adits[ii];
                // Only the first model whose index matches receives the new CircuitId, and the
                // loop then stops. If no index matches, the call changes nothing and logs nothing.
                if (aim.getIndex() == index) {
                    println("Set " + aim + " circuit id to " + ci);
                    aim.setCircuitId(ci);
                    break;
                }
            }
        }

        /**
         * Only defers to SDebug. The outer dispose calls this after the delegate has been released
         * and logged, so the channel is still usable during that teardown.
         */
        public void dispose() {
            super.dispose();
        }

    }// end of class ConnectionModelsDebug

    /**
     * Starts with no delegate, so until setDelegate runs the getters return empty arrays, null or
     * default values. The debug channel is built here from nm.db, so nm must be non-null.
     */
    public ConnectionModels(NodeModel nm) {
        super(null);
        this.node = nm;
        this.delegate = null;
        // db is an inherited field. Assigning it here means every later db.on() check, including
        // those made during destroyDelegate, reads this channel.
        db = new ConnectionModelsDebug(nm.db, "ConnectionModels");
    }

    /**
     * Only hands off to the inherited init0. Nothing here needs a delegate, so it can run before
     * or after setDelegate.
     */
    public void init() {
        init0();
    }

    /**
     * Tears down the current delegate. Both callers check that it is non-null and hold this
     * object's monitor before calling. Unregistering comes first, so updates the delegate raises
     * while it is being destroyed are no longer routed here. The delegate's destroy is called only
     * when the node lacks NMD_BASED_CM_DESTROY; otherwise this method only drops the reference.
     * Any exception from destroy is caught and, with debugging on, logged with its stack trace.
     */
    private void destroyDelegate() {
        if (db.on()) {
            db.println("CMs.destroyDelegate(): Entry");
        }

        // The delegate/this pair removed here must be the same pair registered in setDelegate, so
        // the casts assume the delegate implements IObservable.
        ModelIndirectObservable.instance().deleteObserver((IObservable) delegate,
                (IObserver) this);
        // When the node provides NMD_BASED_CM_DESTROY, this block is skipped and destroy is never
        // called on the delegate from here.
        if (!node.provides(Feature.NMD_BASED_CM_DESTROY)) {
            if (db.on()) {
                db.println("CMs.destroyDelegate(): NMD_BASED_CM_DESTROY Feature is not provided.");
            }
            try {
                delegate.destroy();
            } catch (Exception e) {
                if (db.on()) {
                    db.println("CMs.destroyDelegate(): Exception while attempting to destroy the "
                            + "ConnectionModelsDelegate:  " + e);
                    db.printStackTrace(e);
                }
            }
        }
        // Cleared whether destroy succeeded, failed or was skipped. A later dispose or setDelegate
        // therefore never sends the same delegate through this method twice.
        delegate = null;

        if (db.on()) {
            db.println("CMs.destroyDelegate(): Exit");
        }

    }

    /**
     * Logs and defers to the superclass. It does not release the delegate; only dispose and
     * setDelegate do that.
     */
    public void destroy() {
        if (db.on()) {
            db.println("destroy");
        }
        super.destroy();
    }

    /**
     * Releases the delegate under the monitor, then disposes the debug channel, and finally the
     * superclass. The delegate goes first because destroyDelegate logs through db. A second
     * dispose finds delegate null and goes straight to the debug and superclass steps.
     */
    public void dispose() {
        if (db.on()) {
            db.println("dispose");
        }

        synchronized (this) {
            if (delegate != null) {
                destroyDelegate();
            }
        }
        db.dispose();
        super.dispose();
    }

    /**
     * Replaces the delegate. Under the monitor, the old delegate (if any) goes through
     * destroyDelegate, then the new one is stored and registered for indirect updates. The ADDED
     * notification is sent after the monitor is released, so observers that call back into this
     * object do not run while its lock is held. Passing the current delegate again sends it
     * through destroyDelegate before it is stored and registered once more.
     */
    public void setDelegate(IConnectionModels d) {
        if (db.on()) {
            db.println("setDelegate");
        }

        synchronized (this) {
            if (delegate != null) {
                destroyDelegate();
            }
            delegate = d;
            ModelIndirectObservable.instance().addObserver((IObservable) delegate,
                    (IObserver) this);
        }

        // Sent on every call, including the first installation and each replacement, so observers
        // re-read the connection lists after any change of delegate.
        setChanged();
        notifyObservers(ModelUpdateType.ADDED);
    }

    /**
     * Routes notifications in two directions. A notification whose source is the delegate, matched
     * by identity or by equals, is re-announced to this object's observers with the same argument.
     * Anything else is handed down to the delegate's update; the cast needs the source to be a
     * java.util.Observable, and the notification is dropped when no delegate is set. With no
     * delegate, a null source matches the first test because null == null, and it is re-announced.
     */
    public void update(IObservable o, Object arg) {
        if ((o == delegate) || ((delegate != null) && delegate.equals(o))) {
            if (db.on()) {
                db.println("update from delegate");
            }
            setChanged();
            notifyObservers(arg);
        } else {
            if (db.on()) {
                // With debugging on, this reads the source's class, so a null source that reaches
                // this branch throws NullPointerException here.
                db.println("update from " + o.getClass().toString());
            }
            if (delegate != null) {
                delegate.update((Observable) o, arg);
            }
        }
    }

    /**
     * Reads the field once, so the check and the returned value are the same reference. Lookups
     * with no sensible empty answer use it, so they fail with NetCmsCommFailException instead of
     * returning a placeholder when no delegate is set.
     */
    private IConnectionModels getDelegate() {
        IConnectionModels fIConnectionModels = delegate;
        if (fIConnectionModels == null) {
            throw new NetCmsCommFailException("No delegate for ConnectionModels");
        }

        return fIConnectionModels;
    }

    /**
     * Pattern shared by the array getters: one local read of delegate, then a new zero-length
     * array when it is null. Callers can iterate without a null check before setDelegate or after
     * dispose.
     */
    public IHoConnectionModel[] getHoConnectionModels() {
        IConnectionModels fDelegate = delegate;
        return (fDelegate == null) ? (new IHoConnectionModel[0])
                : fDelegate.getHoConnectionModels();
    }

    // DWDM
    public IOchncConnectionModel[] getOchncConnectionModels() {
        // Needs both a delegate and OCHNC_PROVISIONING on the node. If either is missing the
        // answer is an empty array, so an unsupported node looks the same as one with no OCHNC
        // connections.
        IConnectionModels fDelegate = delegate;
        return ((fDelegate != null) && node.provides(Feature.OCHNC_PROVISIONING)) ? fDelegate
                .getOchncConnectionModels() : (new IOchncConnectionModel[0]);
    }

    /**
     * Returns null, not an empty list, when no delegate is set. With a delegate, the call is made
     * whatever OCHNC_PROVISIONING reports, because the feature test only matters in the case where
     * both branches already yield null.
     */
    public List getOchncConnectionModels(int entityIndex) {
        IConnectionModels fDelegate = delegate;
        return ((fDelegate == null) && !node.provides(Feature.OCHNC_PROVISIONING)) ? (null)
                : (fDelegate == null) ? (null) : fDelegate
                        .getOchncConnectionModels(entityIndex);
    }

    public List getOchConnectionModels(int entityIndex) {
        List ochModels = new ArrayList();
        IConnectionModels fDelegate = delegate;
        // Same shape as the entity-indexed OCHNC lookup: null without a delegate, and otherwise
        // the delegate's list whatever OCH_TRAIL_PROVISIONING reports.
        return ((fDelegate == null) && !node.provides(Feature.OCH_TRAIL_PROVISIONING)) ? (null)
                : (fDelegate == null) ? (null) : fDelegate
                        .getOchConnectionModels(entityIndex);
    }

    public IOchTrailAditModel[] getOchTrailAditModels() {
        IConnectionModels fDelegate = delegate;
        // Both this getter and getOchccConnectionModels need OCH_TRAIL_PROVISIONING as well as a
        // delegate, and otherwise fall back to a fresh empty array.
        return ((fDelegate != null) && node.provides(Feature.OCH_TRAIL_PROVISIONING)) ? fDelegate
                .getOchTrailAditModels() : (new IOchTrailAditModel[0]);
    }

    public IOchccConnectionModel[] getOchccConnectionModels() {
        IConnectionModels fDelegate = delegate;
        return ((fDelegate != null) && node.provides(Feature.OCH_TRAIL_PROVISIONING)) ? fDelegate
                .getOchccConnectionModels() : (new IOchccConnectionModel[0]);
    }

    /**
     * Unconditionally throws DeprecatedMethodCalled, as does each method in this class whose body
     * is a single throw. The exception is unchecked, since no throws clause names it, so callers
     * see it only at run time.
     */
    public IStsConnectionModel[] getStsConnectionModels() {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.getStsConnectionModels()");
    }

    /**
     * Goes through getDelegate, so without a delegate it throws NetCmsCommFailException instead of
     * returning null.
     */
    public IHoPathDefModel getHoPathDef(ILoDefModel loDef) {
        return getDelegate().getHoPathDef(loDef);
    }

    public IStsPathDefModel getStsPathDef(IVtDefModel vtDef) {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.getStsPathDef()");
    }

    /**
     * Empty-array fallback like the HO getter; the ADIT and roll array getters that follow use the
     * same rule.
     */
    public ILoConnectionModel[] getLoConnectionModels() {
        IConnectionModels fDelegate = delegate;
        return (fDelegate == null) ? (new ILoConnectionModel[0])
                : fDelegate.getLoConnectionModels();
    }

    public IVtConnectionModel[] getVtConnectionModels() {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.getVtConnectionModels()");
    }

    /**
     * Also the source for the debug helper's setAditCircuitId, which therefore finds nothing to
     * update before a delegate is set.
     */
    public ILoAditModel[] getLoAditModels() {
        IConnectionModels fDelegate = delegate;
        return (fDelegate == null) ? (new ILoAditModel[0])
                : fDelegate.getLoAditModels();
    }

    public IVtAditModel[] getVtAditModels() {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.getVtAditModels()");
    }

    public IHoRollModel[] getHoRollModels() {
        IConnectionModels fDelegate = delegate;
        return (fDelegate == null) ? (new IHoRollModel[0])
                : fDelegate.getHoRollModels();
    }

    public ILoRollModel[] getLoRollModels() {
        IConnectionModels fDelegate = delegate;
        return (fDelegate == null) ? (new ILoRollModel[0])
                : fDelegate.getLoRollModels();
    }

    public IStsRollModel[] getStsRollModels() {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.getStsRollModels()");
    }

    /**
     * Index lookups answer null, not an exception, when no delegate is set. With a delegate
     * present, NoSuchConnection comes only from the delegate's own lookup.
     */
    public IHoRollModel getHoRollModels(int connIndex) throws NoSuchConnection {
        IConnectionModels fDelegate = delegate;
        return (fDelegate == null) ? null : fDelegate.getHoRollModels(connIndex);
    }

    public ILoRollModel getLoRollModels(int connIndex) throws NoSuchConnection {
        IConnectionModels fDelegate = delegate;
        return (fDelegate == null) ? null : fDelegate.getLoRollModels(connIndex);
    }

    public IStsRollModel getStsRollModels(int connIndex) throws NoSuchConnection {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.getStsRollModels(int connIndex)");
    }

    /**
     * Returns the node given at construction; getHoConnectionsUsingPath uses it for its feature
     * test.
     */
    public INodeModel getNodeModel() {
        return node;
    }

    public List getHoConnectionsUsingPath(IHoPathDefModel hPath)
            throws NoSuchConnection {
        IConnectionModels fDelegate = delegate;
        // Needs STS_CONNS_USING_PATH and a delegate. Otherwise a new, empty, modifiable ArrayList
        // is built on each call, so a caller that adds to it affects nothing shared.
        return (getNodeModel().provides(Feature.STS_CONNS_USING_PATH) && (fDelegate != null)) ? fDelegate
                .getHoConnectionsUsingPath(hPath) : new ArrayList();
    }

    public List getStsConnectionsUsingPath(IStsPathDefModel vtPath)
            throws NoSuchConnection {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.getStsConnectionsUsingPath()");
    }

    public IStsCircuitPartModel getStsCircuitPart(ICircuitId circuitId)
            throws NoSuchCircuit, WrongCircuitType {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.getStsCircuitPart()");
    }

    /**
     * Unlike the array getters, this lookup and the find, ADIT, LO and main-entity lookups below
     * go through getDelegate, so they fail with NetCmsCommFailException when no delegate is set.
     */
    public IHoConnectionModel getHoConnection(IHoPathDefModel hPathDef)
            throws NoSuchConnection {
        return getDelegate().getHoConnection(hPathDef);
    }

    /**
     * Same failure rule as getHoConnection. How an unknown pathDefIndex is answered is left
     * entirely to the delegate.
     */
    public IHoConnectionModel findHoConnectionModel(int pathDefIndex) {
        return getDelegate().findHoConnectionModel(pathDefIndex);
    }

    public IStsConnectionModel getStsConnection(IStsPathDefModel stsDef)
            throws NoSuchConnection {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.getStsConnection()");
    }

    public ILoAditModel getLoAdit(IHoPathDefModel hDef) throws NoSuchConnection {
        return getDelegate().getLoAdit(hDef);
    }

    public IVtAditModel getVtAdit(IStsPathDefModel aditDef)
            throws NoSuchConnection {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.getVtAdit()");
    }

    public IVtConnectionModel getVtCircuitPart(ICircuitId circuitId)
            throws NoSuchCircuit, WrongCircuitType {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.getVtCircuitPart()");
    }

    public ILoConnectionModel getLoConnection(ILoDefModel loDef)
            throws NoSuchConnection {
        return getDelegate().getLoConnection(loDef);
    }

    public ILoConnectionModel findLoConnectionModel(int pathDefIndex) {
        return getDelegate().findLoConnectionModel(pathDefIndex);
    }

    public IVtConnectionModel getVtConnection(IVtDefModel vtDef)
            throws NoSuchConnection {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.getVtConnection()");
    }

    /**
     * Without a delegate this throws rather than returning a sentinel index, so the result is
     * always a value the delegate produced.
     */
    public int getMainEntityIndex(IHoPathDefModel pathDef) {
        return getDelegate().getMainEntityIndex(pathDef);
    }

    public int getMainEntityIndex(IStsPathDefModel pathDef) {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.getMainEntityIndex()");
    }

    /**
     * Reads the field directly, with no empty fallback, so a delegate must already be set;
     * getBiggestEtherpathAvailable answers -1 in that case instead.
     */
    public short getMaxMultiCastDrops() {
        return delegate.getMaxMultiCastDrops();
    }

    /**
     * Answers -1 when no delegate is set; otherwise returns the delegate's value unchanged.
     */
    public short getBiggestEtherpathAvailable() {
        IConnectionModels fDelegate = delegate;
        return (fDelegate == null) ? (short) -1
                : fDelegate.getBiggestEtherpathAvailable();
    }

    /**
     * The ether-stitch creators that are not stubs read the delegate field directly, so a delegate
     * must be set. The bandwidth and path exceptions come straight from the delegate.
     */
    public IHoConnectionModel ftgCreateEtherStitch(
            ICircuitId circuitId, short speed) throws NoMoreEtherBandwidth,
            InsufficientBandwidth {
        return delegate.ftgCreateEtherStitch(circuitId, speed);
    }

    public IStsConnectionModel createEtherStitch(
            ICircuitId circuitId, short speed) throws NoMoreEtherBandwidth,
            InsufficientBandwidth {
        // Throws; ftgCreateEtherStitch is the form of this operation that reaches the delegate.
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createEtherStitch()");
    }

    /**
     * The HO end-point form goes straight to the delegate with no Feature test.
     */
    public IHoConnectionModel createEtherStitchEnd(
            ICircuitId circuitId, IHoPathDefModel pathDef) throws PathInUse,
            InvalidPath, NoMoreEtherBandwidth, InsufficientBandwidth {
        return delegate.createEtherStitchEnd(circuitId, pathDef);
    }

    public IStsConnectionModel createEtherStitchEnd(
            ICircuitId circuitId, IStsPathDefModel pathDef) throws PathInUse,
            InvalidPath, NoMoreEtherBandwidth, InsufficientBandwidth {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createEtherStitchEnd()");
    }

    public IHoConnectionModel createEtherStitchThrough(
            ICircuitId circuitId, IHoPathDefModel first, IHoPathDefModel second)
            throws PathInUse, InvalidPath, NoMoreEtherBandwidth,
            InsufficientBandwidth {
        // The through-stitch joins two HO path definitions; they are passed to the delegate in the
        // order given, with no Feature test.
        return delegate.createEtherStitchThrough(circuitId, first, second);
    }

    public IStsConnectionModel createEtherStitchThrough(
            ICircuitId circuitId, IStsPathDefModel first, IStsPathDefModel second)
            throws PathInUse, InvalidPath, NoMoreEtherBandwidth,
            InsufficientBandwidth {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createEtherStitchThrough()");
    }

    /**
     * TCCU on the node decides whether the circuit name reaches the delegate. With TCCU, the
     * five-argument form carries cktName; without it, the name is dropped and the four-argument
     * form is used. Most HO and LO create wrappers below pick between overloads the same way.
     */
    public IHoConnectionModel createMonitor(ICircuitId circuitId,
            IHoPathDefModel src, IHoPathDefModel[] dst, int adminState,
            String cktName) throws PathInUse, InvalidPath {
        if (node.provides(Feature.TCCU)) {
            return delegate.createMonitor(circuitId, src, dst, adminState,
                    cktName);
        } else {
            return delegate.createMonitor(circuitId, src, dst, adminState);
        }
    }

    /**
     * Same TCCU choice as createMonitor. CTCUserException is declared so that the delegate's
     * user-facing errors pass through unchanged.
     */
    public IHoConnectionModel createOneWay(ICircuitId circuitId,
            IHoPathDefModel src, IHoPathDefModel[] dst, int adminState,
            String cktName) throws PathInUse, InvalidPath, CTCUserException {

        if (node.provides(Feature.TCCU)) {
            return delegate.createOneWay(circuitId, src, dst, adminState,
                    cktName);
        } else {
            return delegate.createOneWay(circuitId, src, dst, adminState);
        }
    }

    /**
     * The four OCHNC one-way and two-way entry points on this class only throw.
     * createOchncConnection is the route that reaches the delegate's versions of them.
     */
    public IOchncConnectionModel createOchncOneWay(ICircuitId cktId,
            IOchncPathDefModel src, IOchncPathDefModel dst, int adminState)
            throws PathInUse, InvalidPath, InvalidPortState, CTCUserException {
        throw new DeprecatedMethodCalled("deprecated IOchncConnectionModel createOchncOneWay()");
    }

    public IOchncConnectionModel createOchncTwoWay(ICircuitId cktId,
            IOchncPathDefModel[] a, IOchncPathDefModel[] z, int isAdminState)
            throws PathInUse, InvalidPath, InvalidPortState, CTCUserException {
        throw new DeprecatedMethodCalled("deprecated IOchncConnectionModel createOchncTwoWay()");
    }

    public IOchncConnectionModel createOchncOneWay(ICircuitId cktId,
            IOchncPathDefModel src, IOchncPathDefModel dst, int adminState,
            String cktName) throws PathInUse, InvalidPath, InvalidPortState,
            CTCUserException {
        throw new DeprecatedMethodCalled("deprecated IOchncConnectionModel createOchncOneWay()");
    }

    public IOchncConnectionModel createOchncTwoWay(ICircuitId cktId,
            IOchncPathDefModel[] a, IOchncPathDefModel[] z, int isAdminState,
            String cktName) throws PathInUse, InvalidPath, InvalidPortState,
            CTCUserException {
        throw new DeprecatedMethodCalled("deprecated IOchncConnectionModel createOchncTwoWay()");
    }

    /**
     * The four-argument generic OCHNC create throws here; callers use the form with the DCN flag,
     * which picks a delegate overload itself.
     */
    public IOchncConnectionModel createOchncConnection(ICircuitId cktId,
            int connType, IOchncPathDefModel[] a, IConnCreateAttrs connAttrs)
            throws PathInUse, InvalidPath, InvalidState,
            InvalidCircuitName, ConnectionTypeError, WrongNumberOfPaths,
            InvalidPortState, CTCUserException {

        throw new DeprecatedMethodCalled("deprecated IOchncConnectionModel createOchncConnection(ICircuitId cktId," +
                "int connType, IOchncPathDefModel[] a," +
                "IConnCreateAttrs connAttrs)");
    }

    /**
     * Picks the richest call the node supports. With OCHNC_DCN_CIRCUIT, the DCN flag is passed on.
     * With OCH_TRAIL_PROVISIONING, the four-argument form is used and the flag is dropped.
     * Otherwise the connection type is mapped by hand onto the older one-way and two-way calls,
     * and null is returned for any type or feature combination that path cannot serve.
     */
    public IOchncConnectionModel createOchncConnection(ICircuitId cktId,
            int connType, IOchncPathDefModel[] a, IConnCreateAttrs connAttrs,
            boolean dcnCircuitRequested) throws PathInUse, InvalidPath, InvalidState,
            InvalidCircuitName, ConnectionTypeError, WrongNumberOfPaths, InvalidPortState,
            AnsNotRegulated, WrongNetworkType, CTCUserException {

        if (node.provides(Feature.OCHNC_DCN_CIRCUIT)) {
            return delegate.createOchncConnection(cktId, connType, a, connAttrs, dcnCircuitRequested);
        } else if (node.provides(Feature.OCH_TRAIL_PROVISIONING)) {
            return delegate.createOchncConnection(cktId, connType, a, connAttrs);
        } else {
            // Read before the type is examined, so connAttrs must carry an admin-state option even
            // for a type that ends up returning null.
            int adminState = connAttrs.getAdminStateOpt().getAdminState();
            IOchncConnectionModel retval = null;
            switch (connType) {
                // Type 0 treats a[0] as the source and a[1] as the destination, so a needs at
                // least two entries. Without OCHNC_PROVISIONING, retval stays null. TCCU again
                // decides whether the circuit name is sent.
                case 0:
                    if (node.provides(Feature.OCHNC_PROVISIONING)) {
                        if (node.provides(Feature.TCCU)) {
                            retval = delegate.createOchncOneWay(cktId, a[0], a[1], adminState, connAttrs.getCktName());
                        } else {
                            retval = delegate.createOchncOneWay(cktId, a[0], a[1], adminState);
                        }
                    }
                    break;
                // Type 12 splits four paths into two pairs. For a = [p0, p1, p2, p3], the A side
                // is {p0, p1} and the Z side is {p2, p3}. Fewer than four entries throws
                // ArrayIndexOutOfBoundsException during the copy, before the feature test.
                case 12:
                    IOchncPathDefModel[] pathSetA = new IOchncPathDefModel[2];
                    IOchncPathDefModel[] pathSetZ = new IOchncPathDefModel[2];
                    pathSetA[0] = a[0];
                    pathSetA[1] = a[1];
                    pathSetZ[0] = a[2];
                    pathSetZ[1] = a[3];

                    // The two-way call here carries the circuit name with no TCCU test, and runs
                    // only when OCHNC_BIDI_PROVISIONING is present.
                    if (node.provides(Feature.OCHNC_BIDI_PROVISIONING)) {
                        retval = delegate.createOchncTwoWay(cktId, pathSetA, pathSetZ,
                                adminState, connAttrs.getCktName());
                    }
                    break;
                // Any type other than 0 or 12 leaves retval null, which is returned without an
                // exception.
                default:
                    break;
            }

            return retval;
        }
    }

    /**
     * Returns null rather than throwing when the node lacks OCH_TRAIL_PROVISIONING, so callers
     * must null-check the result. The delegate is reached only when the feature is present.
     */
    public IOchccConnectionModel createOchccConnection(ICircuitId cktId,
            int connType, IOchccPathDefModel[] pathDefs, IConnCreateAttrs connAttrs)
            throws PathInUse, InvalidPath, InvalidState,
            InvalidCircuitName, ConnectionTypeError, WrongNumberOfPaths, WrongNetworkType {
        IOchccConnectionModel retval = null;
        if (node.provides(Feature.OCH_TRAIL_PROVISIONING)) {
            retval = delegate.createOchccConnection(cktId, connType, pathDefs, connAttrs);
        }
        return retval;
    }

    /**
     * Same null-when-unsupported rule as createOchccConnection, tested on the same feature.
     */
    public IOchTrailAditModel createOchTrailAdit(ICircuitId ckid,
            IOchncPathDefModel[] ochncPathDefModel, int adminState)
            throws PathInUse, InvalidPath, InvalidState {
        IOchTrailAditModel retval = null;
        if (node.provides(Feature.OCH_TRAIL_PROVISIONING)) {
            retval = delegate.createOchTrailAdit(ckid, ochncPathDefModel, adminState);
        }
        return retval;
    }

    /**
     * TCCU decides whether cktName is forwarded. InsufficientBandwidth and the path errors come
     * from the delegate's call.
     */
    public IHoConnectionModel createTwoWay(ICircuitId circuitId,
            IHoPathDefModel src, IHoPathDefModel dst, int adminState,
            String cktName) throws PathInUse, InvalidPath,
            InsufficientBandwidth {
        IHoConnectionModel retval = null;
        if (node.provides(Feature.TCCU)) {
            retval = delegate.createTwoWay(circuitId, src, dst, adminState,
                    cktName);
        } else {
            retval = delegate.createTwoWay(circuitId, src, dst, adminState);
        }
        return retval;
    }

    /**
     * Basic UPSR create with no attribute object. With TCCU present, it is also the fallback
     * target of the attribute-taking createUpsr below when the node lacks UPSR_ATTRIBUTES.
     */
    public IHoConnectionModel createUpsr(ICircuitId circuitId, int upsrMode,
            IHoPathDefModel active, IHoPathDefModel protect,
            IHoPathDefModel dst, int adminState, String cktName)
            throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException {
        IHoConnectionModel retval = null;
        if (node.provides(Feature.TCCU)) {
            retval = delegate.createUpsr(circuitId, upsrMode, active, protect,
                    dst, adminState, cktName);
        } else {
            retval = delegate.createUpsr(circuitId, upsrMode, active, protect, dst,
                    adminState);
        }
        return retval;
    }

    /**
     * Drop-list version of the basic UPSR create: one active and one protect path feeding an array
     * of destinations, with the same TCCU choice.
     */
    public IHoConnectionModel createUpsrDrop(ICircuitId circuitId,
            int upsrMode, IHoPathDefModel active, IHoPathDefModel protect,
            IHoPathDefModel[] dst, int adminState, String cktName)
            throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException {
        IHoConnectionModel retval = null;
        if (node.provides(Feature.TCCU)) {
            retval = delegate.createUpsrDrop(circuitId, upsrMode, active,
                    protect, dst, adminState, cktName);
        } else {
            retval = delegate.createUpsrDrop(circuitId, upsrMode, active,
                    protect, dst, adminState);
        }
        return retval;
    }

    public IStsConnectionModel createTwoWay(ICircuitId circuitId,
            IStsPathDefModel src, IStsPathDefModel dst, int adminState)
            throws PathInUse, InvalidPath, InsufficientBandwidth {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createTwoWay()");
    }

    /**
     * Two independent Feature tests pick one of four routes. TCCU decides whether cktName is
     * passed. UPSR_ATTRIBUTES decides whether upsrAttrs travel inside the create call. Without
     * UPSR_ATTRIBUTES, the connection is first created through this class's attribute-less
     * overload, and setHoUpsrAttributes then writes the four attribute values onto the returned
     * model, so they arrive in a second step after the connection exists.
     */
    public IHoConnectionModel createUpsr(ICircuitId circuitId, int upsrMode,
            IHoPathDefModel active, IHoPathDefModel protect,
            IHoPathDefModel dst, IHoUpsrAttributes upsrAttrs, int adminState,
            String cktName) throws PathInUse, InvalidPath,
            ConnectionTypeError, CTCUserException {
        IHoConnectionModel retval = null;
        IHoConnectionModel retval1 = null;
        if (node.provides(Feature.TCCU)) {
            if (node.provides(Feature.UPSR_ATTRIBUTES)) {
                retval = delegate.createUpsr(circuitId, upsrMode, active,
                        protect, dst, upsrAttrs, adminState, cktName);
            } else {
                // Calls this object's own seven-argument createUpsr, which repeats the TCCU test
                // and reaches the delegate with the name.
                retval1 = createUpsr(circuitId, upsrMode, active, protect, dst,
                        adminState, cktName);
                // A ConnectionTypeError raised while setting the attributes propagates after the
                // create call has already returned, so the connection exists by then.
                setHoUpsrAttributes(retval1, upsrAttrs);
                retval = retval1;
            }
        } else {
            if (node.provides(Feature.UPSR_ATTRIBUTES)) {
                retval = delegate.createUpsr(circuitId, upsrMode, active,
                        protect, dst, upsrAttrs, adminState);
            } else {
                // The non-TCCU branch makes the same create-then-set sequence through the
                // name-less overload of this class.
                retval1 = createUpsr(circuitId, upsrMode, active, protect, dst,
                        adminState);
                setHoUpsrAttributes(retval1, upsrAttrs);
                retval = retval1;
            }
        }

        return retval;
    }

    public IStsConnectionModel createUpsr(ICircuitId circuitId, int upsrMode,
            IStsPathDefModel active, IStsPathDefModel protect,
            IStsPathDefModel dst, int adminState) throws PathInUse,
            InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createUpsr()");
    }

    public IHoConnectionModel createUpsr(ICircuitId circuitId, int upsrMode,
            IHoPathDefModel active, IHoPathDefModel protect,
            IHoPathDefModel dst, int adminState) throws PathInUse,
            InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated IConnectionModel.createUpsr()");
    }

    public IHoConnectionModel createUpsr(ICircuitId circuitId, int upsrMode,
            IHoPathDefModel active, IHoPathDefModel protect,
            IHoPathDefModel dst, IHoUpsrAttributes upsrAttrs, int adminState)
            throws PathInUse, InvalidPath, ConnectionTypeError,
            CTCUserException {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated IHoConnectionModel createUpsr()");
    }

    public IStsConnectionModel createUpsr(ICircuitId circuitId, int upsrMode,
            IStsPathDefModel active, IStsPathDefModel protect,
            IStsPathDefModel dst, IStsUpsrAttributes upsrAttrs, int adminState)
            throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createUpsr()");
    }

    /**
     * Same four-way choice between TCCU and UPSR_ATTRIBUTES as the attribute-taking createUpsr,
     * with an array of drop paths in place of a single destination. The post-create attribute step
     * also uses setHoUpsrAttributes.
     */
    public IHoConnectionModel createUpsrDrop(ICircuitId circuitId,
            int upsrMode, IHoPathDefModel active, IHoPathDefModel protect,
            IHoPathDefModel[] dst, IHoUpsrAttributes upsrAttrs, int adminState,
            String cktName) throws PathInUse, InvalidPath,
            ConnectionTypeError, CTCUserException {
        IHoConnectionModel retval = null;
        IHoConnectionModel retval1 = null;
        if (node.provides(Feature.TCCU)) {
            if (node.provides(Feature.UPSR_ATTRIBUTES)) {
                retval = delegate.createUpsrDrop(circuitId, upsrMode, active,
                        protect, dst, upsrAttrs, adminState, cktName);
            } else {
                retval1 = createUpsrDrop(circuitId, upsrMode, active, protect, dst,
                        adminState, cktName);
                setHoUpsrAttributes(retval1, upsrAttrs);
                retval = retval1;
            }
        } else {
            if (node.provides(Feature.UPSR_ATTRIBUTES)) {
                retval = delegate.createUpsrDrop(circuitId, upsrMode, active,
                        protect, dst, upsrAttrs, adminState);
            } else {
                retval1 = createUpsrDrop(circuitId, upsrMode, active, protect,
                        dst, adminState);
                setHoUpsrAttributes(retval1, upsrAttrs);
                retval = retval1;
            }
        }

        return retval;
    }

    public IStsConnectionModel createUpsrDrop(ICircuitId circuitId,
            int upsrMode, IStsPathDefModel active, IStsPathDefModel protect,
            IStsPathDefModel[] dst, IStsUpsrAttributes upsrAttrs, int adminState)
            throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createUpsrDrop()");
    }

    public IHoConnectionModel createUpsrDrop(ICircuitId circuitId,
            int upsrMode, IHoPathDefModel active, IHoPathDefModel protect,
            IHoPathDefModel[] dst, int adminState) throws PathInUse,
            InvalidPath, ConnectionTypeError, CTCUserException {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated IConnectionModel.createUpsrDrop()");
    }

    public IHoConnectionModel createUpsrDrop(ICircuitId circuitId, int upsrMode,
            IHoPathDefModel active, IHoPathDefModel protect, IHoPathDefModel[] dst,
            IHoUpsrAttributes upsrAttrs) throws PathInUse, InvalidPath, ConnectionTypeError,
            CTCUserException {
        throw new DeprecatedMethodCalled("FTG deprecated IHoConnectionModel createUpsrDrop()");
    }

    public IStsConnectionModel createUpsrDrop(ICircuitId circuitId,
            int upsrMode, IStsPathDefModel active, IStsPathDefModel protect,
            IStsPathDefModel[] dst) throws PathInUse, InvalidPath,
            ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createUpsrDrop()");
    }

    public IHoConnectionModel createUpsrUpsr(ICircuitId circuitId,
            IHoPathDefModel oddActive, IHoPathDefModel oddProtect,
            IHoPathDefModel evenActive, IHoPathDefModel evenProtect,
            int adminState) throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL " +
                "deprecated IHoConnectionModel createUpsrUpsr()");
    }

    public IStsConnectionModel createUpsrUpsr(ICircuitId circuitId,
            IStsPathDefModel oddActive, IStsPathDefModel oddProtect,
            IStsPathDefModel evenActive, IStsPathDefModel evenProtect,
            int adminState) throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createUpsrUpsr()");
    }

    /**
     * The odd and even active/protect pairs pass through untouched. Only the TCCU test varies, and
     * it decides whether the name goes along.
     */
    public IHoConnectionModel createUpsrUpsr(ICircuitId circuitId,
            IHoPathDefModel oddActive, IHoPathDefModel oddProtect,
            IHoPathDefModel evenActive, IHoPathDefModel evenProtect,
            int adminState, String cktName) throws PathInUse, InvalidPath {
        IHoConnectionModel retval = null;
        if (node.provides(Feature.TCCU)) {
            retval = delegate.createUpsrUpsr(circuitId, oddActive, oddProtect,
                    evenActive, evenProtect, adminState, cktName);
        } else {
            retval = delegate.createUpsrUpsr(circuitId, oddActive, oddProtect,
                    evenActive, evenProtect, adminState);
        }
        return retval;
    }

    public IHoConnectionModel createUpsrUpsr(ICircuitId circuitId,
            IHoPathDefModel oddActive, IHoPathDefModel oddProtect,
            IHoPathDefModel evenActive, IHoPathDefModel evenProtect,
            IHoUpsrAttributes upsrAttrs, int adminState) throws PathInUse,
            InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL " +
                "deprecated IHoConnectionModel createUpsrUpsr()");
    }

    /**
     * Mirrors the attribute-taking createUpsr. With UPSR_ATTRIBUTES the attributes go into the
     * create call; otherwise the connection comes from this class's own createUpsrUpsr overload
     * and the attributes are written afterwards. ConnectionTypeError is declared here, unlike on
     * the seven-argument form, because setHoUpsrAttributes can throw it.
     */
    public IHoConnectionModel createUpsrUpsr(ICircuitId circuitId,
            IHoPathDefModel oddActive, IHoPathDefModel oddProtect,
            IHoPathDefModel evenActive, IHoPathDefModel evenProtect,
            IHoUpsrAttributes upsrAttrs, int adminState, String cktName)
            throws PathInUse, InvalidPath, ConnectionTypeError {
        IHoConnectionModel retval = null;
        IHoConnectionModel retval1 = null;
        if (node.provides(Feature.TCCU)) {
            if (node.provides(Feature.UPSR_ATTRIBUTES)) {
                retval = delegate.createUpsrUpsr(circuitId, oddActive,
                        oddProtect, evenActive, evenProtect, upsrAttrs,
                        adminState, cktName);
            } else {
                retval1 = createUpsrUpsr(circuitId, oddActive, oddProtect,
                        evenActive, evenProtect, adminState, cktName);
                setHoUpsrAttributes(retval1, upsrAttrs);
                retval = retval1;
            }
        } else {
            if (node.provides(Feature.UPSR_ATTRIBUTES)) {
                retval = delegate.createUpsrUpsr(circuitId, oddActive,
                        oddProtect, evenActive, evenProtect, upsrAttrs,
                        adminState);
            } else {
                retval1 = createUpsrUpsr(circuitId, oddActive, oddProtect,
                        evenActive, evenProtect, adminState);
                setHoUpsrAttributes(retval1, upsrAttrs);
                retval = retval1;
            }
        }
        return retval;
    }

    public IStsConnectionModel createUpsrUpsr(ICircuitId circuitId,
            IStsPathDefModel oddActive, IStsPathDefModel oddProtect,
            IStsPathDefModel evenActive, IStsPathDefModel evenProtect,
            IStsUpsrAttributes upsrAttrs, int adminState) throws PathInUse,
            InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createUpsrUpsr()");
    }

    /**
     * Four-path IDRI create. The odd pair and even pair are passed in that order, and TCCU alone
     * decides whether cktName is included.
     */
    public IHoConnectionModel createUpsrIdri(ICircuitId circuitId,
            IHoPathDefModel oddActive, IHoPathDefModel oddProtect,
            IHoPathDefModel evenActive, IHoPathDefModel evenProtect,
            int adminState, String cktName) throws PathInUse, InvalidPath {
        IHoConnectionModel retval = null;
        if (node.provides(Feature.TCCU)) {
            retval = delegate.createUpsrIdri(circuitId, oddActive, oddProtect,
                    evenActive, evenProtect, adminState, cktName);
        } else {
            retval = delegate.createUpsrIdri(circuitId, oddActive, oddProtect,
                    evenActive, evenProtect, adminState);
        }
        return retval;
    }

    public IHoConnectionModel createUpsrIdri(ICircuitId circuitId,
            IHoPathDefModel oddActive, IHoPathDefModel oddProtect,
            IHoPathDefModel evenActive, IHoPathDefModel evenProtect,
            int adminState) throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated IHoConnectionModel createUpsrIdri()");
    }

    public IHoConnectionModel createBlsrIdri(ICircuitId circuitId,
            IHoPathDefModel oddActive, IHoPathDefModel oddProtect,
            IHoPathDefModel evenActive, IHoPathDefModel evenProtect,
            int adminState) throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated IHoConnectionModel createBlsrIdri()");
    }

    public IHoConnectionModel createUpsrBlsrIdri(ICircuitId circuitId,
            IHoPathDefModel oddActive, IHoPathDefModel oddProtect,
            IHoPathDefModel evenActive, IHoPathDefModel evenProtect,
            int adminState) throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated IHoConnectionModel createUpsrBlsrIdri()");
    }

    public IHoConnectionModel createUpsrBlsrDc(
            ICircuitId circuitId, IHoPathDefModel oddActive,
            IHoPathDefModel oddProtect, IHoPathDefModel evenActive,
            IHoPathDefModel evenProtect, int adminState)
            throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated IHoConnectionModel createUpsrBlsrDc()");
    }

    public IHoConnectionModel createUpsrHead3(ICircuitId circuitId,
            IHoPathDefModel ringActive, IHoPathDefModel ringProtect,
            IHoPathDefModel stub, IHoPathDefModel live, int adminState)
            throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated IHoConnectionModel createUpsrHead3()");
    }

    /**
     * Takes three paths with no even protect, matching the three-path DRI dispatch in
     * createHoConnection; TCCU decides whether cktName is forwarded.
     */
    public IHoConnectionModel createUpsrDri(ICircuitId circuitId,
            IHoPathDefModel oddActive, IHoPathDefModel oddProtect,
            IHoPathDefModel evenActive, int adminState, String cktName)
            throws PathInUse, InvalidPath {
        IHoConnectionModel retval = null;
        if (node.provides(Feature.TCCU)) {
            retval = delegate.createUpsrDri(circuitId, oddActive, oddProtect,
                    evenActive, adminState, cktName);
        } else {
            retval = delegate.createUpsrDri(circuitId, oddActive, oddProtect,
                    evenActive, adminState);
        }
        return retval;
    }

    public IHoConnectionModel createBlsrDc(ICircuitId circuitId,
            IHoPathDefModel oddActive, IHoPathDefModel oddProtect,
            IHoPathDefModel evenActive, IHoPathDefModel evenProtect,
            int adminState) throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated IHoConnectionModel createBlsrDc()");
    }

    public IHoConnectionModel createUpsrDri(ICircuitId circuitId,
            IHoPathDefModel oddActive, IHoPathDefModel oddProtect,
            IHoPathDefModel evenActive, int adminState) throws PathInUse,
            InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated IHoConnectionModel createUpsrDri()");
    }

    public IHoConnectionModel createUpsrIdri(ICircuitId circuitId,
            IHoPathDefModel oddActive, IHoPathDefModel oddProtect,
            IHoPathDefModel evenActive, IHoPathDefModel evenProtect,
            IHoUpsrAttributes upsrAttrs, int adminState) throws PathInUse,
            InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated IHoConnectionModel createUpsrIdri()");
    }

    /**
     * The attributes are passed to the delegate in both branches, with no UPSR_ATTRIBUTES test;
     * only TCCU varies.
     */
    public IHoConnectionModel createUpsrIdri(ICircuitId circuitId,
            IHoPathDefModel oddActive, IHoPathDefModel oddProtect,
            IHoPathDefModel evenActive, IHoPathDefModel evenProtect,
            IHoUpsrAttributes upsrAttrs, int adminState, String cktName)
            throws PathInUse, InvalidPath {
        IHoConnectionModel retval = null;
        if (node.provides(Feature.TCCU)) {
            retval = delegate.createUpsrIdri(circuitId, oddActive, oddProtect,
                    evenActive, evenProtect, upsrAttrs, adminState, cktName);
        } else {
            retval = delegate.createUpsrIdri(circuitId, oddActive, oddProtect,
                    evenActive, evenProtect, upsrAttrs, adminState);
        }
        return retval;
    }

    public IHoConnectionModel createBlsrIdri(ICircuitId circuitId,
            IHoPathDefModel oddActive, IHoPathDefModel oddProtect,
            IHoPathDefModel evenActive, IHoPathDefModel evenProtect,
            IHoUpsrAttributes upsrAttrs, int adminState) throws PathInUse,
            InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated IHoConnectionModel createBlsrIdri()");
    }

    public IHoConnectionModel createUpsrBlsrIdri(
            ICircuitId circuitId, IHoPathDefModel oddActive,
            IHoPathDefModel oddProtect, IHoPathDefModel evenActive,
            IHoPathDefModel evenProtect, IHoUpsrAttributes upsrAttrs,
            int adminState) throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL " +
                "deprecated IHoConnectionModel createUpsrBlsrIdri()");
    }

    public IHoConnectionModel createUpsrBlsrDc(
            ICircuitId circuitId, IHoPathDefModel oddActive,
            IHoPathDefModel oddProtect, IHoPathDefModel evenActive,
            IHoPathDefModel evenProtect, IHoUpsrAttributes upsrAttrs,
            int adminState) throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated IHoConnectionModel createUpsrBlsrDc()");
    }

    public IHoConnectionModel createUpsrHead3(
            ICircuitId circuitId, IHoPathDefModel ringActive,
            IHoPathDefModel ringProtect, IHoPathDefModel stub,
            IHoPathDefModel live, IHoUpsrAttributes upsrAttrs, int adminState)
            throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated IHoConnectionModel createUpsrHead3()");
    }

    public IHoConnectionModel createBlsrDc(ICircuitId circuitId,
            IHoPathDefModel oddActive, IHoPathDefModel oddProtect,
            IHoPathDefModel evenActive, IHoPathDefModel evenProtect,
            IHoUpsrAttributes upsrAttrs, int adminState) throws PathInUse,
            InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated IHoConnectionModel createBlsrDc()");
    }

    /**
     * Like the attribute-taking IDRI create, the attributes always go to the delegate, and only
     * the circuit name depends on TCCU.
     */
    public IHoConnectionModel createUpsrDri(ICircuitId circuitId,
            IHoPathDefModel oddActive, IHoPathDefModel oddProtect,
            IHoPathDefModel evenActive, IHoUpsrAttributes upsrAttrs,
            int adminState, String cktName) throws PathInUse, InvalidPath {
        IHoConnectionModel retval = null;
        if (node.provides(Feature.TCCU)) {
            retval = delegate.createUpsrDri(circuitId, oddActive, oddProtect,
                    evenActive, upsrAttrs, adminState, cktName);
        } else {
            retval = delegate.createUpsrDri(circuitId, oddActive, oddProtect,
                    evenActive, upsrAttrs, adminState);
        }
        return retval;
    }

    public IHoConnectionModel createUpsrDri(ICircuitId circuitId,
            IHoPathDefModel oddActive, IHoPathDefModel oddProtect,
            IHoPathDefModel evenActive, IHoUpsrAttributes upsrAttrs,
            int adminState) throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated IHoConnectionModel createUpsrDri()");
    }

    /**
     * Reads the delegate field directly. NoMoreLoCapableHo and the path exceptions are raised by
     * the delegate.
     */
    public ILoAditModel createLoAdit(ICircuitId aditId, IHoPathDefModel hDef,
            int adminState) throws PathInUse, InvalidPath, NoMoreLoCapableHo {
        return delegate.createLoAdit(aditId, hDef, adminState);
    }

    public IVtAditModel createVtAdit(ICircuitId aditId, IStsPathDefModel stsDef,
            int adminState) throws PathInUse, InvalidPath, NoMoreVtCapableSts {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createVtAdit()");
    }

    /**
     * LO counterpart of createMonitor, with the same TCCU choice about the circuit name.
     */
    public ILoConnectionModel createLoMonitor(
            ICircuitId circuitId, ILoDefModel srcPath,
            ILoDefModel[] dstPathArray, int adminState, String cktName)
            throws PathInUse, InvalidPath {
        if (node.provides(Feature.TCCU)) {
            return delegate.createLoMonitor(circuitId, srcPath, dstPathArray, adminState, cktName);
        } else {
            return delegate.createLoMonitor(circuitId, srcPath, dstPathArray, adminState);
        }
    }

    /**
     * LO one-way create. Without TCCU, the name is dropped and the delegate's four-argument form
     * is called.
     */
    public ILoConnectionModel createLoOneWay(
            ICircuitId circuitId, ILoDefModel src, ILoDefModel[] dst, int adminState,
            String cktName) throws PathInUse, InvalidPath, CTCUserException {
        if (node.provides(Feature.TCCU)) {
            return delegate.createLoOneWay(circuitId, src, dst, adminState, cktName);
        } else {
            return delegate.createLoOneWay(circuitId, src, dst, adminState);
        }
    }

    /**
     * LO two-way create with the usual TCCU choice; only src and dst are involved.
     */
    public ILoConnectionModel createLoTwoWay(
            ICircuitId circuitId, ILoDefModel src, ILoDefModel dst, int adminState,
            String cktName) throws PathInUse, InvalidPath {
        if (node.provides(Feature.TCCU)) {
            return delegate.createLoTwoWay(circuitId, src, dst, adminState, cktName);
        } else {
            return delegate.createLoTwoWay(circuitId, src, dst, adminState);
        }
    }

    /**
     * With TCCU present, the fallback target of the reversion-taking createLoUpsr when the node
     * lacks UPSR_ATTRIBUTES.
     */
    public ILoConnectionModel createLoUpsr(ICircuitId circuitId,
            int upsrType, ILoDefModel active, ILoDefModel protect, ILoDefModel dst,
            int adminState, String cktName)
            throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException {
        ILoConnectionModel retval = null;
        if (node.provides(Feature.TCCU)) {
            retval = delegate.createLoUpsr(circuitId, upsrType, active, protect,
                    dst, adminState, cktName);
        } else {
            retval = delegate.createLoUpsr(circuitId, upsrType, active, protect,
                    dst, adminState);
        }

        return retval;
    }

    /**
     * LO version of the attribute matrix, where the only attribute is the revertive behaviour.
     * With UPSR_ATTRIBUTES it goes into the create call. Without it, the connection is first
     * created through this class's own overload, and setLoUpsrAttributes writes the reversion
     * afterwards.
     */
    public ILoConnectionModel createLoUpsr(ICircuitId circuitId,
            int upsrType, ILoDefModel active, ILoDefModel protect, ILoDefModel dst,
            IRevertiveBehavior reversion, int adminState, String cktName) throws PathInUse,
            InvalidPath, ConnectionTypeError, CTCUserException {
        ILoConnectionModel retval = null;
        ILoConnectionModel retval1 = null;
        if (node.provides(Feature.TCCU)) {
            if (node.provides(Feature.UPSR_ATTRIBUTES)) {
                retval = delegate.createLoUpsr(circuitId, upsrType, active, protect, dst,
                        reversion, adminState, cktName);
            } else {
                retval1 = createLoUpsr(circuitId, upsrType, active, protect, dst,
                        adminState, cktName);
                setLoUpsrAttributes(retval1, reversion);
                retval = retval1;
            }
        } else {
            if (node.provides(Feature.UPSR_ATTRIBUTES)) {
                retval = delegate.createLoUpsr(circuitId, upsrType, active, protect,
                        dst, reversion, adminState);
            } else {
                retval1 = createLoUpsr(circuitId, upsrType, active, protect,
                        dst, adminState);
                setLoUpsrAttributes(retval1, reversion);
                retval = retval1;
            }
        }

        return retval;
    }

    public IVtConnectionModel createVtMonitor(ICircuitId circuitId,
            IVtDefModel srcPath, IVtDefModel[] dstPathArray, int adminState)
            throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createVtMonitor()");
    }

    /**
     * Drop-list LO UPSR create. dsts is passed through as an array, and TCCU decides whether the
     * circuit name travels with it.
     */
    public ILoConnectionModel createLoUpsrDrop(
            ICircuitId circuitId, int upsrType, ILoDefModel active, ILoDefModel protect,
            ILoDefModel dsts[], int adminState, String cktName)
            throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException {
        ILoConnectionModel retval = null;
        if (node.provides(Feature.TCCU)) {
            retval = delegate.createLoUpsrDrop(circuitId, upsrType, active, protect,
                    dsts, adminState, cktName);
        } else {
            retval = delegate.createLoUpsrDrop(circuitId, upsrType, active, protect,
                    dsts, adminState);
        }
        return retval;
    }

    /**
     * Same create-then-set fallback as the reversion-taking createLoUpsr, applied to the drop-list
     * form.
     */
    public ILoConnectionModel createLoUpsrDrop(
            ICircuitId circuitId, int upsrType, ILoDefModel active, ILoDefModel protect,
            ILoDefModel dsts[], IRevertiveBehavior reversion, int adminState,
            String cktName) throws PathInUse, InvalidPath, ConnectionTypeError,
            CTCUserException {
        ILoConnectionModel retval = null;
        ILoConnectionModel retval1 = null;
        if (node.provides(Feature.TCCU)) {
            if (node.provides(Feature.UPSR_ATTRIBUTES)) {
                retval = delegate.createLoUpsrDrop(circuitId, upsrType, active, protect,
                        dsts, reversion, adminState, cktName);
            } else {
                retval1 = createLoUpsrDrop(circuitId, upsrType, active, protect,
                        dsts, adminState, cktName);
                setLoUpsrAttributes(retval1, reversion);
                retval = retval1;
            }
        } else {
            if (node.provides(Feature.UPSR_ATTRIBUTES)) {
                retval = delegate.createLoUpsrDrop(circuitId, upsrType, active, protect,
                        dsts, reversion, adminState);
            } else {
                retval1 = createLoUpsrDrop(circuitId, upsrType, active, protect,
                        dsts, adminState);
                setLoUpsrAttributes(retval1, reversion);
                retval = retval1;
            }
        }
        return retval;
    }

    public ILoConnectionModel createLoOneWay(ICircuitId circuitId,
            ILoDefModel src, ILoDefModel[] dst, int adminState)
            throws PathInUse, InvalidPath, CTCUserException {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL " +
                "deprecated ILoConnectionModel createLoOneWay()");
    }

    /**
     * Declares InvalidState and InvalidCircuitName in addition to the path errors; all of them
     * come from the delegate.
     */
    public ILoConnectionModel createLoUpsrUpsr(
            ICircuitId circuitId, ILoDefModel oddActive,
            ILoDefModel oddProtect, ILoDefModel evenActive,
            ILoDefModel evenProtect, int adminState, String cktName)
            throws PathInUse, InvalidPath, InvalidState, InvalidCircuitName {
        ILoConnectionModel retval = null;
        if (node.provides(Feature.TCCU)) {
            retval = delegate.createLoUpsrUpsr(circuitId, oddActive,
                    oddProtect, evenActive, evenProtect, adminState, cktName);
        } else {
            retval = delegate.createLoUpsrUpsr(circuitId, oddActive, oddProtect,
                    evenActive, evenProtect, adminState);
        }
        return retval;
    }

    /**
     * Reversion-taking UPSR-UPSR create, using the same TCCU and UPSR_ATTRIBUTES matrix as
     * createLoUpsr.
     */
    public ILoConnectionModel createLoUpsrUpsr(ICircuitId circuitId,
            ILoDefModel oddActive, ILoDefModel oddProtect,
            ILoDefModel evenActive, ILoDefModel evenProtect,
            IRevertiveBehavior reversion, int adminState, String cktName)
            throws PathInUse, InvalidPath, InvalidState, InvalidCircuitName {
        ILoConnectionModel retval = null;
        ILoConnectionModel retval1 = null;
        if (node.provides(Feature.TCCU)) {
            if (node.provides(Feature.UPSR_ATTRIBUTES)) {
                retval = delegate.createLoUpsrUpsr(circuitId, oddActive,
                        oddProtect, evenActive, evenProtect, reversion,
                        adminState, cktName);
            } else {
                retval1 = createLoUpsrUpsr(circuitId, oddActive, oddProtect,
                        evenActive, evenProtect, adminState, cktName);
                setLoUpsrAttributes(retval1, reversion);
                retval = retval1;
            }
        } else {
            if (node.provides(Feature.UPSR_ATTRIBUTES)) {
                retval = delegate.createLoUpsrUpsr(circuitId, oddActive,
                        oddProtect, evenActive, evenProtect, reversion,
                        adminState);
            } else {
                retval1 = createLoUpsrUpsr(circuitId, oddActive, oddProtect,
                        evenActive, evenProtect, adminState);
                setLoUpsrAttributes(retval1, reversion);
                retval = retval1;
            }
        }
        return retval;
    }

    /**
     * Four-path LO IDRI create with the usual TCCU choice and no attribute handling.
     */
    public ILoConnectionModel createLoUpsrIdri(
            ICircuitId circuitId, ILoDefModel oddActive,
            ILoDefModel oddProtect, ILoDefModel evenActive,
            ILoDefModel evenProtect, int adminState, String cktName)
            throws PathInUse, InvalidPath, InvalidState, InvalidCircuitName {
        ILoConnectionModel retval = null;
        if (node.provides(Feature.TCCU)) {
            retval = delegate.createLoUpsrIdri(circuitId, oddActive,
                    oddProtect, evenActive, evenProtect, adminState, cktName);
        } else {
            retval = delegate.createLoUpsrIdri(circuitId, oddActive, oddProtect,
                    evenActive, evenProtect, adminState);
        }
        return retval;
    }

    public ILoConnectionModel createLoTwoWay(ICircuitId circuitId,
            ILoDefModel src, ILoDefModel dst, int adminState)
            throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL " +
                "deprecated ILoConnectionModel createLoTwoWay()");
    }

    public IVtConnectionModel createVtTwoWay(ICircuitId circuitId,
            IVtDefModel srcPath, IVtDefModel dstPath, int adminState)
            throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createVtTwoWay()");
    }

    /**
     * Three-path LO DRI create; only TCCU varies.
     */
    public ILoConnectionModel createLoUpsrDri(ICircuitId circuitId,
            ILoDefModel oddActive, ILoDefModel oddProtect,
            ILoDefModel evenActive, int adminState, String cktName)
            throws PathInUse, InvalidPath {
        ILoConnectionModel retval = null;
        if (node.provides(Feature.TCCU)) {
            retval = delegate.createLoUpsrDri(circuitId, oddActive, oddProtect,
                    evenActive, adminState, cktName);
        } else {
            retval = delegate.createLoUpsrDri(circuitId, oddActive, oddProtect,
                    evenActive, adminState);
        }
        return retval;
    }

    public ILoConnectionModel createLoUpsr(ICircuitId circuitId,
            int upsrType, ILoDefModel active, ILoDefModel protect, ILoDefModel dst,
            int adminState) throws PathInUse, InvalidPath, ConnectionTypeError,
            CTCUserException {

        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL " +
                "deprecated ILoConnectionModel createLoUpsr()");
    }

    /**
     * The reversion is passed to the delegate in both branches. UPSR_ATTRIBUTES is not consulted
     * here, unlike in createLoUpsr.
     */
    public ILoConnectionModel createLoUpsrIdri(
            ICircuitId circuitId, ILoDefModel oddActive,
            ILoDefModel oddProtect, ILoDefModel evenActive,
            ILoDefModel evenProtect, IRevertiveBehavior reversion,
            int adminState, String cktName) throws PathInUse, InvalidPath,
            InvalidState, InvalidCircuitName {
        if (node.provides(Feature.TCCU)) {
            return delegate.createLoUpsrIdri(circuitId, oddActive,
                    oddProtect, evenActive, evenProtect, reversion, adminState, cktName);
        } else {
            return delegate.createLoUpsrIdri(circuitId, oddActive,
                    oddProtect, evenActive, evenProtect, reversion, adminState);
        }
    }

    public ILoConnectionModel createLoUpsr(ICircuitId circuitId,
            int upsrType, ILoDefModel active, ILoDefModel protect, ILoDefModel dst,
            IRevertiveBehavior reversion, int adminState) throws PathInUse,
            InvalidPath, ConnectionTypeError, CTCUserException {
        throw new DeprecatedMethodCalled("FTG deprecated ILoConnectionModel createLoUpsr()");
    }

    /**
     * Like the reversion-taking IDRI create: the reversion always goes to the delegate, and only
     * the name depends on TCCU.
     */
    public ILoConnectionModel createLoUpsrDri(ICircuitId circuitId,
            ILoDefModel oddActive, ILoDefModel oddProtect,
            ILoDefModel evenActive, IRevertiveBehavior reversion,
            int adminState, String cktName) throws PathInUse, InvalidPath,
            InvalidState, InvalidCircuitName {
        if (node.provides(Feature.TCCU)) {
            return delegate.createLoUpsrDri(circuitId, oddActive, oddProtect, evenActive, reversion, adminState, cktName);
        } else {
            return delegate.createLoUpsrDri(circuitId, oddActive, oddProtect, evenActive, reversion, adminState);
        }
    }

    public ILoConnectionModel createLoUpsrDri(ICircuitId circuitId,
            ILoDefModel oddActive, ILoDefModel oddProtect,
            ILoDefModel evenActive, IRevertiveBehavior reversion,
            int adminState) throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL " +
                "deprecated IConnectionModel.createLoUpsrDri()");
    }

    public IVtConnectionModel createVtUpsr(ICircuitId circuitId,
            int upsrType, IVtDefModel active, IVtDefModel protect, IVtDefModel dst,
            IRevertiveBehavior reversion, int adminState) throws PathInUse, InvalidPath,
            ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createVtUpsr()");
    }

    public ILoConnectionModel createLoUpsrDrop(ICircuitId circuitId,
            int upsrType, ILoDefModel active, ILoDefModel protect,
            ILoDefModel dsts[], int adminState) throws PathInUse, InvalidPath,
            ConnectionTypeError, CTCUserException {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated ILoConnectionModel createLoUpsrDrop()");
    }

    public IVtConnectionModel createVtUpsrDrop(ICircuitId circuitId,
            int upsrType, IVtDefModel active, IVtDefModel protect, IVtDefModel dsts[],
            int adminState) throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createVtUpsrDrop()");
    }

    public IVtConnectionModel createVtUpsrDrop(ICircuitId circuitId,
            int upsrType, IVtDefModel active, IVtDefModel protect, IVtDefModel dsts[],
            IRevertiveBehavior reversion, int adminState) throws PathInUse, InvalidPath,
            ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createVtUpsrDrop()");
    }

    public IStsConnectionModel createMonitor(ICircuitId c, IStsPathDefModel s,
            IStsPathDefModel[] d, int adminState)
            throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createMonitor()");
    }

    public IHoConnectionModel createMonitor(ICircuitId c, IHoPathDefModel s,
            IHoPathDefModel[] d, int adminState)
            throws PathInUse, InvalidPath {
        // This HO monitor form with an admin state only throws here; the five-argument
        // createMonitor reaches the delegate's four-argument form instead.
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated IConnectionModel.createMonitor()");
    }

    public ILoConnectionModel createLoUpsrUpsr(ICircuitId ckid,
            ILoDefModel oddActive, ILoDefModel oddProtect,
            ILoDefModel evenActive, ILoDefModel evenProtect, int adminState)
            throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated ILoConnectionModel createLoUpsrUpsr()");
    }

    public IVtConnectionModel createVtUpsrUpsr(ICircuitId circuitId,
            IVtDefModel oddActive, IVtDefModel oddProtect,
            IVtDefModel evenActive, IVtDefModel evenProtect, int adminState)
            throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createVtUpsrUpsr()");
    }

    public ILoConnectionModel createLoUpsrUpsr(ICircuitId ckid,
            ILoDefModel oddActive, ILoDefModel oddProtect,
            ILoDefModel evenActive, ILoDefModel evenProtect,
            IRevertiveBehavior reversion, int adminState) throws PathInUse,
            InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL " +
                "deprecated ILoConnectionModel createLoUpsrUpsr()");
    }

    public IVtConnectionModel createVtUpsrUpsr(ICircuitId circuitId,
            IVtDefModel oddActive, IVtDefModel oddProtect,
            IVtDefModel evenActive, IVtDefModel evenProtect,
            IRevertiveBehavior reversion, int adminState) throws PathInUse,
            InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createVtUpsrUpsr()");
    }

    public ILoConnectionModel createLoUpsrIdri(ICircuitId ckid,
            ILoDefModel oddActive, ILoDefModel oddProtect,
            ILoDefModel evenActive, ILoDefModel evenProtect, int adminState)
            throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated ILoConnectionModel createLoUpsrIdri()");
    }

    public ILoConnectionModel createLoUpsrDri(ICircuitId ckid,
            ILoDefModel oddActive, ILoDefModel oddProtect,
            ILoDefModel evenActive, int adminState) throws PathInUse,
            InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated ILoConnectionModel createLoUpsrDri()");
    }

    public ILoConnectionModel createLoUpsrIdri(
            ICircuitId circuitId, ILoDefModel oddActive,
            ILoDefModel oddProtect, ILoDefModel evenActive,
            ILoDefModel evenProtect, IRevertiveBehavior reversion,
            int adminState) throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated ILoConnectionModel createLoUpsrIdri()");
    }

    /**
     * Unlike most name-less HO overloads here, this one goes straight to the delegate's
     * four-argument form, the same call createOneWay makes without TCCU.
     */
    public IHoConnectionModel createOneWay(ICircuitId circuitId,
            IHoPathDefModel src, IHoPathDefModel[] dst, int adminState)
            throws PathInUse, InvalidPath, CTCUserException {
        return delegate.createOneWay(circuitId, src, dst, adminState);
    }

    public IStsConnectionModel createOneWay(ICircuitId circuitId,
            IStsPathDefModel src, IStsPathDefModel[] dst, int adminState)
            throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createOneWay()");
    }

    public IHoConnectionModel createTwoWay(ICircuitId circuitId,
            IHoPathDefModel src, IHoPathDefModel dst, int adminState)
            throws PathInUse, InvalidPath, InsufficientBandwidth {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated IConnectionModel.createTwoWay()");
    }

    public IHoConnectionModel createMonitor(ICircuitId c, IHoPathDefModel s,
            IHoPathDefModel[] d) throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated IHoConnectionModel createMonitor()");
    }

    public IStsConnectionModel createMonitor(ICircuitId c, IStsPathDefModel s,
            IStsPathDefModel[] d) throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createMonitor()");
    }

    public IHoConnectionModel createOneWay(ICircuitId circuitId,
            IHoPathDefModel src, IHoPathDefModel[] dst) throws PathInUse,
            InvalidPath, CTCUserException {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL " +
                "deprecated IHoConnectionModel createOneWay()");
    }

    /**
     * With COLLAPSED_CIRCUIT_CREATE, the whole request, attributes included, goes to the delegate
     * in one call. Otherwise connType selects one of the single-purpose delegate creates, the
     * paths array is unpacked by position, and the circuit name in connAttrs is not forwarded. Any
     * type with no case returns null.
     */
    public IHoConnectionModel createHoConnection(ICircuitId circuitId,
            int connType, IHoPathDefModel[] paths, IConnCreateAttrs connAttrs)
            throws CTCUserException, PathInUse, InvalidPath, ConnectionTypeError,
            PathNotSupported, InvalidState, BlsrTimeslotMismatch,
            NoVcatExistsOnThePort, UpsrSelectorPayloadMismatch,
            InsufficientBandwidth, InvalidCircuitName, WrongNumberOfPaths,
            InvalidDriNodeType, InvalidDriTopology {
        if (node.provides(Feature.COLLAPSED_CIRCUIT_CREATE)) {
            return delegate.createHoConnection(circuitId, connType, paths, connAttrs);
        }
        // Without collapsed create, map the connection type onto the single create calls.
        int adminState = connAttrs.getAdminStateOpt().getAdminState();
        // adminState was read above for every type, so connAttrs needs an admin-state option even
        // when connType turns out to be unsupported.
        switch (connType) {
            // Type 0: paths[0] is the source and every remaining entry is a destination; with five
            // paths, dst gets paths[1] to paths[4]. An empty array makes the length -1 and throws
            // NegativeArraySizeException.
            case 0: {
                IHoPathDefModel[] dst = new IHoPathDefModel[paths.length - 1];
                System.arraycopy(paths, 1, dst, 0, paths.length - 1);
                return delegate.createOneWay(circuitId, paths[0], dst, adminState);
            }
            // Type 1 uses exactly the first two entries; any extra entries are ignored.
            case 1:
                return delegate.createTwoWay(circuitId, paths[0], paths[1], adminState);
            // Type 2 passes 2 as the UPSR mode, so the mode equals connType. Active, protect and
            // destination are paths[0] to paths[2], with the selector's HO attributes.
            case 2: {
                IHoUpsrAttributes upsrAttrs = connAttrs.getSelectorAttrsOpt().getHoUpsrAttributes();
                return delegate.createUpsr(circuitId, 2, paths[0], paths[1], paths[2],
                        upsrAttrs, adminState);
            }
            // Type 3 needs four paths: the odd active/protect pair first, then the even pair.
            case 3: {
                IHoUpsrAttributes upsrAttrs = connAttrs.getSelectorAttrsOpt().getHoUpsrAttributes();
                return delegate.createUpsrUpsr(circuitId, paths[0], paths[1], paths[2],
                        paths[3], upsrAttrs, adminState);
            }
            // Type 4 also uses three paths but passes mode 4 and no attribute object, so selector
            // attributes in connAttrs are not applied.
            case 4:
                return delegate.createUpsr(circuitId, 4, paths[0], paths[1], paths[2], adminState);
            // Type 6: the first two entries are active and protect, and the rest are drops; with
            // six paths, dst is paths[2] to paths[5]. Fewer than two paths makes the array size
            // negative.
            case 6: {
                IHoPathDefModel[] dst = new IHoPathDefModel[paths.length - 2];
                System.arraycopy(paths, 2, dst, 0, paths.length - 2);
                IHoUpsrAttributes upsrAttrs = connAttrs.getSelectorAttrsOpt().getHoUpsrAttributes();
                return delegate.createUpsrDrop(circuitId, 6, paths[0], paths[1], dst,
                        upsrAttrs, adminState);
            }
            // Type 9 splits the array like type 0: one source followed by the monitor
            // destinations.
            case 9: {
                IHoPathDefModel[] dst = new IHoPathDefModel[paths.length - 1];
                System.arraycopy(paths, 1, dst, 0, paths.length - 1);
                return delegate.createMonitor(circuitId, paths[0], dst, adminState);
            }
            // Type 10 takes three paths plus the selector attributes; type 11 below takes four.
            case 10: {
                IHoUpsrAttributes upsrAttrs = connAttrs.getSelectorAttrsOpt().getHoUpsrAttributes();
                return delegate.createUpsrDri(circuitId, paths[0], paths[1], paths[2],
                        upsrAttrs, adminState);
            }
            case 11: {
                IHoUpsrAttributes upsrAttrs = connAttrs.getSelectorAttrsOpt().getHoUpsrAttributes();
                return delegate.createUpsrIdri(circuitId, paths[0], paths[1], paths[2],
                        paths[3], upsrAttrs, adminState);
            }
            // Types 13, 14 and 15 each take four paths plus the selector's HO attributes.
            case 13: {
                IHoUpsrAttributes upsrAttrs = connAttrs.getSelectorAttrsOpt().getHoUpsrAttributes();
                return delegate.createBlsrIdri(circuitId, paths[0], paths[1], paths[2],
                        paths[3], upsrAttrs, adminState);
            }
            case 14: {
                IHoUpsrAttributes upsrAttrs = connAttrs.getSelectorAttrsOpt().getHoUpsrAttributes();
                return delegate.createUpsrBlsrIdri(circuitId, paths[0], paths[1], paths[2],
                        paths[3], upsrAttrs, adminState);
            }
            case 15: {
                IHoUpsrAttributes upsrAttrs = connAttrs.getSelectorAttrsOpt().getHoUpsrAttributes();
                return delegate.createBlsrDc(circuitId, paths[0], paths[1], paths[2],
                        paths[3], upsrAttrs, adminState);
            }
            // Types 16 and 17 take four paths but no attribute object.
            case 16:
                return delegate.createUpsrBlsrDc(circuitId, paths[0], paths[1], paths[2],
                        paths[3], adminState);
            case 17:
                return delegate.createUpsrHead3(circuitId, paths[0], paths[1], paths[2],
                        paths[3], adminState);
            // Types with no case, such as 5, 7, 8 or 12, yield null rather than an exception, so
            // callers must check the result.
            default:
                return null;
        }
    }

    /**
     * Same scheme as createHoConnection for LO paths, with fewer types: 0, 1, 2, 3, 4, 6, 9, 10
     * and 11. Every other type returns null, and the circuit name in connAttrs is forwarded only
     * on the collapsed path.
     */
    public ILoConnectionModel createLoConnection(ICircuitId circuitId,
            int connType, ILoDefModel[] paths, IConnCreateAttrs connAttrs)
            throws CTCUserException, PathInUse, InvalidPath, ConnectionTypeError,
            PathNotSupported, NoVcatExistsOnThePort, BlsrTimeslotMismatch,
            UpsrSelectorPayloadMismatch, InvalidState, DiagnosticMaxConnections,
            InvalidCircuitName, WrongNumberOfPaths, DriNotSupported,
            InsufficientBandwidth {
        if (node.provides(Feature.COLLAPSED_CIRCUIT_CREATE)) {
            return delegate.createLoConnection(circuitId, connType, paths, connAttrs);
        }
        // Without collapsed create, map the connection type onto the single create calls.
        int adminState = connAttrs.getAdminStateOpt().getAdminState();
        // As in the HO version, the admin state was taken from connAttrs before dispatch.
        switch (connType) {
            case 0: {
                ILoDefModel[] dst = new ILoDefModel[paths.length - 1];
                System.arraycopy(paths, 1, dst, 0, paths.length - 1);
                return delegate.createLoOneWay(circuitId, paths[0], dst, adminState);
            }
            case 1:
                return delegate.createLoTwoWay(circuitId, paths[0], paths[1], adminState);
            // LO creates take only the revertive behaviour, read from the selector's HO UPSR
            // attributes object, so that object must be present for types 2, 3, 6, 10 and 11.
            case 2: {
                IRevertiveBehavior reversion = connAttrs.getSelectorAttrsOpt()
                        .getHoUpsrAttributes().getUpsrReversion();
                return delegate.createLoUpsr(circuitId, 2, paths[0], paths[1], paths[2],
                        reversion, adminState);
            }
            case 3: {
                IRevertiveBehavior reversion = connAttrs.getSelectorAttrsOpt()
                        .getHoUpsrAttributes().getUpsrReversion();
                return delegate.createLoUpsrUpsr(circuitId, paths[0], paths[1], paths[2],
                        paths[3], reversion, adminState);
            }
            // Type 4 passes mode 4 and no reversion, leaving the revertive behaviour to the
            // delegate's default.
            case 4:
                return delegate.createLoUpsr(circuitId, 4, paths[0], paths[1], paths[2], adminState);
            // Same split as the HO type 6: with five paths, active is paths[0], protect is
            // paths[1], and the drops are paths[2] to paths[4].
            case 6: {
                IRevertiveBehavior reversion = connAttrs.getSelectorAttrsOpt()
                        .getHoUpsrAttributes().getUpsrReversion();
                ILoDefModel[] dsts = new ILoDefModel[paths.length - 2];
                System.arraycopy(paths, 2, dsts, 0, paths.length - 2);
                return delegate.createLoUpsrDrop(circuitId, 6, paths[0], paths[1], dsts,
                        reversion, adminState);
            }
            // Type 9: the first entry is the monitored source and the rest are destinations, as in
            // type 0.
            case 9: {
                ILoDefModel[] dst = new ILoDefModel[paths.length - 1];
                System.arraycopy(paths, 1, dst, 0, paths.length - 1);
                return delegate.createLoMonitor(circuitId, paths[0], dst, adminState);
            }
            case 10: {
                IRevertiveBehavior reversion = connAttrs.getSelectorAttrsOpt()
                        .getHoUpsrAttributes().getUpsrReversion();
                return delegate.createLoUpsrDri(circuitId, paths[0], paths[1], paths[2],
                        reversion, adminState);
            }
            case 11: {
                IRevertiveBehavior reversion = connAttrs.getSelectorAttrsOpt()
                        .getHoUpsrAttributes().getUpsrReversion();
                return delegate.createLoUpsrIdri(circuitId, paths[0], paths[1], paths[2],
                        paths[3], reversion, adminState);
            }
            default:
                return null;
        }
    }

    public IStsConnectionModel createOneWay(ICircuitId circuitId,
            IStsPathDefModel src, IStsPathDefModel[] dst) throws PathInUse,
            InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createOneWay()");
    }

    public IHoConnectionModel createTwoWay(ICircuitId circuitId,
            IHoPathDefModel src, IHoPathDefModel dst) throws PathInUse,
            InvalidPath, InsufficientBandwidth {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL " +
                "deprecated IHoConnectionModel createTwoWay()");
    }

    public IStsConnectionModel createTwoWay(ICircuitId circuitId,
            IStsPathDefModel src, IStsPathDefModel dst) throws PathInUse,
            InvalidPath, InsufficientBandwidth {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createTwoWay()");
    }

    public IHoConnectionModel createUpsr(ICircuitId circuitId, int upsrMode,
            IHoPathDefModel active, IHoPathDefModel protect,
            IHoPathDefModel dst) throws PathInUse, InvalidPath,
            ConnectionTypeError, CTCUserException {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated IHoConnectionModel createUpsr()");
    }

    public IStsConnectionModel createUpsr(ICircuitId circuitId, int upsrMode,
            IStsPathDefModel active, IStsPathDefModel protect,
            IStsPathDefModel dst) throws PathInUse, InvalidPath,
            ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createUpsr()");
    }

    public IStsConnectionModel createUpsrDrop(ICircuitId circuitId,
            int upsrMode, IStsPathDefModel active, IStsPathDefModel protect,
            IStsPathDefModel[] dst, int adminState) throws PathInUse,
            InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createUpsrDrop()");
    }

    public IHoConnectionModel createUpsr(ICircuitId circuitId, int upsrMode,
            IHoPathDefModel active, IHoPathDefModel protect,
            IHoPathDefModel dst, IHoUpsrAttributes upsrAttrs) throws PathInUse,
            InvalidPath, ConnectionTypeError, CTCUserException {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated IHoConnectionModel createUpsr()");
    }

    public IStsConnectionModel createUpsr(ICircuitId circuitId, int upsrMode,
            IStsPathDefModel active, IStsPathDefModel protect,
            IStsPathDefModel dst, IStsUpsrAttributes upsrAttrs)
            throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createUpsr()");
    }

    public IHoConnectionModel createUpsrDrop(ICircuitId circuitId,
            int upsrMode, IHoPathDefModel active, IHoPathDefModel protect,
            IHoPathDefModel[] dst) throws PathInUse, InvalidPath,
            ConnectionTypeError, CTCUserException {
        throw new DeprecatedMethodCalled("ENHANCE_STATE_MODEL deprecated IHoConnectionModel createUpsrDrop()");
    }

    public IHoConnectionModel createUpsrDrop(ICircuitId circuitId,
            int upsrMode, IHoPathDefModel active, IHoPathDefModel protect,
            IHoPathDefModel[] dst, IHoUpsrAttributes upsrAttrs, int adminState)
            throws PathInUse, InvalidPath, ConnectionTypeError,
            CTCUserException {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated IConnectionModel.createUpsrDrop()");
    }

    public IStsConnectionModel createUpsrDrop(ICircuitId circuitId,
            int upsrMode, IStsPathDefModel active, IStsPathDefModel protect,
            IStsPathDefModel[] dst, IStsUpsrAttributes upsrAttrs)
            throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createUpsrDrop()");
    }

    public IHoConnectionModel createUpsrUpsr(ICircuitId circuitId,
            IHoPathDefModel oddActive, IHoPathDefModel oddProtect,
            IHoPathDefModel evenActive, IHoPathDefModel evenProtect)
            throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL " +
                "deprecated IHoConnectionModel createUpsrUpsr()");
    }

    public IStsConnectionModel createUpsrUpsr(ICircuitId circuitId,
            IStsPathDefModel oddActive, IStsPathDefModel oddProtect,
            IStsPathDefModel evenActive, IStsPathDefModel evenProtect)
            throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createUpsrUpsr()");
    }

    public IHoConnectionModel createUpsrUpsr(ICircuitId circuitId,
            IHoPathDefModel oddActive, IHoPathDefModel oddProtect,
            IHoPathDefModel evenActive, IHoPathDefModel evenProtect,
            IHoUpsrAttributes upsrAttrs) throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL " +
                "deprecated IHoConnectionModel createUpsrUpsr()");
    }

    public IStsConnectionModel createUpsrUpsr(ICircuitId circuitId,
            IStsPathDefModel oddActive, IStsPathDefModel oddProtect,
            IStsPathDefModel evenActive, IStsPathDefModel evenProtect,
            IStsUpsrAttributes upsrAttrs) throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createUpsrUpsr()");
    }

    /**
     * A name-less ADIT create with no admin state that still reaches the delegate, like the
     * three-argument createLoMonitor below.
     */
    public ILoAditModel createLoAdit(ICircuitId aditId, IHoPathDefModel hDef)
            throws PathInUse, InvalidPath, NoMoreLoCapableHo {
        return delegate.createLoAdit(aditId, hDef);
    }

    public IVtAditModel createVtAdit(ICircuitId aditId, IStsPathDefModel stsDef)
            throws PathInUse, InvalidPath, NoMoreVtCapableSts {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createVtAdit()");
    }

    public ILoConnectionModel createLoMonitor(ICircuitId circuitId,
            ILoDefModel srcPath, ILoDefModel[] dstPathArray) throws PathInUse,
            InvalidPath {
        return delegate.createLoMonitor(circuitId, srcPath, dstPathArray);
    }

    public IVtConnectionModel createVtMonitor(ICircuitId circuitId,
            IVtDefModel srcPath, IVtDefModel[] dstPathArray) throws PathInUse,
            InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createVtMonitor()");
    }

    /**
     * Goes straight to the delegate's four-argument form with no TCCU test. It is the same call
     * the five-argument createLoMonitor makes without TCCU.
     */
    public ILoConnectionModel createLoMonitor(ICircuitId circuitId,
            ILoDefModel srcPath, ILoDefModel[] dstPathArray, int adminState)
            throws PathInUse, InvalidPath {
        return delegate.createLoMonitor(circuitId, srcPath, dstPathArray, adminState);
    }

    public ILoConnectionModel createLoOneWay(ICircuitId circuitId,
            ILoDefModel src, ILoDefModel[] dst) throws PathInUse,
            InvalidPath, CTCUserException {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL " +
                "deprecated ILoConnectionModel createLoOneWay()");
    }

    public IVtConnectionModel createVtOneWay(ICircuitId circuitId,
            IVtDefModel src, IVtDefModel[] dst) throws PathInUse,
            InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createVtOneWay()");
    }

    public IVtConnectionModel createVtOneWay(ICircuitId circuitId,
            IVtDefModel src, IVtDefModel[] dst, int adminState)
            throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createVtOneWay()");
    }

    public ILoConnectionModel createLoTwoWay(ICircuitId circuitId,
            ILoDefModel src, ILoDefModel dst) throws PathInUse,
            InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL " +
                "deprecated ILoConnectionModel createLoTwoWay()");
    }

    public IVtConnectionModel createVtTwoWay(ICircuitId circuitId,
            IVtDefModel srcPath, IVtDefModel dstPath) throws PathInUse,
            InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createVtTwoWay()");
    }

    public ILoConnectionModel createLoUpsr(ICircuitId circuitId,
            int upsrType, ILoDefModel active, ILoDefModel protect, ILoDefModel dst)
            throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL " +
                "deprecated ILoConnectionModel createLoUpsr()");
    }

    public IVtConnectionModel createVtUpsr(ICircuitId circuitId,
            int upsrType, IVtDefModel active, IVtDefModel protect, IVtDefModel dst)
            throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createVtUpsr()");
    }

    public ILoConnectionModel createLoUpsr(ICircuitId circuitId,
            int upsrType, IVtDefModel active, IVtDefModel protect, IVtDefModel dst)
            throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createVtUpsr()");
    }

    public IVtConnectionModel createVtUpsr(ICircuitId circuitId,
            int upsrType, IVtDefModel active, IVtDefModel protect, IVtDefModel dst,
            int adminState) throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createVtUpsr()");
    }

    public ILoConnectionModel createLoUpsr(ICircuitId circuitId,
            int upsrType, ILoDefModel active, ILoDefModel protect, ILoDefModel dst,
            IRevertiveBehavior reversion) throws PathInUse, InvalidPath,
            ConnectionTypeError, CTCUserException {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated IConnectionModel.createLoUpsr()");
    }

    public IVtConnectionModel createVtUpsr(ICircuitId circuitId,
            int upsrType, IVtDefModel active, IVtDefModel protect, IVtDefModel dst,
            IRevertiveBehavior reversion) throws PathInUse, InvalidPath,
            ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createVtUpsr()");
    }

    public ILoConnectionModel createLoUpsrDrop(ICircuitId circuitId,
            int upsrType, ILoDefModel active, ILoDefModel protect,
            ILoDefModel dsts[]) throws PathInUse, InvalidPath,
            ConnectionTypeError, CTCUserException {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated IConnectionModel.createLoUpsrDrop()");
    }

    public IVtConnectionModel createVtUpsrDrop(ICircuitId circuitId,
            int upsrType, IVtDefModel active, IVtDefModel protect,
            IVtDefModel dsts[]) throws PathInUse, InvalidPath,
            ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createVtUpsrDrop()");
    }

    public ILoConnectionModel createLoUpsrDrop(ICircuitId circuitId,
            int upsrType, ILoDefModel active, ILoDefModel protect,
            ILoDefModel dsts[], IRevertiveBehavior reversion) throws PathInUse,
            InvalidPath, ConnectionTypeError, CTCUserException {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated ILoConnectionModel createLoUpsrDrop()");
    }

    public IVtConnectionModel createVtUpsrDrop(ICircuitId circuitId,
            int upsrType, IVtDefModel active, IVtDefModel protect,
            IVtDefModel dsts[], IRevertiveBehavior reversion) throws PathInUse,
            InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createVtUpsrDrop()");
    }

    public ILoConnectionModel createLoUpsrDrop(ICircuitId circuitId,
            int upsrType, ILoDefModel active, ILoDefModel protect,
            ILoDefModel dsts[], IRevertiveBehavior reversion, int adminState)
            throws PathInUse, InvalidPath, ConnectionTypeError,
            CTCUserException {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated ILoConnectionModel createLoUpsrDrop()");
    }

    public ILoConnectionModel createLoUpsrUpsr(ICircuitId ckid,
            ILoDefModel oddActive, ILoDefModel oddProtect,
            ILoDefModel evenActive, ILoDefModel evenProtect)
            throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL deprecated ILoConnectionModel createLoUpsrUpsr()");
    }

    public IVtConnectionModel createVtUpsrUpsr(ICircuitId circuitId,
            IVtDefModel oddActive, IVtDefModel oddProtect,
            IVtDefModel evenActive, IVtDefModel evenProtect)
            throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createVtUpsrUpsr()");
    }

    public ILoConnectionModel createLoUpsrUpsr(ICircuitId ckid,
            ILoDefModel oddActive, ILoDefModel oddProtect,
            ILoDefModel evenActive, ILoDefModel evenProtect,
            IRevertiveBehavior reversion) throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("ENHANCED_STATE_MODEL " +
                "deprecated ILoConnectionModel createLoUpsrUpsr()");
    }

    public IVtConnectionModel createVtUpsrUpsr(ICircuitId circuitId,
            IVtDefModel oddActive, IVtDefModel oddProtect,
            IVtDefModel evenActive, IVtDefModel evenProtect,
            IRevertiveBehavior reversion) throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.createVtUpsrUpsr()");
    }

    /**
     * Passes every roll parameter to the delegate unchanged; nothing is checked against node
     * features here.
     */
    public IHoRollModel createHoRoll(
            IHoPathDefModel irollFromPathDef, IHoPathDefModel irollToPathDef,
            int retainSource, ICircuitId circuitId, short rollRevert,
            short circuitRollMode) throws Busy, DropsExceedMax,
            ConnectionInRoll, ConnectionInTestAccess, ConnectionInLoopback,
            ConnectionTypeError, PathInUse, InvalidPath, InvalidRollMode,
            BlsrSpanSwitched {
        return delegate.createHoRoll(irollFromPathDef, irollToPathDef,
                retainSource, circuitId, rollRevert, circuitRollMode);
    }

    /**
     * Forwards both roll lists and the four parallel lists unchanged. isVerifyOnly is passed on,
     * and the delegate's boolean result is returned as is.
     */
    public boolean createBulkRoll(IHoPathRollModel[] iHoPathRollDefList,
            ILoPathRollModel[] iLoPathRollDefList, boolean isVerifyOnly,
            List iHoConnCircuitIdList, List iAidLoAdministrativeState,
            List iAidNonAdditiveLoAdministrativeState,
            List iVtAidAdministrativeScreenState) throws RollDestNoBandwidth, RollDestNotAligned,
            BlsrSpanSwitched, NoSuchConnection, LoopbackActive, ProvisionError,
            BridgeAndRollNotSupported, CTCUserException {
        return delegate.createBulkRoll(iHoPathRollDefList, iLoPathRollDefList,
                isVerifyOnly, iHoConnCircuitIdList, iAidLoAdministrativeState,
                iAidNonAdditiveLoAdministrativeState,
                iVtAidAdministrativeScreenState);
    }

    public IStsRollModel createStsRoll(IStsPathDefModel irollFromPathDef,
            IStsPathDefModel irollToPathDef, int retainSource, ICircuitId circuitId,
            short rollRevert, short circuitRollMode) throws Busy, DropsExceedMax,
            ConnectionInRoll, ConnectionTypeError, PathInUse, InvalidPath,
            InvalidRollMode, BlsrSpanSwitched {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel." +
                "createStsRoll(IStsPathDefModel irollFromPath, " +
                "IStsPathDefModel irollToPath, int rollMode, " +
                "ICircuitId ifromCktId, short circuitRollNumber, short circuitRollMode)");
    }

    /**
     * verifyOnly is an int here, while createBulkRoll takes a boolean; both methods pass it to the
     * delegate untouched.
     */
    public boolean editBulkRoll(List connCircuitIdList,
            List iconnRollAdminStateList, int verifyOnly,
            List iconnRollQualifiedRateList, List iconnRollRouteList)
            throws NoSuchConnection, CTCUserException {
        return delegate.editBulkRoll(connCircuitIdList,
                iconnRollAdminStateList, verifyOnly,
                iconnRollQualifiedRateList, iconnRollRouteList);
    }

    /**
     * Empty array without a delegate; the pool is passed on without inspection.
     */
    public ILoAditModel[] getLoAditsInPool(IPoolModel pool) {
        IConnectionModels fDelegate = delegate;
        return (fDelegate == null) ? (new ILoAditModel[0])
                : fDelegate.getLoAditsInPool(pool);
    }

    public IVtAditModel[] getAditsInPool(IPoolModel pool) {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel.getAditsInPool()");
    }

    public IEntityModel[] getAvailEntitiesForHoPath(short pathRate) {
        IConnectionModels fDelegate = delegate;
        return (fDelegate == null) ? (new IEntityModel[0])
                : fDelegate.getAvailEntitiesForHoPath(pathRate);
    }

    /**
     * Returns null, not an empty value, when there is no delegate or no OCHNC_PROVISIONING. The
     * declared equipment and path-type exceptions can only come from the delegate.
     */
    public IEntityModel getEntityForOchncPath(int portType, int entityRate,
            int port) throws NoSuchEquipment, WrongPathType {
        IConnectionModels fDelegate = delegate;
        return ((fDelegate != null) && node.provides(Feature.OCHNC_PROVISIONING)) ? fDelegate
                .getEntityForOchncPath(portType, entityRate, port) : null;
    }

    /**
     * This method and the secondary-path variant below need STS_OVER_MSTP_ADM as well as a
     * delegate, and otherwise fall back to an empty array.
     */
    public IEntityModel[] getAvailEntitiesForDstHoPath(int hoPathSpeed,
            short dstIndex) {
        IConnectionModels fDelegate = delegate;
        return ((fDelegate != null) && node.provides(Feature.STS_OVER_MSTP_ADM)) ? fDelegate
                .getAvailEntitiesForDstHoPath(hoPathSpeed, dstIndex) : (new IEntityModel[0]);
    }

    public IEntityModel[] getAvailEntitiesForSecHoPath(int hoPathSpeed,
            short secIndex) {
        IConnectionModels fDelegate = delegate;
        return ((fDelegate != null) && node.provides(Feature.STS_OVER_MSTP_ADM)) ? fDelegate
                .getAvailEntitiesForSecHoPath(hoPathSpeed, secIndex) : (new IEntityModel[0]);
    }

    public IEntityModel[] getAvailEntitiesForStsPath(short pathRate) {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel." +
                "createAvailEntitiesForStsPath()");
    }

    /**
     * No feature test here: any node with a delegate gets the delegate's answer, and a node
     * without one gets an empty array.
     */
    public IEntityModel[] getAvailEntitiesForLoPath(int loPathSpeed) {
        IConnectionModels fDelegate = delegate;
        return (fDelegate == null) ? (new IEntityModel[0])
                : fDelegate.getAvailEntitiesForLoPath(loPathSpeed);
    }

    public IEntityModel[] getAvailEntitiesForVtPath(int vtPathSpeed) {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel." +
                "getAvailEntitiesForVtPath()");
    }

    /**
     * Copies the four UPSR attributes onto an HO connection that already exists: the two BER
     * levels, then reversion, then the switch-on-PdiP flag. It is used only by the
     * attribute-taking create wrappers when the node lacks UPSR_ATTRIBUTES. A failure partway
     * through leaves the earlier values already set.
     */
    private void setHoUpsrAttributes(IHoConnectionModel hoConn,
            IHoUpsrAttributes upsrAttrs) throws ConnectionTypeError {
        hoConn.setUpsrSdBerLevel(upsrAttrs.getUpsrSdBerLevel());
        hoConn.setUpsrSfBerLevel(upsrAttrs.getUpsrSfBerLevel());
        hoConn.setUpsrReversion(upsrAttrs.getUpsrReversion());
        hoConn.setUpsrSwitchOnPdiP(upsrAttrs.getUpsrSwitchOnPdiP());
    }

    /**
     * LO counterpart that writes only the revertive behaviour; called by the reversion-taking LO
     * create wrappers after a plain create.
     */
    private void setLoUpsrAttributes(ILoConnectionModel loConn,
            IRevertiveBehavior reversion) {
        loConn.setUpsrReversion(reversion);
    }

    private void setVtUpsrAttributes(IVtConnectionModel vtConn,
            IRevertiveBehavior reversion) {
        throw new DeprecatedMethodCalled("FTG deprecated IConnectionModel." +
                "setVtUpsrAttributes()");
    }

    /**
     * Shows the delegate's own text when one is set; otherwise the node's text followed by
     * "::ConnectionModels".
     */
    public String toString() {
        IConnectionModels fDelegate = this.delegate;
        return (fDelegate != null) ? fDelegate.toString() : (node.toString()
                + "::ConnectionModels");
    }

    /**
     * Silently ignored when no delegate is set; the map is not kept here for a later delegate.
     */
    public void setCircuitNameMap(HashMap ckts) {

        IConnectionModels fDelegate = this.delegate;
        if (fDelegate != null) {
            fDelegate.setCircuitNameMap(ckts);
        }
    }

    /**
     * Same ADDED announcement that setDelegate sends; reached only from the debug helper's
     * sendAddedUpdate.
     */
    private void notifyAdded() {
        setChanged();
        notifyObservers(ModelUpdateType.ADDED);
    }

    /**
     * Reports false without a delegate, in line with the empty answers the other getters give in
     * that state.
     */
    public boolean diagGeneratorAvailable() {
        IConnectionModels fDelegate = this.delegate;
        return (fDelegate != null) ? fDelegate.diagGeneratorAvailable() : false;
    }

}
