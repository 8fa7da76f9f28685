package sellatix.util.matcher;

/**
 * Matches when every sub-matcher matches; with no sub-matchers everything matches.
 */
public class AndMatcher extends AbstractCompositeMatcher {

    public AndMatcher(String name, AbstractMatcher[] matchers) {
        super(name, matchers);
    }

    public boolean doesMatch(Object candidate) {
        for (int i = 0; i < matchers.size(); i++) {
            if (!((AbstractMatcher) matchers.get(i)).doesMatch(candidate))
                return false;
        }
        return true;
    }
}
