package sellatix.cms.model;

/**
 * This interface defines the functions available to a connections container
 * model.
 */
public interface IConnectionModels extends IModel
{

    /**
     * Returns all OCHNC connection models.
     */
    public IOchncConnectionModel[] getOchncConnectionModels();

    /**
     * Returns all OCH connection models using the connection
     * CONN_TYPE_OCHNC_ONE_WAY,CONN_TYPE_OCHNC_UPSR_YCABLE
     */
    public java.util.List getOchncConnectionModels(int type);

    /**
     * Returns all OCH ADIT models.
     */
    public IOchTrailAditModel[] getOchTrailAditModels();

    /**
     * Returns all OCHCC connection models.
     */
    public IOchccConnectionModel[] getOchccConnectionModels();

    /**
     * Returns all OCH connection models using the connection
     * CONN_TYPE_OCHCC_ONE_WAY,CONN_TYPE_OCHCC_MONITOR,CONN_TYPE_OCHCC_UPSR_MT,CONN_TYPE_OCHCC_UPSR_MD,
     * CONN_TYPE_OCHCC_UPSR_MU,CONN_TYPE_OCHCC_UPSR_YQ,CONN_TYPE_OCHCC_UPSR_YCABLE, CONN_TYPE_OCHCC_TWO_WAY
     */
    public java.util.List getOchConnectionModels(int type);

    /**
     * Returns all HO connection models.
     */
    public IHoConnectionModel[] getHoConnectionModels();

    /**
     * Returns all STS connection models.
     */
    public IStsConnectionModel[] getStsConnectionModels();

    /**
     * Returns the path that is mapped to the LO signal on the given LO column.
     */
    public IHoPathDefModel getHoPathDef(ILoDefModel loDefModel);

    /**
     * Returns the path that is mapped to the VT on the given STS
     * path and VTG number.
     */
    public IStsPathDefModel getStsPathDef(IVtDefModel vtDefModel);

    /**
     * Returns all LO Connection models.
     */
    public ILoConnectionModel[] getLoConnectionModels();

    /**
     * Returns all VT Connection models.
     */
    public IVtConnectionModel[] getVtConnectionModels();

    /**
     * Returns all LO adits.
     */
    public ILoAditModel[] getLoAditModels();

    /**
     * Returns all VT adits.
     */
    public IVtAditModel[] getVtAditModels();

    /**
     * Returns all HO Roll Models.
     */
    public IHoRollModel[] getHoRollModels();

    /**
     * Returns all LO Roll Models.
     */
    public ILoRollModel[] getLoRollModels();

    /**
     * Returns all STS Roll Models.
     */
    public IStsRollModel[] getStsRollModels();

    /**
     * Returns the STS roll which has the given id.
     */
    public IStsRollModel getStsRollModels(int id) throws NoSuchConnection;

    /**
     * Returns the HO roll which has the given id.
     */
    public IHoRollModel getHoRollModels(int id) throws NoSuchConnection;

    /**
     * Returns the LO roll which has the given id.
     */
    public ILoRollModel getLoRollModels(int id) throws NoSuchConnection;

    /**
     * Returns the node specific model that implements INodeModel interface.
     * This allows users to access data that are specific to specific platforms.
     */
    public INodeModel getNodeModel();

    /**
     * Returns the circuit part that is an STS circuit.
     */
    public IStsCircuitPartModel getStsCircuitPart(ICircuitId circuitId) throws NoSuchCircuit, WrongCircuitType;

    /**
     * Returns all the HO connections that is using the given HO path.
     */
    public java.util.List getHoConnectionsUsingPath(IHoPathDefModel hoPathDef) throws NoSuchConnection;

    /**
     * Returns all the STS connections that is using the given STS path.
     */
    public java.util.List getStsConnectionsUsingPath(IStsPathDefModel stsPathDef) throws NoSuchConnection;

    /**
     * Returns the HO connection created on the given HO path.
     */
    public IHoConnectionModel getHoConnection(IHoPathDefModel hoPathDef) throws NoSuchConnection;

    /**
     * Returns the HO connection that has the path with a given winStartChan.
     */
    public IHoConnectionModel findHoConnectionModel(int winStartChan);

    /**
     * Returns the STS connection created on the given STS path.
     */
    public IStsConnectionModel getStsConnection(IStsPathDefModel stsPathDef) throws NoSuchConnection;

    /**
     * Returns the LO adit override connection for the given
     * HO path.
     */
    public ILoAditModel getLoAdit(IHoPathDefModel hoPathDef) throws NoSuchConnection;

    /**
     * Returns the VT adit override connection for the given
     * STS path.
     */
    public IVtAditModel getVtAdit(IStsPathDefModel stsPathDef) throws NoSuchConnection;

    /**
     * Returns the circuit part that is a vt circuit.
     */
    public IVtConnectionModel getVtCircuitPart(ICircuitId circuitId) throws NoSuchCircuit, WrongCircuitType;

    /**
     * Returns the LO connection created on the given LO column.
     */
    public ILoConnectionModel getLoConnection(ILoDefModel loDefModel) throws NoSuchConnection;

    /*
     * returns the LO connection that has the channel
     */
    public ILoConnectionModel findLoConnectionModel(int channel);
    
    /**
     * Returns the VT connection created on the given VT path.
     */
    public IVtConnectionModel getVtConnection(IVtDefModel vtDefModel) throws NoSuchConnection;

    /**
     * Returns the entity that corresponds to one of the following:
     * - VT (secondary)
     * - STS (primary)
     * - LO window (secondary)
     * - HO window (primary)
     */
    public int getMainEntityIndex(IHoPathDefModel path);

    /**
     * Same as above, for an STS path.
     */
    public int getMainEntityIndex(IStsPathDefModel path);

    /**
     * Returns the max number of drops that MultiCast/CAC cards can support.
     */
    public short getMaxMultiCastDrops();

    /**
     * Returns the biggest etherpath available in the selected node.
     */
    public short getBiggestEtherpathAvailable();

    /**
     * Create Ethernet stitch on FTG connections.
     */
    public IHoConnectionModel ftgCreateEtherStitch(ICircuitId circuitId, short bw) throws NoMoreEtherBandwidth, InsufficientBandwidth;

    /**
     * Create Ethernet stitch on CMS system.
     */
    public IStsConnectionModel createEtherStitch(ICircuitId circuitId, short bw) throws NoMoreEtherBandwidth, InsufficientBandwidth;

    /**
     * Create a stitch at the end of an Ethernet etherlink.
     * Ethernet stitches involves creating a GST and then an STS connection to that GST.
     */
    public IHoConnectionModel createEtherStitchEnd(ICircuitId circuitId,
                                                   IHoPathDefModel path) throws PathInUse, InvalidPath, NoMoreEtherBandwidth, InsufficientBandwidth;

    /**
     * Create a stitch at the end of an Ethernet etherlink.
     * Ethernet stitches involves creating a GST and then an STS connection to that GST.
     */
    public IStsConnectionModel createEtherStitchEnd(ICircuitId circuitId,
                                                    IStsPathDefModel path) throws PathInUse, InvalidPath, NoMoreEtherBandwidth, InsufficientBandwidth;

    /**
     * Create a stitch through an Ethernet etherlink.
     * Ethernet stitches involves creating a GST and 2 HO connections to that GST.
     */
    public IHoConnectionModel createEtherStitchThrough(ICircuitId circuitId,
                                                       IHoPathDefModel path1, IHoPathDefModel path2) throws PathInUse, InvalidPath, NoMoreEtherBandwidth, InsufficientBandwidth;

    /**
     * Create a stitch through an Ethernet etherlink.
     * Ethernet stitches involves creating a GST and 2 STS connections to that GST.
     */
    public IStsConnectionModel createEtherStitchThrough(ICircuitId circuitId,
                                                        IStsPathDefModel path1, IStsPathDefModel path2) throws PathInUse, InvalidPath, NoMoreEtherBandwidth, InsufficientBandwidth;

    /**
     * Creates a Monitor connection using the given monitor path list.
     */
    public IHoConnectionModel createMonitor(ICircuitId circuitId,
                                            IHoPathDefModel sourcePathDef,
                                            IHoPathDefModel[] monitorPathDefs, int direction, String name) throws PathInUse, InvalidPath;

    /**
     * Generic HO connection factory: the connection kind comes from type and its paths from
     * pathDefs, unlike the named createOneWay, createTwoWay and createUpsr variants that take each
     * role as its own argument. Its throws list is the broadest in this interface, so a caller
     * reaching it through a named variant must be ready for every one of these checked exceptions,
     * including the DRI node-type and topology ones.
     */
    public IHoConnectionModel createHoConnection(ICircuitId circuitId, int type,
                                                 IHoPathDefModel[] pathDefs, IConnCreateAttrs connAttrs)
        throws
            CTCUserException,
            PathInUse,
            InvalidPath,
            ConnectionTypeError,
            PathNotSupported,
            InvalidState,
            BlsrTimeslotMismatch,
            NoVcatExistsOnThePort,
            UpsrSelectorPayloadMismatch,
            InsufficientBandwidth,
            InvalidCircuitName,
            WrongNumberOfPaths,
            InvalidDriNodeType,
            InvalidDriTopology;

    /**
     * LO counterpart of createHoConnection, taking LO column definitions instead of HO paths. It
     * declares DiagnosticMaxConnections and DriNotSupported, which the HO form does not, and drops
     * the two DRI node-type and topology exceptions.
     */
    public ILoConnectionModel createLoConnection(ICircuitId circuitId, int type,
                                                 ILoDefModel[] loDefs, IConnCreateAttrs connAttrs)
        throws
            CTCUserException,
            PathInUse,
            InvalidPath,
            ConnectionTypeError,
            PathNotSupported,
            NoVcatExistsOnThePort,
            BlsrTimeslotMismatch,
            UpsrSelectorPayloadMismatch,
            InvalidState,
            DiagnosticMaxConnections,
            InvalidCircuitName,
            WrongNumberOfPaths,
            DriNotSupported,
            InsufficientBandwidth;


    /**
     * 1WP_TYPE_NONE or 1WP_TYPE_COMPOSITE_POLYMETHOD.
     */
    public IHoConnectionModel createOneWay(ICircuitId circuitId,
                                           IHoPathDefModel sourcePathDef,
                                           IHoPathDefModel[] destPathDefs,
                                           int onewaypType, String name)
        throws PathInUse, InvalidPath, CTCUserException;

    /**
     * Create Ochnc one-way connection
     */
    public IOchncConnectionModel createOchncOneWay(ICircuitId circuitId,
                                                   IOchncPathDefModel srcPath, IOchncPathDefModel dstPath, int oaMode)
        throws PathInUse, InvalidPath, InvalidPortState, CTCUserException;

    /**
     * Create Ochnc two-way connection
     */
    public IOchncConnectionModel createOchncTwoWay(ICircuitId circuitId,
                                                   IOchncPathDefModel[] srcPaths,
                                                   IOchncPathDefModel[] dstPaths, int oaMode)
        throws PathInUse, InvalidPath, InvalidPortState, CTCUserException;

    /**
     * Create Ochnc one-way connection
     */
    public IOchncConnectionModel createOchncOneWay(ICircuitId circuitId,
                                                   IOchncPathDefModel srcPath, IOchncPathDefModel dstPath,
                                                   int oaMode, String name)
        throws PathInUse, InvalidPath, InvalidPortState, CTCUserException;

    /**
     * Create Ochnc two-way connection
     */
    public IOchncConnectionModel createOchncTwoWay(ICircuitId circuitId,
                                                   IOchncPathDefModel[] srcPaths,
                                                   IOchncPathDefModel[] dstPaths, int oaMode, String name)
        throws PathInUse, InvalidPath, InvalidPortState, CTCUserException;

    /**
     * OCHNC connection built from a type and a path array. The number of paths it accepts depends
     * on the type, and a mismatch is reported as WrongNumberOfPaths.
     */
    public IOchncConnectionModel createOchncConnection(
        ICircuitId circuitId,
        int type,
        IOchncPathDefModel[] pathDefs,
        IConnCreateAttrs connAttrs)
        throws
            PathInUse,
            InvalidPath,
            InvalidState,
            InvalidCircuitName,
            ConnectionTypeError,
            WrongNumberOfPaths,
            InvalidPortState,
            CTCUserException;

    /**
     * Same as the four-argument createOchncConnection plus a force flag. Only this overload
     * declares AnsNotRegulated and WrongNetworkType, so callers switching between the two
     * overloads must handle those two exceptions as well.
     */
    public IOchncConnectionModel createOchncConnection(
        ICircuitId circuitId,
        int type,
        IOchncPathDefModel[] pathDefs,
        IConnCreateAttrs connAttrs,
        boolean force) throws
            PathInUse,
            InvalidPath,
            InvalidState,
            InvalidCircuitName,
            ConnectionTypeError,
            WrongNumberOfPaths,
            InvalidPortState,
            AnsNotRegulated,
            WrongNetworkType,
            CTCUserException;

    /**
     * Creates a Two-way connection using the Path1 and Path2.
     */
    public IHoConnectionModel createTwoWay(ICircuitId circuitId,
                                           IHoPathDefModel sourcePathDef,
                                           IHoPathDefModel destPathDef,
                                           int twowaypType, String name)
        throws PathInUse, InvalidPath, InsufficientBandwidth;

    /**
     * Creates a OCHCC connection.
     */
    public IOchccConnectionModel createOchccConnection(
        ICircuitId circuitId,
        int type,
        IOchccPathDefModel[] pathDefs,
        IConnCreateAttrs connAttrs)
        throws
            PathInUse,
            InvalidPath,
            InvalidState,
            InvalidCircuitName,
            ConnectionTypeError,
            WrongNumberOfPaths,
            WrongNetworkType;

    /**
     * Create OCH trail ADIT override
     */
    public IOchTrailAditModel createOchTrailAdit(ICircuitId circuitId,
                                                 IOchncPathDefModel[] paths,
                                                 int defaultRate)
        throws PathInUse, InvalidPath, InvalidState;


    /**
     * Creates an "Upsr" connection which consists of one Main path and two Drop paths.
     */
    public IHoConnectionModel createUpsr(ICircuitId circuitId, int type,
                                         IHoPathDefModel mainPathDef,
                                         IHoPathDefModel drop1PathDef,
                                         IHoPathDefModel drop2PathDef,
                                         int isNPlusOne, String name)
        throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;

    /**
     * Creates an "Upsr" connection which consists of one Main path and two Drop paths.
     */
    public IHoConnectionModel createUpsr(ICircuitId circuitId, int type,
                                         IHoPathDefModel mainPathDef,
                                         IHoPathDefModel drop1PathDef,
                                         IHoPathDefModel drop2PathDef,
                                         IHoUpsrAttributes upsrAttrs, int isNPlusOne, String name)
        throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;

    /**
     * Add another 'DROP'(?) to an existing "Upsr" connection.
     */
    public IHoConnectionModel createUpsrDrop(ICircuitId circuitId, int type,
                                             IHoPathDefModel mainPathDef,
                                             IHoPathDefModel drop1PathDef,
                                             IHoPathDefModel[] drop2PathDefs,
                                             int isNPlusOne, String name)
        throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;

    /**
     * Add another 'DROP'(?) to an existing "Upsr" connection.
     */
    public IHoConnectionModel createUpsrDrop(ICircuitId circuitId, int type,
                                             IHoPathDefModel mainPathDef,
                                             IHoPathDefModel drop1PathDef,
                                             IHoPathDefModel[] drop2PathDefs,
                                             IHoUpsrAttributes upsrAttrs, int isNPlusOne, String name)
        throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;

    /**
     * Creates an "Upsr" extending an existing "Upsr" connection ending at the both
     * ends.
     */
    public IHoConnectionModel createUpsrUpsr(ICircuitId circuitId,
                                             IHoPathDefModel mainPathDef,
                                             IHoPathDefModel main2PathDef,
                                             IHoPathDefModel drop1PathDef,
                                             IHoPathDefModel drop2PathDef,
                                             int isNPlusOne, String name)
        throws PathInUse, InvalidPath;

    /**
     * Creates an "Upsr" extending an existing "Upsr" connection ending at the both
     * ends.
     */
    public IHoConnectionModel createUpsrUpsr(ICircuitId circuitId,
                                             IHoPathDefModel mainPathDef,
                                             IHoPathDefModel main2PathDef,
                                             IHoPathDefModel drop1PathDef,
                                             IHoPathDefModel drop2PathDef,
                                             IHoUpsrAttributes upsrAttrs,
                                             int isNPlusOne, String name)
        throws PathInUse, InvalidPath, ConnectionTypeError;


    /**
     * Creates an "Upsr" extending an existing "Upsr" connection ending at the IDRI
     * side ends.
     */
    public IHoConnectionModel createUpsrIdri(ICircuitId circuitId,
                                             IHoPathDefModel mainPathDef,
                                             IHoPathDefModel main2PathDef,
                                             IHoPathDefModel drop1PathDef,
                                             IHoPathDefModel drop2PathDef,
                                             int isNPlusOne, String name)
        throws PathInUse, InvalidPath;


    /**
     * Creates an "Blsr" extending an existing "Blsr" connection ending at the IDRI
     * side ends.
     */
    public IHoConnectionModel createBlsrIdri(ICircuitId circuitId,
                                             IHoPathDefModel mainPathDef,
                                             IHoPathDefModel main2PathDef,
                                             IHoPathDefModel drop1PathDef,
                                             IHoPathDefModel drop2PathDef,
                                             int isNPlusOne)
        throws PathInUse, InvalidPath;


    /**
     * Creates an "Upsr/Blsr" extending an existing "Upsr/Blsr" connection ending at the IDRI
     * side ends.
     */
    public IHoConnectionModel createUpsrBlsrIdri(ICircuitId circuitId,
                                                 IHoPathDefModel mainPathDef,
                                                 IHoPathDefModel main2PathDef,
                                                 IHoPathDefModel drop1PathDef,
                                                 IHoPathDefModel drop2PathDef,
                                                 int isNPlusOne)
        throws PathInUse, InvalidPath;


    /**
     * Creates an "Upsr/Blsr/DC" extending an existing "Upsr/Blsr/DC" connection ending at the IDRI
     * side ends.
     */
    public IHoConnectionModel createUpsrBlsrDc(ICircuitId circuitId,
                                               IHoPathDefModel mainPathDef,
                                               IHoPathDefModel main2PathDef,
                                               IHoPathDefModel drop1PathDef,
                                               IHoPathDefModel drop2PathDef,
                                               int isNPlusOne)
        throws PathInUse, InvalidPath;


    /**
     * Creates an "Upsr/DRI" extending an existing "Upsr/DRI" connection ending at the IDRI
     * side ends.
     */
    public IHoConnectionModel createUpsrDri(ICircuitId circuitId,
                                            IHoPathDefModel mainPathDef,
                                            IHoPathDefModel main2PathDef,
                                            IHoPathDefModel drop1PathDef,
                                            int isNPlusOne,
                                            String description)
        throws PathInUse, InvalidPath;


    /**
     * Creates an "Upsr/DRI" extending an existing "Upsr/DRI" connection ending at the IDRI
     * side ends.
     */
    public IHoConnectionModel createUpsrDri(ICircuitId circuitId,
                                            IHoPathDefModel mainPathDef,
                                            IHoPathDefModel main2PathDef,
                                            IHoPathDefModel drop1PathDef,
                                            int isNPlusOne)
        throws PathInUse, InvalidPath;

    /**
     * Creates an "Upsr-HEAD3" extending an existing "Upsr-HEAD3" connection ending at the IDRI
     * side ends.
     */
    public IHoConnectionModel createUpsrHead3(ICircuitId circuitId,
                                              IHoPathDefModel mainPathDef,
                                              IHoPathDefModel main2PathDef,
                                              IHoPathDefModel drop1PathDef,
                                              IHoPathDefModel drop2PathDef,
                                              int isNPlusOne)
        throws PathInUse, InvalidPath;


    /**
     * Creates an "Blsr/DC" extending an existing "Blsr/DC" connection ending at the IDRI
     * side ends.
     */
    public IHoConnectionModel createBlsrDc(ICircuitId circuitId,
                                           IHoPathDefModel mainPathDef,
                                           IHoPathDefModel main2PathDef,
                                           IHoPathDefModel drop1PathDef,
                                           IHoPathDefModel drop2PathDef,
                                           int isNPlusOne)
        throws PathInUse, InvalidPath;


    /**
     * Creates an "Upsr" extending an existing "Upsr" connection ending at the IDRI
     * side ends.
     */
    public IHoConnectionModel createUpsrIdri(ICircuitId circuitId,
                                             IHoPathDefModel mainPathDef,
                                             IHoPathDefModel main2PathDef,
                                             IHoPathDefModel drop1PathDef,
                                             IHoPathDefModel drop2PathDef,
                                             IHoUpsrAttributes upsrAttrs,
                                             int isNPlusOne, String name)
        throws PathInUse, InvalidPath;


    /**
     * Creates an "Upsr" extending an existing "Upsr" connection ending at the IDRI
     * side ends.
     */
    public IHoConnectionModel createUpsrIdri(ICircuitId circuitId,
                                             IHoPathDefModel mainPathDef,
                                             IHoPathDefModel main2PathDef,
                                             IHoPathDefModel drop1PathDef,
                                             IHoPathDefModel drop2PathDef,
                                             IHoUpsrAttributes upsrAttrs,
                                             int isNPlusOne)
        throws PathInUse, InvalidPath;


    /**
     * Creates an "Upsr" extending an existing "Upsr" connection ending at the IDRI
     * side ends.
     */
    public IHoConnectionModel createUpsrIdri(ICircuitId circuitId,
                                             IHoPathDefModel mainPathDef,
                                             IHoPathDefModel main2PathDef,
                                             IHoPathDefModel drop1PathDef,
                                             IHoPathDefModel drop2PathDef,
                                             int isNPlusOne)
        throws PathInUse, InvalidPath;


    /**
     * Creates an "Upsr/DRI" connection ending at the IDRI types.
     */
    public IHoConnectionModel createUpsrDri(ICircuitId circuitId,
                                            IHoPathDefModel mainPathDef,
                                            IHoPathDefModel main2PathDef,
                                            IHoPathDefModel drop1PathDef,
                                            IHoUpsrAttributes upsrAttrs,
                                            int isNPlusOne,
                                            String description)
        throws PathInUse, InvalidPath;


    /**
     * Creates an "Upsr/DRI" connection ending at the IDRI types.
     */
    public IHoConnectionModel createUpsrDri(ICircuitId circuitId,
                                            IHoPathDefModel mainPathDef,
                                            IHoPathDefModel main2PathDef,
                                            IHoPathDefModel drop1PathDef,
                                            IHoUpsrAttributes upsrAttrs,
                                            int isNPlusOne)
        throws PathInUse, InvalidPath;


    /**
     * Creates an "Blsr/DRI" connection ending at the IDRI types.
     */
    public IHoConnectionModel createBlsrIdri(ICircuitId circuitId,
                                             IHoPathDefModel mainPathDef,
                                             IHoPathDefModel main2PathDef,
                                             IHoPathDefModel drop1PathDef,
                                             IHoPathDefModel drop2PathDef,
                                             IHoUpsrAttributes upsrAttrs,
                                             int isNPlusOne)
        throws PathInUse, InvalidPath;


    /**
     * Creates an "Blsr/DC" connection ending at the IDRI types.
     */
    public IHoConnectionModel createBlsrDc(ICircuitId circuitId,
                                           IHoPathDefModel mainPathDef,
                                           IHoPathDefModel main2PathDef,
                                           IHoPathDefModel drop1PathDef,
                                           IHoPathDefModel drop2PathDef,
                                           IHoUpsrAttributes upsrAttrs,
                                           int isNPlusOne)
        throws PathInUse, InvalidPath;


    /**
     * Creates an "Upsr/Blsr" connection ending at the IDRI types.
     */
    public IHoConnectionModel createUpsrBlsrIdri(ICircuitId circuitId,
                                                 IHoPathDefModel mainPathDef,
                                                 IHoPathDefModel main2PathDef,
                                                 IHoPathDefModel drop1PathDef,
                                                 IHoPathDefModel drop2PathDef,
                                                 IHoUpsrAttributes upsrAttrs,
                                                 int isNPlusOne)
        throws PathInUse, InvalidPath;


    /**
     * Creates an "Upsr/Blsr/DC" connection ending at the IDRI types.
     */
    public IHoConnectionModel createUpsrBlsrDc(ICircuitId circuitId,
                                               IHoPathDefModel mainPathDef,
                                               IHoPathDefModel main2PathDef,
                                               IHoPathDefModel drop1PathDef,
                                               IHoPathDefModel drop2PathDef,
                                               IHoUpsrAttributes upsrAttrs,
                                               int isNPlusOne)
        throws PathInUse, InvalidPath;


    /**
     * Creates an "Upsr-HEAD3" connection ending at the IDRI types.
     */
    public IHoConnectionModel createUpsrHead3(ICircuitId circuitId,
                                              IHoPathDefModel mainPathDef,
                                              IHoPathDefModel main2PathDef,
                                              IHoPathDefModel drop1PathDef,
                                              IHoPathDefModel drop2PathDef,
                                              IHoUpsrAttributes upsrAttrs,
                                              int isNPlusOne)
        throws PathInUse, InvalidPath;


    /**
     * Adds LO ADIT override connection to an existing HO conn.
     */
    public ILoAditModel createLoAdit(ICircuitId circuitId,
                                     IHoPathDefModel pathDef, int defaultRate)
        throws PathInUse, InvalidPath, NoMoreLoCapableHo;

    /**
     * Adds VT ADIT override connection to the given STS path.
     */
    public IVtAditModel createVtAdit(ICircuitId circuitId,
                                     IStsPathDefModel stsPathDef, int defaultRate)
        throws PathInUse, InvalidPath, NoMoreVtCapableSts;

    /**
     * Creates a Monitor connection using the given monitor path list.
     */
    public ILoConnectionModel createLoMonitor(ICircuitId circuitId,
                                              ILoDefModel sourceLoDef,
                                              ILoDefModel[] destLoDefs,
                                              int type, String name)
        throws PathInUse, InvalidPath;

    /**
     * Creates a "One-Way" connection using the Path1 and Path List.
     * (Path1's type doesn't matter.)
     */
    public ILoConnectionModel createLoOneWay(ICircuitId circuitId,
                                             ILoDefModel sourceLoDef,
                                             ILoDefModel[] destLoDefs,
                                             int onewaypType, String name)
        throws PathInUse, InvalidPath, CTCUserException;

    /**
     * Creates a Two-way connection using the Path1 and Path2.
     * (Paths types don't matter.)
     */
    public ILoConnectionModel createLoTwoWay(ICircuitId circuitId,
                                             ILoDefModel sourceLoDef,
                                             ILoDefModel destLoDef,
                                             int twowaypType, String name)
        throws PathInUse, InvalidPath;

    /**
     * Creates an "Upsr" connection which consists of one Main path and two Drop paths.
     */
    public ILoConnectionModel createLoUpsr(ICircuitId circuitID, int type,
                                           ILoDefModel mainLoDef,
                                           ILoDefModel drop1LoDef,
                                           ILoDefModel drop2LoDef,
                                           int isNPlusOne, String name)
        throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;

    /**
     * Creates an "Upsr" connection which consists of one Main path and two Drop paths.
     */
    public ILoConnectionModel createLoUpsr(ICircuitId circuitID, int type,
                                           ILoDefModel mainLoDef,
                                           ILoDefModel drop1LoDef,
                                           ILoDefModel drop2LoDef,
                                           IRevertiveBehavior revertiveBehavior,
                                           int isNPlusOne, String name)
        throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;


    /**
     * Creates an "Upsr" connection which consists of one Drop path and one Main path and another Drop path.
     */
    public ILoConnectionModel createLoUpsrDrop(ICircuitId circuitID, int type,
                                               ILoDefModel dropLoDef,
                                               ILoDefModel mainLoDef,
                                               ILoDefModel[] drop2LoDefs,
                                               int isNPlusOne, String name)
        throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;


    /**
     * Creates an "Upsr" connection which consists of one Drop path and one Main path and another Drop path.
     */
    public ILoConnectionModel createLoUpsrDrop(ICircuitId circuitID, int type,
                                               ILoDefModel dropLoDef,
                                               ILoDefModel mainLoDef,
                                               ILoDefModel[] drop2LoDefs,
                                               IRevertiveBehavior revertiveBehavior,
                                               int isNPlusOne, String name)
        throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;


    /**
     * Creates an "Upsr" connection which extends existing "Upsr" connection at the add side.
     */
    public ILoConnectionModel createLoUpsrUpsr(ICircuitId circuitID,
                                               ILoDefModel mainLoDef,
                                               ILoDefModel main2LoDef,
                                               ILoDefModel drop1LoDef,
                                               ILoDefModel drop2LoDef,
                                               int isNPlusOne, String name)
        throws PathInUse, InvalidPath, InvalidState, InvalidCircuitName;


    /**
     * Creates an "Upsr" connection which extends existing "Upsr" connection at the add side.
     */
    public ILoConnectionModel createLoUpsrUpsr(ICircuitId circuitID,
                                               ILoDefModel mainLoDef,
                                               ILoDefModel main2LoDef,
                                               ILoDefModel drop1LoDef,
                                               ILoDefModel drop2LoDef,
                                               IRevertiveBehavior revertiveBehavior,
                                               int isNPlusOne, String name)
        throws PathInUse, InvalidPath, InvalidState, InvalidCircuitName;


    /**
     *  Creates an "Upsr/Blsr/DC" connection placed into the existing 'Upsr/Blsr/DC' connection.
     */
    public ILoConnectionModel createLoUpsrIdri(ICircuitId circuitID,
                                               ILoDefModel mainLoDef,
                                               ILoDefModel main2LoDef,
                                               ILoDefModel drop1LoDef,
                                               ILoDefModel drop2LoDef,
                                               int isNPlusOne, String name)
        throws PathInUse, InvalidPath, InvalidState, InvalidCircuitName;


    /**
     *  Creates an "Upsr/Blsr/DC" connection placed into the existing 'Upsr/Blsr/DC' connection.
     */
    public ILoConnectionModel createLoUpsrIdri(ICircuitId circuitID,
                                               ILoDefModel mainLoDef,
                                               ILoDefModel main2LoDef,
                                               ILoDefModel drop1LoDef,
                                               ILoDefModel drop2LoDef,
                                               int isNPlusOne)
        throws PathInUse, InvalidPath;

    /**
     *  Creates an "Upsr/DRI" connection placed into the existing 'Upsr/DRI' connection.
     */
    public ILoConnectionModel createLoUpsrDri(ICircuitId circuitID,
                                              ILoDefModel mainLoDef,
                                              ILoDefModel main2LoDef,
                                              ILoDefModel drop1LoDef,
                                              int isNPlusOne, String name)
        throws PathInUse, InvalidPath;

    /**
     *  Creates an "Upsr/DRI" connection placed into the existing 'Upsr/DRI' connection.
     */
    public ILoConnectionModel createLoUpsrDri(ICircuitId circuitID,
                                              ILoDefModel mainLoDef,
                                              ILoDefModel main2LoDef,
                                              ILoDefModel drop1LoDef,
                                              int isNPlusOne)
        throws PathInUse, InvalidPath;


    /**
     * Creates an "Upsr" connection which extends existing "Upsr" connection at the add side.
     */
    public ILoConnectionModel createLoUpsrIdri(ICircuitId circuitID,
                                               ILoDefModel mainLoDef,
                                               ILoDefModel main2LoDef,
                                               ILoDefModel drop1LoDef,
                                               ILoDefModel drop2LoDef,
                                               IRevertiveBehavior revertiveBehavior,
                                               int isNPlusOne, String name)
        throws PathInUse, InvalidPath, InvalidState, InvalidCircuitName;


    /**
     * Creates an "Upsr" connection which extends existing "Upsr" connection at the add side.
     */
    public ILoConnectionModel createLoUpsrIdri(ICircuitId circuitID,
                                               ILoDefModel mainLoDef,
                                               ILoDefModel main2LoDef,
                                               ILoDefModel drop1LoDef,
                                               ILoDefModel drop2LoDef,
                                               IRevertiveBehavior revertiveBehavior,
                                               int isNPlusOne)
        throws PathInUse, InvalidPath, InvalidState, InvalidCircuitName;

    /**
     *  Creates an "Upsr/DRI" connection placed into the existing 'Upsr/DRI' connection.
     */
    public ILoConnectionModel createLoUpsrDri(ICircuitId circuitID,
                                              ILoDefModel mainLoDef,
                                              ILoDefModel main2LoDef,
                                              ILoDefModel drop1LoDef,
                                              IRevertiveBehavior revertiveBehavior,
                                              int isNPlusOne, String name)
        throws PathInUse, InvalidPath, InvalidState, InvalidCircuitName;


    /**
     *  Creates an "Upsr/DRI" connection placed into the existing 'Upsr/DRI' connection.
     */
    public ILoConnectionModel createLoUpsrDri(ICircuitId circuitID,
                                              ILoDefModel mainLoDef,
                                              ILoDefModel main2LoDef,
                                              ILoDefModel drop1LoDef,
                                              IRevertiveBehavior revertiveBehavior,
                                              int isNPlusOne)
        throws PathInUse, InvalidPath, InvalidState, InvalidCircuitName;


    /**
     * Creates a Monitor connection using the given monitor path list.
     */
    public IHoConnectionModel createMonitor(ICircuitId circuitId,
                                            IHoPathDefModel sourcePathDef,
                                            IHoPathDefModel[] monitorPathDef) throws PathInUse, InvalidPath;

    /**
     * Creates a Monitor connection using the given monitor path list.
     */
    public IStsConnectionModel createMonitor(ICircuitId circuitId,
                                             IStsPathDefModel sourcePathDef,
                                             IStsPathDefModel[] monitorPathDefs)throws PathInUse, InvalidPath;

    /**
     * HO monitor with an explicit type. The overload without a type takes the same paths and
     * declares the same exceptions.
     */
    public IHoConnectionModel createMonitor(ICircuitId circuitId,
                                            IHoPathDefModel sourcePathDef,
                                            IHoPathDefModel[] monitorPathDefs, int type) throws PathInUse, InvalidPath;
    /**
     * STS form of the typed createMonitor. It returns an IStsConnectionModel and takes STS path
     * definitions, but otherwise mirrors the HO form.
     */
    public IStsConnectionModel createMonitor(ICircuitId circuitId,
                                             IStsPathDefModel sourcePathDef,
                                             IStsPathDefModel[] monitorPathDefs, int type)throws PathInUse, InvalidPath;


    /**
     * Creates a "One-Way" connection using the Path1 and Path List.
     * (Path1's type doesn't matter.)
     */
    public IHoConnectionModel createOneWay(ICircuitId circuitId,
                                           IHoPathDefModel sourcePathDef,
                                           IHoPathDefModel[] destPathDefs) throws PathInUse, InvalidPath, CTCUserException;
    /**
     * HO one-way with an explicit onewaypType. Like the untyped form it may throw
     * CTCUserException, which the STS one-way overloads do not declare.
     */
    public IHoConnectionModel createOneWay(ICircuitId circuitId,
                                           IHoPathDefModel sourcePathDef,
                                           IHoPathDefModel[] destPathDefs, int onewaypType) throws PathInUse, InvalidPath, CTCUserException;


    /**
     * STS one-way from one source to a destination array. It declares only PathInUse and
     * InvalidPath, so it has no CTCUserException path, unlike its HO counterpart.
     */
    public IStsConnectionModel createOneWay(ICircuitId circuitId,
                                            IStsPathDefModel source,
                                            IStsPathDefModel[] dest)throws PathInUse, InvalidPath;
    /**
     * STS one-way with an explicit onewaypType. Its throws list is the same as the untyped STS
     * form.
     */
    public IStsConnectionModel createOneWay(ICircuitId circuitId,
                                            IStsPathDefModel source,
                                            IStsPathDefModel[] dest, int onewaypType)throws PathInUse, InvalidPath;


    /**
     * Creates a Two-way connection using the Path1 and Path2.
     * (Paths types don't matter.)
     */
    public IHoConnectionModel createTwoWay(ICircuitId circuitId,
                                           IHoPathDefModel sourcePathDef,
                                           IHoPathDefModel destPathDef)throws PathInUse, InvalidPath, InsufficientBandwidth;

    /**
     * STS two-way between exactly two paths. Like every two-way overload it can throw
     * InsufficientBandwidth.
     */
    public IStsConnectionModel createTwoWay(ICircuitId circuitId,
                                            IStsPathDefModel source,
                                            IStsPathDefModel dest)throws PathInUse, InvalidPath, InsufficientBandwidth;
    /**
     * HO two-way with an explicit twowaypType. The overload that also takes a name lives further
     * up this interface.
     */
    public IHoConnectionModel createTwoWay(ICircuitId circuitId,
                                           IHoPathDefModel sourcePathDef,
                                           IHoPathDefModel destPathDef, int twowaypType)throws PathInUse, InvalidPath, InsufficientBandwidth;
    /**
     * STS two-way with an explicit twowaypType. Its exceptions match the HO form.
     */
    public IStsConnectionModel createTwoWay(ICircuitId circuitId,
                                            IStsPathDefModel source,
                                            IStsPathDefModel dest, int twowaypType)throws PathInUse, InvalidPath, InsufficientBandwidth;

    /**
     * HO UPSR from a mode and three paths given by position. The semantic overloads below call
     * these same three slots main, drop1 and drop2.
     */
    public IHoConnectionModel createUpsr(ICircuitId circuitId,
                                         int mode,
                                         IHoPathDefModel path1,
                                         IHoPathDefModel path2,
                                         IHoPathDefModel path3) throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;
    /**
     * STS UPSR by position. It declares no CTCUserException, while the HO form does.
     */
    public IStsConnectionModel createUpsr(ICircuitId circuitId,
                                          int mode,
                                          IStsPathDefModel path1,
                                          IStsPathDefModel path2,
                                          IStsPathDefModel path3)throws PathInUse, InvalidPath, ConnectionTypeError;

    /**
     * HO UPSR given semantics and an int offset. The main/drop roles are named in the parameters,
     * unlike the positional path1..path3 form.
     */
    public IHoConnectionModel createUpsr(ICircuitId circuitId, int semantics,
                                         IHoPathDefModel mainPathDef,
                                         IHoPathDefModel drop1PathDef,
                                         IHoPathDefModel drop2PathDef,
                                         int offset)throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;
    /**
     * STS form of the offset UPSR.
     */
    public IStsConnectionModel createUpsr(ICircuitId circuitId, int semantics,
                                          IStsPathDefModel mainPathDef,
                                          IStsPathDefModel drop1PathDef,
                                          IStsPathDefModel drop2PathDef,
                                          int offset)throws PathInUse, InvalidPath, ConnectionTypeError;
    /**
     * HO UPSR that takes an IHoUpsrAttributes object in place of the int offset.
     */
    public IHoConnectionModel createUpsr(ICircuitId circuitId, int semantics,
                                         IHoPathDefModel mainPathDef,
                                         IHoPathDefModel drop1PathDef,
                                         IHoPathDefModel drop2PathDef,
                                         IHoUpsrAttributes upsrAttrs)throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;
    /**
     * STS UPSR with attributes. It takes IStsUpsrAttributes, not the HO attribute type, so the two
     * attribute objects are not interchangeable.
     */
    public IStsConnectionModel createUpsr(ICircuitId circuitId, int semantics,
                                          IStsPathDefModel mainPathDef,
                                          IStsPathDefModel drop1PathDef,
                                          IStsPathDefModel drop2PathDef,
                                          IStsUpsrAttributes upsrAttrs)throws PathInUse, InvalidPath, ConnectionTypeError;
    /**
     * HO UPSR with both the attribute object and the int offset.
     */
    public IHoConnectionModel createUpsr(ICircuitId circuitId, int semantics,
                                         IHoPathDefModel mainPathDef,
                                         IHoPathDefModel drop1PathDef,
                                         IHoPathDefModel drop2PathDef,
                                         IHoUpsrAttributes upsrAttrs,
                                         int offset)throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;
    /**
     * STS UPSR with both the attribute object and the int offset.
     */
    public IStsConnectionModel createUpsr(ICircuitId circuitId, int semantics,
                                          IStsPathDefModel mainPathDef,
                                          IStsPathDefModel drop1PathDef,
                                          IStsPathDefModel drop2PathDef,
                                          IStsUpsrAttributes upsrAttrs,
                                          int offset)throws PathInUse, InvalidPath, ConnectionTypeError;

    /**
     * Adds drops to an HO UPSR, where the third argument is an array of paths rather than a single
     * path.
     */
    public IHoConnectionModel createUpsrDrop(ICircuitId circuitId, int mode,
                                             IHoPathDefModel path1,
                                             IHoPathDefModel path2,
                                             IHoPathDefModel[] path3)
        throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;
    /**
     * STS form of the positional UPSR drop. It declares no CTCUserException.
     */
    public IStsConnectionModel createUpsrDrop(ICircuitId circuitId, int mode,
                                              IStsPathDefModel path1,
                                              IStsPathDefModel path2,
                                              IStsPathDefModel[] path3)throws PathInUse, InvalidPath, ConnectionTypeError;
    /**
     * HO UPSR drop with named main and drop1 roles, a drop2 array and an int offset.
     */
    public IHoConnectionModel createUpsrDrop(ICircuitId circuitId, int semantics,
                                             IHoPathDefModel mainPathDef,
                                             IHoPathDefModel drop1PathDef,
                                             IHoPathDefModel[] drop2PathDefs,
                                             int offset)
        throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;
    /**
     * STS UPSR drop with an int offset.
     */
    public IStsConnectionModel createUpsrDrop(ICircuitId circuitId, int semantics,
                                              IStsPathDefModel mainPathDef,
                                              IStsPathDefModel drop1PathDef,
                                              IStsPathDefModel[] drop2PathDefs,
                                              int offset)throws PathInUse, InvalidPath, ConnectionTypeError;
    /**
     * HO UPSR drop with an attribute object in place of the offset.
     */
    public IHoConnectionModel createUpsrDrop(ICircuitId circuitId, int semantics,
                                             IHoPathDefModel mainPathDef,
                                             IHoPathDefModel drop1PathDef,
                                             IHoPathDefModel[] drop2PathDefs,
                                             IHoUpsrAttributes upsrAttrs)throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;
    /**
     * STS UPSR drop with IStsUpsrAttributes.
     */
    public IStsConnectionModel createUpsrDrop(ICircuitId circuitId, int semantics,
                                              IStsPathDefModel mainPathDef,
                                              IStsPathDefModel drop1PathDef,
                                              IStsPathDefModel[] drop2PathDefs,
                                              IStsUpsrAttributes upsrAttrs)throws PathInUse, InvalidPath, ConnectionTypeError;
    /**
     * HO UPSR drop with both the attribute object and the int offset.
     */
    public IHoConnectionModel createUpsrDrop(ICircuitId circuitId, int semantics,
                                             IHoPathDefModel mainPathDef,
                                             IHoPathDefModel drop1PathDef,
                                             IHoPathDefModel[] drop2PathDefs,
                                             IHoUpsrAttributes upsrAttrs,
                                             int offset)throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;
    /**
     * STS UPSR drop with both the attribute object and the int offset.
     */
    public IStsConnectionModel createUpsrDrop(ICircuitId circuitId, int semantics,
                                              IStsPathDefModel mainPathDef,
                                              IStsPathDefModel drop1PathDef,
                                              IStsPathDefModel[] drop2PathDefs,
                                              IStsUpsrAttributes upsrAttrs,
                                              int offset)throws PathInUse, InvalidPath, ConnectionTypeError;

    /**
     * HO UPSR-to-UPSR from two main paths and two drop paths. It declares only PathInUse and
     * InvalidPath, so ConnectionTypeError is not among its checked exceptions.
     */
    public IHoConnectionModel createUpsrUpsr(ICircuitId circuitId,
                                             IHoPathDefModel mainPathDef,
                                             IHoPathDefModel main2PathDef,
                                             IHoPathDefModel drop1PathDef,
                                             IHoPathDefModel drop2PathDef)throws PathInUse, InvalidPath;
    /**
     * STS form of the four-path UPSR-to-UPSR.
     */
    public IStsConnectionModel createUpsrUpsr(ICircuitId circuitId,
                                              IStsPathDefModel mainPathDef,
                                              IStsPathDefModel main2PathDef,
                                              IStsPathDefModel drop1PathDef,
                                              IStsPathDefModel drop2PathDef)throws PathInUse, InvalidPath;

    /**
     * HO UPSR-to-UPSR with an int offset.
     */
    public IHoConnectionModel createUpsrUpsr(ICircuitId circuitId,
                                             IHoPathDefModel mainPathDef,
                                             IHoPathDefModel main2PathDef,
                                             IHoPathDefModel drop1PathDef,
                                             IHoPathDefModel drop2PathDef,
                                             int offset)throws PathInUse, InvalidPath;

    /**
     * STS UPSR-to-UPSR with an int offset.
     */
    public IStsConnectionModel createUpsrUpsr(ICircuitId circuitId,
                                              IStsPathDefModel mainPathDef,
                                              IStsPathDefModel main2PathDef,
                                              IStsPathDefModel drop1PathDef,
                                              IStsPathDefModel drop2PathDef,
                                              int offset)throws PathInUse, InvalidPath;
    /**
     * HO UPSR-to-UPSR with an attribute object. Unlike the named overload above that takes
     * attributes, it does not declare ConnectionTypeError.
     */
    public IHoConnectionModel createUpsrUpsr(ICircuitId circuitId,
                                             IHoPathDefModel mainPathDef,
                                             IHoPathDefModel main2PathDef,
                                             IHoPathDefModel drop1PathDef,
                                             IHoPathDefModel drop2PathDef,
                                             IHoUpsrAttributes upsrAttrs)throws PathInUse, InvalidPath;
    /**
     * STS UPSR-to-UPSR with IStsUpsrAttributes.
     */
    public IStsConnectionModel createUpsrUpsr(ICircuitId circuitId,
                                              IStsPathDefModel mainPathDef,
                                              IStsPathDefModel main2PathDef,
                                              IStsPathDefModel drop1PathDef,
                                              IStsPathDefModel drop2PathDef,
                                              IStsUpsrAttributes upsrAttrs)throws PathInUse, InvalidPath;
    /**
     * HO UPSR-to-UPSR with both the attribute object and the int offset.
     */
    public IHoConnectionModel createUpsrUpsr(ICircuitId circuitId,
                                             IHoPathDefModel mainPathDef,
                                             IHoPathDefModel main2PathDef,
                                             IHoPathDefModel drop1PathDef,
                                             IHoPathDefModel drop2PathDef,
                                             IHoUpsrAttributes upsrAttrs,
                                             int offset)throws PathInUse, InvalidPath;
    /**
     * STS UPSR-to-UPSR with both the attribute object and the int offset.
     */
    public IStsConnectionModel createUpsrUpsr(ICircuitId circuitId,
                                              IStsPathDefModel mainPathDef,
                                              IStsPathDefModel main2PathDef,
                                              IStsPathDefModel drop1PathDef,
                                              IStsPathDefModel drop2PathDef,
                                              IStsUpsrAttributes upsrAttrs,
                                              int offset)throws PathInUse, InvalidPath;


    /**
     * Adds LO ADIT override connection to an existing HO conn.
     */
    public ILoAditModel createLoAdit(ICircuitId circuitId,
                                     IHoPathDefModel sourcePathDef)throws PathInUse, InvalidPath, NoMoreLoCapableHo;


    /**
     * Add VT ADIT override
     */
    public IVtAditModel createVtAdit(ICircuitId circuitId,
                                     IStsPathDefModel stsPath)throws PathInUse, InvalidPath, NoMoreVtCapableSts;

    /**
     * Creates a Monitor connection using the given monitor path list.
     */
    public ILoConnectionModel createLoMonitor(ICircuitId circuitId,
                                              ILoDefModel sourcePathDef,
                                              ILoDefModel[] monitorPathDefs)throws PathInUse, InvalidPath;

    /**
     * Create VT Monitor
     */
    public IVtConnectionModel createVtMonitor(ICircuitId circuitId,
                                              IVtDefModel sourcePathDef,
                                              IVtDefModel[] monitorPathDefs)throws PathInUse, InvalidPath;
    /**
     * LO monitor with an explicit type. The VT form that follows has the same shape.
     */
    public ILoConnectionModel createLoMonitor(ICircuitId circuitId,
                                              ILoDefModel sourcePathDef,
                                              ILoDefModel[] monitorPathDefs, int type)throws PathInUse, InvalidPath;

    /**
     * Create VT Monitor
     */
    public IVtConnectionModel createVtMonitor(ICircuitId circuitId,
                                              IVtDefModel sourcePathDef,
                                              IVtDefModel[] monitorPathDefs, int type)throws PathInUse, InvalidPath;

    /**
     * Creates a "One-Way" connection using the Path1 and Path List.
     * (Path1's type doesn't matter.)
     */
    public ILoConnectionModel createLoOneWay(ICircuitId circuitId,
                                             ILoDefModel sourcePathDef,
                                             ILoDefModel[] monitorPathDefs)throws PathInUse, InvalidPath, CTCUserException;

    /**
     * Create VT One-Way
     */
    public IVtConnectionModel createVtOneWay(ICircuitId circuitId,
                                             IVtDefModel sourcePathDef,
                                             IVtDefModel[] monitorPathDefs)throws PathInUse, InvalidPath;

    /**
     * LO one-way with an explicit type. Although the destination array is named monitorPathDefs,
     * it holds the one-way destinations. This form may throw CTCUserException, which the VT
     * one-way does not declare.
     */
    public ILoConnectionModel createLoOneWay(ICircuitId circuitId,
                                             ILoDefModel sourcePathDef,
                                             ILoDefModel[] monitorPathDefs, int type)throws PathInUse, InvalidPath, CTCUserException;

    /**
     * Create VT One-Way
     */
    public IVtConnectionModel createVtOneWay(ICircuitId circuitId,
                                             IVtDefModel sourcePathDef,
                                             IVtDefModel[] monitorPathDefs, int type)throws PathInUse, InvalidPath;

    /**
     * Creates a Two-way connection using the Path1 and Path2.
     * (Paths types don't matter.)
     */
    public ILoConnectionModel createLoTwoWay(ICircuitId circuitId,
                                             ILoDefModel sourcePathDef,
                                             ILoDefModel monitorPathDef)throws PathInUse, InvalidPath;

    /**
     * Create VT Two-Way
     */
    public IVtConnectionModel createVtTwoWay(ICircuitId circuitId,
                                             IVtDefModel sourcePathDef,
                                             IVtDefModel monitorPathDef)throws PathInUse, InvalidPath;

    /**
     * LO two-way with an explicit type. The second path is named monitorPathDef but is the far end
     * of the two-way connection.
     */
    public ILoConnectionModel createLoTwoWay(ICircuitId circuitId,
                                             ILoDefModel sourcePathDef,
                                             ILoDefModel monitorPathDef, int type)throws PathInUse, InvalidPath;

    /**
     * Create VT Two-Way
     */
    public IVtConnectionModel createVtTwoWay(ICircuitId circuitId,
                                             IVtDefModel sourcePathDef,
                                             IVtDefModel monitorPathDef, int type)throws PathInUse, InvalidPath;

    /**
     * Creates an "Upsr" connection which consists of one Main path and two Drop paths.
     */
    public ILoConnectionModel createLoUpsr(ICircuitId circuitId,
                                           int mode,
                                           ILoDefModel path1,
                                           ILoDefModel path2,
                                           ILoDefModel path3)throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;

    /**
     * Create VT UPSR
     */
    public IVtConnectionModel createVtUpsr(ICircuitId circuitId,
                                           int mode,
                                           IVtDefModel path1,
                                           IVtDefModel path2,
                                           IVtDefModel path3)throws PathInUse, InvalidPath, ConnectionTypeError;

    /**
     * Positional LO UPSR with a trailing int type added after the three paths.
     */
    public ILoConnectionModel createLoUpsr(ICircuitId circuitId,
                                           int mode,
                                           ILoDefModel path1,
                                           ILoDefModel path2,
                                           ILoDefModel path3,
                                           int type)throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;

    /**
     * Create VT UPSR
     */
    public IVtConnectionModel createVtUpsr(ICircuitId circuitId,
                                           int mode,
                                           IVtDefModel path1,
                                           IVtDefModel path2,
                                           IVtDefModel path3,
                                           int type)throws PathInUse, InvalidPath, ConnectionTypeError;

    /**
     * Creates an "Upsr" connection which consists of one Main path and two Drop paths.
     */
    public ILoConnectionModel createLoUpsr(ICircuitId circuitId,
                                           int semantics,
                                           ILoDefModel mainPathDef,
                                           ILoDefModel drop1PathDef,
                                           ILoDefModel drop2PathDef,
                                           IRevertiveBehavior revertiveBehavior)
        throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;

    /**
     * Creates VT UPSR
     */
    public IVtConnectionModel createVtUpsr(ICircuitId circuitId,
                                           int semantics,
                                           IVtDefModel mainPathDef,
                                           IVtDefModel drop1PathDef,
                                           IVtDefModel drop2PathDef,
                                           IRevertiveBehavior revertiveBehavior)throws PathInUse, InvalidPath, ConnectionTypeError;

    /**
     * Creates an "Upsr" connection which consists of one Main path and two Drop paths.
     */
    public ILoConnectionModel createLoUpsr(ICircuitId circuitId,
                                           int semantics,
                                           ILoDefModel mainPathDef,
                                           ILoDefModel drop1PathDef,
                                           ILoDefModel drop2PathDef,
                                           IRevertiveBehavior revertiveBehavior,
                                           int type)
        throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;

    /**
     * Creates VT UPSR
     */
    public IVtConnectionModel createVtUpsr(ICircuitId circuitId,
                                           int semantics,
                                           IVtDefModel mainPathDef,
                                           IVtDefModel drop1PathDef,
                                           IVtDefModel drop2PathDef,
                                           IRevertiveBehavior revertiveBehavior,
                                           int type)throws PathInUse, InvalidPath, ConnectionTypeError;

    /**
     * Creates an "Upsr" connection which consists of one Drop path and one Main path and another Drop path.
     */
    public ILoConnectionModel createLoUpsrDrop(ICircuitId circuitId,
                                               int mode,
                                               ILoDefModel path1,
                                               ILoDefModel path2,
                                               ILoDefModel[] path3)throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;

    /**
     * Creates VT UPSR Drop
     */
    public IVtConnectionModel createVtUpsrDrop(ICircuitId circuitId,
                                               int mode,
                                               IVtDefModel path1,
                                               IVtDefModel path2,
                                               IVtDefModel[] path3)throws PathInUse, InvalidPath, ConnectionTypeError;

    /**
     * Positional LO UPSR drop with a trailing int type after the drop array.
     */
    public ILoConnectionModel createLoUpsrDrop(ICircuitId circuitId,
                                               int mode,
                                               ILoDefModel path1,
                                               ILoDefModel path2,
                                               ILoDefModel[] path3, int type)throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;

    /**
     * Creates VT UPSR Drop
     */
    public IVtConnectionModel createVtUpsrDrop(ICircuitId circuitId,
                                               int mode,
                                               IVtDefModel path1,
                                               IVtDefModel path2,
                                               IVtDefModel[] path3, int type)throws PathInUse, InvalidPath, ConnectionTypeError;

    /**
     * Creates an "Upsr" connection which consists of one Drop path and one Main path and another Drop path.
     */
    public ILoConnectionModel createLoUpsrDrop(ICircuitId circuitId,
                                               int semantics,
                                               ILoDefModel mainPathDef,
                                               ILoDefModel drop1PathDef,
                                               ILoDefModel[] drop2PathDefs,
                                               IRevertiveBehavior revertiveBehavior)throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;

    /**
     * Creates VT UPSR Drop
     */
    public IVtConnectionModel createVtUpsrDrop(ICircuitId circuitId,
                                               int semantics,
                                               IVtDefModel mainPathDef,
                                               IVtDefModel drop1PathDef,
                                               IVtDefModel[] drop2PathDefs,
                                               IRevertiveBehavior revertiveBehavior)throws PathInUse, InvalidPath, ConnectionTypeError;

    /**
     * Creates an "Upsr" connection which consists of one Drop path and one Main path and another Drop path.
     */
    public ILoConnectionModel createLoUpsrDrop(ICircuitId circuitId,
                                               int semantics,
                                               ILoDefModel mainPathDef,
                                               ILoDefModel drop1PathDef,
                                               ILoDefModel[] drop2PathDefs,
                                               IRevertiveBehavior revertiveBehavior, int type)throws PathInUse, InvalidPath, ConnectionTypeError, CTCUserException;

    /**
     * Creates VT UPSR Drop
     */
    public IVtConnectionModel createVtUpsrDrop(ICircuitId circuitId,
                                               int semantics,
                                               IVtDefModel mainPathDef,
                                               IVtDefModel drop1PathDef,
                                               IVtDefModel[] drop2PathDefs,
                                               IRevertiveBehavior revertiveBehavior, int type)throws PathInUse, InvalidPath, ConnectionTypeError;

    /**
     * Creates an "Upsr" connection which extends existing "Upsr" connection at the add side.
     */
    public ILoConnectionModel createLoUpsrUpsr(ICircuitId circuitId,
                                               ILoDefModel mainPathDef,
                                               ILoDefModel main2PathDef,
                                               ILoDefModel drop1PathDef,
                                               ILoDefModel drop2PathDef)
        throws PathInUse, InvalidPath;

    /**
     * Creates VT UPSR extending an existing UPSR
     */
    public IVtConnectionModel createVtUpsrUpsr(ICircuitId circuitId,
                                               IVtDefModel mainPathDef,
                                               IVtDefModel main2PathDef,
                                               IVtDefModel drop1PathDef,
                                               IVtDefModel drop2PathDef)throws PathInUse, InvalidPath;

    /**
     * LO UPSR-to-UPSR with a trailing int type. It declares only PathInUse and InvalidPath, fewer
     * exceptions than the overloads that take an IRevertiveBehavior.
     */
    public ILoConnectionModel createLoUpsrUpsr(ICircuitId circuitId,
                                               ILoDefModel mainPathDef,
                                               ILoDefModel main2PathDef,
                                               ILoDefModel drop1PathDef,
                                               ILoDefModel drop2PathDef, int type)
        throws PathInUse, InvalidPath;

    /**
     * Creates VT UPSR extending an existing UPSR
     */
    public IVtConnectionModel createVtUpsrUpsr(ICircuitId circuitId,
                                               IVtDefModel mainPathDef,
                                               IVtDefModel main2PathDef,
                                               IVtDefModel drop1PathDef,
                                               IVtDefModel drop2PathDef, int type)throws PathInUse, InvalidPath;

    /**
     * Creates an "Upsr" connection which extends existing "Upsr" connection at the add side.
     */
    public ILoConnectionModel createLoUpsrUpsr(ICircuitId circuitId,
                                               ILoDefModel mainPathDef,
                                               ILoDefModel main2PathDef,
                                               ILoDefModel drop1PathDef,
                                               ILoDefModel drop2PathDef,
                                               IRevertiveBehavior revertiveBehavior)
        throws PathInUse, InvalidPath, InvalidState, InvalidCircuitName;

    /**
     * Creates VT UPSR extending an existing UPSR
     */
    public IVtConnectionModel createVtUpsrUpsr(ICircuitId circuitId,
                                               IVtDefModel mainPathDef,
                                               IVtDefModel main2PathDef,
                                               IVtDefModel drop1PathDef,
                                               IVtDefModel drop2PathDef,
                                               IRevertiveBehavior revertiveBehavior)throws PathInUse, InvalidPath;

    /**
     * Creates an "Upsr" LO connection which extends existing "Upsr" connection at the add side
     * for hairpinning cct
     */
    public ILoConnectionModel createLoUpsrUpsr(ICircuitId circuitId,
                                               ILoDefModel mainPathDef,
                                               ILoDefModel main2PathDef,
                                               ILoDefModel drop1PathDef,
                                               ILoDefModel drop2PathDef,
                                               IRevertiveBehavior revertiveBehavior, int type)
        throws PathInUse, InvalidPath, InvalidState, InvalidCircuitName;

    /**
     * Creates VT UPSR extending an existing UPSR
     */
    public IVtConnectionModel createVtUpsrUpsr(ICircuitId circuitId,
                                               IVtDefModel mainPathDef,
                                               IVtDefModel main2PathDef,
                                               IVtDefModel drop1PathDef,
                                               IVtDefModel drop2PathDef,
                                               IRevertiveBehavior revertiveBehavior, int type)throws PathInUse, InvalidPath;


    /**
     * Adds roll connection to an existing HO or LO STS conn.
     * @mode direction: REV_ROLL_MODE, FWD_ROLL_MODE.
     */
    public IHoRollModel createHoRoll(IHoPathDefModel nextPathDef,
                                     IHoPathDefModel prePathDef,
                                     int mode, ICircuitId circuitId,
                                     short channelID, short channelOffset)
        throws
            Busy,
            DropsExceedMax,
            ConnectionInRoll,
            ConnectionInTestAccess,
            ConnectionInLoopback,
            ConnectionTypeError,
            PathInUse,
            InvalidPath,
            InvalidRollMode,
            BlsrSpanSwitched;


    /**
     * create bulk roll conenctions
     * @return true on success
     */
    public boolean createBulkRoll(IHoPathRollModel[] HoPathRollSet,
                                  ILoPathRollModel[] LoPathRollSet,
                                  boolean preSwitchTraffic,
                                  java.util.List hoRollList,
                                  java.util.List loRollList,
                                  java.util.List hoDropList,
                                  java.util.List loDropList)
        throws RollDestNoBandwidth, RollDestNotAligned, BlsrSpanSwitched, CTCUserException;

    /**
     * Adds roll connection to an existing HO or LO STS conn.
     * @mode direction: REV_ROLL_MODE, FWD_ROLL_MODE.
     */
    public IStsRollModel createStsRoll(IStsPathDefModel nextPathDef,
                                       IStsPathDefModel prePathDef,
                                       int mode, ICircuitId circuitId,
                                       short channelID, short channelOffset)
        throws
            Busy,
            DropsExceedMax,
            ConnectionInRoll,
            ConnectionTypeError,
            PathInUse,
            InvalidPath,
            InvalidRollMode,
            BlsrSpanSwitched;

    /**
     * edit bulk roll connections
     */
    public boolean editBulkRoll(java.util.List nextPathDefList,
                                java.util.List prePathDefList,
                                int mode,
                                java.util.List dropPathList,
                                java.util.List removePathList) throws CTCUserException;

    /**
     * Returns LO adits within the given pool
     */
    public ILoAditModel[] getLoAditsInPool(IPoolModel poolModel);

    /**
     * Returns VT adits within the given pool
     */
    public IVtAditModel[] getAditsInPool(IPoolModel pool);

    /**
     * Returns the HO entities that are available
     */
    public IEntityModel[] getAvailEntitiesForHoPath(short timeSlot);


    /**
     * Returns the entity for the given path
     */
    public IEntityModel getEntityForOchncPath(int slot, int subSlot, int timeSlot)
        throws NoSuchEquipment, WrongPathType;


    /**
     * Returns the destination  HO entities that are available for EtherShare
     */
    public IEntityModel[] getAvailEntitiesForDstHoPath(int mode, short timeSlot);
    /**
     * Returns the secondary HO entities that are available for EtherShare
     */
    public IEntityModel[] getAvailEntitiesForSecHoPath(int mode, short timeSlot);
    /**
     * Returns the STS entities that are available
     */
    public IEntityModel[] getAvailEntitiesForStsPath(short timeSlot);
    /**
     * Returns the LO entities that are available
     */
    public IEntityModel[] getAvailEntitiesForLoPath(int mode);
    /**
     * Returns the VT entities that are available
     */
    public IEntityModel[] getAvailEntitiesForVtPath(int mode);

    /**
     * Supplies the map of circuit names. The parameter is the concrete HashMap type, not the Map
     * interface, so callers must pass a HashMap.
     */
    public void setCircuitNameMap(java.util.HashMap circuitNameMap);

    /**
     * Reports whether a diagnostic generator is available.
     */
    public boolean diagGeneratorAvailable();

}
