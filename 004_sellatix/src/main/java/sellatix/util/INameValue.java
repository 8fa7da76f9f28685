package sellatix.util;

/**
 * A name and its value.
 */
public interface INameValue {

    public String getName();

    public String getValue();
}
