package sellatix.util.orb;

import sellatix.launcher.CtcHttpRetriever;
import sellatix.util.KDebug;

/**
 * This class intercepts outgoing requests and sets the requested protocol based
 * on the host address: hosts in the list of secure nodes provided by
 * CtcHttpRetriever are switched to SSLIOP, all others to IIOP.
 * <p> 
 * To use this, you must first create an instance of the class with the static
 * <code>instance()</code> call.  You can then register the interceptor with
 * the ORB (see CtcInterceptorInitializer).  Finally, you must call the init() method
 * before any requests are made, otherwise the interceptor will not have the
 * protocol policies initialized.
 */
public class ProtocolSelectionInterceptor extends org.omg.CORBA.LocalObject implements  org.omg.PortableInterceptor.ClientRequestInterceptor
{

	/** Gets an instance of this class. This class is a Singleton class, so it is important
	* to use this object to retrieve an instance of this.
	*/
	public static ProtocolSelectionInterceptor instance()
	{
		// Not synchronized: two threads calling this at the same time can each create an instance.
		if (_instance == null) _instance= new ProtocolSelectionInterceptor();
		return _instance;
	}
	// ----------

	/** Do not call this directly.  You must use the static <code>instance()</code>
	* call to retrieve and instance in the ORB.  The instance is static, so you can
	* register this interceptor with every request factory that's created.
	*/
	private ProtocolSelectionInterceptor() { }
	// ------------

	/** Creates the SSLIOP and IIOP protocol policies and makes IIOP the ORB default.
	* This call must happen before any client requests are sent.
	*/
	public void init( org.omg.CORBA.ORB orb)
	{
		try
		{	org.omg.RTCORBA.RTORB rtorb = org.omg.RTCORBA.RTORBHelper.narrow(orb.resolve_initial_references("RTORB"));
			// Create SSL IIOP Profile
			org.omg.RTCORBA.Protocol ssl_protocol = new org.omg.RTCORBA.Protocol();
			// These protocol type values must match the ones the ORB registered for SSLIOP and
			// IIOP, or creating the policies fails.
			ssl_protocol.protocol_type = 1245904896;
			ssliopPolicies = new org.omg.CORBA.Policy[1];
			ssliopPolicies[0] = rtorb.create_client_protocol_policy( new org.omg.RTCORBA.Protocol[]{ssl_protocol} );
			// Create IIOP Profile
			org.omg.RTCORBA.Protocol iiop_protocol = new org.omg.RTCORBA.Protocol();
			iiop_protocol.protocol_type = 1245904897;
			iiopPolicies = new org.omg.CORBA.Policy[1];
			iiopPolicies[0] = rtorb.create_client_protocol_policy( new org.omg.RTCORBA.Protocol[]{iiop_protocol} );
			// Set default to IIOP policies
			org.omg.CORBA.PolicyManager defaultPM = org.omg.CORBA.PolicyManagerHelper.narrow(orb.resolve_initial_references("ORBPolicyManager"));
			// IIOP becomes the ORB-wide default; send_request switches single targets to SSLIOP.
			defaultPM.set_policy_overrides( iiopPolicies, org.omg.CORBA.SetOverrideType.SET_OVERRIDE);
		}
		catch ( org.omg.CORBA.ORBPackage.InvalidName e )
		{
			org.omg.CORBA.INITIALIZE e2 = new org.omg.CORBA.INITIALIZE( "Caught InvalidName");
			e2.initCause( e );
			// InvalidName is wrapped in the system exception INITIALIZE because it is a checked
			// exception and this method declares none.
			throw e2;
		}
		catch ( org.omg.CORBA.InvalidPolicies e )
		{
			org.omg.CORBA.INITIALIZE e2 = new org.omg.CORBA.INITIALIZE( "Caught InvalidPolicies");
			e2.initCause( e );
			throw e2;
		}
	}
	// ----------

	/** Another interceptor method called when a client request is sent to an ORB.
	* We must use this to interrogate the ORB (profiles) and determine if this
	* node has been assigned to be a secure connection, or not.
	*/
	public void send_request( org.omg.PortableInterceptor.ClientRequestInfo ri )
		throws org.omg.PortableInterceptor.ForwardRequest
	{
		org.omg.IOP.TaggedProfile prof = ri.effective_profile();
		if( prof.tag == org.omg.IOP.TAG_INTERNET_IOP.value )
		{	org.jacorb.orb.iiop.IIOPProfile iiop_prof = new org.jacorb.orb.iiop.IIOPProfile( prof.profile_data);
			String host = ((org.jacorb.orb.iiop.IIOPAddress) iiop_prof.getAddress()).getIP();
			if ( db.on())
            {	String sslString = (iiop_prof.getSSL() == null)?"SSL component unavailable":"SSL component available";
				int port = iiop_prof.getSSLPort();
				String altAddress = iiop_prof.getAlternateAddresses().toString();
				db.println("send_request : ORB Profile for the node -> Address: " + host + "; Alternate Addresses: " + altAddress + "; SSL status: "+sslString+"; SSL Port: "+port );
				db.println("List of nodes that require secure access[SSL IIOP] - " + CtcHttpRetriever.getSecureNodes().toString());
			}
			// A secure node whose profile has no SSL component yet gets the SSLIOP policy and is
			// retried through ForwardRequest, so the ORB sends the request again to the target
			// carrying that policy.
			if ( CtcHttpRetriever.getSecureNodes().contains(host) && (iiop_prof.getSSL() == null))
			{
				org.omg.CORBA.Object secureTarget = ri.effective_target()._set_policy_override(ssliopPolicies, org.omg.CORBA.SetOverrideType.SET_OVERRIDE);
				db.finest("Setting "+((org.omg.CORBA.portable.ObjectImpl)ri.target())._ids()[0]+" to secure for "+host);
				throw new org.omg.PortableInterceptor.ForwardRequest( "Switch to SSLIOP Profile",  secureTarget );
			}
			else if ( !CtcHttpRetriever.getSecureNodes().contains(host)&& (iiop_prof.getSSL()!=null)&& (((org.jacorb.orb.iiop.IIOPAddress) iiop_prof.getAddress()).getPort()==0))
			{
	            org.omg.CORBA.Object plainTarget = ri.effective_target()._set_policy_override(iiopPolicies, org.omg.CORBA.SetOverrideType.SET_OVERRIDE);
	            db.finest("Setting "+((org.omg.CORBA.portable.ObjectImpl)ri.target())._ids()[0]+" to non-secure for "+host);
				throw new org.omg.PortableInterceptor.ForwardRequest( "Switch to IIOP Profile",  plainTarget );
			}
		}
		else {
				db.finest("Not using Tag INTERNET_IOP, using " + prof.tag );
		}
	}
	// ----------


	// class ClientRequestInterceptor interface

	/** Another interceptor method called when a client request is sent to an ORB.
	*/
	public void send_poll( org.omg.PortableInterceptor.ClientRequestInfo arg0)
	{
	}
	// ----------
	/** Another interceptor method called when a client request is sent to an ORB.
	*/
	public void receive_reply( org.omg.PortableInterceptor.ClientRequestInfo arg0)
	{
	}
	// ----------
	/** Another interceptor method called when a client request is sent to an ORB.
	*/
	public void receive_exception( org.omg.PortableInterceptor.ClientRequestInfo arg0)
		throws org.omg.PortableInterceptor.ForwardRequest
	{
	}
	// ----------
	/** Another interceptor method called when a client request is sent to an ORB.
	*/
	public void receive_other( org.omg.PortableInterceptor.ClientRequestInfo arg0)
		throws org.omg.PortableInterceptor.ForwardRequest
	{
	}
	// ----------

	public String name() {return "ProtocolSelectionInterceptor"; }
	// ----------
	public void destroy()	{}
	// ----------


	// static data members	(private access)
	private static ProtocolSelectionInterceptor _instance = null;	// holds instance of this class
	private KDebug db =	new KDebug("ProtocolSelectionInterceptor");

	private org.omg.CORBA.Policy[] ssliopPolicies;
	private org.omg.CORBA.Policy[] iiopPolicies;
	// ================================= end of class
}
