package com.syderix.image.markup;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags MarkupEncoder found in the text (and the parameters the renderer adds), looked up by
 * tag code or, for ECI designators, by token position.
 */
public class InfoLookup {
    private final List<InfoEntry> entries = new ArrayList<InfoEntry>();

    public void record(int tag, int value, int position) {
        entries.add(new InfoEntry(tag, value, position));
    }

    public void setParameter(int tag, int value, int position) {
        record(tag, value, position);
    }

    /** The last entry recorded for the tag, or null. */
    public InfoEntry get(int tag) {
        InfoEntry found = null;
        for (InfoEntry e : entries) {
            if (e.getTag() == tag) found = e;
        }
        return found;
    }

    public InfoEntry getByKey(int tag) {
        return get(tag);
    }

    /** The ECI designator recorded at the token position, or null. */
    public InfoEntry getAt(int position) {
        for (InfoEntry e : entries) {
            if (e.getTag() == MarkupEncoder.TAG_SEVEN_DIGIT && e.getPosition() == position) return e;
        }
        return null;
    }

    public InfoEntry entryAt(int position) {
        return getAt(position);
    }

    public InfoEntry getAtPosition(int position) {
        return getAt(position);
    }

    public InfoEntry getInfo(int position) {
        return getAt(position);
    }

    /** Structured append / macro header: count and index (or file id and segment). */
    public InfoEntry getHeader() {
        return get(MarkupEncoder.TAG_EXTRA_A);
    }

    public InfoEntry getSegmentEntry() {
        return get(MarkupEncoder.TAG_EXTRA_A);
    }

    public InfoEntry getSize() {
        return get(MarkupEncoder.TAG_EXTRA_A);
    }

    /** The macro file identification of a PDF417 segment. */
    public InfoEntry getTimeSignature() {
        return get(MarkupEncoder.TAG_EXTRA_B);
    }

    /** The second structured append value (file identification). */
    public InfoEntry getCount() {
        return get(MarkupEncoder.TAG_EXTRA_B);
    }
}
