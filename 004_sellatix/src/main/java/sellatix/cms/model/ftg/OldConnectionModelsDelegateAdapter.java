/*
 * Exposes a delegate IConnectionModels through the Ho/Lo-named calls of that same interface, while
 * its Sts/Vt-named calls are answered by the delegate alone. A working Ho/Lo call converts any
 * path definitions or attribute bundles it receives with IStsPathDefModelFactory,
 * IVtDefModelFactory or IStsUpsrAttributesFactory. It then calls the matching Sts/Vt method on the
 * delegate through a private underscore helper and wraps the result in an Old*Adapter bound to the
 * node model adapter. The Sts/Vt methods of this class itself throw DeprecatedMethodCalled, so
 * callers must use the Ho/Lo names. Creation helpers ask the node model whether it provides
 * ENHANCED_STATE_MODEL or UPSR_ATTRIBUTES to choose a delegate overload. Calls with no delegate
 * counterpart either throw FeatureNotSupported or return null.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.BlsrSpanSwitched;
import sellatix.cms.model.Busy;
import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ConnectionTypeError;
import sellatix.cms.model.DeprecatedMethodCalled;
import sellatix.cms.model.DropsExceedMax;
import sellatix.cms.model.Feature;
import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnCreateAttrs;
import sellatix.cms.model.IConnectionModels;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IHoCircuitPartModel;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.IHoPathRollModel;
import sellatix.cms.model.IHoRollModel;
import sellatix.cms.model.IHoUpsrAttributes;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.ILoPathRollModel;
import sellatix.cms.model.ILoRollModel;
import sellatix.cms.model.IOchTrailAditModel;
import sellatix.cms.model.IOchccConnectionModel;
import sellatix.cms.model.IOchccPathDefModel;
import sellatix.cms.model.IOchncConnectionModel;
import sellatix.cms.model.IOchncPathDefModel;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.IStsCircuitPartModel;
import sellatix.cms.model.IStsConnectionModel;
import sellatix.cms.model.IStsPathDefModel;
import sellatix.cms.model.IStsRollModel;
import sellatix.cms.model.IStsUpsrAttributes;
import sellatix.cms.model.IVtAditModel;
import sellatix.cms.model.IVtConnectionModel;
import sellatix.cms.model.IVtDefModel;
import sellatix.cms.model.InsufficientBandwidth;
import sellatix.cms.model.InvalidCircuitName;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.InvalidRollMode;
import sellatix.cms.model.InvalidState;
import sellatix.cms.model.NoMoreEtherBandwidth;
import sellatix.cms.model.NoMoreLoCapableHo;
import sellatix.cms.model.NoMoreVtCapableSts;
import sellatix.cms.model.NoSuchCircuit;
import sellatix.cms.model.NoSuchConnection;
import sellatix.cms.model.PathInUse;
import sellatix.cms.model.WrongCircuitType;
import sellatix.cms.model.WrongNumberOfPaths;

import java.util.HashMap;
import java.util.List;

/**
 * getOldIModel, getNodeModel and getNodeModelAdapter are not declared here, so they are inherited
 * from DelegatingModel or its ancestors. The class declares no fields of its own, so all state it
 * relies on lives in the superclass and in the delegate.
 */
public class OldConnectionModelsDelegateAdapter extends DelegatingModel implements IConnectionModels {

    /**
     * The delegate and the parent node adapter are handed to DelegatingModel. The wrappers built
     * later get the node adapter by calling getNodeModelAdapter, not from a field of this class.
     */
    public OldConnectionModelsDelegateAdapter(IConnectionModels delegate, OldNodeModelDelegateAdapter parentModelAdapter) {
        super(delegate, parentModelAdapter);
    }

    /**
     * Returns the inherited model cast to IConnectionModels, and throws ClassCastException if it
     * is some other type. The one-argument getOldModel overloads near the end of the class are
     * different: they convert path definitions, and the argument type decides which one runs.
     */
    IConnectionModels getOldModel() {
        return (IConnectionModels)getOldIModel();
    }

    /**
     * True when the delegate's equals accepts obj or when DelegatingModel's equality does. As a
     * result an adapter compares equal to the very delegate it wraps.
     */
    @Override
    public boolean equals(Object obj) {
        return getOldModel().equals(obj) || super.equals(obj);
    }

    /**
     * The hash code comes from the delegate alone. This keeps an adapter and its delegate hashing
     * alike, which matches equals answering true for that delegate.
     */
    @Override
    public int hashCode() {
        return getOldModel().hashCode();
    }

    /**
     * Disposal is forwarded to the delegate. This class has no fields, so there is nothing of its
     * own to release first.
     */
    @Override
    public void dispose() {
        getOldModel().dispose();
    }

    /**
     * Builds a new array the same length as the delegate's Sts connection array and puts an
     * OldStsConnectionModelAdapter for each element in the same slot. A delegate array of three
     * connections yields three wrappers in the same order, and an empty array yields an empty one.
     */
    @Override
    public sellatix.cms.model.IHoConnectionModel[] getHoConnectionModels() {
        // Goes through the private helper because the public getStsConnectionModels of this class
        // throws DeprecatedMethodCalled; the helper calls the delegate's method instead.
        IStsConnectionModel[] oldModels = _getStsConnectionModels();
        sellatix.cms.model.IHoConnectionModel[] newModels = new sellatix.cms.model.IHoConnectionModel[oldModels.length];
        for (int i = 0; i < oldModels.length; ++i) {
            newModels[i] = new OldStsConnectionModelAdapter(oldModels[i], getNodeModelAdapter());
        }
        return newModels;
    }

    /**
     * These Och queries have no delegate counterpart here. They return null rather than an empty
     * array or list, so callers must test for null before iterating.
     */
    @Override
    public IOchncConnectionModel[] getOchncConnectionModels() {
        return null;
    }

    @Override
    public List getOchncConnectionModels(int mode) {
        return null;
    }

    @Override
    public List getOchConnectionModels(int mode) {
        return null;
    }

    @Override
    public IOchTrailAditModel[] getOchTrailAditModels() {
        return null;
    }

    @Override
    public IOchccConnectionModel[] getOchccConnectionModels() {
        return null;
    }

    /**
     * Calls getStsConnectionModels on the delegate, not on this object, which keeps it clear of
     * the throwing override just below.
     */
    private IStsConnectionModel[] _getStsConnectionModels() {
        return getOldModel().getStsConnectionModels();
    }

    /**
     * Throws DeprecatedMethodCalled on every call, so any Sts-typed access through the adapter
     * fails at once. Code here that needs the Sts array uses the private helper instead.
     */
    @Override
    public IStsConnectionModel[] getStsConnectionModels() {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.getStsConnectionModels()");
    }

    /**
     * Converts the Lo path definition to the delegate's Vt form, asks the delegate which Sts path
     * carries it, and wraps that Sts path for the caller.
     */
    @Override
    public IHoPathDefModel getHoPathDef(ILoDefModel oldLoPath) {
        IVtDefModel oldVtPath = getOldModel(oldLoPath);
        IStsPathDefModel oldStsPath = _getStsPathDef(oldVtPath);
        // Unlike the connection wrappers in this class, this path adapter is built from the Sts
        // path alone, without the node model adapter.
        return new OldStsPathDefModelAdapter(oldStsPath);
    }

    private IStsPathDefModel _getStsPathDef(IVtDefModel vtDefModel) {
        return getOldModel().getStsPathDef(vtDefModel);
    }

    /**
     * Throws DeprecatedMethodCalled; getHoPathDef reaches the same delegate lookup.
     */
    @Override
    public IStsPathDefModel getStsPathDef(IVtDefModel vtDefModel) {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.getStsPathDef()");
    }

    /**
     * Same shape as getHoConnectionModels: one OldVtConnectionModelAdapter per delegate Vt
     * connection, slot for slot, giving an ILoConnectionModel array of equal length.
     */
    @Override
    public ILoConnectionModel[] getLoConnectionModels() {
        IVtConnectionModel[] oldVtModels = _getVtConnectionModels();
        ILoConnectionModel[] newLoModels =
            new ILoConnectionModel[oldVtModels.length];
        for (int i = 0; i < oldVtModels.length; ++i) {
        	newLoModels[i] =
        		new OldVtConnectionModelAdapter(oldVtModels[i], getNodeModelAdapter());
        }
        return newLoModels;
    }

    /**
     * Reads the delegate's Vt connection array. Only this helper reaches the delegate's array,
     * because the public getVtConnectionModels here throws.
     */
    private IVtConnectionModel[] _getVtConnectionModels() {
        return getOldModel().getVtConnectionModels();
    }

    /**
     * Throws DeprecatedMethodCalled unconditionally; getLoConnectionModels returns the wrapped Lo
     * form.
     */
    @Override
    public sellatix.cms.model.IVtConnectionModel[] getVtConnectionModels() {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.getVtConnectionModels()");
    }

    /**
     * Wraps each delegate IVtAditModel in an OldVtAditModelAdapter, keeping order and length; two
     * delegate models give a two-element ILoAditModel array.
     */
    @Override
    public sellatix.cms.model.ILoAditModel[] getLoAditModels() {
        IVtAditModel[] oldVtAditModels = _getVtAditModels();
        ILoAditModel[] newLoAditModels = new ILoAditModel[oldVtAditModels.length];
        for (int i = 0; i < oldVtAditModels.length; ++i) {
        	newLoAditModels[i] =
        	    new OldVtAditModelAdapter(oldVtAditModels[i], getNodeModelAdapter());
        }
        return newLoAditModels;
    }

    private IVtAditModel[] _getVtAditModels() {
        return getOldModel().getVtAditModels();
    }

    /**
     * Throws DeprecatedMethodCalled; getLoAditModels returns the adapted array.
     */
    @Override
    public IVtAditModel[] getVtAditModels() {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.getVtAditModels()");
    }

    /**
     * Lo rolling has no delegate counterpart, so both getLoRollModels overloads throw
     * FeatureNotSupported rather than returning an empty result.
     */
    @Override
    public ILoRollModel[] getLoRollModels() {
        throw new FeatureNotSupported("VT rolling not supported");
    }

    /**
     * Wraps every delegate IStsRollModel in an OldStsRollModelAdapter; the array length and order
     * match the delegate's.
     */
    @Override
    public sellatix.cms.model.IHoRollModel[] getHoRollModels() {
        IStsRollModel[] oldStsRollModels = _getStsRollModels();
        sellatix.cms.model.IHoRollModel[] newHoRollModels =
            new sellatix.cms.model.IHoRollModel[oldStsRollModels.length];
        for (int i = 0; i < oldStsRollModels.length; ++i) {
        	newHoRollModels[i] =
        	    new OldStsRollModelAdapter(oldStsRollModels[i], getNodeModelAdapter());
        }
        return newHoRollModels;
    }

    private IStsRollModel[] _getStsRollModels() {
        return getOldModel().getStsRollModels();
    }

    /**
     * Throws DeprecatedMethodCalled; getHoRollModels is the supported form.
     */
    @Override
    public IStsRollModel[] getStsRollModels() {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.getStsRollModels()");
    }

    /**
     * Looks up one Sts roll by index on the delegate and wraps it. A NoSuchConnection raised by
     * the delegate for an unknown index reaches the caller unchanged, and no adapter is built.
     */
    @Override
    public sellatix.cms.model.IHoRollModel getHoRollModels(int aindex)
      throws NoSuchConnection {
        IStsRollModel oldStsRollModel = _getStsRollModels(aindex);
        return new OldStsRollModelAdapter(oldStsRollModel, getNodeModelAdapter());
    }

    /**
     * The index is never examined: this overload throws FeatureNotSupported before any lookup, so
     * it never raises the declared NoSuchConnection.
     */
    @Override
    public ILoRollModel getLoRollModels(int aindex)
      throws NoSuchConnection {
        throw new FeatureNotSupported("Lo rolling feature not Supported");
    }

    private IStsRollModel _getStsRollModels(int aindex) throws NoSuchConnection {
        return getOldModel().getStsRollModels(aindex);
    }

    /**
     * Throws DeprecatedMethodCalled even for a valid index; getHoRollModels(int) makes the same
     * delegate call.
     */
    @Override
    public IStsRollModel getStsRollModels(int aindex)
      throws NoSuchConnection {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.getStsRollModels(int)");
    }

    /**
     * Fetches the delegate's Sts circuit part for the circuit, and
     * StsCircuitPartModelAdapterFactory builds the returned wrapper against the node adapter.
     * NoSuchCircuit and WrongCircuitType from the delegate pass straight through.
     */
    public IHoCircuitPartModel getHoCircuitPart(ICircuitId acircuit)
      throws NoSuchCircuit, WrongCircuitType {
        IStsCircuitPartModel circuitpart = _getStsCircuitPart(acircuit);
        return StsCircuitPartModelAdapterFactory.createAdapter(
            circuitpart, getNodeModelAdapter());
    }

    private IStsCircuitPartModel _getStsCircuitPart(ICircuitId circuit)
      throws NoSuchCircuit, WrongCircuitType {
        return getOldModel().getStsCircuitPart(circuit);
    }

    /**
     * Throws DeprecatedMethodCalled; getHoCircuitPart returns the adapted circuit part.
     */
    @Override
    public IStsCircuitPartModel getStsCircuitPart(ICircuitId circuit)
      throws NoSuchCircuit, WrongCircuitType {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.getStsCircuitPart()");
    }

    /**
     * Converts the Ho path to Sts form and returns the delegate's list itself. Its elements are
     * not wrapped, so they are whatever model objects the delegate put in it.
     */
    @Override
    public List getHoConnectionsUsingPath(sellatix.cms.model.IHoPathDefModel path)
      throws NoSuchConnection {
        IStsPathDefModel oldModel = getOldModel(path);
        return _getStsConnectionsUsingPath(oldModel);
    }

    /**
     * Protected rather than private, so a subclass can change how the connections using a path are
     * found while getHoConnectionsUsingPath still does the conversion.
     */
    protected List _getStsConnectionsUsingPath(
            IStsPathDefModel oldStsPathDefModel)
            throws NoSuchConnection {
        return getOldModel().getStsConnectionsUsingPath(oldStsPathDefModel);
    }

    /**
     * Throws DeprecatedMethodCalled; the Ho-typed overload runs the delegate query.
     */
    @Override
    public List getStsConnectionsUsingPath(IStsPathDefModel stsPathDefModel)
      throws NoSuchConnection {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.getStsConnectionsUsingPath()");
    }

    /**
     * Converts the path, looks up the connection on the delegate, then wraps it, in that order. If
     * the delegate throws NoSuchConnection, no adapter is built.
     */
    @Override
    public sellatix.cms.model.IHoConnectionModel getHoConnection(sellatix.cms.model.IHoPathDefModel defModel)
      throws NoSuchConnection {
        IStsPathDefModel oldStsModel = getOldModel(defModel);
        IStsConnectionModel oldStsConnectionModel =
            _getStsConnection(oldStsModel);
        return new OldStsConnectionModelAdapter(
                oldStsConnectionModel, getNodeModelAdapter());
    }

    /**
     * This adapter offers no lookup by index: the call throws FeatureNotSupported whatever the
     * index.
     */
    @Override
    public sellatix.cms.model.IHoConnectionModel findHoConnectionModel(int aIndex) {
        throw new FeatureNotSupported("Interface not Supported");
    }

    private IStsConnectionModel _getStsConnection(IStsPathDefModel oldStsPathDefModel)
      throws NoSuchConnection {
        return getOldModel().getStsConnection(oldStsPathDefModel);
    }

    /**
     * Throws DeprecatedMethodCalled; getHoConnection is the supported lookup by path.
     */
    @Override
    public IStsConnectionModel getStsConnection(IStsPathDefModel stsPathDefModel)
      throws NoSuchConnection {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * It returns an ILoAditModel, but its argument is an Ho path definition. The argument is
     * therefore converted with the Sts factory before the delegate's getVtAdit is called.
     */
    @Override
    public sellatix.cms.model.ILoAditModel getLoAdit(sellatix.cms.model.IHoPathDefModel lopath)
      throws NoSuchConnection {
        IStsPathDefModel oldStsLopath = getOldModel(lopath);
        IVtAditModel oldVtAdit = _getVtAdit(oldStsLopath);
        return new OldVtAditModelAdapter(oldVtAdit, getNodeModelAdapter());
    }

    private IVtAditModel _getVtAdit(IStsPathDefModel oldStsLopath)
      throws NoSuchConnection {
        return getOldModel().getVtAdit(oldStsLopath);
    }

    /**
     * Throws DeprecatedMethodCalled; getLoAdit converts the path and wraps the same delegate
     * result.
     */
    @Override
    public IVtAditModel getVtAdit(IStsPathDefModel stsLopath)
      throws NoSuchConnection {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Asks the delegate for the Vt circuit part of the circuit and returns it as an
     * ILoConnectionModel through OldVtConnectionModelAdapter. NoSuchCircuit and WrongCircuitType
     * propagate unchanged.
     */
    public sellatix.cms.model.ILoConnectionModel getLoCircuitPart(ICircuitId circuit)
      throws NoSuchCircuit, WrongCircuitType {
        IVtConnectionModel oldVtConnectionModel = _getVtCircuitPart(circuit);
        return new OldVtConnectionModelAdapter(
                oldVtConnectionModel, getNodeModelAdapter());
    }

    private IVtConnectionModel _getVtCircuitPart(ICircuitId circuit)
      throws NoSuchCircuit, WrongCircuitType {
        return getOldModel().getVtCircuitPart(circuit);
    }

    /**
     * Throws DeprecatedMethodCalled; getLoCircuitPart is the route to the delegate.
     */
    @Override
    public IVtConnectionModel getVtCircuitPart(ICircuitId circuit)
      throws NoSuchCircuit, WrongCircuitType {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Converts the Lo definition to Vt form, fetches the delegate's Vt connection on it and wraps
     * it. When the delegate throws NoSuchConnection, nothing is built.
     */
    @Override
    public sellatix.cms.model.ILoConnectionModel getLoConnection(sellatix.cms.model.ILoDefModel defModel)
                              throws NoSuchConnection {
        IVtDefModel oldVtModel = getOldModel(defModel);
        IVtConnectionModel oldVtConnectionModel = _getVtConnection(oldVtModel);
        return new OldVtConnectionModelAdapter(
                oldVtConnectionModel, getNodeModelAdapter());
    }

    /**
     * Like findHoConnectionModel, lookup by index throws FeatureNotSupported.
     */
    @Override
    public sellatix.cms.model.ILoConnectionModel findLoConnectionModel(int aIndex) {
        throw new FeatureNotSupported("Interface not Supported");
    }

    private IVtConnectionModel _getVtConnection(IVtDefModel oldVtDefModel)
      throws NoSuchConnection {
        return getOldModel().getVtConnection(oldVtDefModel);
    }

    /**
     * Throws DeprecatedMethodCalled; getLoConnection is the Lo-typed equivalent.
     */
    @Override
    public IVtConnectionModel getVtConnection(IVtDefModel vtDefModel)
      throws NoSuchConnection {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Converts the path and returns the delegate's int for it unchanged.
     */
    @Override
    public int getMainEntityIndex(IHoPathDefModel path) {
        IStsPathDefModel oldPath = getOldModel(path);
        return _getMainEntityIndex(oldPath);
    }

    private int _getMainEntityIndex(IStsPathDefModel oldPath) {
        return getOldModel().getMainEntityIndex(oldPath);
    }

    /**
     * The static type of the argument decides which overload runs. A caller holding an
     * IStsPathDefModel lands here and gets DeprecatedMethodCalled, while one holding an
     * IHoPathDefModel reaches the converting overload above. The other Sts/Vt-typed overload pairs
     * below follow the same rule.
     */
    @Override
    public int getMainEntityIndex(IStsPathDefModel oldPath) {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Forwarded unchanged to the delegate.
     */
    @Override
    public short getBiggestEtherpathAvailable() {
        return getOldModel().getBiggestEtherpathAvailable();
    }

    /**
     * Forwarded unchanged; the short value is whatever the delegate reports.
     */
    @Override
    public short getMaxMultiCastDrops()
    {
        return getOldModel().getMaxMultiCastDrops();
    }

    /**
     * Creates an ether stitch by calling the delegate's createEtherStitch through a helper, then
     * wraps the new Sts connection. NoMoreEtherBandwidth and InsufficientBandwidth from the
     * delegate propagate.
     */
    @Override
    public sellatix.cms.model.IHoConnectionModel ftgCreateEtherStitch(
            ICircuitId newCircuit, short allocSubSpans)
      throws NoMoreEtherBandwidth, InsufficientBandwidth{
        IStsConnectionModel connection =
            _createEtherStitch(newCircuit, allocSubSpans);
        return new OldStsConnectionModelAdapter(connection,
                                                getNodeModelAdapter());
    }

    private IStsConnectionModel _createEtherStitch(ICircuitId newCircuit,
                                                  short allocSubSpans)
        throws NoMoreEtherBandwidth, InsufficientBandwidth {
        return getOldModel().createEtherStitch(newCircuit, allocSubSpans);
    }

    /**
     * Throws DeprecatedMethodCalled; ftgCreateEtherStitch is the entry point that reaches the
     * delegate.
     */
    @Override
    public IStsConnectionModel createEtherStitch(ICircuitId newCircuit,
                                                  short allocSubSpans)
        throws NoMoreEtherBandwidth {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Converts the existing Ho path to Sts form, asks the delegate to build the stitch end on it,
     * and wraps the result. PathInUse or InvalidPath from the delegate stops the call before any
     * wrapping.
     */
    @Override
    public sellatix.cms.model.IHoConnectionModel createEtherStitchEnd(
            ICircuitId newCircuit, sellatix.cms.model.IHoPathDefModel oldPath)
        throws PathInUse, InvalidPath, NoMoreEtherBandwidth, InsufficientBandwidth
    {
        IStsPathDefModel oldStsPath = getOldModel(oldPath);
        IStsConnectionModel model = _createEtherStitchEnd(newCircuit,
                                                          oldStsPath);
        return new OldStsConnectionModelAdapter(model,
                                                getNodeModelAdapter());
    }

    private IStsConnectionModel _createEtherStitchEnd(
            ICircuitId newCircuit, IStsPathDefModel oldPath)
        throws PathInUse, InvalidPath, NoMoreEtherBandwidth, InsufficientBandwidth {
        return getOldModel().createEtherStitchEnd(newCircuit, oldPath);
    }

    /**
     * Throws DeprecatedMethodCalled; the Ho-typed overload does the work.
     */
    @Override
    public IStsConnectionModel createEtherStitchEnd(ICircuitId newCircuit,
            IStsPathDefModel sts1stEntity)
        throws PathInUse, InvalidPath, NoMoreEtherBandwidth {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Converts ether1 first, then ether2, and hands them to the delegate in that order, so
     * swapping the arguments swaps their roles in the delegate call.
     */
    @Override
    public IHoConnectionModel createEtherStitchThrough(
            ICircuitId newCircuit,
            sellatix.cms.model.IHoPathDefModel ether1,
            sellatix.cms.model.IHoPathDefModel ether2
	)
        throws PathInUse, InvalidPath, NoMoreEtherBandwidth,
               InsufficientBandwidth {
        IStsPathDefModel oldEther1 = getOldModel(ether1);
        IStsPathDefModel oldEther2 = getOldModel(ether2);
	IStsConnectionModel model = _createEtherStitchThrough(newCircuit,
				    oldEther1, oldEther2);
        return new OldStsConnectionModelAdapter(model,
                                                getNodeModelAdapter());
    }

    private IStsConnectionModel _createEtherStitchThrough(
            ICircuitId newCircuit, IStsPathDefModel oldEther1,
	    IStsPathDefModel oldEther2)
        throws PathInUse, InvalidPath, NoMoreEtherBandwidth,
               InsufficientBandwidth {
        return getOldModel().createEtherStitchThrough(newCircuit, oldEther1,
						      oldEther2);
    }

    /**
     * Throws DeprecatedMethodCalled; use the Ho-typed createEtherStitchThrough.
     */
    @Override
    public IStsConnectionModel createEtherStitchThrough(
            ICircuitId newCircuit, IStsPathDefModel ether1,
	    IStsPathDefModel ether2)
        throws PathInUse, InvalidPath, NoMoreEtherBandwidth,
               InsufficientBandwidth {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * The overloads with a trailing user or region string throw FeatureNotSupported before any
     * argument is used; the index-only overload below is the one that works.
     */
    @Override
    public IHoConnectionModel createMonitor(
            ICircuitId name,
            IHoPathDefModel source,
            IHoPathDefModel[] destinations,
            int index,
            String userId
	    )
        throws PathInUse, InvalidPath
    {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    /**
     * Converts the source and the destination array, then leaves it to _createMonitor whether the
     * delegate receives the index.
     */
    @Override
    public IHoConnectionModel createMonitor(
            ICircuitId name,
            IHoPathDefModel source,
            IHoPathDefModel[] destinations,
            int index
	    )
        throws PathInUse, InvalidPath
    {
        IStsPathDefModel oldSource = getOldModel(source);
        IStsPathDefModel[] oldDests = getOldModels(destinations);
	IStsConnectionModel model = _createMonitor(name, oldSource,
                                                oldDests, index);
        return new OldStsConnectionModelAdapter(model, getNodeModelAdapter());
    }

    /**
     * On a node with ENHANCED_STATE_MODEL the index is forwarded. Otherwise the three-argument
     * delegate call is made and the index is dropped, so on such a node index 5 and index 0 lead
     * to the same delegate call.
     */
    private IStsConnectionModel _createMonitor(
            ICircuitId name,
            IStsPathDefModel source,
            IStsPathDefModel[] destinations,
            int index
	    )
        throws PathInUse, InvalidPath
    {
        if (getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {
            return getOldModel().createMonitor(name, source, destinations, index);
        }
        return getOldModel().createMonitor(name, source, destinations);
    }

    /**
     * Throws DeprecatedMethodCalled; the Ho-typed createMonitor reaches the delegate.
     */
    @Override
    public IStsConnectionModel createMonitor(
            ICircuitId name,
	    IStsPathDefModel source,
	    IStsPathDefModel[] destinations,
	    int index
	    )
        throws PathInUse, InvalidPath
    {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Throws FeatureNotSupported, like the other overloads that take a region string.
     */
    @Override
    public IHoConnectionModel createOneWay(ICircuitId name,
                                           sellatix.cms.model.IHoPathDefModel source,
                                           sellatix.cms.model.IHoPathDefModel[] destinations,
                                           int aIndex,
                                           String aRegionId)
            throws PathInUse, InvalidPath {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    /**
     * Converts the first entity and the further entities, builds the connection through
     * _createOneWay, and wraps the resulting Sts connection.
     */
    @Override
    public sellatix.cms.model.IHoConnectionModel createOneWay(ICircuitId newCircuit,
                                           sellatix.cms.model.IHoPathDefModel sts1stEntity,
                                           sellatix.cms.model.IHoPathDefModel[] stsEntities,
                                           int index)
                              throws PathInUse, InvalidPath {
        IStsPathDefModel oldSts1stEntity = getOldModel(sts1stEntity);
        IStsPathDefModel[] oldStsEntities = getOldModels(stsEntities);
        IStsConnectionModel oldConnection =
                _createOneWay(newCircuit, oldSts1stEntity, oldStsEntities, index);
        return new OldStsConnectionModelAdapter(
                oldConnection, getNodeModelAdapter());
    }

    /**
     * Creation by mode and attribute bundle has no delegate counterpart here. This method and
     * createLoConnection return null instead of a connection, so callers must handle a null
     * result.
     */
    @Override
    public sellatix.cms.model.IHoConnectionModel createHoConnection(ICircuitId newCircuit,
            int mode, IHoPathDefModel[] paths, IConnCreateAttrs attrs)
    {
        return null;
    }

    @Override
    public ILoConnectionModel createLoConnection(ICircuitId newCircuit,
            int mode, ILoDefModel[] paths, IConnCreateAttrs attrs)
    {
        return null;
    }

    /**
     * The Och creation calls from here on return null or throw FeatureNotSupported without
     * touching the delegate, so none of their declared checked exceptions can come from this
     * class.
     */
    @Override
    public IOchncConnectionModel createOchncConnection(ICircuitId newCircuit,
            int mode, IOchncPathDefModel[] paths, IConnCreateAttrs attrs)
    {
        return null;
    }

    @Override
    public IOchncConnectionModel createOchncConnection(ICircuitId newCircuit,
            int mode, IOchncPathDefModel[] paths, IConnCreateAttrs attrs,
	    boolean multipleConnectionsCreated)
    {
        return null;
    }

    @Override
    public IOchncConnectionModel createOchncOneWay(ICircuitId newCircuit,
        IOchncPathDefModel src, IOchncPathDefModel dest, int mode)
        throws PathInUse, InvalidPath
    {
        return null;
    }

    public IOchncConnectionModel createOchncTwoWay(ICircuitId newCircuit,
        IOchncPathDefModel[] src, IOchncPathDefModel[] dest, int mode)
        throws PathInUse, InvalidPath
    {
        return null;
    }

    @Override
    public IOchncConnectionModel createOchncOneWay(ICircuitId newCircuit,
        IOchncPathDefModel src, IOchncPathDefModel dest, int mode,
        String userId)
        throws PathInUse, InvalidPath
    {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    @Override
    public IOchncConnectionModel createOchncTwoWay(ICircuitId newCircuit,
       IOchncPathDefModel[] src, IOchncPathDefModel[] dest, int mode,
       String userId)
       throws PathInUse, InvalidPath
    {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    @Override
    public IOchccConnectionModel createOchccConnection(ICircuitId newCircuit,
            int mode, IOchccPathDefModel[] paths, IConnCreateAttrs attrs)
        throws PathInUse, InvalidPath, InvalidState, InvalidCircuitName,
               ConnectionTypeError, WrongNumberOfPaths
    {
        return null;
    }

    @Override
    public IOchTrailAditModel createOchTrailAdit(
            ICircuitId newCircuit, IOchncPathDefModel[] pd, int mode)
        throws PathInUse, InvalidPath, InvalidState
    {
        return null;
    }

    /**
     * Passes the index on only when the node provides the enhanced state model.
     */
    private IStsConnectionModel _createOneWay(ICircuitId circuit,
                                    IStsPathDefModel sts1stEntity,
                                    IStsPathDefModel[] stsEntities,
                                    int index)
                        throws PathInUse, InvalidPath {
        // The node model is asked on every call. Without the feature, the caller's index never
        // reaches the delegate: index 7 and index 0 produce identical three-argument calls.
        if (getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {
            return getOldModel().createOneWay(circuit, sts1stEntity,
                    stsEntities, index);
        }
        return getOldModel().createOneWay(circuit, sts1stEntity, stsEntities);
    }

    /**
     * Throws DeprecatedMethodCalled; callers reach the delegate through the Ho-typed createOneWay.
     */
    @Override
    public IStsConnectionModel createOneWay(ICircuitId newCircuit,
                                    IStsPathDefModel sts1stEntity,
                                    IStsPathDefModel[] stsEntities,
                                    int index)
                          throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Throws FeatureNotSupported; only the index-taking and index-free overloads convert and
     * forward.
     */
    @Override
    public IHoConnectionModel createTwoWay(ICircuitId name,
                                           IHoPathDefModel source,
                                           IHoPathDefModel destination,
                                           int aIndex,
					   String aRegionId)
            throws PathInUse, InvalidPath, InsufficientBandwidth {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    /**
     * Converts both Ho paths in argument order and creates the two-way connection through
     * _createTwoWay. InsufficientBandwidth from the delegate is declared and passes through.
     */
    @Override
    public IHoConnectionModel createTwoWay(
            ICircuitId newCircuit,
            IHoPathDefModel sts1stEntity1,
            IHoPathDefModel sts1stEntity2,
            int index)
      throws PathInUse, InvalidPath, InsufficientBandwidth {
        IStsPathDefModel oldStsFirstEntity1 = getOldModel(sts1stEntity1);
        IStsPathDefModel oldStsFirstEntity2 = getOldModel(sts1stEntity2);
        IStsConnectionModel oldConnection =
            _createTwoWay(newCircuit,
                    oldStsFirstEntity1, oldStsFirstEntity2, index);
        return new OldStsConnectionModelAdapter(
                oldConnection, getNodeModelAdapter());
    }

    /**
     * Passes the index on only when the node provides the enhanced state model.
     */
    private IStsConnectionModel _createTwoWay(
            ICircuitId circuit, IStsPathDefModel sts1stEntity1,
            IStsPathDefModel sts1stEntity2,  int index)
      throws PathInUse, InvalidPath, InsufficientBandwidth {
        // The feature is tested afresh on each call, so the choice follows the node model's
        // current answer; nothing is cached in this class.
        if (getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {
            return getOldModel().createTwoWay(circuit, sts1stEntity1, sts1stEntity2, index);
        }
        return getOldModel().createTwoWay(circuit, sts1stEntity1, sts1stEntity2);
    }

    /**
     * Throws DeprecatedMethodCalled; the IHoPathDefModel overload does the work.
     */
    @Override
    public IStsConnectionModel createTwoWay(
            ICircuitId newCircuit,
            IStsPathDefModel sts1stEntity1,
            IStsPathDefModel sts1stEntity2,
            int index)
      throws PathInUse, InvalidPath, InsufficientBandwidth {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Throws FeatureNotSupported because of the trailing region string.
     */
    @Override
    public IHoConnectionModel createUpsr(ICircuitId name, int aProtect,
                                         sellatix.cms.model.IHoPathDefModel source,
                                         sellatix.cms.model.IHoPathDefModel destination1,
                                         sellatix.cms.model.IHoPathDefModel destination2,
                                         int aIndex, String aRegionId)
        throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    /**
     * Converts the three Ho paths in their positions and passes protect through untouched;
     * _createUpsr then decides whether the index goes to the delegate.
     */
    @Override
    public sellatix.cms.model.IHoConnectionModel createUpsr(
            ICircuitId newCircuit,
            int protect,
            sellatix.cms.model.IHoPathDefModel sts1stEntity1,
            sellatix.cms.model.IHoPathDefModel sts1stEntity2,
            sellatix.cms.model.IHoPathDefModel sts1stEntity3,
            int index)
      throws PathInUse, InvalidPath, ConnectionTypeError {
        IStsPathDefModel oldFirstEntity1 = getOldModel(sts1stEntity1);
        IStsPathDefModel oldFirstEntity2 = getOldModel(sts1stEntity2);
        IStsPathDefModel oldFirstEntity3 = getOldModel(sts1stEntity3);
        IStsConnectionModel oldConnection =
            _createUpsr(newCircuit, protect,
                    oldFirstEntity1, oldFirstEntity2, oldFirstEntity3,
                    index);
        return new OldStsConnectionModelAdapter(
                oldConnection, getNodeModelAdapter());
    }

    /**
     * Passes the index on only when the node provides the enhanced state model.
     */
    private IStsConnectionModel _createUpsr(
            ICircuitId circuit, int protect,
            IStsPathDefModel sts1stEntity1, IStsPathDefModel sts1stEntity2,
            IStsPathDefModel sts1stEntity3, int index)
      throws PathInUse, InvalidPath, ConnectionTypeError {
        // protect is forwarded unchanged in both branches; only the presence of the index differs
        // between them.
        if (getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {
            return getOldModel().createUpsr(circuit, protect,
                    sts1stEntity1, sts1stEntity2, sts1stEntity3, index);
        }
        return getOldModel().createUpsr(circuit, protect,
                sts1stEntity1, sts1stEntity2, sts1stEntity3);
    }

    /**
     * Throws DeprecatedMethodCalled; use the Ho-typed createUpsr.
     */
    @Override
    public IStsConnectionModel createUpsr(
            ICircuitId newCircuit,
            int protect,
            IStsPathDefModel sts1stEntity1,
            IStsPathDefModel sts1stEntity2,
            IStsPathDefModel sts1stEntity3,
            int index)
      throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Throws FeatureNotSupported; the attribute-taking overload without a region string is the one
     * that works.
     */
    @Override
    public IHoConnectionModel createUpsr(ICircuitId name, int protect,
                                         sellatix.cms.model.IHoPathDefModel source,
                                         sellatix.cms.model.IHoPathDefModel destination1,
                                         sellatix.cms.model.IHoPathDefModel destination2,
                                         IHoUpsrAttributes upsrAttributes,
                                         int aIndex,
                                         String aRegionId)
        throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    /**
     * Besides converting the three paths, turns the Ho attribute bundle into the delegate's Sts
     * form before creation. The helper can then either pass it to the delegate or apply it
     * afterwards.
     */
    @Override
    public sellatix.cms.model.IHoConnectionModel createUpsr(
            ICircuitId newCircuit,
            int protect,
            sellatix.cms.model.IHoPathDefModel sts1stEntity1,
            sellatix.cms.model.IHoPathDefModel sts1stEntity2,
            sellatix.cms.model.IHoPathDefModel sts1stEntity3,
            IHoUpsrAttributes upsrAttributes,
            int index)
      throws PathInUse, InvalidPath, ConnectionTypeError {
        IStsPathDefModel oldFirstEntity1 = getOldModel(sts1stEntity1);
        IStsPathDefModel oldFirstEntity2 = getOldModel(sts1stEntity2);
        IStsPathDefModel oldFirstEntity3 = getOldModel(sts1stEntity3);
        IStsUpsrAttributes oldUpsrAttributes = getOldStsUpsrAttributes(upsrAttributes);
        IStsConnectionModel oldConnection =
                _createUpsr(newCircuit, protect,
                    oldFirstEntity1, oldFirstEntity2, oldFirstEntity3,
                    oldUpsrAttributes, index);
        return new OldStsConnectionModelAdapter(
                oldConnection, getNodeModelAdapter());
    }

    /**
     * When the node cannot take UPSR attributes at creation time, they are
     * set on the created connection afterwards.
     */
    private IStsConnectionModel _createUpsr(
            ICircuitId circuit,
            int protect,
            IStsPathDefModel sts1stEntity1,
            IStsPathDefModel sts1stEntity2,
            IStsPathDefModel sts1stEntity3,
            IStsUpsrAttributes upsrAttributes,
            int index)
      throws PathInUse, InvalidPath, ConnectionTypeError {
        // Every one of the four branches below assigns ret, so its initial null is never what gets
        // returned.
        IStsConnectionModel ret = null;
        // Two independent feature tests select among four delegate calls. With
        // ENHANCED_STATE_MODEL but not UPSR_ATTRIBUTES, the connection is created with the index
        // and without attributes, and the four attribute values are then copied onto it. With
        // neither feature, the index is dropped and the attributes are also copied afterwards.
        if (getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {
            if (getNodeModel().provides(Feature.UPSR_ATTRIBUTES)) {
                ret = getOldModel().createUpsr(circuit, protect,
                        sts1stEntity1, sts1stEntity2, sts1stEntity3,
                        upsrAttributes, index);
            } else {
                ret = getOldModel().createUpsr(circuit, protect,
                        sts1stEntity1, sts1stEntity2, sts1stEntity3, index);
                // Runs only after the delegate has returned the connection, so the attribute
                // values are applied to an existing connection one setter at a time.
                setStsUpsrAttributes(ret, upsrAttributes);
            }
        } else {
            // Without the enhanced state model the index is dropped, and UPSR_ATTRIBUTES still
            // decides whether the attributes go into the creation call or are applied afterwards.
            if (getNodeModel().provides(Feature.UPSR_ATTRIBUTES)) {
                ret = getOldModel().createUpsr(circuit, protect,
                        sts1stEntity1, sts1stEntity2, sts1stEntity3,
                        upsrAttributes);
            } else {
                ret = getOldModel().createUpsr(circuit, protect,
                        sts1stEntity1, sts1stEntity2, sts1stEntity3);
                setStsUpsrAttributes(ret, upsrAttributes);
            }
        }
        return ret;
    }

    /**
     * Throws DeprecatedMethodCalled; the Ho-typed attribute overload reaches the delegate.
     */
    @Override
    public IStsConnectionModel createUpsr(
            ICircuitId newCircuit,
            int protect,
            IStsPathDefModel sts1stEntity1,
            IStsPathDefModel sts1stEntity2,
            IStsPathDefModel sts1stEntity3,
            IStsUpsrAttributes upsrAttributes,
            int index)
      throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.createUpsr()");
    }

    /**
     * Throws FeatureNotSupported; the region string marks the variant that is not offered.
     */
    @Override
    public IHoConnectionModel createUpsrDrop(ICircuitId name, int aProtect,
                                             sellatix.cms.model.IHoPathDefModel source,
                                             sellatix.cms.model.IHoPathDefModel destination1,
                                             sellatix.cms.model.IHoPathDefModel[] pd,
                                             int aIndex, String aRegionId)
            throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    /**
     * Converts the two named entities and the drop entity array, then builds the connection
     * through _createUpsrDrop and wraps it.
     */
    @Override
    public IHoConnectionModel createUpsrDrop(
            ICircuitId newCircuit,
            int protect,
            sellatix.cms.model.IHoPathDefModel sts1stEntity1,
            sellatix.cms.model.IHoPathDefModel sts1stEntity2,
            sellatix.cms.model.IHoPathDefModel[] stsEntities,
            int index)
      throws PathInUse, InvalidPath, ConnectionTypeError {
        IStsPathDefModel oldFirstEntity1 = getOldModel(sts1stEntity1);
        IStsPathDefModel oldFirstEntity2 = getOldModel(sts1stEntity2);
        IStsPathDefModel[] oldEntitiesNp =
            getOldModels(stsEntities);
        IStsConnectionModel oldConnection =
            _createUpsrDrop(newCircuit, protect,
                    oldFirstEntity1, oldFirstEntity2, oldEntitiesNp, index);
        return new OldStsConnectionModelAdapter(
                oldConnection, getNodeModelAdapter());
    }

    /**
     * Passes the index on only when the node provides the enhanced state model.
     */
    private IStsConnectionModel _createUpsrDrop(
            ICircuitId circuit, int protect,
            IStsPathDefModel sts1stEntity1, IStsPathDefModel sts1stEntity2,
            IStsPathDefModel[] stsEntities, int index)
      throws PathInUse, InvalidPath, ConnectionTypeError {
        // The index is forwarded only for nodes with ENHANCED_STATE_MODEL; the converted drop
        // array is passed to the delegate in both branches.
        if (getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {
            return getOldModel().createUpsrDrop(circuit, protect,
                    sts1stEntity1, sts1stEntity2, stsEntities, index);
        }
        return getOldModel().createUpsrDrop(circuit, protect,
            sts1stEntity1, sts1stEntity2, stsEntities);
    }

    /**
     * Throws DeprecatedMethodCalled; use the Ho-typed createUpsrDrop.
     */
    @Override
    public IStsConnectionModel createUpsrDrop(
            ICircuitId newCircuit,
            int protect,
            IStsPathDefModel sts1stEntity1,
            IStsPathDefModel sts1stEntity2,
            IStsPathDefModel[] stsEntities,
            int index)
      throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.createUpsrDrop()");
    }

    /**
     * Throws FeatureNotSupported.
     */
    @Override
    public IHoConnectionModel createUpsrDrop(ICircuitId name, int aProtect,
                                             sellatix.cms.model.IHoPathDefModel source,
                                             sellatix.cms.model.IHoPathDefModel destination1,
                                             sellatix.cms.model.IHoPathDefModel[] destination2,
                                             IHoUpsrAttributes upsrAttributes,
                                             int aIndex, String aRegionId)
        throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    /**
     * The same conversions as the attribute-free form, plus the attribute bundle, which
     * _createUpsrDrop below may apply after creation.
     */
    @Override
    public IHoConnectionModel createUpsrDrop(
            ICircuitId newCircuit,
            int protect,
            sellatix.cms.model.IHoPathDefModel sts1stEntity1,
            sellatix.cms.model.IHoPathDefModel sts1stEntity2,
            sellatix.cms.model.IHoPathDefModel[] stsEntities,
            IHoUpsrAttributes upsrAttributes,
            int index)
            throws PathInUse, InvalidPath, ConnectionTypeError {
        IStsPathDefModel oldFirstEntity1 = getOldModel(sts1stEntity1);
        IStsPathDefModel oldFirstEntity2 = getOldModel(sts1stEntity2);
        IStsPathDefModel[] oldEntitiesNp =
            getOldModels(stsEntities);
        IStsUpsrAttributes oldUpsrAttributes = getOldStsUpsrAttributes(upsrAttributes);
        IStsConnectionModel oldConnection =
            _createUpsrDrop(newCircuit, protect,
                        oldFirstEntity1, oldFirstEntity2,
                        oldEntitiesNp, oldUpsrAttributes, index);
        return new OldStsConnectionModelAdapter(
                oldConnection, getNodeModelAdapter());
    }

    /**
     * When the node cannot take UPSR attributes at creation time, they are
     * set on the created connection afterwards.
     */
    private IStsConnectionModel _createUpsrDrop(
            ICircuitId circuit,
            int protect,
            IStsPathDefModel sts1stEntity1,
            IStsPathDefModel sts1stEntity2,
            IStsPathDefModel[] stsEntities,
            IStsUpsrAttributes upsrAttributes,
            int index)
      throws PathInUse, InvalidPath, ConnectionTypeError {
        IStsConnectionModel ret = null;
        // The same four-way choice as the attribute-taking _createUpsr. ENHANCED_STATE_MODEL
        // decides whether the index is forwarded, and UPSR_ATTRIBUTES decides whether the
        // attributes go into the creation call or are copied onto the result afterwards.
        if (getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {
            if (getNodeModel().provides(Feature.UPSR_ATTRIBUTES)) {
                ret = getOldModel().createUpsrDrop(circuit, protect,
                    sts1stEntity1, sts1stEntity2, stsEntities, upsrAttributes, index);
            } else {
                ret = getOldModel().createUpsrDrop(circuit, protect,
                    sts1stEntity1, sts1stEntity2, stsEntities, index);
                // Copies the four attribute values onto the connection the delegate just returned.
                setStsUpsrAttributes(ret, upsrAttributes);
            }
        } else {
            if (getNodeModel().provides(Feature.UPSR_ATTRIBUTES)) {
                ret = getOldModel().createUpsrDrop(circuit, protect,
                        sts1stEntity1, sts1stEntity2,   stsEntities,
                                             upsrAttributes);
            } else {
                ret = getOldModel().createUpsrDrop(circuit, protect,
                                         sts1stEntity1, sts1stEntity2, stsEntities);
                setStsUpsrAttributes(ret, upsrAttributes);
            }
        }
        return ret;
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IStsConnectionModel createUpsrDrop(
            ICircuitId newCircuit,
            int protect,
            IStsPathDefModel sts1stEntity1,
            IStsPathDefModel sts1stEntity2,
            IStsPathDefModel[] stsEntities,
            IStsUpsrAttributes upsrAttributes,
            int index)
      throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.createUpsrDrop()");
    }

    /**
     * Throws FeatureNotSupported.
     */
    @Override
    public IHoConnectionModel createUpsrUpsr(ICircuitId name,
	IHoPathDefModel source, IHoPathDefModel destination1,
	IHoPathDefModel destination2, IHoPathDefModel destination3, int aIndex,
	String aRegionId)  throws PathInUse, InvalidPath {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    /**
     * Converts the four Ho paths, each into its own Sts definition in the same position, and
     * creates the connection through _createUpsrUpsr.
     */
    @Override
    public sellatix.cms.model.IHoConnectionModel createUpsrUpsr(
            ICircuitId newCircuit,
            sellatix.cms.model.IHoPathDefModel sts1stEntity1,
            sellatix.cms.model.IHoPathDefModel sts1stEntity2,
            sellatix.cms.model.IHoPathDefModel sts1stEntity3,
            sellatix.cms.model.IHoPathDefModel sts1stEntity4,
            int index)
      throws PathInUse, InvalidPath {
        IStsPathDefModel oldFirstEntity1 = getOldModel(sts1stEntity1);
        IStsPathDefModel oldFirstEntity2 = getOldModel(sts1stEntity2);
        IStsPathDefModel oldFirstEntity3 = getOldModel(sts1stEntity3);
        IStsPathDefModel oldFirstEntity4 = getOldModel(sts1stEntity4);
        IStsConnectionModel oldConnection =
            _createUpsrUpsr(newCircuit,
                    oldFirstEntity1, oldFirstEntity2,
                    oldFirstEntity3, oldFirstEntity4, index);
        return new OldStsConnectionModelAdapter(
                oldConnection, getNodeModelAdapter());
    }

    /**
     * Passes the index on only when the node provides the enhanced state model.
     */
    private IStsConnectionModel _createUpsrUpsr(
            ICircuitId circuit,
            IStsPathDefModel sts1stEntity1,
            IStsPathDefModel sts1stEntity2,
            IStsPathDefModel sts1stEntity3,
            IStsPathDefModel sts1stEntity4,
            int index)
        throws PathInUse, InvalidPath {
        // The index is forwarded only when the node provides ENHANCED_STATE_MODEL.
        if (getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {
            return getOldModel().createUpsrUpsr(circuit,
                sts1stEntity1, sts1stEntity2,
                sts1stEntity3, sts1stEntity4,  index);
        }
        return getOldModel().createUpsrUpsr(circuit,
                sts1stEntity1, sts1stEntity2,
                sts1stEntity3, sts1stEntity4);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IStsConnectionModel createUpsrUpsr(
            ICircuitId newCircuit,
            IStsPathDefModel sts1stEntity1,
	    IStsPathDefModel sts1stEntity2,
            IStsPathDefModel sts1stEntity3,
            IStsPathDefModel sts1stEntity4,
            int index)
        throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Throws FeatureNotSupported.
     */
    @Override
    public IHoConnectionModel createUpsrUpsr(ICircuitId name,
	IHoPathDefModel source, IHoPathDefModel destination1,
	IHoPathDefModel destination2, IHoPathDefModel destination3,
	IHoUpsrAttributes attrs, int aIndex, String aRegionId)
	throws PathInUse, InvalidPath {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    /**
     * Adds attribute conversion to the four-path form; the converted bundle may be set on the
     * connection after it exists.
     */
    @Override
    public IHoConnectionModel createUpsrUpsr(
            ICircuitId newCircuit,
            IHoPathDefModel sts1stEntity1,
            IHoPathDefModel sts1stEntity2,
            IHoPathDefModel sts1stEntity3,
            IHoPathDefModel sts1stEntity4,
	    IHoUpsrAttributes attrs,
            int index)
        throws PathInUse, InvalidPath {
        IStsPathDefModel oldFirstEntity1 = getOldModel(sts1stEntity1);
        IStsPathDefModel oldFirstEntity2 = getOldModel(sts1stEntity2);
        IStsPathDefModel oldFirstEntity3 = getOldModel(sts1stEntity3);
        IStsPathDefModel oldFirstEntity4 = getOldModel(sts1stEntity4);
	IStsUpsrAttributes attributes = getOldStsUpsrAttributes(attrs);
        IStsConnectionModel oldConnection =
            _createUpsrUpsr(newCircuit,
                            oldFirstEntity1, oldFirstEntity2, oldFirstEntity3,
			    oldFirstEntity4, attributes, index);
        return new OldStsConnectionModelAdapter(oldConnection,
                                                getNodeModelAdapter());
    }

    private IStsConnectionModel _createUpsrUpsr(
            ICircuitId circuit,
            IStsPathDefModel sts1stEntity1,
            IStsPathDefModel sts1stEntity2,
            IStsPathDefModel sts1stEntity3,
            IStsPathDefModel sts1stEntity4,
	    IStsUpsrAttributes attr,
            int index)
        throws PathInUse, InvalidPath {
        IStsConnectionModel ret = null;

        // Four cases again. With UPSR_ATTRIBUTES, the attributes travel in the delegate call, with
        // or without the index. Without it, the connection is created first and
        // setStsUpsrAttributes then copies the values onto it.
        if (getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {
            if (getNodeModel().provides(Feature.UPSR_ATTRIBUTES)) {
                ret = getOldModel().createUpsrUpsr(circuit,
                        sts1stEntity1, sts1stEntity2,
                        sts1stEntity3, sts1stEntity4, attr, index);
            } else {
                ret = getOldModel().createUpsrUpsr(circuit,
                        sts1stEntity1, sts1stEntity2,
                        sts1stEntity3, sts1stEntity4, index);
                setStsUpsrAttributes(ret, attr);
            }
        } else {
            if (getNodeModel().provides(Feature.UPSR_ATTRIBUTES)) {
                ret = getOldModel().createUpsrUpsr(circuit,
                        sts1stEntity1, sts1stEntity2,
                        sts1stEntity3, sts1stEntity4, attr);
            } else {
                ret = getOldModel().createUpsrUpsr(circuit,
                        sts1stEntity1, sts1stEntity2,
                        sts1stEntity3, sts1stEntity4);
                setStsUpsrAttributes(ret, attr);
            }
        }
        return ret;
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IStsConnectionModel createUpsrUpsr(
            ICircuitId newCircuit,
            IStsPathDefModel sts1stEntity1,
            IStsPathDefModel sts1stEntity2,
            IStsPathDefModel sts1stEntity3,
            IStsPathDefModel sts1stEntity4,
	    IStsUpsrAttributes attrs,
	    int index)
        throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.createUpsrUpsr()");
    }

    /**
     * Each Idri, Dri, Blsr and Head3 creation overload in this run, with or without attributes or
     * a trailing string, throws FeatureNotSupported before using any argument. Only the message
     * text varies between them.
     */
    @Override
    public IHoConnectionModel createUpsrIdri(ICircuitId name,
	IHoPathDefModel source, IHoPathDefModel destination1,
	IHoPathDefModel destination2, IHoPathDefModel destination3,
	int aIndex, String userId) throws PathInUse, InvalidPath {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    @Override
    public IHoConnectionModel createUpsrIdri(ICircuitId name,
	IHoPathDefModel source, IHoPathDefModel destination1,
	IHoPathDefModel destination2, IHoPathDefModel destination3, int aIndex)
	throws PathInUse, InvalidPath {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    public IHoConnectionModel createBlsrIdri(ICircuitId name,
	IHoPathDefModel source, IHoPathDefModel destination1,
	IHoPathDefModel destination2, IHoPathDefModel destination3, int aIndex)
	throws PathInUse, InvalidPath {
	throw new FeatureNotSupported("BLSR-DRI Feature not Supported");
    }

    public IHoConnectionModel createUpsrBlsrIdri(ICircuitId name,
	IHoPathDefModel source, IHoPathDefModel destination1,
	IHoPathDefModel destination2, IHoPathDefModel destination3, int aIndex)
	throws PathInUse, InvalidPath {
	throw new FeatureNotSupported("BLSR-DRI Feature not Supported");
    }

    @Override
    public IHoConnectionModel createUpsrBlsrDc(ICircuitId name,
	IHoPathDefModel source, IHoPathDefModel destination1,
	IHoPathDefModel destination2, IHoPathDefModel destination3, int aIndex)
	throws PathInUse, InvalidPath {
	throw new FeatureNotSupported("BLSR-DRI Feature not Supported");
    }

    @Override
    public IHoConnectionModel createUpsrHead3(ICircuitId name,
	IHoPathDefModel source, IHoPathDefModel destination1,
	IHoPathDefModel destination2, IHoPathDefModel destination3, int aIndex)
	throws PathInUse, InvalidPath {
	throw new FeatureNotSupported("BLSR-DRI Feature not Supported");
    }

    public IHoConnectionModel createBlsrDc(ICircuitId name,
	IHoPathDefModel source, IHoPathDefModel destination1,
	IHoPathDefModel destination2, IHoPathDefModel destination3, int aIndex)
	throws PathInUse, InvalidPath {
	throw new FeatureNotSupported("BLSR-DRI Feature not Supported");
    }

    @Override
    public IHoConnectionModel createUpsrDri(ICircuitId name,
	IHoPathDefModel source, IHoPathDefModel destination1,
	IHoPathDefModel destination2, int aIndex, String userId)
	throws PathInUse, InvalidPath {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    @Override
    public IHoConnectionModel createUpsrDri(ICircuitId name,
	IHoPathDefModel source, IHoPathDefModel destination1,
	IHoPathDefModel destination2, int aIndex)
	throws PathInUse, InvalidPath {
	throw new FeatureNotSupported("DRI Feature not Supported");
    }

    @Override
    public IHoConnectionModel createUpsrIdri(ICircuitId name,
                                         IHoPathDefModel source,
                                         IHoPathDefModel destination1,
                                         IHoPathDefModel destination2,
                                         IHoPathDefModel destination3,
                                         IHoUpsrAttributes upsrAttributes,
                                         int aIndex)
        throws PathInUse, InvalidPath {
	throw new FeatureNotSupported("DRI Feature not Supported");
    }

    @Override
    public IHoConnectionModel createUpsrIdri(ICircuitId name,
            sellatix.cms.model.IHoPathDefModel source,
            sellatix.cms.model.IHoPathDefModel destination1,
            sellatix.cms.model.IHoPathDefModel destination2,
            sellatix.cms.model.IHoPathDefModel destination3,
            IHoUpsrAttributes upsrAttributes,
            int aIndex, String aRegionId)
        throws PathInUse, InvalidPath {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    @Override
    public IHoConnectionModel createBlsrIdri(ICircuitId name,
	IHoPathDefModel source, IHoPathDefModel destination1,
	IHoPathDefModel destination2, IHoPathDefModel destination3,
	IHoUpsrAttributes attributes, int aIndex)
	throws PathInUse, InvalidPath {
	throw new FeatureNotSupported("BLSR-DRI Feature not Supported");
    }

    @Override
    public IHoConnectionModel createUpsrBlsrIdri(ICircuitId name,
	IHoPathDefModel source, IHoPathDefModel destination1,
	IHoPathDefModel destination2, IHoPathDefModel destination3,
	IHoUpsrAttributes attributes, int aIndex)
	throws PathInUse, InvalidPath {
	throw new FeatureNotSupported("BLSR-DRI Feature not Supported");
    }

    public IHoConnectionModel createUpsrBlsrDc(ICircuitId name,
	IHoPathDefModel source, IHoPathDefModel destination1,
	IHoPathDefModel destination2, IHoPathDefModel destination3,
	IHoUpsrAttributes attributes, int aIndex)
	throws PathInUse, InvalidPath {
	throw new FeatureNotSupported("BLSR-DRI Feature not Supported");
    }

    public IHoConnectionModel createUpsrHead3(ICircuitId name,
	IHoPathDefModel source, IHoPathDefModel destination1,
	IHoPathDefModel destination2, IHoPathDefModel destination3,
	IHoUpsrAttributes attributes, int aIndex)
	throws PathInUse, InvalidPath {
	throw new FeatureNotSupported("BLSR-DRI Feature not Supported");
    }

    @Override
    public IHoConnectionModel createBlsrDc(ICircuitId name,
	IHoPathDefModel source, IHoPathDefModel destination1,
	IHoPathDefModel destination2, IHoPathDefModel destination3,
	IHoUpsrAttributes attributes, int aIndex)
	throws PathInUse, InvalidPath {
	throw new FeatureNotSupported("BLSR-DRI Feature not Supported");
    }

    @Override
    public IHoConnectionModel createUpsrDri(ICircuitId name,
	IHoPathDefModel source, IHoPathDefModel destination1,
	IHoPathDefModel destination2, IHoUpsrAttributes attributes,
	int aIndex, String userId) throws PathInUse, InvalidPath {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    @Override
    public IHoConnectionModel createUpsrDri(ICircuitId name,
	IHoPathDefModel source, IHoPathDefModel destination1,
	IHoPathDefModel destination2, IHoUpsrAttributes attributes,
	int aIndex) throws PathInUse, InvalidPath {
	throw new FeatureNotSupported("DRI Feature not Supported");
    }

    /**
     * Converts the Ho path and creates the Vt adit through the feature-aware helper. The
     * delegate's NoMoreVtCapableSts is turned into NoMoreLoCapableHo with the same message, so
     * callers see only the Ho/Lo-named exception, while PathInUse and InvalidPath pass through.
     */
    @Override
    public ILoAditModel createLoAdit(ICircuitId name,
					sellatix.cms.model.IHoPathDefModel stsLopath,
                                        int index)
         throws PathInUse, InvalidPath, NoMoreLoCapableHo{
        IStsPathDefModel oldStsLopath = getOldModel(stsLopath);
        IVtAditModel oldAdit;
        try {
            oldAdit = _createVtAdit(name, oldStsLopath, index);
        } catch (sellatix.cms.model.NoMoreVtCapableSts exc) {
            // Only the message is carried over; the caught exception is not handed to the new one.
            throw new NoMoreLoCapableHo(exc.getMessage());
        }
        return new OldVtAditModelAdapter(oldAdit, getNodeModelAdapter());
    }

    private IVtAditModel _createVtAdit(ICircuitId name,
                        IStsPathDefModel stsLopath, int index)
        throws PathInUse, InvalidPath, NoMoreVtCapableSts {

        // The index reaches the delegate only on a node with ENHANCED_STATE_MODEL.
        if (getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {
            return getOldModel().createVtAdit(name, stsLopath, index);
        }
        return getOldModel().createVtAdit(name, stsLopath);
    }

    /**
     * Throws DeprecatedMethodCalled; createLoAdit is the route to the delegate.
     */
    @Override
    public IVtAditModel createVtAdit(ICircuitId name,
                        IStsPathDefModel stsLopath, int index)
        throws PathInUse, InvalidPath, NoMoreVtCapableSts {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Throws FeatureNotSupported because of the user string.
     */
    @Override
    public ILoConnectionModel createLoMonitor(
            ICircuitId name,
            sellatix.cms.model.ILoDefModel source,
            sellatix.cms.model.ILoDefModel[] destinations,
            int index,
            String userId)
        throws PathInUse, InvalidPath {
       throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    /**
     * Converts the Lo source and destinations to Vt form and wraps the Vt monitor connection that
     * _createVtMonitor creates.
     */
    @Override
    public sellatix.cms.model.ILoConnectionModel createLoMonitor(
            ICircuitId name,
            sellatix.cms.model.ILoDefModel source,
            sellatix.cms.model.ILoDefModel[] destinations,
            int index)
        throws PathInUse, InvalidPath {
        IVtDefModel oldSource = getOldModel(source);
        IVtDefModel[] oldDests = getOldModels(destinations);
        return new OldVtConnectionModelAdapter(
                _createVtMonitor(name, oldSource, oldDests, index),
                getNodeModelAdapter());
    }

    private IVtConnectionModel _createVtMonitor(
            ICircuitId name,
            IVtDefModel source,
            IVtDefModel[] destinations,
            int index)
        throws PathInUse, InvalidPath {
        // The same index rule as the Sts helpers: forwarded with ENHANCED_STATE_MODEL, otherwise
        // the three-argument delegate call is used.
        if (getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {
            return getOldModel().createVtMonitor(
                    name, source, destinations, index);
        }
        return getOldModel().createVtMonitor(name, source, destinations);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IVtConnectionModel createVtMonitor(
            ICircuitId name,
                                        IVtDefModel source,
                                        IVtDefModel[] destinations,
                                        int index)
        throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Throws FeatureNotSupported.
     */
    @Override
    public ILoConnectionModel createLoOneWay(ICircuitId name,
                                             sellatix.cms.model.ILoDefModel source,
                                             sellatix.cms.model.ILoDefModel[] destinations,
                                             int aIndex,
                                             String aRegionId)
            throws PathInUse, InvalidPath {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    /**
     * Converts the first Lo definition and the array of further ones, creates the Vt one-way
     * connection and wraps it as an ILoConnectionModel.
     */
    @Override
    public sellatix.cms.model.ILoConnectionModel createLoOneWay(ICircuitId newCircuit,
                                             sellatix.cms.model.ILoDefModel lopath1,
                                             sellatix.cms.model.ILoDefModel[] loDefModels,
                                             int index)
            throws PathInUse, InvalidPath {
        IVtDefModel oldLopath1 = getOldModel(lopath1);
        IVtDefModel[] oldLopaths = getOldModels(loDefModels);
        IVtConnectionModel oldVtConnection =
            _createVtOneWay(newCircuit, oldLopath1, oldLopaths, index);
        return new OldVtConnectionModelAdapter(
                oldVtConnection, getNodeModelAdapter());
    }

    private IVtConnectionModel _createVtOneWay(
            ICircuitId circuit,
            IVtDefModel lopath1,
            IVtDefModel[] loDefModels,
            int index)
        throws PathInUse, InvalidPath {
        // Without ENHANCED_STATE_MODEL the index is not sent to the delegate.
        if (getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {
            return getOldModel().createVtOneWay(circuit, lopath1, loDefModels, index);
        }
        return getOldModel().createVtOneWay(circuit, lopath1, loDefModels);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public sellatix.cms.model.IVtConnectionModel createVtOneWay(ICircuitId newCircuit,
                                             sellatix.cms.model.IVtDefModel vtDefModel1,
                                             sellatix.cms.model.IVtDefModel[] vtDefModels,
                                             int index)
            throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Throws FeatureNotSupported.
     */
    @Override
    public ILoConnectionModel createLoTwoWay(ICircuitId name,
                                             sellatix.cms.model.ILoDefModel source,
                                             sellatix.cms.model.ILoDefModel destination,
                                             int aIndex,
                                             String aRegionId)
            throws PathInUse, InvalidPath {
       throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    /**
     * Converts both Lo definitions, first then second, and wraps the delegate's result directly in
     * the return statement.
     */
    @Override
    public sellatix.cms.model.ILoConnectionModel createLoTwoWay(
            ICircuitId newCircuit,
            sellatix.cms.model.ILoDefModel loDefModel1,
            sellatix.cms.model.ILoDefModel loDefModel2,
            int index)
        throws PathInUse, InvalidPath {
        IVtDefModel oldLodef1 = getOldModel(loDefModel1);
        IVtDefModel oldLodef2 = getOldModel(loDefModel2);
        return new OldVtConnectionModelAdapter(_createVtTwoWay(newCircuit,
                            oldLodef1, oldLodef2, index), getNodeModelAdapter());
    }

    private IVtConnectionModel _createVtTwoWay(
            ICircuitId circuit,
            IVtDefModel vtDefModel1,
            IVtDefModel vtDefModel2,
            int index)
        throws PathInUse, InvalidPath {
        // Forwards the index only with ENHANCED_STATE_MODEL.
        if (getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {
            return getOldModel().createVtTwoWay(circuit, vtDefModel1, vtDefModel2, index);
        }
        return getOldModel().createVtTwoWay(circuit, vtDefModel1, vtDefModel2);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IVtConnectionModel createVtTwoWay(
            ICircuitId newCircuit,
            IVtDefModel vtDefModel1,
            IVtDefModel vtDefModel2,
            int index)
        throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Throws FeatureNotSupported.
     */
    @Override
    public ILoConnectionModel createLoUpsr(ICircuitId name,
                                           int direction,
                                           sellatix.cms.model.ILoDefModel source,
                                           sellatix.cms.model.ILoDefModel destination1,
                                           sellatix.cms.model.ILoDefModel destination2,
                                           int aIndex,
                                           String aRegionId)
            throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    /**
     * Converts the source and both destinations, keeping their positions, and creates the Vt UPSR
     * connection through the index-aware helper; protect passes through untouched.
     */
    @Override
    public ILoConnectionModel createLoUpsr(ICircuitId name,
                                           int protect,
                                           sellatix.cms.model.ILoDefModel source,
                                           sellatix.cms.model.ILoDefModel destination1,
                                           sellatix.cms.model.ILoDefModel destination2,
                                           int aIndex)
            throws PathInUse, InvalidPath, ConnectionTypeError {
        IVtDefModel oldSource = getOldModel(source);
        IVtDefModel oldDest1 = getOldModel(destination1);
        IVtDefModel oldDest2 = getOldModel(destination2);
        IVtConnectionModel oldVtConnection =
            _createVtUpsr(name, protect, oldSource, oldDest1, oldDest2, aIndex);
        return new OldVtConnectionModelAdapter(oldVtConnection, getNodeModelAdapter());
    }

    private IVtConnectionModel _createVtUpsr(
            ICircuitId name,
            int protect,
            IVtDefModel source,
            IVtDefModel destination1,
            IVtDefModel destination2,
            int aIndex)
        throws PathInUse, InvalidPath, ConnectionTypeError {
        // The index is forwarded only with ENHANCED_STATE_MODEL; this overload involves no
        // attribute handling.
        if (getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {
            return getOldModel().createVtUpsr(name, protect, source,
                    destination1, destination2, aIndex);
        }
        return getOldModel().createVtUpsr(name, protect, source,
                destination1, destination2);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public sellatix.cms.model.IVtConnectionModel createVtUpsr(
            ICircuitId newCircuit,
            int protect,
            sellatix.cms.model.IVtDefModel vtDefModel1,
            sellatix.cms.model.IVtDefModel vtDefModel2,
            sellatix.cms.model.IVtDefModel vtDefModel3,
            int index)
        throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Throws FeatureNotSupported.
     */
    @Override
    public ILoConnectionModel createLoUpsr(ICircuitId name,
                                           int direction,
                                           sellatix.cms.model.ILoDefModel source,
                                           sellatix.cms.model.ILoDefModel destination1,
                                           sellatix.cms.model.ILoDefModel destination2,
                                           IRevertiveBehavior aRevBehavior,
                                           int aIndex,
                                           String aRegionId)
            throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    /**
     * Passes the IRevertiveBehavior to the helper as it is, without conversion, unlike the Ho
     * attribute bundles, which go through IStsUpsrAttributesFactory.
     */
    @Override
    public ILoConnectionModel createLoUpsr(ICircuitId name,
                                           int protect,
                                           sellatix.cms.model.ILoDefModel source,
                                           sellatix.cms.model.ILoDefModel destination1,
                                           sellatix.cms.model.ILoDefModel destination2,
                                           IRevertiveBehavior upsrAttributes,
                                           int aIndex)
            throws PathInUse, InvalidPath, ConnectionTypeError {
        IVtDefModel oldSource = getOldModel(source);
        IVtDefModel oldDest1 = getOldModel(destination1);
        IVtDefModel oldDest2 = getOldModel(destination2);
        IVtConnectionModel oldVtConnection =
            _createVtUpsr(name, protect,
                    oldSource, oldDest1, oldDest2, upsrAttributes, aIndex);
        return new OldVtConnectionModelAdapter(oldVtConnection,
                                               getNodeModelAdapter());
    }

    private IVtConnectionModel _createVtUpsr(ICircuitId name,  int protect,
                                IVtDefModel source,
                                IVtDefModel destination1,
                                IVtDefModel destination2,
                                IRevertiveBehavior upsrAttributes,
                                int aIndex)
        throws PathInUse, InvalidPath, ConnectionTypeError {
        // This helper tests only ENHANCED_STATE_MODEL, and in both branches the revertive behavior
        // goes into the delegate's creation call. UPSR_ATTRIBUTES is not consulted here, unlike
        // the index-free _createVtUpsr further down.
        if (getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {
            return getOldModel().createVtUpsr(name, protect, source,
                    destination1, destination2, upsrAttributes, aIndex);
        }
        return getOldModel().createVtUpsr(name, protect,
                source, destination1, destination2, upsrAttributes);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public sellatix.cms.model.IVtConnectionModel createVtUpsr(
            ICircuitId newCircuit,
            int protect,
            sellatix.cms.model.IVtDefModel vtDefModel1,
            sellatix.cms.model.IVtDefModel vtDefModel2,
            sellatix.cms.model.IVtDefModel vtDefModel3,
            IRevertiveBehavior upsrAttributes,
            int index)
        throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.createVtUpsr()");
    }

    /**
     * Throws FeatureNotSupported.
     */
    @Override
    public ILoConnectionModel createLoUpsrDrop(ICircuitId name,
					       int direction,
                                               sellatix.cms.model.ILoDefModel source,
                                               sellatix.cms.model.ILoDefModel destination1,
                                               sellatix.cms.model.ILoDefModel[] destinations,
                                               int aIndex,
                                               String aRegionId)
            throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    /**
     * Converts the source, the first destination and the destination array to Vt form and wraps
     * the resulting Vt UPSR drop connection.
     */
    @Override
    public ILoConnectionModel createLoUpsrDrop(ICircuitId name,
                                               int protect,
                                               sellatix.cms.model.ILoDefModel source,
                                               sellatix.cms.model.ILoDefModel destination1,
                                               sellatix.cms.model.ILoDefModel[] destinations,
                                               int aIndex)
            throws PathInUse, InvalidPath, ConnectionTypeError {
       IVtDefModel oldSource = getOldModel(source);
       IVtDefModel oldDest1 = getOldModel(destination1);
       IVtDefModel[] oldDests = getOldModels(destinations);
       IVtConnectionModel oldVtConnection =
               _createVtUpsrDrop(name, protect,
                                 oldSource, oldDest1, oldDests, aIndex);
       return new OldVtConnectionModelAdapter(oldVtConnection,
					      getNodeModelAdapter());
    }

    private IVtConnectionModel _createVtUpsrDrop(
            ICircuitId name,  int protect,
            IVtDefModel source,
            IVtDefModel destination1,
            IVtDefModel[] destinations,
            int aIndex)
        throws PathInUse, InvalidPath, ConnectionTypeError {
        // Forwards the index only with ENHANCED_STATE_MODEL.
        if (getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {
            return getOldModel().createVtUpsrDrop(name, protect, source,
                    destination1, destinations, aIndex);
        }
        return getOldModel().createVtUpsrDrop(name, protect, source,
                destination1, destinations);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IVtConnectionModel createVtUpsrDrop(ICircuitId newCircuit,
                                             int protect,
                                             IVtDefModel vtDefModel1,
                                             IVtDefModel vtDefModel2,
                                             IVtDefModel[] vtDefModels,
                                             int index)
            throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Throws FeatureNotSupported.
     */
    @Override
    public ILoConnectionModel createLoUpsrDrop(ICircuitId name,
					       int direction,
                                               sellatix.cms.model.ILoDefModel source,
                                               sellatix.cms.model.ILoDefModel destination1,
                                               sellatix.cms.model.ILoDefModel[] destinations,
                                               IRevertiveBehavior aRevBehavior,
                                               int aIndex,
                                               String aRegionId)
            throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    /**
     * The same as the overload above, plus the revertive behavior, which is forwarded without
     * conversion.
     */
    @Override
    public ILoConnectionModel createLoUpsrDrop(ICircuitId name,
                                               int protect,
                                               sellatix.cms.model.ILoDefModel source,
                                               sellatix.cms.model.ILoDefModel destination1,
                                               sellatix.cms.model.ILoDefModel[] destinations,
                                               IRevertiveBehavior aRevBehavior,
                                               int aIndex)
            throws PathInUse, InvalidPath, ConnectionTypeError {
       IVtDefModel oldSource = getOldModel(source);
       IVtDefModel oldDest1 = getOldModel(destination1);
       IVtDefModel[] oldDests = getOldModels(destinations);
       IVtConnectionModel oldVtConnection =
           _createVtUpsrDrop(name, protect,
                             oldSource, oldDest1, oldDests, aRevBehavior, aIndex);
       return new OldVtConnectionModelAdapter(oldVtConnection, getNodeModelAdapter());
    }

    private IVtConnectionModel _createVtUpsrDrop(
            ICircuitId name,  int protect,
            IVtDefModel source,
            IVtDefModel destination1,
            IVtDefModel[] destinations,
            IRevertiveBehavior upsrAttributes,
            int aIndex)
        throws PathInUse, InvalidPath, ConnectionTypeError {
        // As in the index-taking _createVtUpsr, the revertive behavior goes into the creation call
        // in both branches; only the index depends on the node's features.
        if (getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {
            return getOldModel().createVtUpsrDrop(
                    name, protect, source, destination1,
                    destinations, upsrAttributes, aIndex);
        }
        return getOldModel().createVtUpsrDrop(name, protect,
                source, destination1, destinations, upsrAttributes);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IVtConnectionModel createVtUpsrDrop(ICircuitId newCircuit,
                                             int protect,
                                             IVtDefModel vtDefModel1,
                                             IVtDefModel vtDefModel2,
                                             IVtDefModel[] vtDefModels,
                                             IRevertiveBehavior upsrAttributes,
                                             int index)
            throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Throws FeatureNotSupported.
     */
    @Override
    public ILoConnectionModel createLoUpsrUpsr(ICircuitId name,
                                               ILoDefModel source,
                                               ILoDefModel destination1,
                                               ILoDefModel destination2,
                                               ILoDefModel destination3,
                                               int aIndex,
                                               String aRegionId)
            throws PathInUse, InvalidPath {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    /**
     * Converts the source and three destinations in their positions and creates the Vt connection
     * through _createVtUpsrUpsr.
     */
    @Override
    public ILoConnectionModel createLoUpsrUpsr(
                        ICircuitId name,
                        sellatix.cms.model.ILoDefModel source,
                        sellatix.cms.model.ILoDefModel destination1,
                        sellatix.cms.model.ILoDefModel destination2,
                        sellatix.cms.model.ILoDefModel destination3,
                        int aIndex)
            throws PathInUse, InvalidPath {
        IVtDefModel oldSource = getOldModel(source);
        IVtDefModel oldDest1 = getOldModel(destination1);
        IVtDefModel oldDest2 = getOldModel(destination2);
        IVtDefModel oldDest3 = getOldModel(destination3);
        IVtConnectionModel oldVtConnection =
            _createVtUpsrUpsr(name, oldSource, oldDest1,
                               oldDest2, oldDest3, aIndex);
        return new OldVtConnectionModelAdapter(oldVtConnection, getNodeModelAdapter());
    }

    private IVtConnectionModel _createVtUpsrUpsr(
            ICircuitId name,
            IVtDefModel source,
            IVtDefModel destination1,
            IVtDefModel destination2,
            IVtDefModel destination3,
            int aIndex)
        throws PathInUse, InvalidPath {
        // Forwards the index only with ENHANCED_STATE_MODEL.
        if (getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {
            return getOldModel().createVtUpsrUpsr(name, source,
                destination1, destination2, destination3, aIndex);
        }
        return getOldModel().createVtUpsrUpsr(name, source,
                destination1, destination2, destination3);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IVtConnectionModel createVtUpsrUpsr(ICircuitId newCircuit,
                                             sellatix.cms.model.IVtDefModel vtDefModel1,
                                             sellatix.cms.model.IVtDefModel vtDefModel2,
                                             sellatix.cms.model.IVtDefModel vtDefModel3,
                                             sellatix.cms.model.IVtDefModel vtDefModel4,
                                             int index)
            throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Throws FeatureNotSupported.
     */
    @Override
    public ILoConnectionModel createLoUpsrUpsr(ICircuitId name,
                                               ILoDefModel source,
                                               ILoDefModel destination1,
                                               ILoDefModel destination2,
                                               ILoDefModel destination3,
                                               IRevertiveBehavior upsrAttributes,
                                               int aIndex,
                                               String aRegionId)
            throws PathInUse, InvalidPath {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    /**
     * Adds the revertive behavior, which is forwarded to the helper without conversion.
     */
    @Override
    public ILoConnectionModel createLoUpsrUpsr(ICircuitId name,
                                               ILoDefModel source,
                                               ILoDefModel destination1,
                                               ILoDefModel destination2,
                                               ILoDefModel destination3,
                                               IRevertiveBehavior upsrAttributes,
                                               int aIndex)
            throws PathInUse, InvalidPath {
        IVtDefModel oldSource = getOldModel(source);
        IVtDefModel oldDest1 = getOldModel(destination1);
        IVtDefModel oldDest2 = getOldModel(destination2);
        IVtDefModel oldDest3 = getOldModel(destination3);
        IVtConnectionModel oldVtConnection =
            _createVtUpsrUpsr(name, oldSource, oldDest1,
                        oldDest2, oldDest3, upsrAttributes, aIndex);
        return new OldVtConnectionModelAdapter(oldVtConnection,
					       getNodeModelAdapter());
    }

    private IVtConnectionModel _createVtUpsrUpsr(
                        ICircuitId name,
                        IVtDefModel source,
                        IVtDefModel destination1,
                        IVtDefModel destination2,
                        IVtDefModel destination3,
                        IRevertiveBehavior upsrAttributes,
                        int aIndex)
            throws PathInUse, InvalidPath {
        // The revertive behavior goes into the creation call in both branches; the feature test
        // decides only about the index.
        if (getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {
            return getOldModel().createVtUpsrUpsr(name, source, destination1,
                            destination2, destination3, upsrAttributes, aIndex);
        }
        return getOldModel().createVtUpsrUpsr(name, source, destination1,
                           destination2, destination3, upsrAttributes);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IVtConnectionModel createVtUpsrUpsr(ICircuitId newCircuit,
                                             IVtDefModel vtDefModel1,
                                             IVtDefModel vtDefModel2,
                                             IVtDefModel vtDefModel3,
                                             IVtDefModel vtDefModel4,
                                             IRevertiveBehavior upsrAttributes,
                                             int index)
            throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.createVtUpsrUpsr()");
    }

    /**
     * The overloads from here on take no index, so their helpers call the delegate's index-free
     * methods without consulting ENHANCED_STATE_MODEL. This one converts the source and
     * destinations and wraps the monitor connection.
     */
    public IHoConnectionModel createMonitor(
            ICircuitId name,
            IHoPathDefModel source,
            IHoPathDefModel[] destinations)
        throws PathInUse, InvalidPath
    {
        IStsPathDefModel oldSource = getOldModel(source);
        IStsPathDefModel[] oldDests = getOldModels(destinations);
        IStsConnectionModel model = _createMonitor(name, oldSource, oldDests);
        return new OldStsConnectionModelAdapter(model, getNodeModelAdapter());
    }

    /**
     * Passes straight through to the delegate; nothing here depends on node features.
     */
    private IStsConnectionModel _createMonitor(
            ICircuitId name,
            IStsPathDefModel source,
            IStsPathDefModel[] destinations)
        throws PathInUse, InvalidPath
    {
        return getOldModel().createMonitor(name, source, destinations);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IStsConnectionModel createMonitor(
            ICircuitId name,
            IStsPathDefModel source,
            IStsPathDefModel[] destinations)
        throws PathInUse, InvalidPath
    {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Converts the paths and forwards them to the delegate's three-argument createOneWay.
     */
    public IHoConnectionModel createOneWay(ICircuitId newCircuit,
                                           IHoPathDefModel sts1stEntity,
                                           IHoPathDefModel[] stsEntities)
            throws PathInUse, InvalidPath {
        IStsPathDefModel oldSts1stEntity = getOldModel(sts1stEntity);
        IStsPathDefModel[] oldStsEntities = getOldModels(stsEntities);
        IStsConnectionModel oldConnection =
                _createOneWay(newCircuit, oldSts1stEntity, oldStsEntities);
        return new OldStsConnectionModelAdapter(
                oldConnection, getNodeModelAdapter());
    }

    /**
     * Shares its name with the index-taking helper above; Java selects this one by its
     * three-parameter list.
     */
    private IStsConnectionModel _createOneWay(ICircuitId circuit,
                                    IStsPathDefModel sts1stEntity,
                                    IStsPathDefModel[] stsEntities)
            throws PathInUse, InvalidPath {
        return getOldModel().createOneWay(circuit, sts1stEntity, stsEntities);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IStsConnectionModel createOneWay(ICircuitId newCircuit,
                                    IStsPathDefModel sts1stEntity,
                                    IStsPathDefModel[] stsEntities)
            throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Two-way creation without an index: converts both paths, calls the delegate, then wraps the
     * result.
     */
    public IHoConnectionModel createTwoWay(
            ICircuitId newCircuit,
            IHoPathDefModel sts1stEntity1,
            IHoPathDefModel sts1stEntity2)
      throws PathInUse, InvalidPath, InsufficientBandwidth {
        IStsPathDefModel oldStsFirstEntity1 = getOldModel(sts1stEntity1);
        IStsPathDefModel oldStsFirstEntity2 = getOldModel(sts1stEntity2);
        IStsConnectionModel oldConnection =
            _createTwoWay(newCircuit, oldStsFirstEntity1, oldStsFirstEntity2);
        return new OldStsConnectionModelAdapter(
                oldConnection, getNodeModelAdapter());
    }

    private IStsConnectionModel _createTwoWay(
            ICircuitId circuit, IStsPathDefModel sts1stEntity1,
            IStsPathDefModel sts1stEntity2)
      throws PathInUse, InvalidPath, InsufficientBandwidth {
        return getOldModel().createTwoWay(circuit, sts1stEntity1, sts1stEntity2);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IStsConnectionModel createTwoWay(
            ICircuitId newCircuit,
            IStsPathDefModel sts1stEntity1,
            IStsPathDefModel sts1stEntity2)
      throws PathInUse, InvalidPath, InsufficientBandwidth {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * UPSR creation without an index or attributes; protect is passed through unchanged.
     */
    public IHoConnectionModel createUpsr(
            ICircuitId newCircuit,
            int protect,
            IHoPathDefModel sts1stEntity1,
            IHoPathDefModel sts1stEntity2,
            IHoPathDefModel sts1stEntity3)
      throws PathInUse, InvalidPath, ConnectionTypeError {
        IStsPathDefModel oldFirstEntity1 = getOldModel(sts1stEntity1);
        IStsPathDefModel oldFirstEntity2 = getOldModel(sts1stEntity2);
        IStsPathDefModel oldFirstEntity3 = getOldModel(sts1stEntity3);
        IStsConnectionModel oldConnection =
            _createUpsr(newCircuit, protect,
                    oldFirstEntity1, oldFirstEntity2, oldFirstEntity3);
        return new OldStsConnectionModelAdapter(
                oldConnection, getNodeModelAdapter());
    }

    private IStsConnectionModel _createUpsr(
            ICircuitId circuit, int protect,
            IStsPathDefModel sts1stEntity1, IStsPathDefModel sts1stEntity2,
            IStsPathDefModel sts1stEntity3)
      throws PathInUse, InvalidPath, ConnectionTypeError {
        return getOldModel().createUpsr(circuit, protect,
                sts1stEntity1, sts1stEntity2, sts1stEntity3);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IStsConnectionModel createUpsr(
            ICircuitId newCircuit,
            int protect,
            IStsPathDefModel sts1stEntity1,
            IStsPathDefModel sts1stEntity2,
            IStsPathDefModel sts1stEntity3)
      throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Converts the paths and the attribute bundle, then creates the connection through the
     * six-argument _createUpsr.
     */
    public IHoConnectionModel createUpsr(
            ICircuitId newCircuit,
            int protect,
            IHoPathDefModel sts1stEntity1,
            IHoPathDefModel sts1stEntity2,
            IHoPathDefModel sts1stEntity3,
            IHoUpsrAttributes upsrAttributes)
      throws PathInUse, InvalidPath, ConnectionTypeError {
        IStsPathDefModel oldFirstEntity1 = getOldModel(sts1stEntity1);
        IStsPathDefModel oldFirstEntity2 = getOldModel(sts1stEntity2);
        IStsPathDefModel oldFirstEntity3 = getOldModel(sts1stEntity3);
        IStsUpsrAttributes oldUpsrAttributes = getOldStsUpsrAttributes(upsrAttributes);
        IStsConnectionModel oldConnection =
            _createUpsr(newCircuit, protect,
                    oldFirstEntity1, oldFirstEntity2, oldFirstEntity3,
                    oldUpsrAttributes);
        return new OldStsConnectionModelAdapter(
                oldConnection, getNodeModelAdapter());
    }

    /**
     * Passes the attributes straight into the delegate's creation call without testing
     * UPSR_ATTRIBUTES. No copy after creation happens on this path, unlike the index-taking
     * attribute helper.
     */
    private IStsConnectionModel _createUpsr(
            ICircuitId circuit,
            int protect,
            IStsPathDefModel sts1stEntity1,
            IStsPathDefModel sts1stEntity2,
            IStsPathDefModel sts1stEntity3,
            IStsUpsrAttributes upsrAttributes)
      throws PathInUse, InvalidPath, ConnectionTypeError {
        return getOldModel().createUpsr(circuit, protect,
                sts1stEntity1, sts1stEntity2, sts1stEntity3, upsrAttributes);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IStsConnectionModel createUpsr(
            ICircuitId newCircuit,
            int protect,
            IStsPathDefModel sts1stEntity1,
            IStsPathDefModel sts1stEntity2,
            IStsPathDefModel sts1stEntity3,
            IStsUpsrAttributes upsrAttributes)
      throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.createUpsr()");
    }

    /**
     * UPSR drop creation without an index: converts the two entities and the drop array, then
     * wraps the delegate's result.
     */
    public IHoConnectionModel createUpsrDrop(
            ICircuitId newCircuit,
            int protect,
            IHoPathDefModel sts1stEntity1,
            IHoPathDefModel sts1stEntity2,
            IHoPathDefModel[] stsEntities)
      throws PathInUse, InvalidPath, ConnectionTypeError {
        IStsPathDefModel oldFirstEntity1 = getOldModel(sts1stEntity1);
        IStsPathDefModel oldFirstEntity2 = getOldModel(sts1stEntity2);
        IStsPathDefModel[] oldEntitiesNp = getOldModels(stsEntities);
        IStsConnectionModel oldConnection =
            _createUpsrDrop(newCircuit, protect,
                    oldFirstEntity1, oldFirstEntity2, oldEntitiesNp);
        return new OldStsConnectionModelAdapter(
                oldConnection, getNodeModelAdapter());
    }

    private IStsConnectionModel _createUpsrDrop(
            ICircuitId circuit, int protect,
            IStsPathDefModel sts1stEntity1, IStsPathDefModel sts1stEntity2,
            IStsPathDefModel[] stsEntities)
      throws PathInUse, InvalidPath, ConnectionTypeError {
        return getOldModel().createUpsrDrop(circuit, protect,
                sts1stEntity1, sts1stEntity2, stsEntities);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IStsConnectionModel createUpsrDrop(
            ICircuitId newCircuit,
            int protect,
            IStsPathDefModel sts1stEntity1,
            IStsPathDefModel sts1stEntity2,
            IStsPathDefModel[] stsEntities)
      throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.createUpsrDrop()");
    }

    /**
     * Adds the attribute bundle, which _createUpsrDrop hands to the delegate directly.
     */
    public IHoConnectionModel createUpsrDrop(
            ICircuitId newCircuit,
            int protect,
            IHoPathDefModel sts1stEntity1,
            IHoPathDefModel sts1stEntity2,
            IHoPathDefModel[] stsEntities,
            IHoUpsrAttributes upsrAttributes)
      throws PathInUse, InvalidPath, ConnectionTypeError {
        IStsPathDefModel oldFirstEntity1 = getOldModel(sts1stEntity1);
        IStsPathDefModel oldFirstEntity2 = getOldModel(sts1stEntity2);
        IStsPathDefModel[] oldEntitiesNp = getOldModels(stsEntities);
        IStsUpsrAttributes oldUpsrAttributes = getOldStsUpsrAttributes(upsrAttributes);
        IStsConnectionModel oldConnection =
            _createUpsrDrop(newCircuit, protect,
                    oldFirstEntity1, oldFirstEntity2,
                    oldEntitiesNp, oldUpsrAttributes);
        return new OldStsConnectionModelAdapter(
                oldConnection, getNodeModelAdapter());
    }

    /**
     * Like the six-argument _createUpsr, there is no feature test: the attributes go into the
     * creation call.
     */
    private IStsConnectionModel _createUpsrDrop(
            ICircuitId circuit,
            int protect,
            IStsPathDefModel sts1stEntity1,
            IStsPathDefModel sts1stEntity2,
            IStsPathDefModel[] stsEntities,
            IStsUpsrAttributes upsrAttributes)
      throws PathInUse, InvalidPath, ConnectionTypeError {
        return getOldModel().createUpsrDrop(circuit, protect,
                sts1stEntity1, sts1stEntity2, stsEntities, upsrAttributes);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IStsConnectionModel createUpsrDrop(
            ICircuitId newCircuit,
            int protect,
            IStsPathDefModel sts1stEntity1,
            IStsPathDefModel sts1stEntity2,
            IStsPathDefModel[] stsEntities,
            IStsUpsrAttributes upsrAttributes)
      throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.createUpsrDrop()");
    }

    /**
     * Calls createUpsrUpsr over four converted paths, without an index.
     */
    public IHoConnectionModel createUpsrUpsr(
            ICircuitId newCircuit,
            IHoPathDefModel sts1stEntity1,
            IHoPathDefModel sts1stEntity2,
            IHoPathDefModel sts1stEntity3,
            IHoPathDefModel sts1stEntity4)
        throws PathInUse, InvalidPath {
        IStsPathDefModel oldFirstEntity1 = getOldModel(sts1stEntity1);
        IStsPathDefModel oldFirstEntity2 = getOldModel(sts1stEntity2);
        IStsPathDefModel oldFirstEntity3 = getOldModel(sts1stEntity3);
        IStsPathDefModel oldFirstEntity4 = getOldModel(sts1stEntity4);
        IStsConnectionModel oldConnection =
            _createUpsrUpsr(newCircuit,
                    oldFirstEntity1, oldFirstEntity2,
                    oldFirstEntity3, oldFirstEntity4);
        return new OldStsConnectionModelAdapter(
                oldConnection, getNodeModelAdapter());
    }

    private IStsConnectionModel _createUpsrUpsr(
            ICircuitId circuit,
            IStsPathDefModel sts1stEntity1,
            IStsPathDefModel sts1stEntity2,
            IStsPathDefModel sts1stEntity3,
            IStsPathDefModel sts1stEntity4)
        throws PathInUse, InvalidPath {
        return getOldModel().createUpsrUpsr(circuit,
                sts1stEntity1, sts1stEntity2,
                sts1stEntity3, sts1stEntity4);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IStsConnectionModel createUpsrUpsr(
            ICircuitId newCircuit,
            IStsPathDefModel sts1stEntity1,
            IStsPathDefModel sts1stEntity2,
            IStsPathDefModel sts1stEntity3,
            IStsPathDefModel sts1stEntity4)
        throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Adds the converted attributes to the four-path form.
     */
    public IHoConnectionModel createUpsrUpsr(
            ICircuitId newCircuit,
            IHoPathDefModel sts1stEntity1,
            IHoPathDefModel sts1stEntity2,
            IHoPathDefModel sts1stEntity3,
            IHoPathDefModel sts1stEntity4,
            IHoUpsrAttributes attrs)
        throws PathInUse, InvalidPath {
        IStsPathDefModel oldFirstEntity1 = getOldModel(sts1stEntity1);
        IStsPathDefModel oldFirstEntity2 = getOldModel(sts1stEntity2);
        IStsPathDefModel oldFirstEntity3 = getOldModel(sts1stEntity3);
        IStsPathDefModel oldFirstEntity4 = getOldModel(sts1stEntity4);
        IStsUpsrAttributes attributes = getOldStsUpsrAttributes(attrs);
        IStsConnectionModel oldConnection =
            _createUpsrUpsr(newCircuit,
                    oldFirstEntity1, oldFirstEntity2, oldFirstEntity3,
                    oldFirstEntity4, attributes);
        return new OldStsConnectionModelAdapter(oldConnection,
                                                getNodeModelAdapter());
    }

    /**
     * The attributes go straight to the delegate, with no UPSR_ATTRIBUTES test.
     */
    private IStsConnectionModel _createUpsrUpsr(
            ICircuitId circuit,
            IStsPathDefModel sts1stEntity1,
            IStsPathDefModel sts1stEntity2,
            IStsPathDefModel sts1stEntity3,
            IStsPathDefModel sts1stEntity4,
            IStsUpsrAttributes attr)
        throws PathInUse, InvalidPath {
        return getOldModel().createUpsrUpsr(circuit,
                sts1stEntity1, sts1stEntity2,
                sts1stEntity3, sts1stEntity4, attr);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IStsConnectionModel createUpsrUpsr(
            ICircuitId newCircuit,
            IStsPathDefModel sts1stEntity1,
            IStsPathDefModel sts1stEntity2,
            IStsPathDefModel sts1stEntity3,
            IStsPathDefModel sts1stEntity4,
            IStsUpsrAttributes attrs)
        throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.createUpsrUpsr()");
    }

    /**
     * Creates the Lo adit without an index. Like the index-taking form, it turns
     * NoMoreVtCapableSts into NoMoreLoCapableHo, keeping only the message.
     */
    @Override
    public ILoAditModel createLoAdit(ICircuitId name,
                                        IHoPathDefModel stsLopath)
         throws PathInUse, InvalidPath, NoMoreLoCapableHo {
        IStsPathDefModel oldStsLopath = getOldModel(stsLopath);
        IVtAditModel oldAdit;
        try {
            oldAdit = _createVtAdit(name, oldStsLopath);
        } catch (NoMoreVtCapableSts exc) {
            throw new NoMoreLoCapableHo(exc.getMessage());
        }
        return new OldVtAditModelAdapter(oldAdit, getNodeModelAdapter());
    }

    /**
     * Calls the delegate's two-argument createVtAdit without any feature test.
     */
    private IVtAditModel _createVtAdit(ICircuitId name,
                        IStsPathDefModel stsLopath)
        throws PathInUse, InvalidPath, NoMoreVtCapableSts {
        return getOldModel().createVtAdit(name, stsLopath);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IVtAditModel createVtAdit(ICircuitId name,
                        IStsPathDefModel stsLopath)
        throws PathInUse, InvalidPath, NoMoreVtCapableSts {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Creates the Lo monitor without an index: converts the source and destinations, then wraps
     * the Vt result.
     */
    @Override
    public ILoConnectionModel createLoMonitor(
            ICircuitId name,
            ILoDefModel source,
            ILoDefModel[] destinations)
        throws PathInUse, InvalidPath {
        IVtDefModel oldSource = getOldModel(source);
        IVtDefModel[] oldDests = getOldModels(destinations);
        return new OldVtConnectionModelAdapter(
                _createVtMonitor(name, oldSource, oldDests),
                getNodeModelAdapter());
    }

    private IVtConnectionModel _createVtMonitor(
            ICircuitId name,
            IVtDefModel source,
            IVtDefModel[] destinations)
        throws PathInUse, InvalidPath {
        return getOldModel().createVtMonitor(name, source, destinations);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IVtConnectionModel createVtMonitor(
            ICircuitId name,
            IVtDefModel source,
            IVtDefModel[] destinations)
        throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Creates a Lo one-way connection without an index, from the converted first definition and
     * destination array.
     */
    public ILoConnectionModel createLoOneWay(ICircuitId newCircuit,
                                             ILoDefModel lopath1,
                                             ILoDefModel[] loDefModels)
            throws PathInUse, InvalidPath {
        IVtDefModel oldLopath1 = getOldModel(lopath1);
        IVtDefModel[] oldLopaths = getOldModels(loDefModels);
        IVtConnectionModel oldVtConnection =
            _createVtOneWay(newCircuit, oldLopath1, oldLopaths);
        return new OldVtConnectionModelAdapter(
                oldVtConnection, getNodeModelAdapter());
    }

    private IVtConnectionModel _createVtOneWay(
            ICircuitId circuit,
            IVtDefModel lopath1,
            IVtDefModel[] loDefModels)
        throws PathInUse, InvalidPath {
        return getOldModel().createVtOneWay(circuit, lopath1, loDefModels);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IVtConnectionModel createVtOneWay(ICircuitId newCircuit,
                                             IVtDefModel vtDefModel1,
                                             IVtDefModel[] vtDefModels)
            throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Creates a Lo two-way connection without an index, wrapping the delegate's result inline.
     */
    public ILoConnectionModel createLoTwoWay(
            ICircuitId newCircuit,
            ILoDefModel loDefModel1,
            ILoDefModel loDefModel2)
        throws PathInUse, InvalidPath {
        IVtDefModel oldLodef1 = getOldModel(loDefModel1);
        IVtDefModel oldLodef2 = getOldModel(loDefModel2);
        return new OldVtConnectionModelAdapter(_createVtTwoWay(newCircuit,
                            oldLodef1, oldLodef2), getNodeModelAdapter());
    }

    private IVtConnectionModel _createVtTwoWay(
            ICircuitId circuit,
            IVtDefModel vtDefModel1,
            IVtDefModel vtDefModel2)
        throws PathInUse, InvalidPath {
        return getOldModel().createVtTwoWay(circuit, vtDefModel1, vtDefModel2);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IVtConnectionModel createVtTwoWay(
            ICircuitId newCircuit,
            IVtDefModel vtDefModel1,
            IVtDefModel vtDefModel2)
        throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Creates a Lo UPSR connection without an index or revertive behavior.
     */
    public ILoConnectionModel createLoUpsr(ICircuitId name,
                                           int protect,
                                           ILoDefModel source,
                                           ILoDefModel destination1,
                                           ILoDefModel destination2)
            throws PathInUse, InvalidPath, ConnectionTypeError {
        IVtDefModel oldSource = getOldModel(source);
        IVtDefModel oldDest1 = getOldModel(destination1);
        IVtDefModel oldDest2 = getOldModel(destination2);
        IVtConnectionModel oldVtConnection =
            _createVtUpsr(name, protect, oldSource, oldDest1, oldDest2);
        return new OldVtConnectionModelAdapter(oldVtConnection, getNodeModelAdapter());
    }

    private IVtConnectionModel _createVtUpsr(
            ICircuitId name,
            int protect,
            IVtDefModel source,
            IVtDefModel destination1,
            IVtDefModel destination2)
        throws PathInUse, InvalidPath, ConnectionTypeError {
        return getOldModel().createVtUpsr(name, protect, source,
                destination1, destination2);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IVtConnectionModel createVtUpsr(
            ICircuitId newCircuit,
            int protect,
            IVtDefModel vtDefModel1,
            IVtDefModel vtDefModel2,
            IVtDefModel vtDefModel3)
        throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Forwards the revertive behavior without conversion to the helper below, which may apply it
     * after creation.
     */
    public ILoConnectionModel createLoUpsr(ICircuitId name,
                                           int protect,
                                           ILoDefModel source,
                                           ILoDefModel destination1,
                                           ILoDefModel destination2,
                                           IRevertiveBehavior upsrAttributes)
            throws PathInUse, InvalidPath, ConnectionTypeError {
        IVtDefModel oldSource = getOldModel(source);
        IVtDefModel oldDest1 = getOldModel(destination1);
        IVtDefModel oldDest2 = getOldModel(destination2);
        IVtConnectionModel oldVtConnection =
            _createVtUpsr(name, protect,
                    oldSource, oldDest1, oldDest2, upsrAttributes);
        return new OldVtConnectionModelAdapter(oldVtConnection,
                                               getNodeModelAdapter());
    }

    /**
     * When the node cannot take the revertive behavior at creation time, it
     * is set on the created connection afterwards.
     */
    private IVtConnectionModel _createVtUpsr(ICircuitId name,  int protect,
                                IVtDefModel source,
                                IVtDefModel destination1,
                                IVtDefModel destination2,
                                IRevertiveBehavior upsrAttributes)
        throws PathInUse, InvalidPath, ConnectionTypeError {
        // A node with UPSR_ATTRIBUTES takes the behavior at creation time. Otherwise the
        // connection is created without it, and setVtUpsrAttributes sets its reversion afterwards.
        if (getNodeModel().provides(Feature.UPSR_ATTRIBUTES)) {
            return getOldModel().createVtUpsr(name, protect, source,
                    destination1, destination2, upsrAttributes);
        }
        IVtConnectionModel ret = getOldModel().createVtUpsr(name, protect,
                source, destination1, destination2);
        // Runs only when UPSR_ATTRIBUTES is not provided, after the delegate has returned the
        // connection.
        setVtUpsrAttributes(ret, upsrAttributes);
        return ret;
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IVtConnectionModel createVtUpsr(
            ICircuitId newCircuit,
            int protect,
            IVtDefModel vtDefModel1,
            IVtDefModel vtDefModel2,
            IVtDefModel vtDefModel3,
            IRevertiveBehavior upsrAttributes)
        throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.createVtUpsr()");
    }

    /**
     * Creates a Lo UPSR drop connection without an index, from the converted source, first
     * destination and destination array.
     */
    public ILoConnectionModel createLoUpsrDrop(ICircuitId name,
                                               int protect,
                                               ILoDefModel source,
                                               ILoDefModel destination1,
                                               ILoDefModel[] destinations)
            throws PathInUse, InvalidPath, ConnectionTypeError {
       IVtDefModel oldSource = getOldModel(source);
       IVtDefModel oldDest1 = getOldModel(destination1);
       IVtDefModel[] oldDests = getOldModels(destinations);
       IVtConnectionModel oldVtConnection =
               _createVtUpsrDrop(name, protect,
                                 oldSource, oldDest1, oldDests);
       return new OldVtConnectionModelAdapter(oldVtConnection,
                                              getNodeModelAdapter());
    }

    private IVtConnectionModel _createVtUpsrDrop(
            ICircuitId name,  int protect,
            IVtDefModel source,
            IVtDefModel destination1,
            IVtDefModel[] destinations)
        throws PathInUse, InvalidPath, ConnectionTypeError {
        return getOldModel().createVtUpsrDrop(name, protect, source,
                destination1, destinations);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IVtConnectionModel createVtUpsrDrop(ICircuitId newCircuit,
                                             int protect,
                                             IVtDefModel vtDefModel1,
                                             IVtDefModel vtDefModel2,
                                             IVtDefModel[] vtDefModels)
            throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Adds the revertive behavior, which the helper below handles.
     */
    public ILoConnectionModel createLoUpsrDrop(ICircuitId name,
                                               int protect,
                                               ILoDefModel source,
                                               ILoDefModel destination1,
                                               ILoDefModel[] destinations,
                                               IRevertiveBehavior aRevBehavior)
            throws PathInUse, InvalidPath, ConnectionTypeError {
       IVtDefModel oldSource = getOldModel(source);
       IVtDefModel oldDest1 = getOldModel(destination1);
       IVtDefModel[] oldDests = getOldModels(destinations);
       IVtConnectionModel oldVtConnection =
           _createVtUpsrDrop(name, protect,
                             oldSource, oldDest1, oldDests, aRevBehavior);
       return new OldVtConnectionModelAdapter(oldVtConnection, getNodeModelAdapter());
    }

    /**
     * When the node cannot take the revertive behavior at creation time, it
     * is set on the created connection afterwards.
     */
    private IVtConnectionModel _createVtUpsrDrop(
            ICircuitId name,  int protect,
            IVtDefModel source,
            IVtDefModel destination1,
            IVtDefModel[] destinations,
            IRevertiveBehavior upsrAttributes)
        throws PathInUse, InvalidPath, ConnectionTypeError {
        // The same two-way choice as the index-free _createVtUpsr: the behavior goes into the
        // creation call when UPSR_ATTRIBUTES is provided, and is set afterwards when it is not.
        if (getNodeModel().provides(Feature.UPSR_ATTRIBUTES)) {
            return getOldModel().createVtUpsrDrop(
                    name, protect, source, destination1,
                    destinations, upsrAttributes);
        }
        IVtConnectionModel ret =
            getOldModel().createVtUpsrDrop(name, protect,
                source, destination1, destinations);
        setVtUpsrAttributes(ret, upsrAttributes);
        return ret;
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IVtConnectionModel createVtUpsrDrop(ICircuitId newCircuit,
                                             int protect,
                                             IVtDefModel vtDefModel1,
                                             IVtDefModel vtDefModel2,
                                             IVtDefModel[] vtDefModels,
                                             IRevertiveBehavior upsrAttributes)
            throws PathInUse, InvalidPath, ConnectionTypeError {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Calls createLoUpsrUpsr without an index, over four converted Lo definitions.
     */
    public ILoConnectionModel createLoUpsrUpsr(
                        ICircuitId name,
                        ILoDefModel source,
                        ILoDefModel destination1,
                        ILoDefModel destination2,
                        ILoDefModel destination3)
            throws PathInUse, InvalidPath {
        IVtDefModel oldSource = getOldModel(source);
        IVtDefModel oldDest1 = getOldModel(destination1);
        IVtDefModel oldDest2 = getOldModel(destination2);
        IVtDefModel oldDest3 = getOldModel(destination3);
        IVtConnectionModel oldVtConnection =
            _createVtUpsrUpsr(name, oldSource, oldDest1,
                               oldDest2, oldDest3);
        return new OldVtConnectionModelAdapter(oldVtConnection, getNodeModelAdapter());
    }

    private IVtConnectionModel _createVtUpsrUpsr(
            ICircuitId name,
            IVtDefModel source,
            IVtDefModel destination1,
            IVtDefModel destination2,
            IVtDefModel destination3)
        throws PathInUse, InvalidPath {
        return getOldModel().createVtUpsrUpsr(name, source,
                destination1, destination2, destination3);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IVtConnectionModel createVtUpsrUpsr(ICircuitId newCircuit,
                                             IVtDefModel vtDefModel1,
                                             IVtDefModel vtDefModel2,
                                             IVtDefModel vtDefModel3,
                                             IVtDefModel vtDefModel4)
            throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Adds the revertive behavior to the four-definition form.
     */
    public ILoConnectionModel createLoUpsrUpsr(ICircuitId name,
                                               ILoDefModel source,
                                               ILoDefModel destination1,
                                               ILoDefModel destination2,
                                               ILoDefModel destination3,
                                               IRevertiveBehavior upsrAttributes)
            throws PathInUse, InvalidPath {
        IVtDefModel oldSource = getOldModel(source);
        IVtDefModel oldDest1 = getOldModel(destination1);
        IVtDefModel oldDest2 = getOldModel(destination2);
        IVtDefModel oldDest3 = getOldModel(destination3);
        IVtConnectionModel oldVtConnection =
            _createVtUpsrUpsr(name, oldSource, oldDest1,
                        oldDest2, oldDest3, upsrAttributes);
        return new OldVtConnectionModelAdapter(oldVtConnection,
                                               getNodeModelAdapter());
    }

    /**
     * When the node cannot take the revertive behavior at creation time, it
     * is set on the created connection afterwards.
     */
    private IVtConnectionModel _createVtUpsrUpsr(
                        ICircuitId name,
                        IVtDefModel source,
                        IVtDefModel destination1,
                        IVtDefModel destination2,
                        IVtDefModel destination3,
                        IRevertiveBehavior upsrAttributes)
            throws PathInUse, InvalidPath {
        // UPSR_ATTRIBUTES decides whether the behavior is passed at creation or set on the
        // connection afterwards through setVtUpsrAttributes.
        if (getNodeModel().provides(Feature.UPSR_ATTRIBUTES)) {
            return getOldModel().createVtUpsrUpsr(name, source, destination1,
                            destination2, destination3, upsrAttributes);
        }
        IVtConnectionModel ret =
            getOldModel().createVtUpsrUpsr(name, source, destination1,
                           destination2, destination3);
        setVtUpsrAttributes(ret, upsrAttributes);
        return ret;
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IVtConnectionModel createVtUpsrUpsr(ICircuitId newCircuit,
                                             IVtDefModel vtDefModel1,
                                             IVtDefModel vtDefModel2,
                                             IVtDefModel vtDefModel3,
                                             IVtDefModel vtDefModel4,
                                             IRevertiveBehavior upsrAttributes)
            throws PathInUse, InvalidPath {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.createVtUpsrUpsr()");
    }

    /**
     * Each Lo Idri and Dri overload from here to the bulk roll calls, with or without a region
     * string or revertive behavior, throws FeatureNotSupported and never reaches the delegate.
     */
    @Override
    public ILoConnectionModel createLoUpsrIdri(ICircuitId name,
                                            ILoDefModel source,
                                            ILoDefModel destination1,
                                            ILoDefModel destination2,
                                            ILoDefModel destination3,
                                            int aIndex,
                                            String aRegionId)
            throws PathInUse, InvalidPath {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    @Override
    public ILoConnectionModel createLoUpsrIdri(ICircuitId name,
                                            ILoDefModel source,
                                            ILoDefModel destination1,
                                            ILoDefModel destination2,
                                            ILoDefModel destination3,
                                            int aIndex)
            throws PathInUse, InvalidPath {
        throw new FeatureNotSupported("DRI Feature not Supported");
    }

    @Override
    public ILoConnectionModel createLoUpsrDri(ICircuitId name,
					      ILoDefModel source,
					      ILoDefModel destination1,
					      ILoDefModel destination2,
					      int aIndex,
					      String aRegionId)
			      throws PathInUse, InvalidPath {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    @Override
    public ILoConnectionModel createLoUpsrDri(ICircuitId name,
					      ILoDefModel source,
					      ILoDefModel destination1,
					      ILoDefModel destination2,
					      int aIndex)
			      throws PathInUse, InvalidPath {
	throw new FeatureNotSupported("DRI Feature not Supported");
    }


    @Override
    public ILoConnectionModel createLoUpsrIdri(ICircuitId name,
                                            ILoDefModel source,
                                            ILoDefModel destination1,
                                            ILoDefModel destination2,
                                            ILoDefModel destination3,
                                            IRevertiveBehavior upsrAttributes,
                                            int aIndex,
                                            String aRegionId)
            throws PathInUse, InvalidPath {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    @Override
    public ILoConnectionModel createLoUpsrIdri(ICircuitId name,
                                            ILoDefModel source,
                                            ILoDefModel destination1,
                                            ILoDefModel destination2,
                                            ILoDefModel destination3,
                                            IRevertiveBehavior upsrAttributes,
                                            int aIndex)
            throws PathInUse, InvalidPath {
        throw new FeatureNotSupported("DRI Feature not Supported");
    }

    @Override
    public ILoConnectionModel createLoUpsrDri(ICircuitId name,
					      ILoDefModel source,
					      ILoDefModel destination1,
					      ILoDefModel destination2,
					      IRevertiveBehavior upsrAttributes,
					      int aIndex)
			      throws PathInUse, InvalidPath {
	throw new FeatureNotSupported("DRI Feature not Supported");
    }

    @Override
    public ILoConnectionModel createLoUpsrDri(ICircuitId name,
					      ILoDefModel source,
					      ILoDefModel destination1,
					      ILoDefModel destination2,
					      IRevertiveBehavior upsrAttributes,
					      int aIndex,
					      String aRegionId)
			      throws PathInUse, InvalidPath {
        throw new FeatureNotSupported("TCCU Feature not Supported");
    }

    /**
     * Bulk roll creation and editing are not available: both calls throw FeatureNotSupported, so
     * the status lists passed in are never filled and no boolean is returned.
     */
    @Override
    public boolean createBulkRoll(
									IHoPathRollModel[] src,
									ILoPathRollModel[] srcLo,
                                   boolean on_failure_DumpAll,
                                   java.util.List NewCircuit,
                                   java.util.List NewPathAfter,
                                   java.util.List RollStatus,
                                   java.util.List AddStatus) {
        throw new FeatureNotSupported("Bulk roll not supported");
    }

    @Override
    public boolean editBulkRoll(
                   java.util.List ConnRollsAndStates,
                   java.util.List ConnDelete,
                   int Action,
                   java.util.List DeleteStatus,
                   java.util.List EditStatus) {
        throw new FeatureNotSupported("Bulk roll not supported");
    }

    /**
     * Converts the new and old Ho paths and forwards the other four values unchanged and in the
     * same order. The delegate's checked exceptions, such as Busy or ConnectionInRoll, propagate
     * untranslated.
     */
    @Override
    public IHoRollModel createHoRoll(
            IHoPathDefModel newPath,
            IHoPathDefModel oldPath,
            int roll_entity,
            ICircuitId regionId,
            short subspan_mask,
            short cleardown_poll_rate)
      throws Busy, DropsExceedMax, ConnectionInRoll,
             ConnectionTypeError, PathInUse, InvalidPath,
             InvalidRollMode, BlsrSpanSwitched {
        IStsPathDefModel oldNewLoc = getOldModel(newPath);
        IStsPathDefModel oldOldLoc = getOldModel(oldPath);
        IStsRollModel oldRoll = _createStsRoll(oldNewLoc, oldOldLoc, roll_entity,
                                    regionId, subspan_mask, cleardown_poll_rate);
        return new OldStsRollModelAdapter(oldRoll, getNodeModelAdapter());
    }

    /**
     * The helper's parameter names differ from the caller's, but the values pass by position.
     * regionId arrives as aCircuit, subspan_mask as unknown, and cleardown_poll_rate as
     * keepProtArg, and they reach the delegate in that order, so any edit must keep the positions
     * aligned.
     */
    private IStsRollModel _createStsRoll(
            IStsPathDefModel newLoc,
            IStsPathDefModel oldLoc,
            int roll_entity,
            ICircuitId aCircuit,
            short unknown,
            short keepProtArg)
      throws Busy, DropsExceedMax, ConnectionInRoll,
             ConnectionTypeError, PathInUse, InvalidPath,
             InvalidRollMode, BlsrSpanSwitched {
        return getOldModel().createStsRoll(newLoc, oldLoc, roll_entity,
                aCircuit, unknown, keepProtArg);
    }

    /**
     * Throws DeprecatedMethodCalled; createHoRoll is the route to the delegate's createStsRoll.
     */
    @Override
    public IStsRollModel createStsRoll(
            IStsPathDefModel  newLoc, 
            IStsPathDefModel  oldLoc, 
            int  num_dry_run, 
            ICircuitId  circuitId, 
            short  defDropLimit, 
            short  retryPeriod) 
            throws Busy, DropsExceedMax, ConnectionInRoll, ConnectionTypeError, PathInUse, InvalidPath, InvalidRollMode, BlsrSpanSwitched {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.createStsRoll()");
    }

    /**
     * The pool model must be an OldPoolModelAdapter, because it is cast to one to recover the
     * delegate's pool. Any other IPoolModel implementation fails with ClassCastException, and a
     * null pool fails when getOldModel is called on it. The Vt adits found are wrapped one per
     * slot.
     */
    @Override
    public sellatix.cms.model.ILoAditModel[] getLoAditsInPool(sellatix.cms.model.IPoolModel oldPoolModel) {
        IVtAditModel[] oldVtAdits =
            _getAditsInPool(((OldPoolModelAdapter)oldPoolModel).getOldModel());
        sellatix.cms.model.ILoAditModel[] newLoAdits =
            new sellatix.cms.model.ILoAditModel[oldVtAdits.length];
        for (int i = 0; i < oldVtAdits.length; ++i) {
            newLoAdits[i] =
                new OldVtAditModelAdapter(oldVtAdits[i], getNodeModelAdapter());
        }
        return newLoAdits;
    }

    private IVtAditModel[] _getAditsInPool(IPoolModel oldPoolModel)  {
        return getOldModel().getAditsInPool(oldPoolModel);
    }

    @Override
    public IVtAditModel[] getAditsInPool(IPoolModel oldPoolModel)  {
        // Throws DeprecatedMethodCalled; getLoAditsInPool wraps the same delegate result.
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Fetches the entities through the delegate's Sts query and hands the whole array to
     * EntityModelAdapterFactory, which wraps it against the node adapter.
     */
    @Override
    public IEntityModel[] getAvailEntitiesForHoPath(short minSubSpanAvail) {
        IEntityModel[]  stsEntities =
            _getAvailEntitiesForStsPath(minSubSpanAvail);
        return EntityModelAdapterFactory.createAdapters(
                stsEntities, getNodeModelAdapter());
    }

    /**
     * Both protect-aware entity queries throw FeatureNotSupported whatever the arguments.
     */
    @Override
    public IEntityModel[] getAvailEntitiesForDstHoPath(int protect, short minSubSpanAvail) {
        throw new FeatureNotSupported("getAvailEntitiesForDstHoPath not supported");
    }

    @Override
    public IEntityModel[] getAvailEntitiesForSecHoPath(int protect, short minSubSpanAvail) {
        throw new FeatureNotSupported("getAvailEntitiesForSecHoPath not supported");
    }

    /**
     * Returns null for any three ints; no delegate query stands behind it.
     */
    @Override
    public IEntityModel getEntityForOchncPath(int first, int second, int third) {
        return null;
    }

    private IEntityModel[] _getAvailEntitiesForStsPath(short minSubSpanAvail) {
        return getOldModel().getAvailEntitiesForStsPath(minSubSpanAvail);
    }

    /**
     * Throws DeprecatedMethodCalled; getAvailEntitiesForHoPath wraps the same delegate result.
     */
    @Override
    public IEntityModel[] getAvailEntitiesForStsPath(short minSubSpanAvail) {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Forwards the int argument unchanged to the delegate's Vt query and wraps the result with
     * EntityModelAdapterFactory.
     */
    @Override
    public sellatix.cms.model.IEntityModel[] getAvailEntitiesForLoPath(int unknown) {
         IEntityModel[] oldList = _getAvailEntitiesForVtPath(unknown);
         return EntityModelAdapterFactory.createAdapters(oldList, getNodeModelAdapter());
    }

    private IEntityModel[] _getAvailEntitiesForVtPath(int unknown) {
        return getOldModel().getAvailEntitiesForVtPath(unknown);
    }

    /**
     * Throws DeprecatedMethodCalled.
     */
    @Override
    public IEntityModel[] getAvailEntitiesForVtPath(int unknown) {
        throw new DeprecatedMethodCalled("FTG deprecated " +
            "IConnectionModels.()");
    }

    /**
     * Copies UpsrSdBerLevel, UpsrSfBerLevel, UpsrReversion and UpsrSwitchOnPdiP, in that order,
     * from the bundle onto a connection that already exists. It is static because it uses only its
     * arguments, and a null bundle or connection fails at the first call.
     */
    private static void setStsUpsrAttributes(
		IStsConnectionModel oldConnection, IStsUpsrAttributes atr) {
	oldConnection.setUpsrSdBerLevel(atr.getUpsrSdBerLevel());
	oldConnection.setUpsrSfBerLevel(atr.getUpsrSfBerLevel());
	oldConnection.setUpsrReversion(atr.getUpsrReversion());
	oldConnection.setUpsrSwitchOnPdiP(atr.getUpsrSwitchOnPdiP());
    }

    /**
     * Vt connections receive only the reversion setting, so the whole IRevertiveBehavior object is
     * handed to setUpsrReversion.
     */
    private void setVtUpsrAttributes(IVtConnectionModel oldConnection, IRevertiveBehavior behavior ) {
	oldConnection.setUpsrReversion(behavior);
    }

    /**
     * Passes the map object itself to the delegate; this class keeps no reference to it.
     */
    @Override
    public void setCircuitNameMap(HashMap circuitNameMap) {
        getOldModel().setCircuitNameMap(circuitNameMap);
    }

    /**
     * Uses the delegate's text when there is a delegate. Without one it uses the node model's text
     * plus "::ConnectionModels", so a node model that prints as N1 gives N1::ConnectionModels.
     */
    @Override
    public String toString() {
        IConnectionModels oldModel = getOldModel();
        if (oldModel != null) {
            return oldModel.toString();
        }
        return getNodeModel().toString() + "::ConnectionModels";
    }

    /**
     * The getOldModel overload chosen for Lo definitions; IVtDefModelFactory does the conversion.
     */
    private IVtDefModel getOldModel(ILoDefModel model) {
        return IVtDefModelFactory.create(model);
    }

    /**
     * Array form of the Lo conversion, also done by IVtDefModelFactory.
     */
    private IVtDefModel[] getOldModels(ILoDefModel[] models) {
        return IVtDefModelFactory.create(models);
    }

    /**
     * Ho path definitions go through IStsPathDefModelFactory. These overloads share the name
     * getOldModel with the no-argument delegate accessor, so the argument type alone selects which
     * one runs.
     */
    private IStsPathDefModel getOldModel(IHoPathDefModel model) {
        return IStsPathDefModelFactory.create(model);
    }

    /**
     * Array form of the Ho path conversion.
     */
    private IStsPathDefModel[] getOldModels(IHoPathDefModel[] models) {
        return IStsPathDefModelFactory.create(models);
    }

    /**
     * Converts the Ho attribute bundle used by the attribute-taking Sts creation paths.
     */
    private IStsUpsrAttributes getOldStsUpsrAttributes(IHoUpsrAttributes attrs) {
        return IStsUpsrAttributesFactory.create(attrs);
    }

    /**
     * Reports no diagnostic generator, whatever the delegate offers.
     */
    @Override
    public boolean diagGeneratorAvailable() {
        return false;
    }
}
