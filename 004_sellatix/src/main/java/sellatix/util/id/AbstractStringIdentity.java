package sellatix.util.id;

/**
 * Base class for identity Objects.
 *
 * @see sellatix.util.id
 */
public abstract
class AbstractStringIdentity
      implements IIdentity
{

  /**
   * Type code 1 marks a string-valued identity.
   */
  public
  int getType()
  {
    return 1;
  }


  /**
   * Returns the value of the ID as a String.
   */
  public abstract
  String getValue();

  /**
   * Returns a hash code value for the object. This
   * method is supported for the benefit of hashtables such as those
   * provided by java.util.Hashtable.
   * It is written as an invariant of equals, and equivalency must allow for an equivalent hash code.
   * <p>We're converting the string value to an enumeration of sorts, so we can't change this method implementation.
   * Derived classes may substitute another, but they should be consistent to ensure equivalency.
   *
   * @return	a hash code value for this object.
   * @see	java.lang.Object#equals(java.lang.Object)
   * @see	java.util.Hashtable
   */
  public
  int hashCode()
  {
    // A null value hashes to 0 instead of throwing.
    String w = getValue();
    return w == null ? 0 : w.hashCode();
  }
}
