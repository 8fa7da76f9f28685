package sellatix.cms.model;

import sellatix.util.matcher.AbstractMatcher;

    /**
     * Matches classes that are model classes, excluding the
     * Model base class itself.
     */
    class SubModelLikeMatcher extends AbstractMatcher {

        SubModelLikeMatcher() {
            super("SubModelLikeMatcher", 0);
        }

        public boolean doesMatch(Object obj) {
            // Only Class objects can match. The Model class itself is excluded, so only its
            // subclasses, as judged by ModelReflectionUtil, pass.
            boolean matches = (obj != null && obj instanceof Class);
            if (matches) {
                matches = ModelReflectionUtil.isModelClass((Class)obj);
                // The Model base class itself is not a sub model.
                if(matches && obj.equals(Model.class)){
                	matches = false;
                }
            }
            return matches;
        }

        public Object getCriteria() {
            return null;
        }

        public Object[] getMetadata() {
            return null;
        }
    }
