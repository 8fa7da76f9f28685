package sellatix.cms.model.vf;

import sellatix.cms.model.Feature;

/**
 * A feature a node has in some version; two nodes can use the feature together when their
 * versions are compatible.
 */
public abstract class AbstractVersionedFeature {

    /** getCompatibility: the two versions work together. */
    public static final int COMPATIBLE = 0;
    /** getCompatibility: the two versions do not work together. */
    public static final int INCOMPATIBLE = 2;

    private final Feature feature;
    private final Version version;

    protected AbstractVersionedFeature(Feature feature, Version version) {
        this.feature = feature;
        this.version = version;
    }

    public Version getVersion() {
        return version;
    }

    /** COMPATIBLE or INCOMPATIBLE for the given feature of another node. */
    public abstract int getCompatibility(AbstractVersionedFeature feature);

    /**
     * Whether the features of two nodes work together, asked of both sides; two absent features
     * are compatible, one absent feature is not.
     */
    public static boolean isCompatibilityPresent(AbstractVersionedFeature a, AbstractVersionedFeature b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.getCompatibility(b) != INCOMPATIBLE && b.getCompatibility(a) != INCOMPATIBLE;
    }

    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        AbstractVersionedFeature other = (AbstractVersionedFeature) o;
        return feature == other.feature && version.equals(other.version);
    }

    public int hashCode() {
        return version.hashCode();
    }
}
