package sellatix.cms.model;

/**
 * Read off its implementations (OhXcon) and its callers.
 */
public interface IOhXcon {

    public IOhChannel getA();

    public IOhChannel getB();
}
