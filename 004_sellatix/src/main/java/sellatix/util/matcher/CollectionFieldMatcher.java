package sellatix.util.matcher;

import java.util.Iterator;

/**
 * Matches when at least one element of the collection the accessor reads off the candidate
 * passes the element matcher (e.g. any drop of a circuit).
 */
public class CollectionFieldMatcher extends AbstractMatcher {

    /** reads the elements of a candidate */
    public interface IAccessor {
        public Iterator getIterator(Object obj);
    }

    private final AbstractMatcher elementMatcher;

    private final IAccessor accessor;

    private final Object criteria;

    private final Object[] metadata;

    public CollectionFieldMatcher(String name, AbstractMatcher elementMatcher, IAccessor accessor, Object criteria,
        Object[] metadata) {
        super(name, 0);
        this.elementMatcher = elementMatcher;
        this.accessor = accessor;
        this.criteria = criteria;
        this.metadata = metadata;
    }

    public boolean doesMatch(Object candidate) {
        Iterator iter;
        if (accessor != null)
            iter = accessor.getIterator(candidate);
        else if (candidate instanceof Iterable)
            iter = ((Iterable) candidate).iterator();
        else
            return false;
        while (iter != null && iter.hasNext()) {
            if (elementMatcher.doesMatch(iter.next()))
                return true;
        }
        return false;
    }

    public Object getCriteria() {
        return criteria != null ? criteria : elementMatcher;
    }

    public Object[] getMetadata() {
        return metadata;
    }
}
