package sellatix.util.matcher;

/**
 * Matches when the wrapped matcher does not.
 */
public class NotMatcher extends AbstractMatcher {

    private final AbstractMatcher matcher;

    public NotMatcher(String name, AbstractMatcher matcher) {
        super(name, 0);
        this.matcher = matcher;
    }

    public boolean doesMatch(Object candidate) {
        return !matcher.doesMatch(candidate);
    }

    public Object getCriteria() {
        return matcher;
    }

    public Object[] getMetadata() {
        return null;
    }
}
