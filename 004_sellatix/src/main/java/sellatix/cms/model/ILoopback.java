package sellatix.cms.model;

/**
 * An interface or line model that can be looped back; CircuitMapPort reads the loopback as its
 * number to mark the port on the circuit map.
 */
public interface ILoopback {

    public int getLoopbackAsInt();
}
