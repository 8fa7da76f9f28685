package sellatix.cms.route;

// the intent of this interface is to enumerate the different direction intents of an SRG
// Each entry in the excludelist includes not only the SRG entity and port, but also an
// enumerated value from this interface to indicate the ultimate realization of the SRG exclusion
// as follows:
//      terminating- the SRG will not be used in terminating a circuit.  However, it could be used
//                    as an intermediate link
//      originating- the SRG will not be used in originating (connected unidirectional only)
//      bidirectional - the SRG will not be used at all

public interface ISrgDirection {

	/**
	 * Used only as an intermediate link, never to terminate a circuit.
	 */
	public static final int terminating = 1;
	/**
	 * Never used to originate a circuit.
	 */
	public static final int originating = 2;
	/**
	 * Never used at all.
	 */
	public static final int bidirectional = 3;

}
