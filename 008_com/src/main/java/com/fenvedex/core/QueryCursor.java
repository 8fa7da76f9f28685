/*
 * Steps through index entries for one query variable under the plan's storage snapshot. open()
 * marks the step matched, opens the source descriptor, and may rewrite a not-null filter into a
 * slice range. It then obtains an index cursor built from the ordering, that source, the distinct
 * flag and this object. advance() moves the cursor and counts returned entries. refresh() drops
 * the cursor, refreshes the variable and releases the step.
 */
package com.fenvedex.core;

public final class QueryCursor extends BoundStep implements Cursor2, Refreshable {

    final BTreeKeyPath                  ordering; // key ordering
    final IndexDescriptor2              source;
    private final boolean               distinct; // duplicate removal support
    /**
     * Null before open(), after advance() runs out of entries, and after refresh().
     */
    private IndexIterable               cursor;
    /**
     * Counts the entries advance() has returned true for since the last open().
     */
    private long                        position;

    /**
     * Construct the object
     * @param plan     current plan
     * @param variable variable
     */
    public QueryCursor(final QueryContext plan, final Variable variable, final boolean matched,
                       final BTreeKeyPath  ordering, final IndexDescriptor2  source, final boolean distinct) {
        super(plan, variable, matched);
        this.ordering = ordering;
        this.source   = source;
        this.distinct = distinct;
    }

    /**
     * Construct the object
     * @param plan     current plan
     * @param variable variable
     */
    public QueryCursor(final QueryContext    plan, final Variable     variable, final Register[] path,
                       final BTreeKeyPath  ordering, final IndexDescriptor2  source, final boolean distinct) {
        super(plan, variable, path);
        this.ordering = ordering;
        this.source   = source;
        this.distinct = distinct;
    }

    // QUERY CURSOR2 METHODS /////////////////////////////////////////////

    @Override
    public void   open() {
        super.markMatched();
        IndexDescriptor2             source = this.source;
        source.open();
        // For the not-null filter the descriptor becomes a SliceRange on the same field and order,
        // with a lower bound that is never null.
        if  (source.getFilter() == NotNullFilter.INSTANCE) {
            BoundSpec lower = source.getLower();
            final BoundSpec upper = source.getUpper();
            if (lower == null || lower.getValue().isUnbounded()) {
                lower  = StringMatchLiteral.UNBOUNDED;
            }
                             source = new  SliceRange(source.getField(), source.getOrder(), lower, upper, null, null);
        }
        this.cursor   = plan.getStorage().getIndexManager().openIndexCursor(
                        plan.getSnapshot() , this.ordering, source, this.distinct, this);
        this.position = 0;
    }

    @Override
    public boolean advance() {
        if (this.cursor == null) return false;
        for(;;) {
            // The exhausted cursor is refreshed and dropped, so later advance() calls return false
            // until open() runs again.
            if (!this.cursor.hasMore()) {
                this.cursor.refresh();
                this.cursor = null;
                return false;
            }
            if (this.matched) {
            ++this.position;
            return true;
            }
        }
    }

    @Override
    public final void refresh() {
        this.variable.refresh2();
        if (this.cursor != null) {
            this.cursor.refresh();
            this.cursor = null;
        }
        super.release();
    }
}
