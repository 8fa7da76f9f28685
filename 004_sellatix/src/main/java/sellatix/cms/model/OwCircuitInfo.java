package sellatix.cms.model;

/**
 * An OH circuit with a PCM coding attribute added.
 */
public class OwCircuitInfo extends OhCircuitInfo {
	private int pcmCoding;

	/**	Constructor for an OwCircuitInfo created from the OhCircuitInfo object.
	 *	@param	info	An existing OhCircuitInfo with source point, dest points,
	 *                  circuit type and circuit name.  The other attributes of OwCircuitInfo
	 *					keep their default values when the object is created and are set later.
	 */
	public OwCircuitInfo(IOhCircuitInfo info) {
		// Copies only the source, the destinations, the type and the name. pcmCoding starts at 0
		// until setPCMCoding is called.
		super(info.getSrcPoint(), info.getDestPoints(), info.getCircuitType(), info.getCircuitName());
	}
	
	/**	returns the PCM coding attribute of this circuit.
	 */
	public int getPCMCoding() { return this.pcmCoding; }
	
	/**	Sets the PCM coding attribute of this circuit.
	 * 	@param pcmCoding An integer representing the pcm coding of this circuit.
	 * 	@see	PCMCoding
	 */
	public void setPCMCoding(int pcmCoding)	{ this.pcmCoding = pcmCoding; }
	
	/**
	 * The PCM coding is resolved through PCMCoding, so pcmCoding must be a value that lookup
	 * recognizes.
	 */
	public String toString() {
		return super.toString()
			+ "         pcmCoding = " + PCMCoding.getPCMCodingObj(pcmCoding).getName();
	}

}
