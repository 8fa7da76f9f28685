package sellatix.util.matcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the AND/OR matchers: holds the sub-matchers in the order they were given.
 */
public abstract class AbstractCompositeMatcher extends AbstractMatcher {

    protected final List matchers = new ArrayList();

    protected AbstractCompositeMatcher(String name, AbstractMatcher[] matchers) {
        super(name, 0);
        if (matchers != null)
            this.matchers.addAll(Arrays.asList(matchers));
    }

    public void add(AbstractMatcher matcher) {
        matchers.add(matcher);
    }

    public List getMatchers() {
        return matchers;
    }

    public int getNumMatchers() {
        return matchers.size();
    }

    public Object getCriteria() {
        return matchers.toArray(new AbstractMatcher[matchers.size()]);
    }

    public Object[] getMetadata() {
        return null;
    }
}
