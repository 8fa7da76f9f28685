package sellatix.cms.model;

/**
 * An immutable request to roll a path onto another circuit.
 */
public class PathRollModel implements IPathRollModel {
	private int rollMode;
	private ICircuitId newCktId;
	private short numRolls;
	private short circuitRollMode;
	
	/**	Creates an IPathRollModel object.
	 * 	@param rollMode One of the integers in IPathDynamicRollParams.
	 * 	@param newCktId The ICircuitId of the circuit that the user wants to roll to.
     *       (note: this is the path id for PathToPath roll)
     *  @param numRolls Number of rolls
	 * 	@param circuitRollMode The way the circuitID should be viewed:
	 *	as same direction type or Reverse direction type or newCktId Param 
	 *	should be displayed as is without modifications to its cktIdFormat.		
	 * @see ICircuitId
	 * @see ICmsRoll
	 * @see IPathRollParams
	 */
	public PathRollModel(int rollMode, ICircuitId newCktId, short numRolls, 
			short circuitRollMode) {
		this.rollMode = rollMode;
		this.newCktId = newCktId;
		this.numRolls  = numRolls;
		this.circuitRollMode = circuitRollMode;
	}

	public int getRollMode() { return rollMode; }
	public ICircuitId getRollToCircuit() { return newCktId; }
	public short getNumRolls() { return numRolls; }	
	public short getCircuitRollMode() { return circuitRollMode; }	
}
