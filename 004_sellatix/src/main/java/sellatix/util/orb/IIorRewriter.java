package sellatix.util.orb;

import java.io.IOException;

// ================================= interface IIorRewriter
/**
 * This interface is for an object that rewrites an IOR.
 */
public interface IIorRewriter 
// ---------- 
{
	/** Returns a rewritten IOR.
	* @param  ior  The stringified IOR to rewrite.
	* @param  host The host (with port on the end if necessary) to use in rewriting the IOR.
	* @return      The rewritten stringified IOR.
	* @exception   IOException Thrown if there was a problem reading the IOR.
	*/
	public String rewriteIor(String ior, String host) throws IOException;

	// ================================= end of interface
}
