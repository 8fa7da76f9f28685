/*
 * Represents a logical or of two filters: a row is accepted when either side accepts it, and the
 * right side is checked only if the left rejects. reduce narrows an id map to the types both sides
 * can collect, and returns the filter itself when they cannot.
 */
package com.fenvedex.core;

/**
 * A filter for || expression. 
 */
public final class OrFilter implements Filter, TypeCollector {

    private final Filter left;
    
    private final Filter right;
    
    public static Filter of(final Filter left, final Filter right) {
        if( left == null || right == null ) {
            throw new InternalException();
        }
        return new OrFilter(left, right);
    }

    private OrFilter(final Filter left, final Filter right) {
        this.left = left;
        this.right = right;
    }

    public void prepare() {
        left.prepare();
        right.prepare();
    }

    public boolean accept(final int index, final ValueList vs) {
        return left.accept(index, vs) || right.accept(index, vs);
    }
    
    /**
     * When both sides collect types, refsets is replaced by the collected ids that were already in
     * it, each mapped to TRUE, and null is returned; ids 3, 5 and 7 with only 3 and 7 in the map
     * leave just 3 and 7. Otherwise refsets is untouched and this filter is returned.
     */
    public Object reduce(final Object target, final IntObjectMap refsets) {

        final IntArrayList ids = new IntArrayList(4);
        if( collectTypes(target, ids) ) {

            int[] is = ids.toArray();

            // drop ids that have no entry in the map
            for (int i = 0; i < is.length; i++) {
                if (refsets.get(is[i]) == null) {
                    is[i] = Integer.MIN_VALUE; 
                }
            }

            // replace the map content by the remaining ids
            refsets.clear();
            for( final int i : is ) {
                if (i != Integer.MIN_VALUE) {
                    refsets.put(i, Boolean.TRUE);
                }
            }
        }
        else {
            return this;
        }

        return null;
        
    }
    
    /**
     * Succeeds only when both sides are TypeCollectors and both succeed; ids added by the left
     * side stay in ids even if the right side then fails.
     */
    public boolean collectTypes(final Object target, final IntArrayList ids) {
        
        if( left instanceof TypeCollector && right instanceof TypeCollector ) {
            final TypeCollector l = (TypeCollector) left;
            final TypeCollector r = (TypeCollector) right;
            return l.collectTypes(target, ids) && r.collectTypes(target, ids);
        }
        return false;
    }
    
	@Override
	public String toString() {
        return "or(" + left + ',' + right + ')'; //$NON-NLS-1$
    }
}
