package com.fenvedex.core;

/*
 * An iterator that groups the rows of its source by the group key, if any, and computes the
 * aggregates per group. Without a group key, a single row of aggregates is returned.
 */
public final class GroupedQueryIterator implements Cursor2 {

    private final Cursor2 source;
    private final ValueSource keyFeed;
    private final ClassLike keySink;
    private final QueryNode limit;
    /**
     * Its length decides whether advance recomputes results per group.
     */
    private final Aggregate[] aggregates; // Never null, possibly of length 0
    private final ClassLike valueSink; // May be null if no aggregates
    private final int slotCount;

    private HashIterator groups;
    private boolean done;

    public GroupedQueryIterator(Cursor2 source, NamedStep groupBy, NamedStep range,
            ObjectList aggs) {
        this.source = source;
        if (groupBy != null) {
            keyFeed = groupBy.createOrderRegs();
            keySink = groupBy.createComparator();
        } else {
            keyFeed = null;
            keySink = null;
        }
        limit = range != null? range.getNode() : null;
        aggregates = new Aggregate[aggs.size()];
        aggs.copyInto(aggregates);
        // Combine the clocks of all the aggregates
        ClassLike cf = null;
        for (Aggregate agg : aggregates)
            cf = ClockChain.combine(cf, agg.getNode().getClock());
        valueSink = cf;

        int count = 0;
        // Each aggregate takes slots starting at the running count and returns the next free
        // index, so slotCount is the total slot count.
        for (Aggregate agg : aggregates)
            count = agg.assignSlot(count);

        slotCount = count;
    }

    public void open() {

        ValueSource feed = keyFeed;
        ClassLike keyOut = this.keySink;
        Aggregate[] aggregates = this.aggregates;
        ClassLike valueOut = this.valueSink;

        source.open();
        if (feed == null) {
            // No grouping - one set of aggregates for all rows
            Object[] slots = new Object[slotCount];
            // Without a key, all rows share one slot array; results are produced even when no rows
            // exist.
            for (Cursor2 cursor = source; cursor.advance();) {
                if (valueOut != null) {
                    valueOut.accept(null);
                }
                for (Aggregate agg : aggregates)
                    agg.accumulate(slots);
            }
            for (Aggregate agg : aggregates)
                agg.produceResult(slots);
            done = false; // Execute advance() at least once after initialization
        } else {
            // Grouping - a set of aggregates per group key
            ObjectMap map = new ObjectMap(37, 0.5f);
            while (source.advance()) {
                if (keyOut != null) {
                    keyOut.accept(null);
                }
                Value key = feed.next();
                // Keys rely on Value equality and hashing to merge rows of the same group.
                Object[] slots = (Object[]) map.get(key);
                if (slots == null) {
                    slots = new Object[slotCount];
                    map.put(key, slots);
                }
                if (valueOut != null) {
                    valueOut.accept(null);
                }
                for (Aggregate agg : aggregates)
                    agg.accumulate(slots);
            }
            groups = new HashIterator(map);
        }
    }

    public boolean advance() {
        if (groups == null) {
            // The ungrouped case yields exactly one row and then ends.
            if (!done) {
                done = true;
                return true;
            } else {
                return false;
            }
        } else {
            while (true) {
                ObjectMap.Entry entry = (ObjectMap.Entry) groups.next();
                if (entry == null) {
                    return false;
                } else {
                    // Set the group key, then the aggregate results
                    keyFeed.accept((Value) entry.key);
                    if (aggregates.length > 0) {
                        Object[] slots = (Object[]) entry.value;
                        // Recomputes the group's results from its own slots, since slots are kept
                        // separately for each group.
                        for (int i = aggregates.length; i-- > 0;)
                            aggregates[i].produceResult(slots);
                    }
                    // Skip groups that the range rejects
                    if (limit == null || limit.hasMore())
                        return true;
                }
            }
        }
    }

    public final void close() {
        source.close();
        // The comparator and clock are closed only when they are query nodes.
        if (keySink instanceof QueryNode) {
            ((QueryNode) keySink).close();
        }
        if (keyFeed != null) {
            keyFeed.close();
        }
        if (valueSink instanceof QueryNode) {
            ((QueryNode) valueSink).close();
        }
        Aggregate[] aggregates = this.aggregates;
        for (Aggregate agg : aggregates)
            agg.close();
        if (limit != null) {
            limit.close();
        }
        // Drops the group map so its memory can be reclaimed.
        groups = null;
    }
}
