package sellatix.cms.model.vf;

import java.io.Serializable;

/**
 * The version of a versioned feature on a node; NIL when the node has the feature in no version.
 */
public class Version implements Serializable {

    public static final Version NIL = new Version(0);

    private final int value;

    protected Version(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((Version) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
