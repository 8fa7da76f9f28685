package sellatix.util;

/**
 * A Cache which stores the transformed form of an object, given the object in its original form.
 */

public abstract class AbstractTransformedObjectCache {
    private ConcurrentReaderMap map = new ConcurrentReaderMap();

    /**
     * Two threads can both miss and transform the same key; the later put wins. A null result is
     * never cached, so it is recomputed on every call.
     */
    public Object addTransformedObjectIfNeeded(Object original) {
        Object transformed = map.get(original);
        if (transformed == null) {
            transformed = transform(original);
            map.put(original, transformed);
        }
        return transformed;
    }
    
    /**
     * Subclasses implement this method, which is used to transform the original into the transformed object.
     */
    protected abstract Object transform(Object original);
    
    /**
     * Always adds the transformed object to the cache when it is missing.
     */
    public Object getTransformedObject(Object original) {
        return addTransformedObjectIfNeeded(original);
    }

}
