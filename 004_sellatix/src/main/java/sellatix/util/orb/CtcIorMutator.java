package sellatix.util.orb;

import sellatix.util.IPAddressTranslator;
import sellatix.util.KDebug;

import java.net.InetAddress;

import org.jacorb.orb.IORMutator;
import org.jacorb.orb.iiop.ClientIIOPConnection;
import org.jacorb.orb.iiop.IIOPAddress;
import org.jacorb.orb.iiop.IIOPProfile;
import org.omg.ETF.Profile;
import org.omg.IOP.IOR;
import org.omg.IOP.TaggedProfile;

// ================================= class CtcIorMutator
/** Patches the addresses of the IIOP profiles in IORs: incoming IORs get the address of the server
the connection is bound to, outgoing IORs get the public address of their host.
*/
public class CtcIorMutator extends IORMutator
{
	/** If the transport is a <code>ClientIIOPConnection</code> whose server profile is an IIOP profile, the IP address of that profile is
	used to update the IIOP profiles of the IOR, and the updated IOR is returned; otherwise the IOR is returned unchanged.
	*/
	public IOR mutateIncoming( IOR ior)
	{	IOR returnedIOR = ior;
		// Only a client IIOP connection knows which server address was actually reached; for any
		// other transport the IOR passes through unchanged.
		if ( connection instanceof ClientIIOPConnection )
		{ // Get the Server Profile from the Connection
			Profile profile = ((ClientIIOPConnection)connection).get_server_profile();
			if ( profile instanceof IIOPProfile )
			{	String ipAddress = ((IIOPAddress)((IIOPProfile)profile).getAddress()).getIP();
				returnedIOR = processIncoming( ior, ipAddress);
			}
		}
		return returnedIOR;
	}
	//-----
	private static KDebug db = new KDebug("CtcIorMutator");

	private static IOR processIncoming( IOR ior, String ipAddress)
	{	// the copy shares the profiles array, so the profiles of ior are patched in place
		// The copy shares the profiles array, so patching returnedIOR also changes ior, which is
		// why returning ior still returns the patched profiles.
		IOR returnedIOR = new IOR( ior.type_id, ior.profiles );
		for ( int i=0; i< returnedIOR.profiles.length; i++ )
		{	if ( returnedIOR.profiles[ i ].tag == org.omg.IOP.TAG_INTERNET_IOP.value )
			{	IIOPProfile profile = new IIOPProfile( returnedIOR.profiles[ i ].profile_data );
				// The profile's own port is kept; only the host address is replaced.
				profile.patchPrimaryAddress( new IIOPAddress( ipAddress, ((IIOPAddress)profile.getAddress()).getPort() ) ); // don't change the port
				returnedIOR.profiles[ i ] = profile.asTaggedProfile();
			}
		}
		return ior;
	}
   //-----

	public IOR mutateOutgoing( IOR ior)
	{	return processOutgoing(ior);
	}
   //-----

	private static IOR processOutgoing( IOR ior)
	{
		// This copy also shares the profiles array, so the caller's IOR is changed in place as
		// well.
		IOR returnedIOR = new IOR( ior.type_id, ior.profiles );
		for ( int i=0; i< returnedIOR.profiles.length; i++ )
		{	returnedIOR.profiles[ i ] = convertVirtual( returnedIOR.profiles[ i ] );
		}
		return returnedIOR;
	}
	//-----
	// Return Tagged Profile.  If tag = 0, an IIOPProfile, otherwise element as passed in.  If IIOPProfile then change hostname to public address
	private static TaggedProfile convertVirtual( TaggedProfile taggedProfile)
	{	// take the profile and convert to an iiop profile
		TaggedProfile rtnProfile = new TaggedProfile( taggedProfile.tag, taggedProfile.profile_data);
		if ( rtnProfile.tag == org.omg.IOP.TAG_INTERNET_IOP.value )
		{
			org.jacorb.orb.iiop.IIOPProfile jProfile = new org.jacorb.orb.iiop.IIOPProfile( rtnProfile.profile_data );
			IIOPAddress jAddress = (IIOPAddress)jProfile.getAddress();
			String ipAddress = jAddress.getIP();
			InetAddress address = IPAddressTranslator.instance().getPublicAddress( ipAddress);
		if ( db.on()){
				int port = jAddress.getPort();
				db.println("convertVirtual(): ipAddress= "+ipAddress+", port= "+port);
			}
			// With no public address for this IP, the profile is returned as passed in, not a
			// copy.
			if (address != null)
			{	jProfile.patchPrimaryAddress( new IIOPAddress( address.getHostAddress(), jAddress.getPort() ) ); // don't change the port
				rtnProfile = jProfile.asTaggedProfile();
			}
			else
				rtnProfile = taggedProfile;
		}
		return rtnProfile;
	}

	// ================================= end of class
}
