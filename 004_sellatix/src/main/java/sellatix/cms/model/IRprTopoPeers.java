package sellatix.cms.model;

/**
 * The peers a station sees on each ringlet of the RPR ring, in ring order. Read off the RPR map.
 */
public interface IRprTopoPeers {

    public IRprTopoPeer[] getRinglet0Peers();

    public IRprTopoPeer[] getRinglet1Peers();
}
