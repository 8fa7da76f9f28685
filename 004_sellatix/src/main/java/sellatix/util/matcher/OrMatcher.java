package sellatix.util.matcher;

/**
 * Matches when at least one sub-matcher matches; with no sub-matchers nothing matches.
 */
public class OrMatcher extends AbstractCompositeMatcher {

    public OrMatcher(String name, AbstractMatcher[] matchers) {
        super(name, matchers);
    }

    public boolean doesMatch(Object candidate) {
        for (int i = 0; i < matchers.size(); i++) {
            if (((AbstractMatcher) matchers.get(i)).doesMatch(candidate))
                return true;
        }
        return false;
    }
}
