package sellatix.util;

/**
 * A string with an int beside it (a request path and its request type, for example).
 */
public class StringIndex {

    public final String str;
    public final int index;

    public StringIndex(String str, int index) {
        this.str = str;
        this.index = index;
    }

    public String toString() {
        return str + "[" + index + "]";
    }
}
