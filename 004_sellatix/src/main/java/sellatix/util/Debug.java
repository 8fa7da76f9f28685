package sellatix.util;

/**
 * A debug channel of the client under its older name: an SDebug named by a single path element.
 */
public class Debug extends SDebug {

    public Debug(String name) {
        super(name);
    }
}
