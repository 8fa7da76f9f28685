package sellatix.util.orb;

import sellatix.util.KDebug;

// ================================= class CtcInterceptorInitializer
/**
 * An implementation of the Portable Interceptor ORB Initializer interface
 * that registers the client request interceptors with the ORB.
 * @see org.omg.CORBA.ORB
 */
public class CtcInterceptorInitializer extends org.omg.CORBA.LocalObject implements  org.omg.PortableInterceptor.ORBInitializer
// ----------
{
	// public methods

	/** Stores the ORB for this initializer.
	 */
	public static void setORB(org.omg.CORBA.ORB orb) { CtcInterceptorInitializer.orb = orb; }
	// ------

	// implements org.omg.PortableInterceptor.ORBInitializer

	KDebug db = new KDebug("CtcInterceptorInitializer");

	/** An ORB constructor has been called so lets make sure we have all
	 * of our interceptors setup and ready to fire.  Until we add the
	 * interceptors, they are dormant and will not do anything special.
	 */
	public void pre_init(org.omg.PortableInterceptor.ORBInitInfo info)
	// ----------
	{
		// Both interceptors are singletons, so a second pre_init on another ORB registers the same
		// objects again.
		try
		{

		// client request interceptor - used to select between IIOP and SSLIOP
			info.add_client_request_interceptor(ProtocolSelectionInterceptor.instance());

		// client request interceptor 
			info.add_client_request_interceptor(SecurityTicketInterceptor.instance());
		}
		catch (org.omg.PortableInterceptor.ORBInitInfoPackage.DuplicateName e) { db.println("DuplicateName"); }
	}
	//-----

	/** A Post call to the ORB init.  Nothing needs to be done here.
	 */
	public void post_init(org.omg.PortableInterceptor.ORBInitInfo info)
	// ----------
	{
	}


	// static data members	(private access)
	private static org.omg.CORBA.ORB orb;
	

	// ================================= end of class
}
