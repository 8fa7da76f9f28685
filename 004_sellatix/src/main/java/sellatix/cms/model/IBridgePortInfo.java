package sellatix.cms.model;

/**
 * Read off its implementations (BridgePortInfo) and its callers.
 */
public interface IBridgePortInfo {

    public int getPortState();
}
