package com.fenvedex.core;

/**
 * Used to classify large parts of data based on their internal definition.
 */
public final class SectionClassifier {

    private final ObjectMap cache = new ObjectMap(11, 0.5f);

    /**
     * Checks whether this cache is empty.
     */
    public boolean isEmpty() {
        return cache.isEmpty();
    }

    /**
     * Merges a part of data with previous parts and returns the merged data, if completed.
     *
     * @param update the next part of data to add to the cache.
     * @return the merged result or null, if this part is not the last one.
     */
    public byte[] collectSection(PartUpdate update) {
        // A completed merger is dropped from the cache so the next value with the same key starts
        // fresh.
        final byte[] bs = mergeUpdate(update);
        if (bs != null)
            cache.remove(update.getBaseKey());
        return bs;
    }

    /**
     * @param section the current section value to merge.
     * @return the merged data, or null, if the expected parts are not yet available.
     */
    public byte[] collectSection(SectionValue section, Object id, ByteReader reader) {
        // The id is the cache key for the merger and is removed once the data is complete.
        final byte[] bs = mergeUpdate(section, id, reader);
        if (bs != null)
            cache.remove(id);
        return bs;
    }

    public byte[] buildSection(final PartUpdate update) {
        if (update.isSection()) {
            // Sections are merged but not removed, so a completed merger stays cached until remove
            // is called.
            return mergeUpdate(update);
        } else {
            byte[] bs = update.getData();
            // A non-sectioned value is cached whole under its own key.
            cache.put(update.getKey(), bs);
            return bs;
        }
    }

    public byte[] buildSection(Value val, ByteReader reader) {
        if (val instanceof SectionValue) {
            SectionValue section = (SectionValue) val;
            return mergeUpdate(section, section.getKey(), reader);
        } else {
            byte[] bs = reader.readBytes();
            cache.put(val, bs);
            return bs;
        }
    }

    public byte[] getCompleted(Value val) {
        final Object o = cache.get(val);
        if (o instanceof SectionMerger)
            return ((SectionMerger) o).getIfComplete();
        else if (o != null)
            return (byte[]) o;
        else
            return TypeHelper.EMPTY_BYTES;
    }

    public void remove(Value val) {
        cache.remove(val);
    }

    private byte[] mergeUpdate(PartUpdate update) {
        final Value val = update.getBaseKey();
        SectionMerger merger = (SectionMerger) cache.get(val);
        if (merger == null)
            cache.put(val, merger = new SectionMerger((SectionValue) update.getKey()));
        return merger.mergePart(update);
    }

    private byte[] mergeUpdate(SectionValue section, Object o, ByteReader reader) {
        SectionMerger merger = (SectionMerger) cache.get(o);
        if (merger == null)
            cache.put(o, merger = new SectionMerger(section));
        return merger.mergePart(section, reader);
    }

    @Override
    public String toString() {
        return "SectionClassifier" + cache;
    }

}
