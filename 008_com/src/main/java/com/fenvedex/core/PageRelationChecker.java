package com.fenvedex.core;

import java.util.Arrays;

/**
 * This class performs an integrity check for database file pages.
 */
final class PageRelationChecker
{
    /** The database store */
    private final Store database;

    /** The store snapshot used to read page data */
    private final Snapshot layout;

    /** The table for storing page relation records */
    private TempStore pageTable;

    /** A table for storing auxiliary relation records */
    private TempStore relationTable;

    /** The table for storing free page relation records */
    private TempStore freeListTable;

    /** The error detected during all checks */
    private ObjectList errors = new ObjectList(4);

    /**
     * Creates a page checker.
     */
    PageRelationChecker(Doctor docotor) {
        this.database = docotor.store;
        this.layout = database.getSnapshot();

        // Allocate tables for page relation records
        Config config = Doctor.config;
        // Relation records are keyed by page id, then relation index, so a finished stream yields
        // every record for one page as a single run.
        pageTable = new TempStore(config, true, "DoctorPageRelation1_");
        relationTable = new TempStore(config, true, "DoctorPageRelation2_");
        freeListTable = new TempStore(config, true, "DoctorPageRelation3_");
    }

    /**
     * Writes an BTree node page relation records.
     */
    void writePageRelations(Page page) {
        final int pageId = page.getId();
        try {
            // Record sibling and level for all page types
            addRelation(pageId, 5, page.getSiblingId());
            // Indexes 5 to 8 describe the page itself; indexes 0 to 4 are written by its parent,
            // so checkPage can compare both views.
            addRelation(pageId, 6, page.getLevel());

            // Set value reader over page data
            ByteReader reader = new ByteReader(page.getData());
            reader.setSnapshot(layout);

            // Read and add first value
            page.readEntry(reader, 0);
            Value firstValue = ValueUtil.readValue(reader);
            // In a non-leaf page of level 0 one key spans two values, so the first two are paired
            // before comparing with the parent's keys.
            if (!page.isLeaf() && page.getLevel() == 0) {
                // Pair the value with the value that follows it
                firstValue = new PairValue2(firstValue, PairValue2.valueOf(ValueUtil.readValue(reader)));
            }
            // With a single entry, the first value also stands for the last value.
            addRelation(pageId, 7, firstValue);

            // Read and add last value
            Value lastValue = firstValue;
            int entryCount = page.getEntryCount();
            if (entryCount > 1) {
                page.readEntry(reader, entryCount - 1);
                lastValue = ValueUtil.readValue(reader);
                if (!page.isLeaf() && page.getLevel() == 0) {
                    // Pair the value with the value that follows it
                    lastValue = new PairValue2(lastValue, PairValue2.valueOf(ValueUtil.readValue(reader)));
                }
            }
            addRelation(pageId, 8, lastValue);
        } catch(RuntimeException ex) {
            // A page that cannot be parsed is recorded as an error and does not stop the scan of
            // other pages.
            errors.add(new PageRelationException(pageId, "Page #" + pageId + " unexpected exception: " + ex.getMessage(), ex));
        }
    }

    /**
     * Writes the relation records of the pointers of a BTree page.
     */
    void writeSectionRelations(Page page) {
        // The id returned by getSiblingId is stored as relation 0 of every child, and the child
        // stores its own getSiblingId as relation 5; checkPage requires the two to match.
        final int parentId = page.getSiblingId();
        final int pageId = page.getId();
        final int pageLevel = page.getLevel();
        final int entryCount = page.getEntryCount();
        try {
            // Set value reader over the page
            ByteReader reader = new ByteReader(page.getData());
            reader.setSnapshot(layout);

            // Read first entry data
            page.readEntry(reader, 0);
            Value prevValue = ValueUtil.readValue(reader);
            // Each entry holds a key followed by the pointer to the child page for that key.
            int pointer = reader.readInt();
            addRelation(pointer, 0, parentId);
            addRelation(pointer, 1, pageId);
            addRelation(pointer, 2, pageLevel);

            // Read remaining entries
            for(int i = 1; i < entryCount; i++) {
                // Read next entry value and pointer
                page.readEntry(reader, i);
                Value nextValue = ValueUtil.readValue(reader);

                // Add value and pointer relation records
                addRelation(pointer, 3, prevValue);
                addRelation(pointer, 4, nextValue);
                prevValue = nextValue;

                // Add in the temp table pending work
                if (pageLevel > 1) {
                    // Above level 1 the same key bound must be handed down to the child's last
                    // pointer, so it is queued for processPendingRelations.
                    addParentRelation(pageLevel, prevValue, pointer);
                }

                // Begin working with the next pointer
                pointer = reader.readInt();
                addRelation(pointer, 0, parentId);
                addRelation(pointer, 1, pageId);
                addRelation(pointer, 2, pageLevel);
            }

            // Record the last pointer prev value
            addRelation(pointer, 3, prevValue);
            // The last pointer's upper bound is not known inside this page; only the last page has
            // none, which is written as NullOrdering.
            if (page.isLast()) {
                // Add a NIL pointer next value
                addRelation(pointer, 4, NullOrdering.INSTANCE);

                // Mark pending work for the last pointer
                if (pageLevel >= 2) {
                    addParentRelation(pageLevel, NullOrdering.INSTANCE, pointer);
                }
            } else {
                // Record the link from this page to its last pointer
                addFreeRelation(page.getId(), pointer);
            }
        } catch(RuntimeException ex) {
            errors.add(new PageRelationException(pageId, "Page #" + pageId + " unexpected exception: " + ex.getMessage(), ex));
        }
    }

    /**
     * Performs all checks.
     */
    void verify() {
        ToolOutput.println();
        ToolOutput.println("Analyzing database structure...");

        // Process pending pointer relations in the temp table
        try {
            // Pending work must be resolved before the page table is finished, because it adds
            // more relation 4 records.
            processPendingRelations();
        } finally {
            // The pending table is cleared even on failure so its temp storage is released.
            relationTable.clear();
        }

        // Verify that free page list is correct
        checkFreeList();

        // Complete BTree structure analysis
        ByteStream stream = pageTable.finish();
        try {
            // The stream is closed in all cases, including when the check throws.
            checkTree(stream);
        } finally {
            stream.close();
        }
    }

    /**
     * Performs pending work batch by batch.
     */
    private void processPendingRelations() {
        // Repeat while the previous batch produced new pending work
        boolean finished = relationTable.count() <= 0;
        // Each pass can queue work one level lower, so the loop runs at most about as many times
        // as the tree has levels.
        while(!finished) {
            // Yield a byte stream from the pending relation table
            ByteStream stream = relationTable.finish();
            try {
                // Create a new relation table
                relationTable = new TempStore(Doctor.config, true, "DoctorPageRelation4_");

                // Process the stream from the previous relation table
                finished = !processRelationBatch(stream);
            } finally {
                stream.close();
            }
        }
    }

    /**
     * Performs all required work with one batch of pending operations.
     *
     * @param   stream  A stream over the most recent batch of pending work entries
     * @return  true    If there is some pending work in the new batch just added
     */
    private boolean processRelationBatch(ByteStream stream) {
        // There is no active parent page to process
        int pagePointer = -1;
        int pageLevel = -1;
        Value pageValue = null;

        // Enumerate all entries while adding some new pending operations
        boolean pending = false;
        final long size = stream.size();
        for(long i = 0; i < size; i++) {
            final Value[] entry = stream.get(i);

            // Parent records carry a level in slot 1 and link records carry NullOrdering, so slot
            // 1 tells the two kinds apart.
            if (entry[1] != NullOrdering.INSTANCE) {
                // Remember the pending parent pointer
                pagePointer = entry[0].toInt();
                pageLevel = entry[1].toInt();
                pageValue = entry[2];
            } else {
                // Link entry - possible next pages in the chain
                int leafPointerA = entry[0].toInt();
                int leafPointerB = entry[2].toInt();

                // Verify that there is an active parent page to process
                if (leafPointerA == pagePointer) {
                    addRelation(leafPointerB, 4, pageValue);
                    // At level 2 the target is a leaf, which has no pointers to pass the bound to,
                    // so no further work is queued.
                    if (pageLevel >= 3) {
                        // Schedule work for the next stage
                        addParentRelation(pageLevel - 1, pageValue, leafPointerB);
                        pending = true;
                    }
                } else {
                    // Keep the link record for the next stage
                    addFreeRelation(leafPointerA, leafPointerB);
                }
            }
        }

        // Return true if the new batch of pending work is not empty
        return pending;
    }

    /**
     * Checks that BTree page relations are correct.
     */
    private void checkTree(ByteStream stream) {
        // Perform linear traversal over all page relations
        int pageId = -1;
        // There are 9 slots, one for each relation index from 0 to 8.
        Value[] values = new Value[9];
        long streamSize = stream.size();
        int lastPrcnt = 0;
        for(long i = 0; i < streamSize; i++) {
            // Print progress
            int prcnt = (int)(10 * i / streamSize);
            if (prcnt > lastPrcnt) {
                lastPrcnt = prcnt;
                ToolOutput.print(lastPrcnt + "0% ");
            }

            // Read next page relation entry in the stream
            Value[] entry = stream.get(i);
            int entryPageId = entry[0].toInt();
            if (entryPageId != pageId) {
                // Check the relation of the parsed page to its parent
                if (pageId >= 0) {
                    // Records for a page are contiguous, so a change of id means the previous page
                    // is complete.
                    checkPage(pageId, values);
                    Arrays.fill(values, null);
                }
                pageId = entryPageId;
            }

            // Add page relation into page value array
            int valueIndex = entry[1].toInt();
            if (values[valueIndex] == null) {
                values[valueIndex] = entry[2];
            } else {
                // A repeated index, such as two parents, is merged; checkPage detects this merge
                // as a ValueArray for relation 1.
                values[valueIndex] = values[valueIndex].merge(entry[2]);
            }
        }

        // Check page relation for the last page
        if (pageId >= 0) {
            checkPage(pageId, values);
        }

        // Completed - print final progress 100% notice
        ToolOutput.println("100%");
    }

    /**
     * Checks a page relation values.
     */
    private void checkPage(int pageId, Value[] values) {
        try {
            // Extract all page relation values
            final Value pageSibling = values[0];
            final Value pageParent = values[1];
            final Value pageLevel = values[2];
            final Value pageFirst = values[3];
            final Value pageLast = values[4];
            final Value parentSibling = values[5];
            final Value parentLevel = values[6];
            final Value parentFirst = values[7];
            final Value parentLast = values[8];

            // Verify that the current page is not orphan
            if (pageSibling == null) {
                // A page that no parent points to has no relation 0.
                throw new PageRelationException(pageId, "Page #" + pageId + " is orphan");
            }

            // Verify that there is a single parent and that the page exists
            if (pageParent instanceof ValueArray) {
                throw new PageRelationException(pageId, "Page #" + pageId + " has multiple parents " + pageParent);
            }
            if (parentSibling == null) {
                throw new PageRelationException(pageId, "Page #" + pageId + " is missing but referenced from parent page #" + pageParent);
            }

            // Verify that the current page is not in a different tree than its parent
            if (!pageSibling.equals(parentSibling)) {
                throw new PageRelationException(pageId,
                    "BTree mismatch: Page #" + pageId + " belongs to BTree " + parentSibling + "," +
                        " parent page #" + pageParent + "" + " belongs to BTree " + pageSibling);
            }

            // Verify that level values are consistent
            if (pageLevel.toInt() != parentLevel.toInt() + 1) {
                throw new PageRelationException(pageId, "Level mismatch: Page #" + pageId + " has level " + parentLevel +
                    ", parent page #" + pageParent + " has level " + pageLevel);
            }

            // Missing parent next key
            if (pageLast == null) {
                throw new PageRelationException(pageId, "Page #" + pageId + " has no parent next entry");
            }

            // Verify the first key against the parent key
            if (!parentFirst.isEmptyKey() && pageFirst.compareTo(parentFirst) > 0) {
                throw new PageRelationException(pageId, "Page #" + pageId + " first key is " + parentFirst +
                    ", parent page #" + pageParent + " key is " + pageFirst);
            }

            // Verify the last key against the parent next key
            if (parentLast == null || pageLast.compareTo(parentLast) < 0) {
                throw new PageRelationException(pageId, "Page #" + pageId + " last key is " + parentLast +
                    ", parent page #" + pageParent + " next key is " + pageLast);
            }
        } catch(PageRelationException dpe) {
            // Record this error
            errors.add(dpe);
        } catch(RuntimeException ex) {
            // Wrap runtime exception in a page relation exception
            errors.add(new PageRelationException(pageId, "Page #" + pageId + " unexpected exception: " + ex.getMessage(), ex));
        }
    }

    /**
     * Adds a new regular page relation.
     */
    private void addRelation(int pageId, int relId, Value relation) {
        // A record has the layout page id, relation index, value.
        Value[] record = { new IntValue(pageId), new IntValue(relId), relation };
        pageTable.add(new ValueArray(record));
    }

    /**
     * Adds a new regular page relation.
     */
    private void addRelation(int pageId, int relId, int relation) {
        this.addRelation(pageId, relId, new IntValue(relation));
    }

    /**
     * Adds a new link relation between two pages.
     */
    private void addFreeRelation(int page1, int page2) {
        // NullOrdering in slot 1 marks a link record, unlike parent records, which hold a level in
        // that slot.
        Value[] record = { new IntValue(page1), NullOrdering.INSTANCE, new IntValue(page2) };
        relationTable.add(new ValueArray(record));
    }

    /**
     * Adds a new parent relation.
     */
    private void addParentRelation(int level, Value prevValue, int pointer) {
        // The pointer comes first so that, once sorted, the record lines up with the pointer's
        // link record.
        Value[] record = { new IntValue(pointer), new IntValue(level), prevValue };
        relationTable.add(new ValueArray(record));
    }

    /**
     * Adds a free page relation record.
     */
    void addFreePageRelations(Page freePage) {
        // Add page/sibling relation records in both directions
        Value value1 = new IntValue(freePage.getId());
        Value value2 = new IntValue(freePage.getSiblingId());
        // Every link is stored from both ends, flagged TRUE and FALSE, so each page in a sound
        // chain gets exactly one TRUE and one FALSE record.
        freeListTable.add(new ValueArray(new Value[] { value1, BooleanValue.TRUE, value2 }));
        freeListTable.add(new ValueArray(new Value[] { value2, BooleanValue.FALSE, value1 }));
    }

    /**
     * Verifies that the free page list is correct.
     */
    private void checkFreeList() {
        // Add head pointer relation record
        int pageId = database.getFreeListHead();
        Value pageIdValue = new IntValue(pageId);
        // SENTINEL closes the chain at the head, balancing the head's missing predecessor.
        freeListTable.add(new ValueArray(new Value[] { IntValue.SENTINEL, BooleanValue.TRUE, pageIdValue }));
        freeListTable.add(new ValueArray(new Value[] { pageIdValue, BooleanValue.FALSE, IntValue.SENTINEL }));

        // Create a byte stream on the sorted relation table
        ByteStream stream = freeListTable.finish();
        try {
            // Read all entries from the stream
            int count = (int)stream.size();
            // Once sorted, each page should form one TRUE/FALSE pair; a missing or duplicate link
            // shifts the pairs out of line.
            for(int i = 0; i < count; i += 2) {
                // Read two consecutive relation entries
                Value[] entry1 = stream.get(i + 0);
                Value[] entry2 = stream.get(i + 1);

                // Verify that entries are relation of each other
                if (!entry1[0].equals(entry2[0]) || entry1[1].equals(entry2[1])) {
                    // Found a gap in the free page list chain
                    int freePageId = entry1[0].toInt();
                    errors.add(new PageRelationException(freePageId, "Free page list is broken at page #" + freePageId));
                    // Only the first break is reported because every later pair is out of line as
                    // well.
                    return;
                }
            }
        } finally {
            stream.close();
        }
    }

    /**
     * Reports all errors detected.
     *
     * @return  <code>true</code> if there are reported errors.
     */
    boolean reportErrors()
    {
        int count = errors.size();
        if (count > 0) {
            // The errors are sorted before printing so the output order does not depend on the
            // order of the scans.
            errors.sortEntries();
            ToolOutput.println();
            ToolOutput.println("Page Relation Errors");
            ToolOutput.println("--------------------");
            for(int i = 0; i < count; i++) {
                PageRelationException error = (PageRelationException)errors.get(i);
                ToolOutput.println("[" + (i + 1) + "] " + error.getMessage());
            }
            return true;
        } else {
            return false;
        }
    }
}
