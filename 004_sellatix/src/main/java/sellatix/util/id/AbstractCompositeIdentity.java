package sellatix.util.id;

/**
 * A composite identity that may hold other composites among its parts.
 */
public abstract class AbstractCompositeIdentity extends AbstractSimpleCompositeIdentity {

    protected AbstractCompositeIdentity(String keys[], IIdentity values[]) {
        super();
        addKeys(keys, values, true);
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                if (values[i] instanceof ICompositeIdentity && !isCtype(keys[i])) {
                    map.put(keys[i], values[i]);
                }
            }
            createSimpleKeyNames(null);
        }
    }

    public boolean isSimpleIdentityOnly() {
        return false;
    }
}
