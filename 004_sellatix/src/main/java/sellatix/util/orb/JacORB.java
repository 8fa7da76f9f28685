/*
 * Adapts a shared ORB taken from OngORB to the connection calls of AbstractORB, using the Portable
 * Object Adapter. connect activates an object's servant in a legacy POA, created lazily under the
 * root POA, and gives the object the new reference's delegate; disconnect deactivates it and
 * clears the delegate. object_to_string connects any object that lacks a delegate before turning
 * it into a string. The ORB, the POA and the session map are static, so every instance shares
 * them.
 */
package sellatix.util.orb;

import sellatix.util.KDebug;

import com.inprise.vbroker.CORBA.portable.Skeleton;

import java.util.HashMap;
import java.util.Properties;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.Policy;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.PortableServer.IdAssignmentPolicy;
import org.omg.PortableServer.IdAssignmentPolicyValue;
import org.omg.PortableServer.IdUniquenessPolicy;
import org.omg.PortableServer.IdUniquenessPolicyValue;
import org.omg.PortableServer.LifespanPolicy;
import org.omg.PortableServer.LifespanPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.POAManager;
import org.omg.PortableServer.POAManagerPackage.AdapterInactive;
import org.omg.PortableServer.POAPackage.AdapterAlreadyExists;
import org.omg.PortableServer.POAPackage.InvalidPolicy;
import org.omg.PortableServer.POAPackage.ObjectNotActive;
import org.omg.PortableServer.POAPackage.ServantAlreadyActive;
import org.omg.PortableServer.POAPackage.WrongAdapter;
import org.omg.PortableServer.POAPackage.WrongPolicy;
import org.omg.PortableServer.RequestProcessingPolicy;
import org.omg.PortableServer.RequestProcessingPolicyValue;
import org.omg.PortableServer.Servant;
import org.omg.PortableServer.ServantRetentionPolicy;
import org.omg.PortableServer.ServantRetentionPolicyValue;

public class JacORB extends AbstractORB {
	private static IOngORB orb;
	private static String LEGACY_POA_NAME = "LegacyPOA";
	private static POA legacyPOA;
	/**
	 * Maps a session key to a two-element array: the context id as an Integer and the four bytes
	 * packed by addSession.
	 */
	private static HashMap tickets;
	
	public JacORB() {
		super();
		// The shared session table is created once, so sessions recorded by earlier instances are kept.
		if (tickets == null) {
			tickets = new HashMap();
		}
	}
	
	///
	/// starting public methods
	///
	
	public void init(String argv[], Properties props) throws Exception {
	}
	
	/**
	 * Creates the legacy Portable Object Adapter under the root POA on first use
	 * and activates its manager.
	 */
	private synchronized void getLegacyPOA() {
		IdAssignmentPolicy aidpol;
		IdUniquenessPolicy uidpol;
		RequestProcessingPolicy reqprocpol;
		ServantRetentionPolicy servretpol;
		LifespanPolicy lifespol;
		Policy policys[] = new Policy[5];
		
		// The ORB must be set before the root POA can be resolved from it.
		getOngORB();
		// Only the first call builds the POA; later calls return at once, so its policies are
		// fixed for the life of the class.
		if (legacyPOA == null) {
			try {
				POA rootPOA = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
				POAManager poamgr = rootPOA.the_POAManager();
				
				// System-assigned unique ids, an active object map and retained servants let
				// connect call activate_object and later map a reference back to its id; the
				// transient lifespan means references do not outlive this POA.
				aidpol = rootPOA.create_id_assignment_policy(IdAssignmentPolicyValue.SYSTEM_ID);
				uidpol = rootPOA.create_id_uniqueness_policy(IdUniquenessPolicyValue.UNIQUE_ID);
				reqprocpol = rootPOA
				        .create_request_processing_policy(RequestProcessingPolicyValue.USE_ACTIVE_OBJECT_MAP_ONLY);
				servretpol = rootPOA.create_servant_retention_policy(ServantRetentionPolicyValue.RETAIN);
				lifespol = rootPOA.create_lifespan_policy(LifespanPolicyValue.TRANSIENT);
				policys[0] = aidpol;
				policys[1] = uidpol;
				policys[2] = reqprocpol;
				policys[3] = servretpol;
				policys[4] = lifespol;
				legacyPOA = rootPOA.create_POA(LEGACY_POA_NAME, poamgr, policys);
				// Activating the root POA's manager, which the new POA shares, lets both process
				// requests.
				poamgr.activate();
				
			} catch (AdapterAlreadyExists adapterAlreadyExists) {
				throw new CtcIncarnationException(adapterAlreadyExists.toString());
			} catch (InvalidPolicy invalidPolicy) {
				throw new CtcIncarnationException(invalidPolicy.toString());
			} catch (AdapterInactive adapterInactive) {
				throw new CtcIncarnationException(adapterInactive.toString());
			} catch (InvalidName invalidName) {
				throw new CtcIncarnationException(invalidName.toString());
			}
		}
	}
	
	private synchronized void getOngORB() {
		if (orb == null) {
			orb = OngORB.instance();
		}
	}
	
	/**
	 * Connects the passed object to the ORB service(s).
	 * 
	 * @param obj CORBA.Object
	 */
	public void connect(org.omg.CORBA.Object obj) {
		org.omg.PortableServer.Servant servant;
		org.omg.CORBA.portable.Delegate del;
		byte objId[] = null;
		boolean isBegan = false;
		
		if (db.on()) db.println("connect() -- enter");
		
		try {

			getLegacyPOA();
			// A Skeleton is told before and after activation, and its tie is the servant that gets
			// activated; any other object must already map to a servant in the legacy POA.
			if (obj instanceof Skeleton) {
				isBegan = true;
				Skeleton skel = (Skeleton) obj;
				skel.activating();
				servant = skel._getTie();
			} else {
				servant = legacyPOA.reference_to_servant(obj);
			}

			// The POA assigns a new id, and the reference's delegate is copied into obj so calls
			// on obj go through that activation; a servant that is already active raises
			// ServantAlreadyActive under the UNIQUE_ID policy.
			objId = legacyPOA.activate_object(servant);
			org.omg.CORBA.Object tmp = legacyPOA.id_to_reference(objId);
			del = ((org.omg.CORBA.portable.ObjectImpl) tmp)._get_delegate();
			((org.omg.CORBA.portable.ObjectImpl) obj)._set_delegate(del);
			
			if (isBegan) {
				((Skeleton) obj).activated();
			}

		} catch (org.omg.PortableServer.POAPackage.WrongAdapter wrongAdapter) {
			throw new CtcIncarnationException(wrongAdapter.toString());
		} catch (org.omg.PortableServer.POAPackage.ObjectNotActive objectNotActive) {
			throw new CtcIncarnationException(objectNotActive.toString());
		} catch (org.omg.PortableServer.POAPackage.ServantAlreadyActive servantAlreadyActive) {
			throw new CtcIncarnationException(servantAlreadyActive.toString());
		} catch (org.omg.PortableServer.POAPackage.WrongPolicy wrongPlcy) {
			throw new CtcIncarnationException(wrongPlcy.toString());
		} catch (RuntimeException e) {
			KDebug.printStackTrace(e);
			throw e;
		}
		if (db.on()) db.println("connect() -- exit");
	}
	
	public void disconnect(org.omg.CORBA.Object obj) {
		if (db.on()) db.println("disconnect() -- enter");
		
		try {			
			getLegacyPOA();
			// The id is looked up from the reference, so obj must belong to this POA or
			// WrongAdapter is raised; the delegate is then cleared, so a later object_to_string
			// connects it again.
			legacyPOA.deactivate_object(legacyPOA.reference_to_id(obj));
			((ObjectImpl) obj)._set_delegate(null);
			
		} catch (ObjectNotActive objectNotActive) {
			throw new CtcIncarnationException(objectNotActive.toString());
		} catch (WrongPolicy wrongPlcy) {
			throw new CtcIncarnationException(wrongPlcy.toString());
		} catch (WrongAdapter wrongAdapter) {
			throw new CtcIncarnationException(wrongAdapter.toString());
		}
		
		if (db.on()) db.println("disconnect() -- exit");
	}
	
	/**
	 * Converts the CORBA object into its string form, connecting it first if
	 * it has no delegate.
	 */
	public String object_to_string(org.omg.CORBA.Object obj) {
		getOngORB();
		// An object with no delegate is connected first; the BAD_OPERATION branch covers
		// ObjectImpl reporting a missing delegate by throwing instead of returning null.
		try {
			if (((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate() == null) {
				connect(obj);
			}
		} catch (BAD_OPERATION e) {
			connect(obj);
		}
		return orb.object_to_string(obj);
	}
	
	/**
	 * @param strObj java.lang.String
	 * @return org.omg.CORBA.Object
	 */
	public org.omg.CORBA.Object string_to_object(String strObj) {

		// A null string returns null without touching the ORB.
		if (strObj == null) {
			return null;
		}
		getOngORB();
		return orb.string_to_object(strObj);
	}
	
	public String getDiscriminatorMethodName() {
		return "_discriminator";
	}
	
	protected void setIIOPListenerPort(final int portNo) {
	// ignore this
	}
	
	public void addSession(String key, int contextId, int ticket) {
		// Packs the int big-endian: 0x01020304 gives the bytes 1, 2, 3, 4. The cast keeps only the
		// low eight bits of each shifted value, so negative values pack the same way.
		byte b[] = new byte[4];
		
		b[0] = (byte) ((ticket & 0xFF000000) >> 24);
		b[1] = (byte) ((ticket & 0x00FF0000) >> 16);
		b[2] = (byte) ((ticket & 0x0000FF00) >> 8);
		b[3] = (byte) (ticket & 0x000000FF);
		Object arr[] = new Object[2];
		arr[0] = new Integer(contextId);
		arr[1] = b;
		// A repeated key replaces the earlier entry in the map.
		tickets.put(key, arr);
		// Makes sure the shared ORB is set before it is used.
		getOngORB();
		orb.addServiceContext(contextId, b, key);
	}
	
	public void removeSession(String key) {
		// Unknown keys are ignored; for a known key the stored context id and bytes are passed
		// back, so the ORB receives the same values addSession gave it.
		if (tickets.containsKey(key)) {
			Object arr[] = (Object[]) tickets.get(key);
			tickets.remove(key);
			orb.removeServiceContext(((Integer)arr[0]).intValue(),(byte[])arr[1],key);
		}
	}
	
}
