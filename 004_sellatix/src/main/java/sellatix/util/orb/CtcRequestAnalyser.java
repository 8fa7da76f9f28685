/*
 * Flags incoming server requests for the operation updateAlarms by setting analyser value 1 on
 * them, and leaves all other requests unflagged.
 */
package sellatix.util.orb;

import sellatix.util.KDebug;

// ================================= class CtcRequestAnalyser
public class CtcRequestAnalyser implements org.jacorb.poa.RequestAnalyser 
// ----------
{
	public void analyse( org.jacorb.orb.dsi.ServerRequest request)
	{	if ( db.on()) db.print("CtcRequestAnalyser invoked");
		// This is an exact, case-sensitive match on the operation name.
		if ( request.operation().equals("updateAlarms") )
			request.setAnalyser( 1 );
	}

	// data members	(private access)
	private static KDebug db = new KDebug("CtcRequestAnalyser");

	// ================================= end of class
}
