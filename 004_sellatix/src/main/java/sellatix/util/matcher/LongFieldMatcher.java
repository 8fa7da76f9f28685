package sellatix.util.matcher;

/**
 * Matches when the long attribute the accessor reads off the candidate equals a value or lies in
 * an inclusive range. Without an accessor the candidate itself must be a Number.
 */
public class LongFieldMatcher extends AbstractMatcher {

    /** reads the long attribute of a candidate */
    public interface IAccessor {
        public long getAttribute(Object obj);
    }

    private final long low;

    private final long high;

    private final IAccessor accessor;

    private final Object[] metadata;

    public LongFieldMatcher(String name, long value, IAccessor accessor, Object[] metadata) {
        this(name, value, value, accessor, metadata);
    }

    public LongFieldMatcher(String name, long low, long high, IAccessor accessor, Object[] metadata) {
        super(name, 0);
        this.low = low;
        this.high = high;
        this.accessor = accessor;
        this.metadata = metadata;
    }

    public boolean doesMatch(Object candidate) {
        long value;
        if (accessor != null)
            value = accessor.getAttribute(candidate);
        else if (candidate instanceof Number)
            value = ((Number) candidate).longValue();
        else
            return false;
        return value >= low && value <= high;
    }

    public Object getCriteria() {
        if (low == high)
            return Long.valueOf(low);
        return new Long[] { Long.valueOf(low), Long.valueOf(high) };
    }

    public Object[] getMetadata() {
        return metadata;
    }
}
