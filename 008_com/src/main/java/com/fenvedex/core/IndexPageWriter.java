/*
 * Rewrites the entries of an index B-tree page so that a run of entries sharing one unwrapped key
 * stores the key once, and each later entry appends only its value. writeRange re-copies an
 * existing stretch of entries, removeEntry writes the entry of a single operation, and
 * mergeEntries interleaves one key's stored values with the sorted stream operations for that key.
 * All three write through putEntry, whose only shared state is lastKey. A key entry that overflows
 * is rewritten on a fresh page, and an appended value that overflows is rolled back and restarted
 * there as a key entry.
 */
package com.fenvedex.core;

/**
 * The page writer for index pages. An entry whose key equals the key of the
 * previously written key entry is written as a value only.
 */
public final class IndexPageWriter extends PageWriter {

    /**
     * The unwrapped key of the last written key entry, or {@code null}.
     */
    private VAL lastKey;
    
    /**
     * Creates an IndexPageWriter instance.
     * 
     * @param session
     *          the page session
     * @param rootTask
     *          the root update task
     * @param pageTask
     *          the page update task
     * @param origin
     *          the original page
     */
    public IndexPageWriter(final PageSession session,
            final UpdateRootTask rootTask, final UpdatePageTask pageTask,
            final Page origin) {
        super(session, rootTask, pageTask, origin);
    }
    
    /**
     * Rewrites the entries that are located between the given addresses.
     * 
     * @param address
     * 		the start address
     * @param endAddress
     * 		the end address
     */
    @Override
	void writeRange(final int address, final int endAddress) {
        final ByteReader reader = this.reader;
        reader.setPosition(address);
        // The first value at the start address is the key of the whole range, and each later read
        // is a value written under it. With newKey true, the first call writes a full key entry
        // unless the key equals lastKey, and later calls only append. For example, key K followed
        // by v1 and v2 gives the entry K|v1 plus an appended v2.
        VAL val = readEntryValue(reader);
        while (true) {
            putEntry(val, readEntryValue(reader), true);
            // The end test comes after the write, so each call reads and writes at least one
            // value.
            if (reader.getPosition() >= endAddress)
                break;
        }
    }
    
    /**
     * Writes the entry of the given operation. Diagnostic details are logged
     * if the operation code is not 1.
     */
    @Override
	void removeEntry(final BTreeOperation btu,
            final boolean skipDuplicates) {
        
        final int op = btu.getOp();
        // Any code other than 1 logs the tree, the page, each form of the request key and, for
        // pairs, the value, and then reaches the internal check on that code.
        if (op != 1) {
            final Logger2 logger = session.getStorage().getEnvironment().getLogger("store");
            logger.info("*** Attempt to remove a non existing index entry:");
            logger.info("BTree ID: " + session.getBTree().getId());
            logger.info("BTree Name: " + session.getBTree().getName());
            logger.info("BTree Page: " + page.getId());
            logger.info("Request code: " + op);
            logger.info("Request Key: " + btu.getKey());
            logger.info("Request Key Code: " + btu.getKey().getTypeCode());
            logger.info("Request Real Key: " + btu.getUnwrappedKey());
            logger.info("Request Real Key Code: " + btu.getUnwrappedKey().getTypeCode());
            final VAL smallKey = WrappedValue.unwrap(btu.getUnwrappedKey());
            logger.info("Request Small Key: " + smallKey);
            logger.info("Request Small Key Code: " + smallKey.getTypeCode());
            if (btu instanceof PairValue) {
                final PairValue pair = (PairValue) btu;
                logger.info("Request Value: " + pair.getValue());
            }
            InternalException.check(op == 1);
        }
        
        // The operation is cast to PairValue, so it must carry a value. skipDuplicates is passed
        // as newKey, so false always appends the value under the current key.
        putEntry(btu.getKey(), ((PairValue) btu).getValue(),
                skipDuplicates);
        session.addChange();
    }

    /**
     * Merges the page entries that start at the given address with the
     * operations of the stream.
     * 
     * @return the index of the next operation to process
     */
    @Override
	int mergeEntries(
            final int inserterAddr,
            final VAL val0,
            final int address,
            final ByteStream stream,
            int index,
            final int streamEndIndex) {
        final ByteReader reader = this.reader;
        reader.setPosition(address);
        final VAL smallKey = WrappedValue.unwrap(val0);
        VAL val1 = readEntryValue(reader);
        // Values are read only up to the next slot's offset, so the merge stays inside the values
        // of one slot.
        final int endAddress = page.getSlotOffset(inserterAddr + 1);
        // findGap stays true until something is written, so the first write may open a new key
        // entry and every later write appends to it.
        boolean findGap = true;
        PairValue pair = (PairValue) stream.get(index); 
        do {
            final VAL k = PairValue2.valueOf(WrappedValue.unwrap(val1));
            final VAL val = pair.getValue();
            // k is the stored value (the value half of a PairValue2), compared with the
            // operation's value. For stored a and c and an insert of b: a < b writes a and reads
            // c, then c > b writes b and advances the stream, leaving c pending.
            final int cmp = k.compareTo(val);
            if (cmp > 0) {
                // The operation entry comes first
                putEntry(pair.getKey(), pair.getValue(), findGap);
                findGap = false;
                session.addChange();
                index++;
            } else {
            	if(cmp == 0) {
                    // Equal values remove the stored value. The operation must have code 4, its
                    // change is cancelled, wrapped storage is freed and nothing is written.
                    InternalException.check(pair.getOp() == 4);
                    session.cancelChange();
                    if (val1 instanceof WrappedValue) {
                        freeWrapped((WrappedValue) val1);
                    }
                    index++;
            	} else {
	                putEntry(val0, val1, findGap);
	                findGap = false;
            	}

                // The slot is exhausted. If nothing was written the key entry disappears, so a
                // wrapped key is freed too.
                if (reader.getPosition() == endAddress) {
                    if (findGap && val0 instanceof WrappedValue) {
                        freeWrapped((WrappedValue) val0); 
                    }
                    return index;
                }
                val1 = readEntryValue(reader);
            }
            // A new operation is fetched only when the current one was consumed (cmp >= 0), and
            // the merge ends at streamEndIndex.
            if (cmp >= 0) {
                if (index == streamEndIndex)
                    break;
                pair = (PairValue) stream.get(index);
            }
            // The merge also stops once the next operation targets another key, which leaves that
            // operation to the caller.
            if (smallKey.compareTo(pair.getKey()) != 0)
                break;
        } while (true);
        
        // Write the remaining entries
        putEntry(smallKey, val1, findGap);
        // Further values of the slot are copied as raw bytes if they fit in the space left on the
        // page less two bytes. Otherwise they are re-read and appended one by one, so each can
        // move to a new page on overflow.
        if (reader.getPosition() < endAddress) {
            final int cpyLength = endAddress - reader.getPosition();
            if (cpyLength <= pageSize - getPosition() - 2) {
                copyBytes(reader.getBytes(), reader.getPosition(), cpyLength);
            } else {
                do {
                    putEntry(smallKey, readEntryValue(reader),false);
                } while (reader.getPosition() < endAddress);
            }
        }
        return index;
    }

    /**
     * Writes a new key entry unless the key equals the last written key, in
     * which case only the value is appended.
     */
    private void putEntry(final VAL key, final VAL value, final boolean newKey) {
        // lastKey starts as null, so the first key-entry request always writes a full key entry.
        // The comparison uses unwrapped keys, but the entry keeps the key as given.
        final VAL smallKey = WrappedValue.unwrap(key);
        if (newKey) {
            final VAL lastKey = this.lastKey;
            if (lastKey == null || smallKey.compareTo(lastKey) != 0) {
                writeKeyEntry(key, value);
                this.lastKey = smallKey;
                return;
            }
        }
        appendValue(smallKey, value);
    }

    /**
     * On overflow the entry is retried on a new page opened with this key, and the internal check
     * requires it to fit there.
     */
    private void writeKeyEntry(final VAL key, final VAL value) {
        beginEntry();
        if (!tryWriteEntry(key, value)) {
            startNewPage(key);
            InternalException.check(tryWriteEntry(key, value));
        }
        endEntry();
    }

    private boolean tryWriteEntry(final VAL key, final VAL value) {
        writeValue(key, 256);
        writeValue(value, 256);
        return !isOverflow();
    }

    private void appendValue(VAL key, VAL value) {
        // A unique tree rejects any second value under one key with UNIQUE_VIOLATION.
        if (session.getBTree().isUnique()) {
            throw Messages.UNIQUE_VIOLATION.newException(session.getBTree().getName(), key.toString());
        }
        final VAL unwrapped = WrappedValue.unwrap(value);
        // A value stored as a PairValue2 supplies its own key and value for the rest of this
        // method.
        if (unwrapped instanceof PairValue2) {
            final PairValue2 pair = (PairValue2) unwrapped;
            key = pair.getKey();
            value = pair.getValue();
        }
        final int position = getPosition();
        // When the key's class, or the class of any component of an array key, differs from
        // lastKey's, the value is written as a pair with its key so that exact key is kept.
        // Otherwise the value alone is written.
        final boolean differentTypes = hasDifferentTypes(key);
        if (differentTypes) {
            writeValue(createPair(key, value), 256);
        } else {
            writeValue(value, 256);
        }
        // On overflow the writer rewinds to the position before the value and opens a new page
        // with the pair. For differing types the pair is stored as the value under lastKey;
        // otherwise key and value form a plain key entry.
        if (isOverflow()) {
            // Restart the entry on a new page
            setPosition(position);
            beginEntry();
            final PairValue2 pair = createPair(key, value);
            startNewPage(pair);
            if (differentTypes) {
                writeKeyEntry(lastKey, pair);
            } else {
                writeKeyEntry(key, value);
            }
        }
    }

    /**
     * Requires lastKey to be set. For array keys, lastKey must be an array with at least as many
     * components.
     */
    private boolean hasDifferentTypes(final VAL key) {
        if (!(key instanceof ValueArray)) {
            return key.getClass() != lastKey.getClass();
        }
        final VAL[] values = ((ValueArray) key).getValues();
        final VAL[] lastValues = ((ValueArray) lastKey).getValues();
        for (int i = 0; i < values.length; i++) {
            if (values[i].getClass() != lastValues[i].getClass()) {
                return true;
            }
        }
        return false;
    }

    @Override
    PageWriter.SplitInfo splitPage(final Page newPage, final int size) {
        // Moves the split point one entry back when the remaining space allows
        final SplitInfo result = super.splitPage(newPage, size);
        final int last = result.slot;
        final int end = result.offset;
        
        // The entry just before the split slot is read from the new page. Skipping one value
        // leaves the reader at the end of its key, which gives keyLen.
        final int lastOffet = newPage.getSlotOffset(last - 1);
        final ByteReader reader = this.reader;
        reader.reset(newPage.getBytes(), lastOffet);
        ValueUtils.skip(reader, 1);
        final int keyEndPos = reader.getPosition();
        final int keyLen = keyEndPos - lastOffet;
        // remaining is the space left after the used size, that key and two more bytes. With none
        // left, the inherited split stands.
        final int remaining = size - result.usedSize - keyLen - 2;
        if (remaining <= 0)
            return result;
        
        final int limit = result.offset - remaining;
        do {
            ValueUtils.skip(reader, 1);
        } while (reader.getPosition() <= limit);
        final int offset = reader.getPosition();
        if (offset < result.offset) {
            // The split moves back one slot. Example: lastOffet 100, keyEndPos 110, result.offset
            // 200 and a reader stop of 150 give diff = 200 - 100 - 40 = 60. This is added to
            // totalSize and usedSize and taken from endOffset, and keyEnd becomes 150.
            final int diff = result.offset - lastOffet - (offset - keyEndPos);
            result.slot = last - 1;
            result.offset = lastOffet;
            result.entryCount++;
            result.totalSize += diff;
            result.usedSize += diff;
            result.keyLength = keyLen;
            result.keyEnd = offset;
            result.endOffset = end - diff;
        }

        return result;
    }
}
