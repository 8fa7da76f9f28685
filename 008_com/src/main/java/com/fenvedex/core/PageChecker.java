/*
 * Checks database pages one at a time and collects every problem found as a PageRelationException,
 * rather than stopping at the first one. checkPage runs the header checks and then walks each
 * entry: the slot offsets and keys must be strictly ascending, inner-level entries point to child
 * pages, and leaf entries are sent to a check chosen by the page's BTree reference. Along the way
 * it updates counters and maxima on the shared Doctor, and passes object records to the type
 * index, the object log and the reference checker. checkIndexes checks the model's indexes, and
 * reportErrors prints both error lists and returns whether any were found.
 */
package com.fenvedex.core;

final class PageChecker {

    private final Doctor database;
    private final Store meta;
    /**
     * Snapshot taken once at construction; the BTree reference on every checked page is looked up
     * in it.
     */
    private final Snapshot trees;
    
    /**
     * Page problems are kept as exceptions so that each one carries its page id; reportErrors
     * prints their messages.
     */
    private ObjectList pageErrors = new ObjectList(4);
    /**
     * Index problems are kept as plain message strings.
     */
    private ObjectList indexErrors = new ObjectList(4);

    
    PageChecker(final Doctor database) {
        
        this.database = database;
        this.meta = database.store;
        this.trees = meta.getCurrentSnapshot();
    }

    
    //==========================================================================
    //                        PAGE CHECKING
    //==========================================================================

    
    void checkPage(final Page page) {
        
        // A runtime failure in the header checks, or one escaping the per-entry handling, becomes
        // a single error for this page so the scan of other pages can continue.
        try {
            checkHeader(page);
            checkEntries(page);
            
        // Report any unexpected exception
        } catch (RuntimeException cause) {
            final int pageId = page.getId();
            pageErrors.add(new PageRelationException(pageId, 
                    "Page #" + pageId + " unexpected exception: " + cause.getMessage(), cause));
        }
    }
    
    private void checkHeader(final Page page) {
        
        final int id = page.getId();
        // The first data byte holds the page flags, and only its two low bits may be set; for
        // example 0x05 is reported because bit 0x04 is outside the 0x03 mask.
        final byte flags = page.getData()[0];
        
        //--------------------------------------------------
        // Check flags
        //--------------------------------------------------
        
        if ((flags & ~0x03) != 0)
            pageErrors.add(new PageRelationException(id, "Page #" + id + " has unexpected flags: " + flags));
        
        //--------------------------------------------------
        // Check page level
        //--------------------------------------------------
        
        final int level = page.getLevel();
        // Accepted levels run from 0 through 16 inclusive; level 0 pages hold entries and higher
        // levels hold child pointers, as checkEntries assumes.
        if (level < 0 || level > 16)
            pageErrors.add(new PageRelationException(id, "Page #" + id + " has unexpected level: " + level));

        //--------------------------------------------------
        // Check entry count
        //--------------------------------------------------
        
        final int entryCount = page.getEntryCount();
        // The entry count must not exceed the page's byte length, a coarse bound on how many
        // entries the data can hold.
        if (entryCount > page.getData().length)
            pageErrors.add(new PageRelationException(id, "Page #" + id + " has too many entries: " + entryCount));
        
        //--------------------------------------------------
        // Check BTree ID
        //--------------------------------------------------
        
        final int refId = page.getRefId();
        // The page must belong to a BTree known to the snapshot taken at construction.
        if (trees.getBTreeRecord(refId) == null)
            pageErrors.add(new PageRelationException(id, "Page #" + id + " has invalid BTree reference: " + refId));

        //--------------------------------------------------
        // Statistics
        //--------------------------------------------------
        
        database.maxTransactionId = Math.max(database.maxTransactionId, page.getTransactionId());
        database.maxPageId = Math.max(database.maxPageId, page.getId());
        // Per-tree statistics: slot 0 receives the id of a modified page, slot 1 counts pages and
        // slot 2 counts entries (incremented in checkEntry).
        final long[] stats = database.getTreeStats(refId);
        
        if (page.isModified())
            stats[0] = id;
        stats[1]++;        // Page count
    }
    
    private void checkEntries(final Page page) {
        
        //--------------------------------------------------
        // Check for sorted page TOC
        //--------------------------------------------------
        
        final int id = page.getId();
        final int entryCount = page.getEntryCount();
        
        // Slot offsets must strictly increase; offsets 10, 20, 20 report entry 2, and every later
        // out-of-order slot is reported again.
        int prevOffset = -1;
        for (int index = 0; index < entryCount; index++) {
            
            final int offset = page.getSlotOffset(index);
            if (offset <= prevOffset)
                pageErrors.add(new PageRelationException(id, "Page #" + id + " has unsorted entry TOC (entry " + index + ")"));
                
            prevOffset = offset;
        }
        
        //--------------------------------------------------
        // Check page entries
        //--------------------------------------------------
        
        ByteReader reader = new ByteReader(page.getData());
        reader.setContext(trees);
        
        // Keys on a page must be strictly ascending, so a key equal to the previous one is also
        // reported as unsorted.
        Value prevKey = null;
        
        for (int index = 0; index < entryCount; index++) {
            
            try {
                // Limits the reader to this entry's bytes, so remaining() afterwards measures what
                // the entry check left unread.
                page.readRange(reader, index);
                
                // Check key sorting
                Value key = ValueUtil.readValue(reader);
                if (prevKey != null && prevKey.compareTo(key) >= 0)
                    pageErrors.add(new PageRelationException(id, "Page #" + id + " has unsorted entries"));
                prevKey = key;
                
                //--------------------------------------------------
                // Section
                //--------------------------------------------------
                
                if (key instanceof SectionValue) {
                    
                    // A section may only be the first entry of a page; anywhere else the entry is
                    // aborted through the catch below.
                    if (index != 0)
                        throw new PageRelationException(id, "Page #" + id + " has a non first section entry");
                        
                    // The section checker is given the section key and the consumed byte count;
                    // skipSection then moves past the section so the extra-byte check below sees
                    // only what follows it.
                    database.sectionChecker.checkSection(page, (SectionValue) key, reader.consumedBytes());
                    reader.skipSection();
               
                //--------------------------------------------------
                // Child page
                //--------------------------------------------------
                    
                } else if (page.getLevel() > 0)
                    checkChild(page, key, reader);
                
                //--------------------------------------------------
                // Regular page
                //--------------------------------------------------
                    
                else
                    checkEntry(page.getRefId(), id, index, key, reader);
                    
                //--------------------------------------------------
                // Extra data
                //--------------------------------------------------
                
                final long extra = reader.remaining();
                // Each entry check is expected to consume its entry exactly, so leftover bytes are
                // reported; 3 bytes left yield "... has 3 extra bytes" and 1 yields "1 extra
                // byte".
                if (extra > 0)
                    pageErrors.add(new PageRelationException(id, "Page #" + id + 
                            " entry " + index + " (key " + key + ") has " + extra + " extra byte" + 
                                (extra == 1 ? "" : "s")));
                                    
            } catch (PageRelationException dpe) {
                // Errors thrown by the entry checks abort only this entry; the message gains the
                // entry index and the loop moves on to the next entry.
                pageErrors.add(new PageRelationException(id, dpe.getMessage() + " (at entry " + index + ").", dpe));
                
            } catch (RuntimeException cause) { // Log and report unexpected exception
                
                // Unexpected failures are also written to the doctor log as well as being added to
                // the page errors.
                Doctor.environment.getLog("doctor").error(cause);
                
                pageErrors.add(new PageRelationException(id, 
                    "Unexpected exception in page #" + id + 
                    " entry #" + index + ": " +
                    cause.getMessage(), cause));
            }
        }
    }
        
    /**
     * On inner pages the value after the key is a child page number that must lie in [0, page
     * count); with 100 pages, child 100 or -1 is reported. A valid child is marked as referenced
     * only when Doctor.hasChildPages accepts the page.
     */
    private void checkChild(final Page page, final Value key, final ByteReader reader) {
        
        // Check page pointer
        final int child = reader.readChildPage();
        if (child >= 0 && child < meta.getPageCount()) {
            if (Doctor.hasChildPages(page))
                database.markReferenced(child, true);

        } else {
            final int id = page.getId();
            pageErrors.add(new PageRelationException(id, 
                    "Page #" + id + " has invalid reference from key " + key + " to child page #" + child + '.'));
        }
    }
    
    
    //=========================================================================
    //                          ENTRY TYPE CHECKING
    //=========================================================================
    
    
    void checkEntry(final int refId, final int pageId, final int entryIndex, final Value key, final ByteReader reader) {

        // Dispatches on the page's BTree reference: 0 and the fixed negative ids select system
        // trees with their own entry layout, reserved ids hold sorted value lists, and any other
        // id is treated as an object type. Afterwards the entry is counted in stats slot 2, but
        // only for references above -100.
        switch (refId) {
            
        //------------------------------------------------------------------
        // Numbers
        //------------------------------------------------------------------
            
        case 0:
            checkNumberKey(pageId, key, reader);
            break;
            
        case -5:
            checkLargeKey(pageId, key, reader);
            break;
            
        //------------------------------------------------------------------     
        // Roots - reference values
        //------------------------------------------------------------------
            
        case -2:
            checkRootKey(pageId, key, reader);
            break;

        //------------------------------------------------------------------
        // Dates as keys
        //------------------------------------------------------------------
            
        case -51:
            checkDateKey(pageId, key, reader);
            break;

        //------------------------------------------------------------------
        // Types BTree
        //------------------------------------------------------------------
        
        case -1:
            checkTypeKey(pageId, key, reader);
            break;
        
        default:
            
            //--------------------------------------------------
            // Reserved trees
            //--------------------------------------------------
            
            if (BTreeDescriptor.isReserved(refId))
                checkValues(refId, pageId, key, reader);
                
            //--------------------------------------------------
            // Objects
            //--------------------------------------------------
            
            else
                checkObject(refId, pageId, entryIndex, key, reader);
        }
        
        // Gather statistics
        if (refId > -100)
            database.getTreeStats(refId)[2]++;
    }
    
    
    private void checkNumberKey(final int pageId, final Value key, final ByteReader reader) {
        
        // Keys of this tree must be numbers; the value is a BTree descriptor, read here so the
        // reader advances and the extra-byte check applies to what is left.
        if (!(key instanceof NumberValue))
            throw new PageRelationException(pageId, 
                    "Page #" + pageId + " has a non number BTree key " + key + 
                    " (" + ValueUtil.typeClassOf(key.typeCode()).getName() + ')');
        
        BTreeDescriptor.read(reader);
        
        // Keeps the smallest numeric key seen across all such entries.
        database.minNumberKey = Math.min(database.minNumberKey, key.longValue());
    }
    
    private void checkLargeKey(final int pageId, final Value key, final ByteReader reader) {
        
        if (!(key instanceof NumberValue))
            throw new PageRelationException(pageId, 
                    "Page #" + pageId + " has a non number large key " + key + 
                    " (" + ValueUtil.typeClassOf(key.typeCode()).getName() + ')');
                
        // The stored value is decoded only to advance the reader; its content is not checked.
        ValueUtil.readValue(reader);
            
        database.maxLargeKey = Math.max(database.maxLargeKey, key.longValue());
    }
    
    private void checkRootKey(final int pageId, final Value key, final ByteReader reader) {
        
        // Root entries map a String key to a ChangeRecord value; a mismatch in either aborts the
        // entry.
        if (!(key instanceof StringValue))
            throw new PageRelationException(pageId, 
                    "Page #" + pageId + " has a non String root key " + key + 
                    " (" + ValueUtil.typeClassOf(key.typeCode()).getName() + ')');
        
        final Value value = ValueUtil.readValue(reader);
        
        if (!(value instanceof ChangeRecord))
            throw new PageRelationException(pageId, 
                    "Page #" + pageId + " has a non reference root value " + value + 
                    " (" + ValueUtil.typeClassOf(value.typeCode()).getName() + ')');
    }
    
    private void checkDateKey(final int pageId, final Value key, final ByteReader reader) {
        
        if (!(key instanceof DateTimeValue))
            throw new PageRelationException(pageId, 
                    "Page #" + pageId + " has a non Date key " + key + 
                    " (" + ValueUtil.typeClassOf(key.typeCode()).getName() + ')');
        
        // A date key may carry any number of values, including none, and each one must be a
        // ValueArray.
        while (reader.remaining() > 0) {
            
            final Value value = ValueUtil.readValue(reader);
            
            if (!(value instanceof ValueArray))
                throw new PageRelationException(pageId, 
                        "Page #" + pageId + " has a non composite value " + value + 
                        " (" + ValueUtil.typeClassOf(value.typeCode()).getName() + ')');
        }
    }
    
    private void checkTypeKey(final int pageId, final Value key, final ByteReader reader) {
        
        if (!(key instanceof NumberValue))
            throw new PageRelationException(pageId, 
                    "Page #" + pageId + " has a non number type key " + key + 
                    " (" + ValueUtil.typeClassOf(key.typeCode()).getName() + ')');
            
        final TypeBase value = TypeSession.newTypeFor(reader, null);
        
        // Key 0 must decode to no type and every other key to a type; key 0 with a type, or key 7
        // without one, is reported.
        if (key.longValue() == 0 != (value == null))
            throw new PageRelationException(pageId, 
                    "Page #" + pageId + " has an invalid type #" + key);
            
        // The key-0 entry stores global metadata in place of a type; it is read to consume those
        // bytes.
        if (value == null)
            GlobalMetadata.read(reader);
            
        // Tracks the largest type id seen.
        database.maxTypeId = Math.max(database.maxTypeId, key.longValue());
    }
    
        
    //=========================================================================
    //                            OBJECT HANDLING
    //=========================================================================


    private void checkObject(final int refId, final int pageId, final int entryIndex, final Value key, final ByteReader reader) {
        
        //--------------------------------------------------
        // Read code and version ID and increment count
        //--------------------------------------------------
        
        database.objectCount++;
        
        // Position after the key
        final int keyStart = reader.position();
        
        // After the key come the object's tree id and the type version it was written with.
        final int treeId = reader.readIdOfType(refId);
        final int versionId = reader.readInt();
        
        //--------------------------------------------------
        // Check versions
        //--------------------------------------------------
        
        final EntityType type = (EntityType) meta.getModel().getTypeAt(refId);
        final ClassMetadata metadata = type.getClassMetadata();
        // A version newer than the type's latest has no known field list, so the entry is reported
        // and its remaining bytes are skipped, which also stops the caller from reporting them as
        // extra bytes.
        if (versionId > type.getLatestVersion()) {
            final StringBuilder msg = new StringBuilder(256);
            msg.append("Page #").append(pageId);
            msg.append(" entry ").append(entryIndex);
            msg.append(" has unexpected type version ID ");
            msg.append(versionId).append('>').append(type.getLatestVersion());
            msg.append("\n  ");
            msg.append(meta.describeRecord(new ChangeRecord(treeId, key)));
            
            pageErrors.add(new PageRelationException(pageId, msg.toString()));
            reader.skip((int) reader.remaining());
            return;
        }

        // The expected field count comes from the version the object was written with, not from
        // the latest version.
        final int fieldCount = type.getVersionFields(versionId).length;
        
        //--------------------------------------------------
        // Add to the type index, if any
        //--------------------------------------------------
        
        final IndexHandle index = meta.getModelIndex().getIndex(refId);
        // The type index, when one exists, receives the key and the raw bytes starting at
        // keyStart.
        if (index != null)
            index.addEntry(key, reader.bytes(), keyStart, 1);

        //--------------------------------------------------
        // Track maximum automatic ID
        //--------------------------------------------------
        
        if (metadata != null && metadata.isAutoId())
            try {
                // A key that cannot be turned into an int throws InternalException, which is
                // ignored so that key simply leaves maxId unchanged.
                database.maxId = Math.max(database.maxId, key.intValue());
                
            } catch (InternalException ie) {} // ignored

        //--------------------------------------------------
        // Count fields and skip actual values
        //--------------------------------------------------
        
        final int valueStart = reader.position();
        
        // Counts the stored values by skipping each one until the entry is used up; three encoded
        // values give fields = 3, which must equal the version's field count.
        int fields = 0;
        for (; reader.remaining() > 0; fields++)
            ValueUtil.skipValue(reader.readCode(), reader);
            
        //--------------------------------------------------
        // Check fields count
        //--------------------------------------------------
        
        if (fields != fieldCount) {
            final StringBuilder msg = new StringBuilder(256);
            msg.append("Page #").append(pageId);
            msg.append(" entry ").append(entryIndex);
            msg.append(" has unexpected ");
            if (fields != fieldCount) {
                msg.append("field count (").append(fields);
                msg.append(" instead of ").append(fieldCount);
                msg.append(")");
            }
            msg.append("\n  ");
            msg.append(meta.describeRecord(new ChangeRecord(treeId, key)));

            pageErrors.add(new PageRelationException(pageId, msg.toString()));
            
        //--------------------------------------------------
        // Store object bytes in the object log, and check references
        //--------------------------------------------------
        
        } else
            try {
                // Only objects with the expected field count reach the object log and the
                // reference scan; the counting loop has already read to the end of the entry.
                if (database.objectLog != null) {
                    final Value record = new ChangeRecord(treeId, key);
                    // Rewinds to keyStart before the consumed bytes are copied into the object log
                    // next to the object's ChangeRecord.
                    reader.seek(keyStart);
                    
                    database.objectLog.add(new ValueArray(
                        new Value[] {
                        record,
                        new KeyedBlobValue(NullOrdering.INSTANCE, reader.consumedBytes())}));
                }
                
                // Rewinds again to the first field value, because the reference checker scans the
                // values only.
                reader.seek(valueStart);
                database.referenceChecker.collectReferences(treeId, key, reader);
            
            //--------------------------------------------------
            // Report unexpected object records
            //--------------------------------------------------
            
            } catch (RuntimeException cause) {
                // A failure while logging or scanning references is reported as an object format
                // error for this entry, without the exception's message.
                final StringBuilder msg = new StringBuilder(256);
                msg.append("Page #").append(pageId);
                msg.append(" entry ").append(entryIndex);
                msg.append(" has unexpected object format");
                                
                pageErrors.add(new PageRelationException(pageId, msg.toString()));
            }
    }
    
    private void checkValues(final int refId, final int pageId, final Value key, final ByteReader reader) {
        
        // Values stored under one key must be strictly ascending; each accepted value is added to
        // the eviction context as a kind-4 pair of key and value.
        final EvictionContext index = meta.getModelIndex().getEvictionContext();
        Value prevValue = null;
        while (reader.remaining() > 0) {
            
            final Value value = ValueUtil.readValue(reader);
            if (prevValue != null && prevValue.compareTo(value) >= 0)
                throw new PageRelationException(pageId, 
                        "Page #" + pageId + " has unsorted values for key " + key + ": " + prevValue + " >> " + value + '.');
            prevValue = value;
            index.addPair(refId, new PairValue(4, key, prevValue));
        }
    }
    
    //=========================================================================
    //                          INDEX CHECKING
    //=========================================================================

    
    void checkIndexes() {
        
        final LockList indexes = meta.getModelIndex().getLockList();
        // The lock list is unlocked in finally, so a failing index check cannot leave it locked.
        try {
            for (ByteStream index : indexes.toArray())
                checkIndex(index);

        } finally {
            indexes.unlock();
        }
    }

    
    private void checkIndex(final ByteStream index) {
        
        final int indexId = index.getIndexId();
        
        // Counts kind-1 pairs separately from pairs of every other kind; the index is flagged for
        // rebuild when the two counts differ, so 10 kind-1 pairs against 9 others gives "has 10
        // entries instead of 9".
        int count1 = 0;
        int bonus = 0;
        
        final long size = index.size();
        
        PairValue last = null;
        
        for (long row = 0; row < size; row++) {
            
            final PairValue pair = (PairValue) index.get(row);
            
            if (pair.getKind() == 1) {
                count1++;
                
            } else
                bonus++;
                
            if (last != null) {
                last = null;
                
            } else
                last = pair;
        }
                
        //--------------------------------------------------
        // Compare entry counts
        //--------------------------------------------------
        
        if (count1 != bonus) {
            final StringBuilder err = new StringBuilder(256);
            
            err.append("Index ").append(meta.getIndexName(indexId)).append(" requires rebuild.");
            
            if (count1 != bonus)
                err.append("\n  - has " + count1 + " entries instead of " + bonus);
            
            indexErrors.add(err.toString());
        }
    }
    
    
    //==========================================================================
    //                        ERROR REPORTING
    //==========================================================================
    
    
    boolean reportErrors() {
        
        // Returns true when either list holds an error; each non-empty list is printed under its
        // own heading, numbered from 1.
        boolean hasErrors = false;
        
        //--------------------------------------------------
        // Page errors
        //--------------------------------------------------
        
        if (!pageErrors.isEmpty()) {
            hasErrors = true;
            
            pageErrors.trimToSize();
            StringHelper.printNewLine();
            StringHelper.printLine("Page Content Errors");
            StringHelper.printLine("-------------------");
            for (int i = 0, len = pageErrors.size(); i < len; i++)
                StringHelper.printLine("[" + (i + 1) + "] " + ((PageRelationException) pageErrors.get(i)).getMessage());
        }
        
        //--------------------------------------------------
        // Index errors
        //--------------------------------------------------
        
        if (!indexErrors.isEmpty()) {
            hasErrors = true;
            
            indexErrors.trimToSize();
            StringHelper.printNewLine();
            StringHelper.printLine("Index Errors");
            StringHelper.printLine("------------");
            for (int i = 0, len = indexErrors.size(); i < len; i++)
                StringHelper.printLine("[" + (i + 1) + "] " + indexErrors.get(i));
        }
        
        return hasErrors;
    }
}
