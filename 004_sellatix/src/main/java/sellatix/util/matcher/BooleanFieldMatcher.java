package sellatix.util.matcher;

/**
 * Matches when the boolean attribute the accessor reads off the candidate is true.
 */
public class BooleanFieldMatcher extends AbstractMatcher {

    /** reads the boolean attribute of a candidate */
    public interface IAccessor {
        public boolean getAttribute(Object obj);
    }

    private final IAccessor accessor;

    private final Object[] metadata;

    public BooleanFieldMatcher(String name, IAccessor accessor, Object[] metadata) {
        super(name, 0);
        this.accessor = accessor;
        this.metadata = metadata;
    }

    public boolean doesMatch(Object candidate) {
        if (accessor == null)
            return Boolean.TRUE.equals(candidate);
        return accessor.getAttribute(candidate);
    }

    public Object getCriteria() {
        return Boolean.TRUE;
    }

    public Object[] getMetadata() {
        return metadata;
    }
}
