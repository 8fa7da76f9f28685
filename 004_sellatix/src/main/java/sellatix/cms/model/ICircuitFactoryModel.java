package sellatix.cms.model;

/**
 * Factory that creates circuits and looks them up for a node.
 */
public interface ICircuitFactoryModel extends IModel {
	
	/**
	 * Gets the node model associated to this ICircuitFactoryModel
	 *
	 * @return the node model
	 */
	public INodeModel getNodeModel();

	/**
	 * Returns the ICircuit Model object for a given ICircuitId. 
	 *
	 * @param circuitId the ICircuitId object for which the corresponding ICircuitModel object is sought.
	 * @return the ICircuitModel object for which matches the specified ICircuitId object.
	 */
	public ICircuitModel getCircuitModelById(ICircuitId circuitId);

	/**
	 * Returns the array of circuits from the NodeModel object of this CircuitModel.
	 * 
	 * @return the circuits array
	 */
	public ICircuitModel[] getCircuits();

	/**
	 * Destroys said CircuitFactoryModel 
	 */
	public void dispose();


	/**
	 * Creates the circuit on this factory's own node model. It can fail on bad parameters, a bad
	 * name, or when a unique id cannot be generated or is already present.
	 */
	public ICircuitModel createCircuit(ICircuitInfo ctInfo)
		throws InvalidCircuitInfoParameters, InvalidCircuitName,
		CouldNotGenerateUniqueId,AbstractCmsIOException,
		IdAlreadyPresent;

	/**
	 * Same as the single-argument form, but with the node given explicitly.
	 */
	public ICircuitModel createCircuit(INodeModel node, ICircuitInfo ctInfo)
		throws InvalidCircuitInfoParameters, InvalidCircuitName,
		CouldNotGenerateUniqueId,AbstractCmsIOException, IdAlreadyPresent;

}
