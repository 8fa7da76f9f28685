package sellatix.util.matcher;

/**
 * Matches the string attribute the accessor reads off the candidate against a value. Without an
 * accessor the candidate itself is taken (a Class by its name). A null attribute never matches.
 * <p>
 * The mode numbers are the ones the callers pass: {@link #EQUALS} (condition codes, link
 * classes), {@link #CONTAINS} (circuit-name search) and {@link #STARTS_WITH} (package names,
 * port strings).
 */
public class StringFieldMatcher extends AbstractMatcher {

    /** reads the string attribute of a candidate */
    public interface IAccessor {
        public String getAttribute(Object obj);
    }

    /** the attribute equals the value */
    public static final int EQUALS = 1;

    /** the attribute contains the value */
    public static final int CONTAINS = 2;

    /** the attribute begins with the value */
    public static final int STARTS_WITH = 6;

    private final String value;

    private final int mode;

    private final boolean caseSensitive;

    private final IAccessor accessor;

    private final Object[] metadata;

    public StringFieldMatcher(String name, String value, int mode, boolean caseSensitive, IAccessor accessor,
        Object[] metadata) {
        super(name, mode);
        this.value = value;
        this.mode = mode;
        this.caseSensitive = caseSensitive;
        this.accessor = accessor;
        this.metadata = metadata;
    }

    public boolean doesMatch(Object candidate) {
        String attr;
        if (accessor != null)
            attr = accessor.getAttribute(candidate);
        else if (candidate instanceof Class)
            attr = ((Class) candidate).getName();
        else
            attr = candidate == null ? null : candidate.toString();
        if (attr == null || value == null)
            return false;

        String val = value;
        if (!caseSensitive) {
            attr = attr.toLowerCase();
            val = val.toLowerCase();
        }
        switch (mode) {
        case EQUALS:
            return attr.equals(val);
        case CONTAINS:
            return attr.indexOf(val) >= 0;
        default:
            return attr.startsWith(val);
        }
    }

    public int getMode() {
        return mode;
    }

    public Object getCriteria() {
        return value;
    }

    public Object[] getMetadata() {
        return metadata;
    }
}
