package com.fenvedex.core;

/**
 * Filter for queries of the form
 * 
 * <pre>
 *     F.startsWith(pattern)
 * </pre>
 * 
 */
public final class StringPrefixFilter extends AbstractValueNode {
    private String prefix;
    
    /**
	 * Constructs a new filter that decides if a value starts with a given
	 * prefix.
	 * 
	 * @param index
	 *            the filter index
	 * @param owner
	 *            the owner update operation
	 * @param parent
	 *            The parent update node.
	 * @param value
	 *            the value supplier
	 */
    public StringPrefixFilter(final int index, final UpdateOperation owner,
            final ClassLike parent, final Object value) {
        super(index, owner, parent, value);
    }
    
    @Override
    public double getCost() {
        // A first-field filter is priced at 3.0 and one on a later field of a composite key at
        // 100.0.
        return fieldIndex == 0 ? 3.0 : 100.0;
    }

    /**
     * Sets the prefix to compare with.
     */
    @Override
    public void applyValue(final Object parameterTypes) {
        if (valueSerializer != null) {
            valueSerializer.applyValue(null);
        }
        // The prefix also becomes the index range, so a scan only visits keys starting with it.
        prefix = (String) keyType.getValue().toObject();
        setRange(prefix);
    }
    
    @Override
    public Filter getIndexScan() {
        // On the first key field the range alone decides, so no extra index scan filter is
        // returned.
        return fieldIndex == 0 ? null : getRangeFilter();
    }

    /*
     * Execution methods
     */

    @Override
    public boolean matches(final int index, final VAL pair) {
        VAL v;
        // On a composite key the compared value is the element at fieldIndex.
        if (fieldIndex > 0 || pair instanceof ValueArray) { // Multi-field key
            v = ((ValueArray) pair).getValues()[fieldIndex];
        } else {
            v = pair;
        }
        final String s = (String) v.toObject();
        // A null value or null prefix never matches.
        return s != null && prefix != null && s.startsWith(prefix);
    }
    
    @Override
	public String toString() {
        return "[" + owner + "->...(excl)]";
    }
    
}
