package sellatix.util.orb;

import sellatix.util.KDebug;

import java.util.Properties;

/**
 * The client's view of its ORB product: connects local CORBA objects, converts references and
 * keeps the per-host login sessions. loadORB() loads the implementation (JacORB) through the
 * loader of the client's jars.
 */
public abstract class AbstractORB {

    /** The implementation loaded unless the ctc.orb.class property names another. */
    public static final String DEFAULT_ORB_CLASS = "sellatix.util.orb.JacORB";

    protected static final KDebug db = new KDebug("AbstractORB");

    protected AbstractORB() {
    }

    public static AbstractORB loadORB(ClassLoader loader) {
        String name = System.getProperty("ctc.orb.class", DEFAULT_ORB_CLASS);
        try {
            return (AbstractORB) Class.forName(name, true, loader).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new CtcIncarnationException("cannot load the ORB " + name + ": " + e);
        }
    }

    public abstract void init(String argv[], Properties props) throws Exception;

    public abstract void connect(org.omg.CORBA.Object obj);

    public abstract void disconnect(org.omg.CORBA.Object obj);

    public abstract String object_to_string(org.omg.CORBA.Object obj);

    public abstract org.omg.CORBA.Object string_to_object(String strObj);

    /** The name of the union discriminator accessor in the ORB's generated code. */
    public abstract String getDiscriminatorMethodName();

    protected abstract void setIIOPListenerPort(int portNo);

    /** Sends the login ticket with every request of the session. */
    public abstract void addSession(String key, int contextId, int ticket);

    public abstract void removeSession(String key);
}
