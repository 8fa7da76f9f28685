package sellatix.cms.model;

import sellatix.util.matcher.AbstractMatcher;

/**
 * Matches interfaces related to a base interface: with extension set, the interfaces that extend
 * it (the base itself excluded); otherwise every class that is an instance type of it (the base
 * included).
 */
public class IfExtensionMatcher extends AbstractMatcher {

    private final Class base;
    private final boolean extension;

    public IfExtensionMatcher(Class base, boolean extension) {
        super(base.getName(), 0);
        this.base = base;
        this.extension = extension;
    }

    public boolean doesMatch(Object candidate) {
        if (!(candidate instanceof Class)) {
            return false;
        }
        Class cls = (Class) candidate;
        if (!base.isAssignableFrom(cls)) {
            return false;
        }
        return !extension || (cls.isInterface() && cls != base);
    }

    public Object getCriteria() {
        return base;
    }

    public Object[] getMetadata() {
        return new Object[] { Boolean.valueOf(extension) };
    }
}
