/*
 * Scans index entries and hands each key, with its byte reader, to the context, first writing it
 * through the store when the sink's column index is not -1. A key split into section values is
 * rebuilt by feeding the following entries to a merger until it returns the joined bytes.
 */
package com.fenvedex.core;

/**
 * An index scanner that merges section values and passes each entry on to
 * the context.
 */
public class PersistentBinding extends IndexScanner {

    private final int columnIndex;
    private final SectionId fieldId;
    private final int typeCode;

    public PersistentBinding(Snapshot s, int idx, IndexDescriptor2 desc, boolean endToStart, ResultSink sink, boolean checkSnapshot) {
        super(s, idx, desc, endToStart, sink, checkSnapshot);
        columnIndex = sink.getColumnCount();
        fieldId = context.getSectionId();
        typeCode = context.getTypeCode();
    }

    void onSlot(int keyIndex) {
        // Do nothing
    }

    @Override
    void processEntry() {
        if (currentKey instanceof SectionValue) {
            SectionValue sectionVal = (SectionValue) currentKey;
            SectionMerger merger = new SectionMerger(sectionVal);
            byte[] merged = merger.mergePart(sectionVal, buffer);
            // The first section alone must not complete the merge, so a non-null result here is
            // reported as an error.
            if (merged != null) {
                throw mergeError("merge1", merger);
            }
            // Each following entry must also be a section. The loop stops once the merger returns
            // the joined bytes or the scan runs out.
            while (seekNext()) {
                if (currentKey instanceof SectionValue) {
                    merged = merger.mergePart((SectionValue) currentKey, buffer);
                } else {
                    throw mergeError("merge2", merger);
                }
                if (merged != null) break;
            }
            if (merged != null) {
                buffer.wrapBytes(merged, 0, merged.length);
                writeValue(sectionVal.getKey(), buffer);
                // Points the buffer back at the leaf page data after it was wrapped around the
                // merged bytes.
                buffer.setData(leafPage.getData());
            }
        } else {
            writeValue(currentKey, buffer);
        }
    }
    
    private InternalException mergeError(String context, SectionMerger merger) {
        Store db = (Store) store.getOwner();
        return new InternalException(context + " " + db.getIndexName(fieldIndex) + ":" + currentKey + " => " + merger);
    }
    
    private void writeValue(VAL key, ByteReader kb) {
        if (columnIndex != -1) {
            Store db = (Store) store.getOwner();
            db.writeOrFail(fieldId, store.getTransaction(), fieldIndex, key, columnIndex, typeCode);
        }
        context.onRecord(fieldIndex, key, kb);
    }

    @Override
    protected boolean matches(VAL key) {
        return filter.accept(fieldIndex, key);
    }

}
