package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface IRprModel {

    public IRprTopoStation getRprTopoStation(int ringType);

    public IRprTopoPeers getRprTopoPeers(int ringType);
}
