package sellatix.util.orb;

/**
 * ORB services the preference screens use.
 */
public interface ICtcORB {

    /** True when the ORB could listen on the port (0 = any port). */
    public boolean isPortAvailable(int port);
}
