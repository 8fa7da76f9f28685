package sellatix.util.orb;

import org.omg.CORBA.ORBPackage.InvalidName;

/**
 * The client's ORB as its code uses it: initial references, stringified references, per-host
 * service contexts (the login ticket) and shutdown.
 */
public interface IOngORB {

    public org.omg.CORBA.Object resolve_initial_references(String name) throws InvalidName;

    public String object_to_string(org.omg.CORBA.Object obj);

    public org.omg.CORBA.Object string_to_object(String ior);

    /** Adds the service context sent with every request to the host. */
    public boolean addServiceContext(int contextId, byte[] data, Object host);

    public boolean removeServiceContext(int contextId, byte[] data, Object host);

    public void shutdown(boolean waitForCompletion);
}
