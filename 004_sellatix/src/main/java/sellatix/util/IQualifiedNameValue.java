package sellatix.util;

/**
 * A name and value with a qualifier of any type.
 */
public interface IQualifiedNameValue extends INameValue {

    public Object getQualifier();
}
