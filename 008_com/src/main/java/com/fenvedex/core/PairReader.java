package com.fenvedex.core;

/**
 * Reads index values of pair types.
 */
final class PairReader extends IndexReader {
    /**
     * Optional handler for first entry.
     */
    private final IndexReader first;
    
    /**
     * Optional handler for second entry.
     */
    private final IndexReader second;

    /**
     * Creates a handler for pairs, or returns <code>null</code> if neither
     * entry is defined.
     */
    public static PairReader create(IndexFactory ix, TypeManager tm, IndexDef detail) {
        IndexDef firstDef = detail.getFirst(); 
        IndexDef secondDef = detail.getSecond();
        // Returning null means callers must handle a missing reader when neither side is indexed.
        if (firstDef == null && secondDef == null) {
            return null;
        }
        IndexReader firstReader = (firstDef != null) ? ix.createReader(firstDef) : null;
        IndexReader secondReader = (secondDef != null) ? ix.createReader(secondDef) : null;
        return new PairReader(tm, firstReader, secondReader);
    }
    
    /**
     * Constructs a pairs handler.
     */
    PairReader(TypeManager tm, IndexReader first, IndexReader second) {
        super(null, tm);
        this.first = first;
        this.second = second;
    }

    /**
     * Reads and stores a top-level value for this handler (general case).
     */
    @Override
    public void readValue(IndexHandle ref) {
        ByteReader in = ref.getInput();
        int tag = in.readTag();
        // Tags below 192 are not length-prefixed typed values. The reader steps back one byte to
        // re-read the value as a whole and skip it.
        if (tag < 192) {
            // Not a typed value: step back and skip it
            in.seek(in.position() - 1);
            ValueUtil.skipValues(in, 1);
            skip(ref);
            return;
        }
        int length = in.readLength(tag);
        // The end position lets a value of an unexpected type be skipped in one seek.
        int endPos = in.position() + length;
        // Check type
        int type = in.readInt();
        // Only category 8 values are treated as pairs, and anything else is skipped.
        if (TypeTable.getTypeById(type).getCategory() != 8) {
            // Not an expected entry in index
            in.seek(endPos);
            skip(ref);
            return;
        }
        // Process entries (flat)
        int cc = in.readVarInt();
        // More than one pair is handled as an array
        if (cc > 1) {
            // Only more than one pair opens an array, so zero or one pair is read without it.
            ref.beginArray();
        }
        // read all pairs
        while (cc-- > 0) {
            // Read or skip first and second
            if (first != null) {
                first.readValue(ref);
            }
            else {
                // A side with no reader is still skipped, which keeps the stream aligned on the
                // next entry.
                ValueUtil.skipValues(in, 1);
            }
            if (second != null) {
                second.readValue(ref);
            }
            else {
                ValueUtil.skipValues(in, 1);
            }
        }
    }
    
    /**
     * Skips an occurrence of this index if not needed in this read.
     */
    @Override
    void skip(IndexHandle ref) {
        // Delegate skipping to inner handlers
        if (first != null) {
            // Each present inner reader records its own skip.
            first.skip(ref);
        }
        if (second != null) {
            second.skip(ref);
        }
    }
}
