package sellatix.cms.model;

/**
 * Read off its implementations (AbstractConnectionNotifier) and its callers.
 */
public interface IAbstractConnectionNotifier {

    /** Tells the observers that the connections changed. */
    public void changed();
}
