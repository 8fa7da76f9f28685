package sellatix.util.orb;

import sellatix.util.KDebug;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;

/**
 * The client's single ORB: JacORB with the client's request interceptors (security ticket,
 * protocol selection) registered. init() creates it; instance() hands it out.
 */
public class OngORB implements IOngORB, ICtcORB {

    private static OngORB instance;
    private static final KDebug db = new KDebug("OngORB");

    private final ORB orb;

    private OngORB(ORB orb) {
        this.orb = orb;
    }

    /** Creates the ORB (once); later calls return the existing one. */
    public static synchronized IOngORB init(String[] args, Properties props) {
        if (instance == null) {
            Properties p = new Properties();
            p.setProperty("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
            p.setProperty("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
            p.setProperty("org.omg.PortableInterceptor.ORBInitializerClass."
                + CtcInterceptorInitializer.class.getName(), "");
            if (props != null) {
                p.putAll(props);
            }
            ORB orb = ORB.init(args, p);
            CtcInterceptorInitializer.setORB(orb);
            instance = new OngORB(orb);
            if (db.on()) {
                db.println("ORB initialized: " + orb.getClass().getName());
            }
        }
        return instance;
    }

    /** The ORB; init() must have run. */
    public static synchronized IOngORB instance() {
        if (instance == null) {
            throw new IllegalStateException("OngORB.init() has not been called");
        }
        return instance;
    }

    /** The CORBA ORB itself. */
    public ORB getORB() {
        return orb;
    }

    public org.omg.CORBA.Object resolve_initial_references(String name) throws InvalidName {
        return orb.resolve_initial_references(name);
    }

    public String object_to_string(org.omg.CORBA.Object obj) {
        return orb.object_to_string(obj);
    }

    public org.omg.CORBA.Object string_to_object(String ior) {
        return orb.string_to_object(ior);
    }

    public boolean addServiceContext(int contextId, byte[] data, Object host) {
        return SecurityTicketInterceptor.addServiceContext(contextId, data, host);
    }

    public boolean removeServiceContext(int contextId, byte[] data, Object host) {
        return SecurityTicketInterceptor.removeServiceContext(contextId, data, host);
    }

    public void shutdown(boolean waitForCompletion) {
        orb.shutdown(waitForCompletion);
        synchronized (OngORB.class) {
            instance = null;
        }
    }

    public boolean isPortAvailable(int port) {
        if (port == 0) {
            return true;
        }
        try (ServerSocket s = new ServerSocket(port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
