package sellatix.util.matcher;

import java.io.Serializable;

/**
 * A named test on a candidate object. Filters (events, circuits, map objects, DOM nodes, classes)
 * build trees of matchers and ask the root whether a candidate passes.
 */
public abstract class AbstractMatcher implements Serializable {

    private String name;

    /** what kind of matcher this is; free for subclasses, 0 when no kind is given */
    private int type;

    protected AbstractMatcher() {
        this("", 0);
    }

    protected AbstractMatcher(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * @return true if the candidate passes this matcher
     */
    public abstract boolean doesMatch(Object candidate);

    /**
     * @return what is matched against (a value, a range, the sub-matchers), or null
     */
    public abstract Object getCriteria();

    /**
     * @return extra data the creator attached, or null
     */
    public abstract Object[] getMetadata();

    public String toString() {
        return getClass().getName() + "[" + name + "]";
    }
}
