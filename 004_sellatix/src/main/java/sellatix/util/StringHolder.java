package sellatix.util;

/**
 * A mutable string, filled in by a callee (the node model's code-volume query) and read back
 * through toString().
 */
public class StringHolder {

    private String value;

    public StringHolder() {
    }

    public StringHolder(String value) {
        this.value = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }
}
