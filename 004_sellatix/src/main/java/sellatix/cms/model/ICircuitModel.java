package sellatix.cms.model;

/**
 * Model of one circuit. Most getters can throw AbstractCmsIOException on an I/O failure.
 */
public interface ICircuitModel extends IModel {
	
	/**
	 * Gets the node model associated to this ICircuitModel
	 *
	 * @return the node model
	 */
	public INodeModel getNodeModel();

	/**
	 * Returns the circuit provisioning version
	 * 
	 * @return -the circuit Provisioning Version
	 *
	 * @throws AbstractCmsIOException
	 */
	public short getProvVersion() throws AbstractCmsIOException;

	/**
	 * Returns the location of the circuit source, represented 
	 *          by a CtEnd object.
	 * 
	 * @return ICircuitEnd
	 */
	
	public ICircuitEnd getSrcPoint() throws AbstractCmsIOException;

	/**
	 * Returns the location of the circuit secondary source, represented 
	 *          by a CtEnd object.
	 * 
	 * @return ICircuitEnd
	 */
	
	public ICircuitEnd getSecSrcPoint() throws AbstractCmsIOException;
	
	/**
	 * Returns the circuit source, represented by an Array of CtEnd objects.
	 * 
	 * @return ICircuitEnd[]
	 */
	
	public ICircuitEnd[] getSrcInfo() throws AbstractCmsIOException;
	
	/**
	 * Returns the information of all endpoints that form part of the circuit. 
	 * 
	 * @return ICircuitDropInfo[] - the drop information for the endpoints
	 *                             this circuit exists on.
	 */
	public ICircuitDropInfo[] getDropInfo() throws AbstractCmsIOException;
	
	/**
	 * Returns if the circuit is being monitored or not
	 * 
	 * @return true if circuit is being monitored otherwise false
	 */
	public boolean getMonitor() throws AbstractCmsIOException;
	
	/**
	 * Get the size of the Circuit.
	 * 
	 * @return The size of the Circuit. Note that this value may be ConnModel.SIZE_NOT_APPLICABLE.
	 */

	public int getSize() throws AbstractCmsIOException;

	/**
	 * Set the size of this CircuitModel.  This size must be the same as
	 * that of all the connections in this Circuit.
	 * 
	 * @param size the new size of this CircuitModel
	 */
	
	public void setSize(int size) throws AbstractCmsIOException;

	/**
	 * Get the key of the Circuit. Needed in long keys for type ocn.
	 * 
	 * @return The key of the Circuit. Will be null if key is not present.
	 */

	public Integer getKey() throws AbstractCmsIOException;
	
	/**
	 * Returns the type of the current circuit
	 *
	 * @return -  returns the type one of the CTTYPE constants
	 *
	 * @throws  AbstractCmsIOException
	 */
	public int getType() throws AbstractCmsIOException;
	
	/**
	 * @return The direction of the circuit. One of Connection.DIR_EAST_TO_WEST or Connection.DIR_WEST_TO_EAST.
	 */
	public int getDirection() throws AbstractCmsIOException;

	/**
	 *  Returns the name of this CircuitModel.
	 */
	public String getName()throws AbstractCmsIOException;

	/**
	 * Sets the name of this CircuitModel, if name is not empty or null.
	 * It verifies the validity of the circuit name.
	 *
	 * @exception InvalidCircuitName When the circuit name is invalid.
	 */
	public void setName(String name) throws InvalidCircuitName, AbstractCmsIOException;

	/**
	 * Returns the ICircuitId of the CircuitModel.
	 *
	 * @return the ICircuitId of the CircuitModel.
	 * @throws AbstractCmsIOException
	 *
	 */
	public ICircuitId getId ()throws AbstractCmsIOException;
	/**
	 * Shortcuts for the two parts of getId(), returned as plain ints.
	 */
	public int getNodeId ()throws AbstractCmsIOException;
	public int getUniquePart ()throws AbstractCmsIOException;

	/**
	 * This method creates the ICircuitId and then sets into the id field for
	 * the CircuitModel.
	 *
	 *@return the ICircuitId object of the CircuitModel.
	 *
	 */

	public ICircuitId setId () throws CouldNotGenerateUniqueId,IdAlreadyPresent ;

	/**
	 * This method should be called when a Circuit is removed to free the 
	 * Circuit ID.
	 * This method sets all to initial values so it can be set to a new 
	 * Circuit Id.
	 */
	public void freeId();

	/**
	 *  Adds a new source for this CircuitModel and refresh the CircuitModel Table
	 * @param endpoint the new source endpoint
	 * @exception TooManySourcePerCircuit the circuit cannot take another source.
	 *
	 */
	public void addSource(ICircuitEnd endpoint) throws TooManySourcePerCircuit, AbstractCmsIOException;

	/**
	 *  Deletes an existing source for this CircuitModel and refresh the CircuitModel Table
	 * @param end the source to be deleted
	 * @exception CannotDeleteLastSource there is only one endpoint where this circuit exists.
	 *
	 */	
	public void delSource(ICircuitEnd end) throws CannotDeleteLastSource, AbstractCmsIOException ;

	/**
	 * This method is to add a Drop endpoint for any existing source of a CircuitModel
	 * into the Destination/Drop List of the CircuitModel
	 * Refresh the CircuitModel Table.
	 * 
	 *@param ctDropInfo represents a drop for this circuit source.
	 *@exception OnlyOneDropPerBidirCktAllowed
	 */	
	public void addDrop(ICircuitDropInfo ctDropInfo) throws OnlyOneDropPerBidirCktAllowed, AbstractCmsIOException;

	/**
	 * This method is to delete a Drop Endpoint from the Destination/Drop List
	 * of any Source of this CircuitModel.
	 * Then after doing that, it would refresh the CircuitModel Table of the CircuitModel.
	 * 
	 *@param  endpoint Endpoint of the circuit drop.
	 *@exception CannotDeleteLastDrop
	 */

	public void delDrop(ICircuitEnd endpoint) throws CannotDeleteLastDrop, AbstractCmsIOException;

	/**
	 * Retrieves the contents of the VlanModel table belonging to this CircuitModel.
	 *
	 * @return a <code>VlanModel[]</code> object with the VLAN List.
	 */
	public IVlanModel[] getVlanList() throws AbstractCmsIOException;

	/**
	 *  Adds the specified VlanModel to the VlanModel table belonging to this CircuitModel.
	 *
	 * @param vlanModel  A VlanModel object to be added.
	 */
	public void addVlan(IVlanModel vlanModel)
		throws AbstractCmsIOException;

	/**
	 *  Removes the specified VlanModel from the VlanModel table belonging to this CircuitModel.
	 *
	 * @param vlanModel either a Ethernet or an External VLan Object
	 */
	public void delVlan(IVlanModel vlanModel) throws AbstractCmsIOException;

	/**
	 *  Replaces the existing VLAN Ids belonging to this CircuitModel with the the specified array of VlanModels.
	 *
	 * @param vlanModels.  DO NOT send empty arrays.
	 */
	public void updateVlanList(IVlanModel[] vlanModels) throws AbstractCmsIOException;

	/**
	 * This method returns the Service Level agreement
	 * @return sla One of the predefined manually assigned service level agreement attributes
	 */
	public short getSla();

	/**
	 * This method sets the Service Level agreement of a circuit
	 * The SLAs are ordinal values among themselves.
	 * Allow the manual setting of the Circuit SLA(Service Level Agreement) thru manual provisioning
	 * @param sla One of the predefined manually assigned service level agreement attributes
	 */
	public void setSla(short sla);

	/**
	 * Retrieves the standby routing direction of this Circuit. Must be one of the predefined routing
	 * directions during manual provisioning
	 *
	 * @return the routing direction as an integer constant.
	 */
	public int getCktOptDir();

	/**
	 * Allow the setting of the Standby circuit routing option
	 * This will be one of the predefined routing options during manual provisioning
	 * @param ckt Desirable routing direction
	 */
	public void setCktOptDir(int ckt);

	/**
	 * Retrieves the channel name of this Circuit. Must be one of the predefined routing
	 * direction during manual provisioning
	 * @return the channel name as an integer constant.
	 */
	public int getCktOptChannel();

	/**
	 * Allow the setting of the channel name for the circuit
	 * @param ckt the channel name
	 */
	public void setCktOptChannel(int ckt);

	/**
	 * Removes the circuit and can fail with ErrorWritingToDb.
	 */
	public void delete() throws ErrorWritingToDb, AbstractCmsIOException;
	
	/**
	 * Returns the routing preference used for VCAT circuits.
	 */
	public int getVcatRoutingPref();
}
