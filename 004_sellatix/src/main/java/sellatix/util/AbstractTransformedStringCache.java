package sellatix.util;

/**
 * A Cache which stores the transformed form of a string, given the string in its original form.
 */

public abstract class AbstractTransformedStringCache {
    private ConcurrentReaderMap map = new ConcurrentReaderMap();

    /**
     * Two threads can both miss and transform the same string; the later put wins. A null result
     * is recomputed on every call.
     */
    public String addTransformedStringIfNeeded(String original) {
        String transformed = (String) map.get(original);
        if (transformed == null) {
            transformed = transform(original);
            map.put(original, transformed);
        }
        return transformed;
    }
    
    protected abstract String transform(String original);
    
    /**
     * Always adds the transformed string to the cache when it is missing.
     */
    public String getTransformedString(String original) {
        return addTransformedStringIfNeeded(original);
    }

}
