package sellatix.cms.model;

import java.util.List;

/**
 * IConnectionModel represents a cross connection within a cross connect unit.
 */
public interface IConnectionModel extends IModel {
	/**
	 * Index of this cross connection.
	 */
	public @Override
	int getIndex();
	/**
	 * @return ICircuitId - circuit id of the circuit for which this is an individual connection
	 */
	public ICircuitId getCircuitId();
	/**
	* @return Boolean - true if the connection is a component of a roll or not
	*/
	public boolean inRoll();
	
	/**
	* @return boolean - true if the connection is a BLSR DRI pass-thru, false otherwise
	*/
	public boolean isBlsrDri();
	/**
	 * Get the parent node model for this IConnectionModel
	 *
	 * @return the parent node model for this IConnectionModel
	 */
	public INodeModel getNodeModel();

	/**
	 * Dispose this IConnectionModel
	 *
	 */
	public void dispose();

	/**
	 * @return boolean - true if the connections contains an XC system loopback
	 */
	public boolean hasLoopback();
	
	/**
	 * Returns true if the connection is in either fac or inward loop.
	 * 
	 * @return boolean - true if connection is in either facility or inward loop
	 * 
	 * @throws AbstractCmsNoSuchEntityException 
	 * @throws InvalidPath 
	 */
	public boolean hasXcLoopback() throws AbstractCmsNoSuchEntityException, InvalidPath;
	
	/**
	 * Check if the new admin state can be applied
	 * @return true if the proposed admin state can be applied
	 */
	public boolean validateNewAdminState(int proposedNewAdminState) throws AbstractCmsIOException;

	/**
	 * @return int - The current admin state of this connection. 
	 * Will be one of the available values for
	 * ServiceState - e.g OOS,IS,OOS_AUMA,etc
	 */
	public int getAdminState() throws AbstractCmsIOException;

	/**
	 * @return String - Name that uniquely identifies this connection.
	 */
	public String getConnectionName();

	/**
	 * Sets the name for this connection. This is the same as the associated
	 *  circuit, and must be checked for validity.
	 *
	 * @param name String name of this connection
	 * @exception InvalidCircuitName Throw in cases of invalid name.
	 */
	public void setConnectionName(String name) throws InvalidCircuitName;

	/**
	 * @return int - The status of this ConnectionModel.
	 */
	public int getServiceState() throws AbstractCmsIOException;

	/**
	 * Binds this connection to the circuit it is part of.
	 */
	public void setCircuitId(ICircuitId circuitId);
	/**
	 * Sets the connection functional status
	 * 
	 * @param adminStateTL1Value The new administrative state value based on the TL1 
	 *        conventions.
	 *         
	 * @exception TestAccessActive if test access is active in this ConnectionModel instance.
	 * @exception ConnectionInLoopback if this connection is in a loopback
	 * @exception InvalidState if the connection cannot get the state requested
	 */
	public void setAdminState(int adminStateTL1Value)
			throws TestAccessActive, ConnectionInLoopback, AbstractCmsIOException, InvalidState;

	/**
	 * When true, changing the admin state can fail with TestAccessActive.
	 */
	public boolean hasTestAccess();

	/**
	 * Reports whether a connection conversion is currently in progress.
	 */
	public boolean inConnectionConversion();

	/**
	 * Parameters named unused carry no effect in this signature. Roll, topology upgrade, test
	 * access, loopback and in-use paths each stop the conversion with their own exception.
	 */
	public IConnectionConversionModel createConnectionConversionModel(
			List srcPaths, int unusePropValSrcType,
			ICircuitId id,
			List dstPaths, int unusedPropValDstType,
			IConnCreateAttrs ccattrs, int network,
			boolean unusedPropValIsUpgrade, boolean unusedPropValPgInExtMgr)
			throws NoSuchConnection,
			Busy,
			PathListIncomplete,
			ConnectionInRoll,
			ConnectionInTopologyUpgrade,
			ConnectionInTestAccess,
			ConnectionInLoopback,
			TopologyUpgradeNotAllowed,
			PathInUse;

	/**
	 * Returns the conversion model for this connection.
	 */
	public IConnectionConversionModel getConnectionConversionModel();
}
