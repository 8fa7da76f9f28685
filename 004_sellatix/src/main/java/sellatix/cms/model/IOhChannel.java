package sellatix.cms.model;

/**
 * An overhead channel of a port: the port index and the channel type (OhChannel implements it).
 */
public interface IOhChannel {

    public int getPortIndex();

    public int getType();
}
