/*
 * Collects object references while pages are checked, then finds references to objects that do not
 * exist, and can rewrite page data with those references dropped. collectReferences appends rows
 * to a temporary store: one (object, null) row for each object it is called with and one (target,
 * source) row for each reference found in that object's values. checkBrokenReferences reads the
 * rows back and prints each target that has no row of its own, together with its referrers.
 * filterPage walks an encoded record the same way and copies it, replacing references to objects
 * in a given missing set.
 */
package com.fenvedex.core;

final class ReferenceChecker {

    private final Doctor database;
    private final Store meta;

    private TempStore refLog = new TempStore(Doctor.environment, true, "DoctorRefHandler_");
    
    
    ReferenceChecker(final Doctor database) {
        
        this.database = database;
        this.meta = database.store;
    }
    
    
    public void collectReferences(final int treeId, final Value key, final ByteReader reader) {
        
        // The null second column marks the object's own row, which tells the later scan that this
        // object exists.
        final ChangeRecord source = new ChangeRecord(treeId, key);
        
        // Save self
        refLog.add(new ValueArray(new Value[] {source, NullValue2.INSTANCE}));
        
        while (reader.remaining() > 0) {
            final int code = reader.readCode();
            
            // Reference to an object
            if (ChangeRecord.isReferenceCode(code)) {
                // Each reference becomes a (target, source) row, so all rows for one target share
                // the same first column.
                final ChangeRecord target = (ChangeRecord) ValueUtil.readValueWithCode(code, reader);
                refLog.add(new ValueArray(new Value[] {target, source}));
            
            // Sized values
            } else if (code >= 128) {
                // Sized values with codes from 128 to 192 are skipped whole. Above 192, a zero
                // sub-byte or a negative id after it also skips the whole value; otherwise the
                // reader stays inside it, so the loop goes on to scan the nested elements for
                // references.
                final int length = reader.readSized(code);
                final int offset = reader.position();
                
                // Skip the whole value
                if (code <= 192)
                    reader.seek(offset + length);
                    
                else {
                    final int subCode = reader.readByte();
                    if (subCode == 0)
                        reader.seek(offset + length);
                        
                    else {
                        final int code2 = reader.readInt();
                        if (code2 < 0)
                            reader.seek(offset + length);
                    }
                }
                
            // Skip other values
            } else
                ValueUtil.skipValue(code, reader);
        }
    }
    
    boolean checkBrokenReferences() {
        
        final ByteStream references = refLog.readAll();
        
        try {
            return scanBrokenReferences(references);
            
        } finally {
            references.close();
        }
    }
        
    // Return true when errors reported
    private boolean scanBrokenReferences(final ByteStream references) {

        final long size = references.size();
        
        // The scan relies on rows ordered by target, with a target's own null-referrer row ahead
        // of the rows that refer to it: last holds the latest existing object, and a reference row
        // whose target differs from it is broken. current makes each missing target print its
        // heading once, followed by each of its referrers.
        Value last = NullValue2.INSTANCE;
        Value current = NullValue2.INSTANCE;
        long errorCount = 0;
        
        for (long position = 0; position < size; position++) {
            
            final Value[] row = references.getRow(position);
            
            // First row for each object
            if (row[1].isNull())
                last = row[0];
            
            // Referenced object is missing
            else if (!row[0].equals(last)) {
            
                // Print title at first error
                if (errorCount == 0) {
                    StringHelper.printNewLine();
                    StringHelper.printLine("Missing Objects (Broken References)");
                    StringHelper.printLine("-----------------------------------");
                }
                
                if (!row[0].equals(current)) {
                    StringHelper.printLine("[" + (++errorCount) + "] " + meta.describeRecord((ChangeRecord) row[0]));
                    StringHelper.printLine("Referenced by:");
                    current = row[0];
                }
                
                StringHelper.printLine("  - " + meta.describeRecord((ChangeRecord) row[1]));
                if (database.objectLog != null) // Record the broken reference in the object log
                    database.objectLog.add(new ValueArray(new Value[] {row[1], row[0]}));
            }
        }
        
        return errorCount > 0; // Found hanging references
    }

    // Filter invalid references from a database page
    public byte[] filterPage(final byte[] data, final ObjectSet missingObjects) {
        
        final ByteReader reader = new ByteReader(data);
        reader.setLimit(data.length);
        
        final ExpandableByteArray out = new ExpandableByteArray(data.length);
        
        // Copy the header
        reader.readIdOfType(0);
        // The header is a type id followed by an int; both are read only so that copyRawBytes can
        // copy bytes 0 up to the reader position unchanged.
        reader.readInt();
        copyRawBytes(reader, 0, out);
        
        // Get and set entries
        while (reader.remaining() > 0)
            copyEntry(reader, out, missingObjects);
            
        return out.toByteArray();
    }
    
    private void copyEntry(final ByteReader reader, final ExpandableByteArray out, final ObjectSet missingObjects) {
        
        final int entryStart = reader.position();
        final int code = reader.readCode();
        
        // Reference to an object
        if (ChangeRecord.isReferenceCode(code)) {
            final ChangeRecord target = (ChangeRecord) ValueUtil.readValueWithCode(code, reader);

            // A reference to a missing object is replaced by a bare tag 0 in the output, while
            // every other reference is copied byte for byte.
            if (missingObjects.contains(target))
                out.writeTag(0); // Drop the reference to a missing object

            else
                copyRawBytes(reader, entryStart, out);
            
        // Sized values
        } else if (code >= 128) {
            final int length = reader.readSized(code);
            final int offset = reader.position();
            
            // Copy the whole value
            if (code <= 192) {
                reader.seek(offset + length); // Advance
                copyRawBytes(reader, entryStart, out);
            
            } else {
                // For codes above 192 a zero first byte means the value is copied whole; otherwise
                // it is rebuilt element by element, with each element going through copyEntry so
                // that nested references are filtered too.
                final int size = reader.readByte();
                
                if (size == 0) {
                    reader.seek(offset + length);
                    copyRawBytes(reader, entryStart, out);
                    
                } else {
                    final int collectionId = reader.readInt();
                    
                    // Rebuild the value from its filtered elements
                    final int writeSize = out.size();
                        out.writeTag(0);
                        out.writeLength(size);
                        out.writeInt(collectionId);
                        
                        // Write each element as child
                        while (reader.position() < offset + length) // While there are still child elements
                            copyEntry(reader, out, missingObjects);
                    // writeSizedBlock is given the output size recorded just before the rebuilt
                    // value was started.
                    out.writeSizedBlock(writeSize);
                }
            }
            
        // Copy other values
        } else {
            ValueUtil.skipValue(code, reader);
            copyRawBytes(reader, entryStart, out);
        }
    }
    
    private void copyRawBytes(final ByteReader reader, final int start, final ExpandableByteArray out) {

        // Copies the input bytes from start up to the current reader position.
        out.writeRange(reader.bytes(), start, reader.position() - start);
    }
}
