package com.fenvedex.core;

import java.util.zip.CRC32;

/**
 * Represents a storage page loaded in memory.
 * <p>
 * The page data starts with a 16-byte header. The offsets of the entries are
 * stored as two-byte slots at the end of the page data.
 */
public final class Page implements Comparable, HashEntry {

    /** Whether page data may be swapped out to a page file. */
    public static boolean useFilePages =
            Boolean.getBoolean("objectdb.temp.page-file");

    /**
     * All-zero source that reset copies over the 16-byte header in one step; its length must equal
     * the header size.
     */
    private static final byte[] zeroHeader = new byte[16];

    /** No such pages. */
    public final static Page[] NO_PAGES = {};

    /** The file page cache. */
    private final PageCacheOwner cache;

    /** The data stored with the page on disk. */
    private byte[] data;

    /**
     * The identifier of the page, which also determines its position in the
     * file.
     */
    private int id;

    /**
     * A reference identifier that is stored in the page header.
     */
    private int refId;

    /**
     * A transaction identifier that is stored in the page header.
     */
    private long transactionId;

    /**
     * Whether this page is counted by the cache when its data is swapped.
     */
    boolean inCache;

    /**
     * The number of entries stored.
     */
    private short entryCount;

    /** Keys loaded from the entries, by entry index. */
    private VAL[] keys;

    /** The number of users of the page. */
    private int userCount;

    /** The number of hits. */
    private long hitCount;

    /** The lock used when the number of users is decremented. */
    private Object lock;

    /** The index of the swapped out data in the page file. */
    private int fileIndex;

    /**
     * Used for storing a linked list of pages.
     */
    private Page nextPage;

    /** Used to implement a doubly linked list of dirty pages. */
    private Page prevDirty, nextDirty;


    /**
     * Constructs a new page for the specified cache.
     * The data array of the page is allocated.
     *
     * @param cache
     *          The parent page cache.
     * @param n
     *          The data size (bytes) of the page.
     */
    public Page(PageCacheOwner cache, int n) {
        this.cache = cache;
        data = new byte[n];
    }

    /**
     * Clears the header and the state of the page.
     */
    void reset() {
        refId = 0;
        entryCount = 0;
        // The caller becomes the single user of the reset page.
        userCount = 1;
        hitCount = 0;
        byte[] buf = getData();
        System.arraycopy(zeroHeader, 0, buf, 0, 16);
        // Slot 0 lives in the last two bytes and holds 16, so the first entry starts right after
        // the header and an empty page has no entry bytes.
        ByteWriter.putShort(buf, buf.length - 2, 16);
        // A page without a cache gets no lock here; decrementUsers synchronizes on this lock.
        if (cache != null) lock = cache.getLock(id);
    }

    /**
     * Assigns an identifier to the page and resets its usage state.
     */
    public void assignId(int id) {
        this.id = id;
        // Integer.MIN_VALUE marks the page inactive, since isActive needs a count of zero or more.
        // Unlike reset, this requires a non-null cache.
        userCount = Integer.MIN_VALUE;
        hitCount = 0;
        this.lock = cache.getLock(this.id);
    }

    boolean isActive() {
        return(userCount >= 0);
    }

    /**
     * Copies state from the specified page to this page.
     */
    void copyFrom(Page p) {
        // Copies only the id, the header values held in fields, and the lock. The data bytes,
        // transactionId, loaded keys and links are not copied. The copy starts with one user.
        this.id = p.id;
        this.refId = p.refId;
        this.entryCount = p.entryCount;
        this.userCount = 1;
        this.hitCount = 0;
        this.lock = p.lock;
    }

    /**
     * Copies an initial subset of entries from the specified page to this page.
     */
    public void copyPartial(Page p, int count) {
        final byte[] buf0 = p.getData(), buf = this.getData();
        // k0 is where entry count begins, so bytes 0 to k0 cover the header and the first count
        // entries.
        final int k0 = p.getSlotOffset(count);
        // By precedence this is (1 + count) << 1: the slots of count entries plus the end slot.
        // For example, count 3 gives 8 bytes.
        final int k = 1 + count << 1;
        final int d0 = buf0.length - k;
        // The header is copied as is, including the entry count of p at offset 2; neither that
        // header count nor entryCount is adjusted here.
        System.arraycopy(buf0, 0, buf, 0, k0);
        System.arraycopy(buf0, d0, buf, d0, k);
    }

    /**
     * Drops the loaded keys and releases the swapped out data.
     */
    public void releaseKeys() {
        keys = null;
        release();
    }

    /**
     * Assigns the page identifier only.
     *
     * @param pageId
     *          The page id to assign.
     */
    public void setIdOnly(int pageId) {
        this.id = pageId;
    }

    /**
     * Returns the page unique identifier.
     *
     * @return
     *          The page's identifier.
     * @see
     *          #setIdOnly
     */
    public int getId() {
        return id;
    }

    /**
     * Assigns a reference identifier associated with the current page content
     * and writes it to the page header.
     *
     * @param id
     *          An identifier of a related page.
     */
    public void setRefId(int id) {
        refId = id;
        // Header bytes 4 to 7 hold the reference id; writing both keeps the field and the header
        // equal.
        ByteWriter.putInt(getData(), 4, id);
    }

    /**
     * Returns the reference identifier associated with the current page content.
     *
     * @return
     *          An identifier of a related page.
     *
     * @see
     *          #setRefId
     */
    public int getRefId() {
        return refId;
    }

    /**
     * Returns whether this page has an associated reference id that is valid.
     * @see BTreeDescriptor#isInternal(int)
     */
    public boolean isRefValid() {
        return !BTreeDescriptor.isInternal(refId);
    }

    /**
     * Set a transaction identifier on the page.
     */
    public void setTransaction(long id, byte[] txid) {
        transactionId = id;
        // Header bytes 8 to 15 take the first eight bytes of txid. The id is kept only in the
        // field, and the two are not checked against each other.
        System.arraycopy(txid, 0, getData(), 8, 8);
    }

    /**
     * Returns a transaction identifier that is currently set on the page.
     */
    public long getTransactionId() {
        return transactionId;
    }

    /**
     * Returns true if the first flag bit of the page is set.
     */
    public boolean isMarked() {
        return (getData()[0] & 1) != 0;
    }

    /**
     * Clears the flags and sets the reference identifier.
     *
     * @see #setRefId
     * @see #getRefId
     */
    public void setRefIdAndClear(int id) {
        final byte[] data = getData();
        data[0] = 0;
        this.refId = id;
        ByteWriter.putInt(data, 4, id);
    }

    /**
     * Returns true if neither the first nor the third flag bit is set.
     */
    public boolean isFree() {
        // Mask 5 tests bits 1 and 4 together, so a page that is marked or saved is not free.
        return (getData()[0] & 5) == 0;
    }

    /**
     * Initializes the page with a single slot.
     */
    public void initEmpty(int id) {
        // Flag value 4 sets only the saved bit, so the page reads as saved, not marked, not
        // modified and not free.
        getData()[0] = 4;
        nextPage = null;
        setEntryCount(1);
        // Slot 1 gets the fixed-entry position of id, e.g. id 2 gives 16 + 2 * 4 = 24. Slot 0 is
        // left as it was.
        setSlotOffset(1, slotPosition(id));
    }

    /**
     * Returns true if the third flag bit is set.
     */
    public boolean isSaved() {
        return (getData()[0] & 4) != 0;
    }

    /**
     * Returns the page data array, loading it back from the page file if it
     * was swapped out.
     *
     * @return
     *          The actual page data array.
     */
    public byte[] getData() {
        // Every accessor reads through here, so a swapped-out page reloads on first use. After
        // reloading, the file slot is freed and fileIndex is set to -1. The swapped counter
        // changes only for pages the cache counts.
        if (data == null) {
            PageCacheFile ff = cache.getPageFile();
            data = ff.read(fileIndex);
            ff.free(fileIndex); fileIndex = -1;
            if (inCache) cache.swappedCount.decrementAndGet();
        }
        return data;
    }

    /**
     * Saves the data on disk (backup file).
     */
    public void swapOut() {
        // Saved pages are never swapped out, and a page already swapped out is left alone.
        if (useFilePages && data != null && !isSaved()) {
            fileIndex = cache.getPageFile().write(data);
            data = null;
            if (inCache) cache.swappedCount.incrementAndGet();
        }
    }

    /**
     * Releases the data from disk (backup file).
     */
    public void release() {
        // Nothing happens while the data is in memory. After getData or an earlier release,
        // fileIndex is -1, so a second call frees nothing.
        if (data == null && fileIndex > 0) {
            cache.getPageFile().free(fileIndex);
            fileIndex = -1;
        }
    }

    /**
     * Returns true if the page data is swapped out.
     */
    public boolean isUnloaded() {
        return data == null;
    }

    /**
     * Returns the number of bytes available in the page to store more
     * information.
     */
    public int freeSpace() {
        final int n = getEntryCount();
        // Free space lies between the end of the last entry (slot n) and the n + 1 slots at the
        // end. Example: a 4096-byte page with 3 entries ending at offset 200 has 4096 - 8 - 200 =
        // 3888 bytes free.
        return getData().length - (1 + n << 1) - getSlotOffset(n);
    }

    /**
     * Updates the number of entries stored in the page.
     */
    public void setEntryCount(int n) {
        // The count is stored as a short, both in the field and at header offset 2.
        entryCount = (short) n;
        ByteWriter.putShort(getData(), 2, n);
    }

    /**
     * Returns the number of entries stored in the page.
     */
    public int getEntryCount() {
        return entryCount;
    }

    /**
     * Sets/updates the offset of an entry.
     */
    public void setSlotOffset(int entryIndex, int offset) {
        final byte[] buf = getData();
        // Slots grow backward from the end. With 4096 bytes, slot 0 is at 4094 and slot 1 is at
        // 4092.
        ByteWriter.putShort(buf, buf.length - (entryIndex << 1) - 2, offset);
    }

    /**
     * Gets the offset of an entry.
     */
    public int getSlotOffset(int entryIndex) {
        final byte[] buf = getData();
        // Read unsigned, so offsets up to 65535 are valid.
        return ByteReader.getUnsignedShort(buf, buf.length - (entryIndex << 1) - 2);
    }

    /**
     * Sets the offset range (offset and endOffset) for a reader.
     */
    public void readRange(ByteReader r, int entryIndex) {
        // Entry i ends where entry i + 1 begins, so slot i + 1 must be valid; for the last entry
        // that is the end slot.
        r.setOffset(getSlotOffset(entryIndex));
        r.setEndOffset(getSlotOffset(1 + entryIndex));
    }

    /**
     * Writes an Int entry on a specified entry index. Indexes beyond the
     * capacity of this page are written to the next page.
     */
    public void writeInt(int ix, int v) {
        // Fixed-size entries are four bytes apart starting at offset 16. An index past this page's
        // capacity continues in nextPage, reduced by capacity(), so nextPage must then be set.
        // With 4096 bytes the capacity is 1019: index 1018 sits at 4088 on this page, and index
        // 1019 becomes index 0 of the next page.
        final int k = slotPosition(ix);
        if (k < getData().length - 4)
            ByteWriter.putInt(getData(), k, v);
        else
            nextPage.writeInt(ix - capacity(), v);
    }

    /**
     * Writes a Long entry on a specified entry index. Indexes beyond the
     * capacity of this page are written to the next page.
     */
    public void writeLong(int ix, long v) {
        // A long uses the four-byte spacing of int entries, so a long at ix covers the positions
        // of ix and ix + 1. The same bound as writeInt keeps all eight bytes inside the page:
        // index 1018 of a 4096-byte page ends exactly at 4096.
        final int k = slotPosition(ix);
        if (k < getData().length - 4)
            ByteWriter.putLong(getData(), k, v);
        else
            nextPage.writeLong(ix - capacity(), v);
    }

    /**
     * Reads an Int entry on a specified entry index. Indexes beyond the
     * capacity of this page are read from the next page.
     */
    public int readInt(int ix) {
        // Uses the same position and overflow rule as writeInt, so reads and writes agree on where
        // an index lives.
        final int k = slotPosition(ix);
        if (k < getData().length - 4)
            return ByteReader.getInt(getData(), k);
        else
            return nextPage.readInt(ix - capacity());
    }

    /**
     * Reads a Long entry on a specified entry index. Indexes beyond the
     * capacity of this page are read from the next page.
     */
    public long readLong(int ix) {
        final int k = slotPosition(ix);
        if (k < getData().length - 4)
            return ByteReader.getLong(getData(), k);
        else
            return nextPage.readLong(ix - capacity());
    }

    /** Returns the byte position of a fixed size entry. */
    public int slotPosition(int entryIndex) {
        // A negative index fails here instead of yielding a position inside the header.
        InternalException.requireTrue(entryIndex >= 0);
        return 16 + (entryIndex << 2);
    }

    /** Returns the number of fixed size entries that fit in the page. */
    public int capacity() {
        // By precedence this is (length - 20) >> 2, leaving out the header and four reserved bytes
        // at the end. For example, 4096 bytes give 1019 entries.
        return getData().length - 16 - 4 >> 2;
    }

    /**
     * Sets the header byte at offset 1.
     */
    public void setFlags(int flags) {
        getData()[1] = (byte) flags;
    }

    /**
     * Returns the header byte at offset 1.
     */
    public int getFlags() {
        // The byte is sign-extended, so stored values above 127 come back negative.
        return getData()[1];
    }


    /**
     * Sets the page flags to 1.
     */
    public void markNew() {
        // Overwrites the whole flag byte, clearing the modified and saved bits.
        getData()[0] = 1;
    }

    /**
     * Marks this page as dirty.
     */
    public void markDirty() {
        // Value 3 sets bits 1 and 2, so a dirty page is also marked. The saved bit is cleared,
        // which lets swapOut write the page to the page file.
        getData()[0] = 3;
    }

    /**
     * Returns whether this page is marked as dirty.
     */
    public boolean isModified() {
        return (getData()[0] & 2) != 0;
    }

    /**
     * Signals that this page is being used by a reader or a writer.
     * This method is not thread-safe and must be used only in locked areas in
     * the caller code.
     */
    public int incrementUsers() {
        return ++userCount;
    }

    /**
     * Signals that this page is no longer being used by a reader or a writer.
     * The cache is notified when the last user is gone.
     */
    public void decrementUsers() {
        synchronized(lock) {
            // The cache is notified only when the count drops to zero, and only while holding the
            // lock the cache gave for this id.
            if (--userCount == 0) {
                cache.onUnused();
            }
        }
    }

    /** Returns the users value. */
    public int getUsers() {
        return userCount;
    }

    /** Resets the hit count. */
    void resetHits() {
        hitCount = 0;
    }

    /** Increments the hit count. */
    void incrementHits() {
        hitCount++;
    }

    /**
     * Returns whether the page has no users and no linked page with the same
     * identifier.
     */
    public boolean canEvict(int entryIndex) {
        if (userCount != 0) return false;
        // Walks the whole chain, so the chain must not loop. setNextPage checks for loops only
        // when the objectdb.page.circle system property is true.
        for (Page p = nextPage; p != null; p = p.nextPage)
            if (p.id == id) return false;
        return true;
    }

    /**
     * Stores a linked <code>Page</code> to this <code>Page</code>.
     */
    void setNextPage(Page p) {
        // Check head circle
        if (circleCheck) {
            // If the chain starting at p reaches this page, linking it would form a loop. The
            // chain is logged, and the link is refused before nextPage changes.
            for (Page p2 = p; p2 != null; p2 = p2.getNextPage()) {
                if (p2 == this) {
                    // Log p and its list
                    Logger2 logger = Config.get(null).getLogger();
                    for (Page p3 = p; p3 != null; p3 = p3.getNextPage())
                        logger.log(p3.toLog().toString());
                    throw new InternalException("Page circle problem.");
                }
            }
        }
        nextPage = p;
    }

    /** For debugging. */
    private static boolean circleCheck =
            Boolean.getBoolean("objectdb.page.circle");

    /**
     * Returns the linked <code>Page</code> of this <code>Page</code>.
     */
    Page getNextPage() {
        return nextPage;
    }

    /** Used by the linked list of dirty pages. */
    void setNextDirty(Page p) {
        nextDirty = p;
    }

    /** Used by the linked list of dirty pages. */
    Page getNextDirty() {
        return nextDirty;
    }

    /** Used by the linked list of dirty pages. */
    void setPrevDirty(Page p) {
        prevDirty = p;
    }

    /** Used by the linked list of dirty pages. */
    Page getPrevDirty() {
        return prevDirty;
    }

    /**
     * Compares this page with another page.
     */
    public int compareTo(Object o) {
        // Orders by id alone, the same value equals and hashCode use, so ordering agrees with
        // equality.
        return id - ((Page) o).id;
    }

    /**
     * Writes the result of <code>getData()</code> at an offset of
     * <i>id * getData().length</i> bytes of the container file.
     */
    public void writeTo(StorageChannel c) {
        byte[] buf = getData();
        // Page 0 gets the file header stamped into its data before every write.
        if (id == 0)
            ByteArrays2.stampFileHeader(buf);
        final int pageSize = buf.length;
        // The long cast keeps the file position from overflowing int. Page 600000 of 4096 bytes
        // starts at 2457600000, which is beyond Integer.MAX_VALUE.
        c.writeBlock(buf, (long) id * pageSize, pageSize);
        // After writing, the data may be swapped out; the next getData reloads it.
        swapOut();
    }

    /**
     * Reads <i>getData().length</i> bytes at an offset of <i>id
     * * getData().length</i> bytes of the container file and loads the
     * header values.
     */
    public void readFrom(StorageChannel c) {
        final byte[] buf = getData();
        final int pageSize = getData().length;
        c.readBlock(buf, (long) id * pageSize, pageSize);
        // Only these header values are cached in fields; the flags stay in the data array and are
        // read from it when needed. The reader becomes the single user.
        refId = ByteReader.getInt(getData(), 4);
        entryCount = (short) ByteReader.getShort(buf, 2);
        transactionId = ByteReader.getLong(buf, 8);
        userCount = 1;
    }

    /**
     * Writes the content of the page to the specified writer and updates the
     * checksum.
     */
    void writeWithCrc(ByteWriter c, CRC32 crc) {
        // CRC32.update(int) uses only the low eight bits, so the id and the count each add one
        // byte to the checksum. readWithCrc must update in the same order and the same way.
        c.writeInt(id); crc.update(id);
        final short n = entryCount;
        c.writeShort(n); crc.update(n);

        final byte[] buf = getData();
        // The record holds the id, the entry count, the n + 1 slots, then bytes 0 up to the end of
        // the last entry. The free gap between them is not written. For example, n = 3 writes an
        // 8-byte slot area.
        final int len = 1 + n << 1;
        final int off = buf.length - len;
        c.writeBytes(buf, off, len);
        crc.update(buf, off, len);

        final int off2 = getSlotOffset(n);
        c.writeBytes(buf, 0, off2);
        crc.update(buf, 0, off2);
        swapOut();
    }

    /**
     * Loads the page content and offsets from a previous call to
     * <code>writeWithCrc</code>.
     */
    void readWithCrc(ByteReader r, CRC32 crc) {
        id = r.readInt(); crc.update(id);
        // Read unsigned here, while readFrom reads the count signed; both are stored as a short.
        entryCount = (short) r.readUnsignedShort(); crc.update(entryCount);

        final int len = 1 + entryCount << 1;
        final byte[] buf = getData();
        final int off = buf.length - len;
        r.readBytes(buf, off, len);
        crc.update(buf, off, len);

        // The slots must be in place first, because slot entryCount gives the length of the bytes
        // that follow. Only id and entryCount are restored to fields; refId and transactionId are
        // not reloaded from the header bytes read below.
        final int off2 = getSlotOffset(entryCount);
        r.readBytes(buf, 0, off2);
        crc.update(buf, 0, off2);
    }

    /**
     * Returns the position of the last entry whose key is not greater than
     * the specified value.
     */
    public int searchSlot(VAL v, ByteReader r, Snapshot s) {
        // j always points past the end or at a key greater than v. Entry 0 is never compared, so 0
        // is returned even when every key is greater, and an empty page also gives 0. By
        // precedence, k is (i + j) >> 1.
        int i = 0, j = getEntryCount();
        while (j - i > 1) {
            final int k = i + j >> 1;

            if (loadKey(k, r, s).compareTo(v) > 0)
                j = k;
            else
                i = k;
        }
        return i;
    }

    /**
     * Returns the key of an entry in a specified position in this page.
     */
    private VAL loadKey(int pgIndex, ByteReader r, Snapshot s) {
        VAL[] keys = this.keys;
        // The key cache is sized from entryCount on first use and kept until releaseKeys.
        // ValueUtil.read decides where a key ends, not the next slot.
        if (keys == null) this.keys = keys = new VAL[entryCount];
        VAL v = keys[pgIndex];
        if (v == null) {
            r.setOffset(getSlotOffset(pgIndex));
            keys[pgIndex] = v = ValueUtil.read(r);
        }
        return v;
    }

    /**
     * Returns the index of the entry that matches the value, or the
     * complement of the insertion point.
     */
    public int binarySearch(VAL v, ByteReader r, Snapshot s) {
        int i = 0, j = getEntryCount();
        // Comparing mode is switched off in finally, so an exception from compareWith does not
        // leave the reader in that mode. This search compares in place and does not fill the key
        // cache.
        r.setComparing(true);
        try {
            while (i < j) {
                final int k = (i + j) / 2;
                r.setOffset(getSlotOffset(k));
                final int ans = v.compareWith(r, false);

                if (ans > 0)
                    i = k + 1;
                else if (ans < 0)
                    j = k;
                else
                    return k;
            }
        } finally {
            r.setComparing(false);
        }
        // When no entry matches, the result is ~i. For example, a value that belongs before entry
        // 2 gives -3, and ~result recovers the insertion point.
        return ~i;
    }


    // Interface HashEntry

    /**
     * Sets the previous entry.
     *
     * @param e
     *          The previous entry.
     */
    public void setPrevPage(HashEntry e) {
        // The HashEntry previous link shares the prevDirty field, so setting one sets the other.
        prevDirty = (Page) e;
    }

    /**
     * Returns the previous entry.
     *
     * @return
     *          The previous entry.
     */
    public HashEntry getPrevPage() {
        return prevDirty;
    }

    /**
     * Returns whether this entry can be added to a cache.
     */
    public boolean isCacheable() {
        return true;
    }



    /** Pages are equal if their identifiers are equal. */
    @Override
    public boolean equals(Object o) {
       // A non-Page argument throws ClassCastException, and null throws NullPointerException.
       return ((Page) o).id == id;
    }

    /** The hash code is the page identifier. */
    @Override
    public int hashCode() {
        return id;
    }


    // Describing Entries

    /**
     * Describes the page header.
     */
    public ElementNode headerInfo() {
        // Header layout: byte 0 holds the flags, byte 1 the value set by setFlags, bytes 2 to 3
        // the entry count, bytes 4 to 7 the reference id, and bytes 8 to 15 the transaction id.
        byte[] data = getData();
        ElementNode description =
            DataEncoder.byteField("Flags", data, 0);

        ElementNode handler =
            DataEncoder.byteField("Level", data, 1);

        ElementNode entryCount =
            DataEncoder.shortField("Entry-Count", data, 2);

        ElementNode refIdentifier =
            DataEncoder.intField("Ref-Id", data, 4);

        ElementNode transaction =
            DataEncoder.longField("Transaction-Id", data, 8);

        return new ElementNode("Header", null,
            description, handler, entryCount, refIdentifier, transaction);
    }

    /**
     * Describes the page state.
     */
    public ElementNode describe() {
        ElementNode properties = new ElementNode("Properties", null,
            new ElementNode("Page-Id", id),
            new ElementNode("Entry-Count", entryCount),
            new ElementNode("Ref-Id", refId),
            new ElementNode("Transaction-Id", transactionId),
            new ElementNode("User-Count", userCount),
            new ElementNode("Hit-Count", hitCount));

        // Linked pages with negative ids are left out of the description.
        if (nextPage != null && nextPage.getId() >= 0) {
            properties.add(ExnFactory.pageNode("Next-Page", nextPage.getId()));
        }
        if (prevDirty != null && prevDirty.getId() >= 0) {
            properties.add(ExnFactory.pageNode("Prev-Dirty-Page", prevDirty.getId()));
        }
        if (nextDirty != null && nextDirty.getId() >= 0) {
            properties.add(ExnFactory.pageNode("Next-Dirty-Page", nextDirty.getId()));
        }

        return properties;
    }

    /**
     * Describes an Int entry.
     */
    public ElementNode describeInt(String name, int pgIndex) {
        return describeInt(name, pgIndex, pgIndex);
    }

    /**
     * Describes an Int entry, following linked pages.
     */
    private ElementNode describeInt(String name, int pgIndex, int ix) {
        // Follows the same overflow rule as readInt. pgIndex keeps the original index for display,
        // while ix is reduced on each page.
        final int k = slotPosition(ix);
        if (k >= getData().length - 4)
            return nextPage.describeInt(name, pgIndex, ix - capacity());
        return new ElementNode(name, readInt(ix),
            new ElementNode("Slot-Ix", pgIndex),
            DataEncoder.intField("Value", getData(), k));
    }

    /**
     * Describes a Long entry.
     */
    public ElementNode describeLong(String name, int pgIndex) {
        return describeLong(name, pgIndex, pgIndex);
    }

    /**
     * Describes a Long entry, following linked pages.
     */
    public ElementNode describeLong(String name, int pgIndex, int ix) {
        final int k = slotPosition(ix);
        if (k >= getData().length - 4)
            return nextPage.describeLong(name, pgIndex, ix - capacity());
        return new ElementNode(name, readLong(ix),
            new ElementNode("Slot-Ix", pgIndex),
            DataEncoder.longField("Value", getData(), k));
    }

    /**
     * Describes a Long entry as formatted time.
     */
    public ElementNode describeString(String name, int index) {
        long n = readLong(index);
        String desc = SystemInfo.formatMillis(n);
        return new ElementNode(name, desc,
            new ElementNode("Slot-Ix", index),
            DataEncoder.longField("Value", getData(), slotPosition(index)));
    }

    /**
     * For logging.
     */
    public DescriptorNode2 toLog() {
        DescriptorNode2 node = new DescriptorNode2("page");
        node.set("id", id);
        node.set("transaction", transactionId);
        node.set("entries", entryCount);
        node.set("users", userCount);
        node.set("hits", hitCount);
        return node;
    }

    // Debugging

    @Override
    public String toString() {
        return "Page#" + id;
    }


}
