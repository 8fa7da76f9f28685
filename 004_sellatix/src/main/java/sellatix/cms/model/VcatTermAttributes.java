package sellatix.cms.model;

/**
 * Mutable holder of VCAT termination settings; the no-argument constructor leaves counts and mode
 * at zero and extBuffer false.
 */
public class VcatTermAttributes implements IVcatTermAttributes {

	protected short numOfTxMems;
	protected short numOfRxMems;
	/**
	 * Mode and direction are stored as given with no range check.
	 */
	protected int mode;
	protected int direction;
	protected boolean extBuffer;

	/** Constructor. */
	public VcatTermAttributes() {
	} 

	public VcatTermAttributes(
		short numOfTxMems,
		short numOfRxMems,
		int mode,
		int direction,
		boolean extBuffer) {

		this.numOfTxMems = numOfTxMems;
		this.numOfRxMems = numOfRxMems;
		this.mode = mode;
		this.direction = direction;
		this.extBuffer = extBuffer;
	}

	/** 
	 * gets number of transmit members in the virtual concatentation group.
	 * @return short 
	 */
	public short getNumOfTxMems() { return numOfTxMems; }

	/*
	 * sets number of transmit members in the virtual concatentation group.
	 * @param short : number of tx members.
	 */
	public void setNumOfTxMems(short num) { numOfTxMems = num ; }
	
	/** Get the number of received members in the VCAT Termination (short) */

	public short getNumOfRxMems () { return numOfRxMems ; }

	/** Set the number of received members in the VCAT Termination (short) */

	public void setNumOfRxMems (short num) { numOfRxMems = num; }
 				
	
	/** Get the mode of the VcatTermination (int). */

	public int getMode () { return mode ; }
	
	/** Set the mode of the VcatTermination (int). */

	public void setMode (int num) { 
				
		mode = num; 
	}

	/**
	 * Gets the direction attributes of this termination.
	 * @return int : direction attributes
	 */
	public int getDirection() {  return direction; }

	/**
	 * Sets the direction attribute of this termination.
	 * @param dir : int the direction attribute.
	 */
	public void setDirection(int dir) { direction= dir; }
		
	/** Get the ExtBuffer of the VcatTermination (boolean). */

	public boolean getExtBuffer () { return extBuffer ; }

	/** Set the ExtBuffer of the VcatTermination (boolean). */

	public void setExtBuffer (boolean b) { extBuffer = b; }
}
