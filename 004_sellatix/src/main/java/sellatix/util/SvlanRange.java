package sellatix.util;

/**
 * An inclusive range of SVLAN ids, first to last.
 */
public class SvlanRange {

    private final short start;
    private final short end;

    public SvlanRange(short start, short end) {
        this.start = start;
        this.end = end;
    }

    public short getStart() {
        return start;
    }

    public short getEnd() {
        return end;
    }

    public String toString() {
        return start == end ? Short.toString(start) : start + "-" + end;
    }
}
