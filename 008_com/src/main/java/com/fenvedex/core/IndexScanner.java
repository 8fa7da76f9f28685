package com.fenvedex.core;

/**
 * Internal API: A base class for managing an "index scan" that iterates over a
 * single index.
 */
public abstract class IndexScanner implements IndexIterable, Comparable {

    final Snapshot store;
    final int fieldIndex;
    final boolean descending; // The index scan order
    private final VAL upperBound; // null for no limit except according to scan order
    private final boolean upperInclusive; // true if the upper bound is inclusive
    final Filter filter; // An optional filter to apply on entries, or null
    final ResultSink context;
    private final boolean needsValue;
    private final Page[] pageStack;
    private final int[] slotStack;
    Page leafPage;
    private int position;
    final ByteReader buffer;
    VAL currentKey; // The entry in the current position
    VAL currentSortKey; // The "sort key" part of currentKey
    int counter;

    /**
     * The constructor locates the start position.
     * @param store the snapshot to read the index pages from
     * @param pageIndex the index of the root page
     * @param descriptor an index descriptor for the scan
     * @param descending the scan order
     * @param context the context that provides the reading buffer
     * @param needsValue true if the index values are requested
     */
    IndexScanner(Snapshot store, int pageIndex, IndexDescriptor2 descriptor,
                 boolean descending, ResultSink context, boolean needsValue) {
        this.store = store;
        this.descending = descending;
        this.filter = descriptor.getFilter();
        this.context = context;
        BoundSpec lower = descriptor.getLowerBound();
        BoundSpec upper = descriptor.getUpperBound();
        VAL lowerBound = null;
        boolean lowerInclusive = false;
        VAL upperBound;
        boolean upperInclusive;
        // In ascending order the descriptor's lower bound is the start and its upper bound the
        // stop; descending swaps the roles, so lowerBound always holds the start key in scan
        // order.
        if (!descending) {
            if (lower != null) {
                lowerBound = lower.getValue();
                lowerInclusive = lower.isInclusive();
                if (!lowerInclusive)
                    // Pairing the key with the ordering marker moves the search
                    // past the entries that are equal to the key
                    lowerBound = new PairValue2(lowerBound, NullOrdering.INSTANCE);
            }
            if (upper != null) {
                upperBound = upper.getValue();
                upperInclusive = upper.isInclusive();
            } else {
                upperBound = null;
                upperInclusive = false;
            }
        } else { // Descending
            if (upper != null) {
                lowerBound = upper.getValue();
                lowerInclusive = upper.isInclusive();
                // For a descending scan an inclusive start must still see the entries equal to the
                // key, so the search key is moved past them; an exclusive start is searched with
                // the plain key.
                if (lowerInclusive)
                    // See comment above
                    lowerBound = new PairValue2(lowerBound, NullOrdering.INSTANCE);
            }
            if (lower != null) {
                upperBound = lower.getValue();
                upperInclusive = lower.isInclusive();
            } else {
                upperBound = null;
                upperInclusive = false;
            }
        }
        this.upperBound = upperBound;
        this.upperInclusive = upperInclusive;
        // The stop check and the filter both read currentSortKey, so entry values are decoded
        // whenever either applies, even if the caller did not ask for them.
        this.needsValue = (needsValue || filter != null || upperBound != null);
        ByteReader buffer = context.getBuffer();
        this.buffer = buffer;
        buffer.setSnapshot(store);
        Page page = store.loadPage(pageIndex);
        fieldIndex = page.getFieldIndex();
        // The root's depth gives the number of inner levels; pageStack and slotStack index them
        // with the root at the top (h-1) and the level just above the leaf at 0.
        int h = page.getDepth();
        Page[] pageStack = this.pageStack = new Page[h];
        int[] slotStack = this.slotStack = new int[h];
        // Descends from the root to the leaf holding the start key, recording for each inner page
        // the child slot taken so nextLeaf() can step sideways later.
        while (h-- > 0) {
            pageStack[h] = page;
            buffer.setBytes(page.getBytes());
            int index;
            if (lowerBound != null) {
                index = page.findChild(lowerBound, buffer, store);
            } else if (this.descending) {
                // Start with the last element (keys are always sorted)
                index = page.getCount() - 1;
            } else {
                index = 0;
            }
            // Skip a run of equal keys that fails the filter
            if (filter != null) {
                index = skipDuplicates(page, index);
            }
            slotStack[h] = index;
            // The child page number is the 4-byte int that ends the entry at 'index', read as the
            // offset of the following entry minus 4.
            page = loadPage(ByteReader.readInt(page.getBytes(), page.getOffset(index+1)-4));
        }
        leafPage = page;
        buffer.setBytes(page.getBytes());
        if (lowerBound == null) {
            // Position is set one before the first entry in scan order, because seekNext() steps
            // before reading: -1 for ascending, getCount() for descending.
            position = this.descending ? page.getCount() : -1;
        } else {
            // A negative result is ~insertionPoint; for example with insertion point 3, ~i is 3,
            // so ascending starts at 2 and the first step lands on slot 3.
            int i = page.binarySearch(lowerBound, buffer, store);
            if (i < 0) {
                // Not found: ~i is the insertion point
                position = this.descending ? ~i : ~i -1;
            } else if (lowerInclusive) {
                // An exact match in an inclusive start sets position one step before the match so
                // the first step reads it; an exclusive match sets it on the match so the step
                // moves past it.
                position = this.descending ? i + 1 : i - 1;
            } else {
                position = i;
            }
        }
    }

    /**
     * Advances to the next matching entry and processes it.
     * @return false if no more entries exist
     */
    public final boolean next() {
        if (!seekNext()) return false;
        processEntry();
        return true;
    }

    /**
     * Consume the current entry.
     */
    abstract void processEntry();

    /**
     * Advances 'position' to the next entry that is within the upper bound and
     * matches the filter. Returns false if no such entry exists.
     */
    boolean seekNext() {
        while (true) {
            // A negative step means the leaf is exhausted in scan order, so the scan moves to the
            // neighbouring leaf and retries.
            if ((position = step(leafPage, position)) < 0) {
                if (!nextLeaf()) return false;
                continue;
            }
            leafPage.seekEntry(buffer, position);
            byte type;
            // Entries of the two type codes tested here are always decoded, even when their value
            // is not requested.
            if (!needsValue && (type = buffer.peekType()) != 121 && type != 108) {
                // If the entry value is not needed, skip the value bytes
                ValueUtil.skip(buffer, 1);
                currentKey = null;
            } else {
                currentKey = ValueUtil.read(buffer);
                currentSortKey = SectionValue.unwrapKey(currentKey);
            }
            VAL upperBound = this.upperBound;
            if (upperBound !=  null) {
                int r = currentSortKey.compareTo(upperBound);
                // Going past the stop key ends the whole scan, not just this entry, since keys are
                // sorted; an equal key ends it too unless the bound is inclusive.
                if (!descending? r > 0 : r < 0) return false;
                if (r == 0 && !upperInclusive) return false;
            }
            // A filter failure only skips this entry and the loop continues with the next one.
            if (filter == null || matches(currentSortKey)) return true;
        }
    }

    /**
     * Moves to the first entry of the next leaf (according to the sort order). Returns false
     * if no more entries exist.
     */
    private boolean nextLeaf() {
        Page[] pages = pageStack;
        int h = pages.length;
        if (h == 0) return false;
        int[] slots = slotStack;
        ByteReader buffer = this.buffer;
        if (leafPage != null) {
            leafPage.release();
            leafPage = null;
        }
        // Climbs from the lowest inner level until a level still has a sibling slot in scan order,
        // releasing each exhausted page on the way.
        h = 0;
        while (true) {
            if ((slots[h] = step(pages[h], slots[h])) >= 0) break;
            pages[h].release();
            pages[h] = null;
            h++;
            if (h == pages.length) return false;
        }
        Page page = pages[h];
        // Descends again from that level, taking the first child in scan order (last slot when
        // descending, slot 0 otherwise) at each lower level.
        while (true) {
            int index = slots[h];
            if (filter != null) {
                slots[h] = index = skipDuplicates(page, index);
            }
            page = loadPage(ByteReader.readInt(page.getBytes(), page.getOffset(index+1)-4));
            if (--h < 0) break;
            pages[h] = page;
            slots[h] = descending ? page.getCount()-1 : 0;
        }
        leafPage = page;
        buffer.setBytes(page.getBytes());
        // As in the constructor, position sits one step before the first entry of the new leaf.
        position = descending ? page.getCount() : -1;
        return true;
    }

    /**
     * Returns the index of the next entry in a page in scan order, or a negative
     * value if it does not exist.
     */
    private int step(Page page, int slot) {
        // Descending steps may return -1 from slot 0, which callers treat as end of page.
        if (descending)
            return slot - 1;
        else if (++slot >= page.getCount())
            return -1;
        else
            return slot;
    }

    protected abstract boolean matches(VAL key);

    /**
     * Loads an existing page given its index in the database file.
     */
    private Page loadPage(int pageIndex) {
        return store.loadPage(pageIndex);
    }

    /**
     * If the key at the given slot does not match the filter, skips the following
     * entries with an equal key (according to the scan order) and returns the
     * adjusted slot.
     */
    private int skipDuplicates(Page page, int slot) {
        // The last slot has no following entry to compare, so it is returned unchanged.
        if (slot == page.getCount()-1) return slot;  /* EXIT */
        // In a descending scan the key being examined is the one after the chosen child slot, and
        // the result is shifted back by one at the end.
        if (descending) slot++;
        ByteReader buffer = this.buffer;
        buffer.setBytes(page.getBytes());
        buffer.setPosition(page.getOffset(slot));
        VAL key = PairValue2.keyOf(ValueUtil.read(buffer));
        try {
            if (!matches(key)) {
                int s;
                // Advances over following entries while their key equals the one that failed the
                // filter; a step result of 0 also stops the loop.
                while ((s = step(page, slot)) > 0) {
                    buffer.setPosition(page.getOffset(s));
                    if (key.compareTo(PairValue2.keyOf(ValueUtil.read(buffer))) != 0) break;
                    slot = s;
                }
            }
        } catch (RuntimeException filterError) {
            // A failing filter leaves the slot as is
        }
        return descending ? slot-1 : slot;
    }

    /**
     * Orders scanners by their current sort key, inverted for descending scans, so several scans
     * can be merged in scan order; both must have a current key.
     */
    public int compareTo(Object o) {
        IndexScanner other = (IndexScanner) o;
        int r = currentSortKey.compareTo(other.currentSortKey);
        return descending ? -r : r;
    }

    public final void releasePages() {
        for (Page page : pageStack) {
            if (page != null) page.release();
        }
        if (leafPage != null) leafPage.release();
    }

}
