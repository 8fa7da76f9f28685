package sellatix.util.matcher;

/**
 * Matches a candidate equal to the given value (null matches null only).
 */
public class EqualityMatcher extends AbstractMatcher {

    private final Object value;

    public EqualityMatcher(String name, Object value) {
        super(name, 0);
        this.value = value;
    }

    public boolean doesMatch(Object candidate) {
        return value == null ? candidate == null : value.equals(candidate);
    }

    public Object getCriteria() {
        return value;
    }

    public Object[] getMetadata() {
        return null;
    }
}
