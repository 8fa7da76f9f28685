package sellatix.cms.model;

/**
 * The node is being upgraded and cannot answer.
 */
public class CmsNodeUpgradingException extends AbstractCmsIOException {
    public CmsNodeUpgradingException(String message) {
        super(message);
    }
}
