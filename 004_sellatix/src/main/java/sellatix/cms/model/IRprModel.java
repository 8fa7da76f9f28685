package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface IRprModel {

    public Object getRprTopoStation(int ringType);

    public Object getRprTopoPeers(int ringType);
}
