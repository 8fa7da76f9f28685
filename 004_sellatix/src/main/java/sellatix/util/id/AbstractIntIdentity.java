package sellatix.util.id;

/**
 * Base class for identity Objects.
 *
 * @see sellatix.util.id
 */
public abstract
class AbstractIntIdentity
      implements IIdentity {

  /**
   * Type code 0 marks an int-valued identity; the string base returns 1 and simple composites
   * return 2.
   */
  public
  int getType() {
    return 0;
  }

  public abstract
  int getValue();

  /**
   * Returns a hash code value for the object. This
   * method is supported for the benefit of hashtables such as those
   * provided by java.util.Hashtable.
   * It is written as an invariant of equals, and equivalency must allow for an equivalent hash code.
   *
   * @return	a hash code value for this object.
   * @see	java.lang.Object#equals(java.lang.Object)
   * @see	java.util.Hashtable
   */
  public
  int hashCode() {
    // Two ids with the same int value hash alike, whatever their subclass.
    return getValue();
  }

  public
  String prettyString() {
    return toString();
  }
}
