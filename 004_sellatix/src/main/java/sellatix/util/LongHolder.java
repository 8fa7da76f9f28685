package sellatix.util;

/**
 * A mutable long, for values kept in collections and changed in place.
 */
public class LongHolder {

    private long value;

    public LongHolder(long value) {
        this.value = value;
    }

    public long longValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public boolean equals(Object o) {
        return o instanceof LongHolder && ((LongHolder) o).value == value;
    }

    public int hashCode() {
        return Long.hashCode(value);
    }

    public String toString() {
        return Long.toString(value);
    }
}
