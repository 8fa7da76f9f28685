package sellatix.util.id;

/**
 * Base of the identity factories: builds simple identities from values.
 */
public abstract class AbstractIdentityFactory {

    protected AbstractIdentityFactory() {
    }

    public IIdentity createIntIdentity(int value) {
        return new IntIdentity(value);
    }

    public IIdentity createStringIdentity(String value) {
        return new StringIdentity(value);
    }
}
