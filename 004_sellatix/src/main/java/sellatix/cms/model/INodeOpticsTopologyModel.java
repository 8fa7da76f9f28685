package sellatix.cms.model;

import sellatix.util.Pair;

import java.util.List;

/**
 * Optical topology queries. Most methods return entity indexes as int arrays, and ports are plain
 * int indexes.
 */
public interface INodeOpticsTopologyModel extends IModel {
    /**
     * @param port
     * @return int[]
     * @exception NoSuchEquipment
     */
    int[] getOchTrailTrunkPort(int port) throws NoSuchEquipment;

    /**
     *  Get available client ports for given trunk port.
     *
     * @param port trunk port index.
     * @return entity index array of client ports usable with the passed trunk port.
     * @throws NoSuchEquipment
     */
    int[] getAvailClientsForTrunk(int port) throws NoSuchEquipment;

    /**
     * @param port
     * @return ISOchPath
     */
    ISOchPath getAllOchListFromPort(int port);

    /**
     * Get a list of available ports for OCHNC connections. Returns list of entity indexes.
     *
     *   @param fromEntityIdx source entity index.
     *   @param fromEntityPort source port.
     *   @param optics
     *   @param ochnc
     *  @return entity indexes array.
     *  @exception   AlreadyInUse
     *  @exception   WrongPathType
     */
    int[] getAvailEntitiesForOchnc(int fromEntityIdx, int fromEntityPort, boolean optics, boolean ochnc)
            throws AlreadyInUse, WrongPathType;

    /**
     * Overloads without the optics or ochnc flags. The implementation supplies their values.
     */
    int[] getAvailEntitiesForOchnc(int fromEntityIdx, int fromEntityPort, boolean optics) throws AlreadyInUse, WrongPathType;


    int[] getAvailEntitiesForOchnc(int fromEntityIdx, int fromEntityPort) throws AlreadyInUse, WrongPathType;

    /**
     * Get a list of available ports for OCHCC connections. Returns list of entity indexes.
     *
     * @param fromEntityIdx source entity index.
     * @param fromEntityPort source port.
     * @param destination
     * @return entity indexes array.
     * @exception AlreadyInUse
     */
    int[] getAvailEntitiesForOchcc(int fromEntityIdx, int fromEntityPort, boolean destination) throws AlreadyInUse;


    /**
     * Overload without the destination flag.
     */
    int[] getAvailEntitiesForOchcc(int fromEntityIdx, int fromEntityPort) throws AlreadyInUse;

    /**
     * Get a list of available ports for OCH trail connections. Returns list of entity indexes.
     *
     * @param fromEntityIdx source entity index.
     * @param fromEntityPort source port.
     * @param destination
     * @return entity indexes array.
     * @exception AlreadyInUse
     */
    int[] getAvailEntitiesForOchTrail(int fromEntityIdx, int fromEntityPort, boolean destination) throws AlreadyInUse;


    /**
     * Overload without the destination flag.
     */
    int[] getAvailEntitiesForOchTrail(int fromEntityIdx, int fromEntityPort) throws AlreadyInUse;


    /**
     * Return valid path entities for an OCHNC connection.
     *
     * @param edgeEntityIdx the edge entity of the connection.
     * @param edgePort the edge port of the connection.
     * @return the list of entity indexes to draw path through.
     * @throws AlreadyInUse
     * @throws NoSuchEquipment
     */
    int[] getAvailOchncPathEntities(int edgeEntityIdx, int edgePort) throws AlreadyInUse, NoSuchEquipment;

    /**
     * Returns the reverse line entity pair for the entity and port. The wavelength overload
     * narrows it to one channel.
     */
    int[] getOchncLineReverseEntitiesPair(int entityIdx, int port) throws AlreadyInUse, NoSuchEquipment, WrongPathType;

    int[] getOchncLineReverseEntitiesPair(int entityIdx, int port, int wavelength) throws AlreadyInUse, NoSuchEquipment, WrongPathType;

    /**
     * Ports for the reverse direction of an OCHNC path.
     */
    int[] getOchncReversePorts(int entityIdx, int port) throws AlreadyInUse, NoSuchEquipment, WrongPathType;

    /**
     *  Get list of all related line in entities.
     *
     *  @param entityIdx entity index of the equipment to query for.
     *  @param wavelength wavelength index.
     *  @return the list of all related line in ports.
     */
    List<IEntityModel> getOchncAllLineInPorts(int entityIdx, int wavelength)
            throws AlreadyInUse, NoSuchEquipment, WrongPathType, AbstractCmsNoSuchEntityException;

    /**
     * Get list of all related line out entities.
     *
     *   @param entityIdx  entity idx of the equipment to query for
     *   @param wavelength  wavelength index
     * @return List  the list of all related line out ports
     */
    List<IEntityModel> getOchncAllLineOutPorts(int entityIdx, int wavelength)
            throws AlreadyInUse, NoSuchEquipment, WrongPathType, AbstractCmsNoSuchEntityException;

    /**
     * The working and protected variants split the "all" line lists above by protection role,
     * using the same entity and wavelength arguments.
     */
    List<IEntityModel> getOchncWorkingLineInPorts(int entityIdx, int wavelength)
            throws AlreadyInUse, NoSuchEquipment, WrongPathType, AbstractCmsNoSuchEntityException;

    List<IEntityModel> getOchncWorkingLineOutPorts(int entityIdx, int wavelength)
            throws AlreadyInUse, NoSuchEquipment, WrongPathType, AbstractCmsNoSuchEntityException;

    List<IEntityModel> getOchncProtectedLineInPorts(int entityIdx, int wavelength)
            throws AlreadyInUse, NoSuchEquipment, WrongPathType, AbstractCmsNoSuchEntityException;

    List<IEntityModel> getOchncProtectedLineOutPorts(int entityIdx, int wavelength)
            throws AlreadyInUse, NoSuchEquipment, WrongPathType, AbstractCmsNoSuchEntityException;

    /**
     *  Get entities available for adding an OCHNC connection.
     *
     *@return entity indexes array.
     */
    int[] getAvailAddEntitiesForOchnc();

    /**
     * OCHCC ports that are free to use.
     */
    int[] getAvailOchccPorts();

    /**
     * Maps an OSC or OTS logical entity to its side. Unsupported nodes throw FeatureUnsupported.
     */
    int getSideForOscPort(int logicalEntity) throws FeatureUnsupported, CannotPerform, AbstractCmsNoSuchElementException;

    int getSideForOtsPort(int logicalEntity) throws FeatureUnsupported, CannotPerform, AbstractCmsNoSuchElementException;

    /**
     * @param wayIdx
     * @return entity index
     * @throws NoSuchEquipment
     */
    int getSideInputEntityIdx(int wayIdx) throws NoSuchEquipment;

    /**
     * @param wayIdx
     * @return entity index
     * @throws NoSuchEquipment
     */
    int getSideOutputEntityIdx(int wayIdx) throws NoSuchEquipment;

    /**
     * @param wayIdx
     * @return entity index
     * @throws NoSuchEquipment
     */
    int getSideInputProtectEntityIdx(int wayIdx) throws NoSuchEquipment;

    /**
     * @param wayIdx
     * @return entity index
     * @throws NoSuchEquipment
     */
    int getSideOutputProtectEntityIdx(int wayIdx) throws NoSuchEquipment;

    /**
     * Entity port to splitter entity.
     *
     * @param entityIdx entity to provide port from
     * @param port port to provide entity  port from
     * @return entity splitter port
     * @throws NoSuchEquipment
     */
    IPortModel getSplitterEntity(int entityIdx, int port) throws NoSuchEquipment;

    /**
     * Splitter model for given index
     * @param entityIdx  entity to get splitter model
     * @return splitter model
     * @throws NoSuchEquipment
     */
    IYCableModel getSplitterModel(int entityIdx) throws NoSuchEquipment;

    /**
     * Start a ppt.
     * @param entityIdx
     * @param hostsAndPorts
     * @param listener
     */
    boolean startPpt(int entityIdx, List<Pair<IIpAddr, Integer>> hostsAndPorts, IPptListener listener);

}
