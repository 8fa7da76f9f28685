package sellatix.cms.model;

import sellatix.util.matcher.AbstractMatcher;

/**********************************************************************
 * ModelLikeMatcher
 *
 **********************************************************************/
class ModelLikeMatcher extends AbstractMatcher {
    /**
     * Constructs a matcher that finds model classes.
     */
    ModelLikeMatcher() {
        // Takes no criteria, so getCriteria and getMetadata return null.
        super("ModelLikeMatcher", 0);
    }


    /**
     * returns true only if the given object is a Class that is a model class
     *
     * @param candidate the Object (hopefully a Class) to possibly match on
     * @return true if and only if candidate is a model Class
     */
    public boolean doesMatch(Object candidate) {
        // Null and non-Class candidates fail before the cast to Class is reached.
        boolean doesMatch = candidate != null;

        doesMatch = doesMatch && candidate instanceof Class;

        if (doesMatch)
            doesMatch = ModelReflectionUtil.isModelClass((Class)candidate);

        return doesMatch;
    }

    /**
     * returns null (nothing to match to)
     */
    public Object getCriteria() {
        return null;
    }

    /**
     * returns null (no metadata)
     */
    public Object[] getMetadata() {
        return null;
    }
}
