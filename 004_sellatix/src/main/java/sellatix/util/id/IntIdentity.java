package sellatix.util.id;

/**
 * Integer-based ID. It is strongly recommended
 * that an application groups a set of related identities in one
 * IDHolder implementation.
 *
 * @see sellatix.util.id
 */

public
class IntIdentity
      extends AbstractIntIdentity
{
  /**
   * Final, so the hash code from AbstractIntIdentity never changes after construction.
   */
  protected final
  int value;

  /**
   * build the int identity
   * @param val int value for the ID
   */
  public
  IntIdentity(int val)
  {
    this.value = val;
  }


  /**
   * each ASSETID component contains a getVisibility() method.
   * Visibility is:
   *
   * <li>0 = PUBLIC -- completely open and visible to everyone
   * <li>1 = CONTROLLED -- identity internals are not available to outside apps, but can be shared as a complete ASSETID.
   * <li>2 = PRIVATE -- some subcomponents may not be shared or used outside of this com instance
   *
   * @return the Visibility of the IASSETID object
   */
  public
  int getVisibility()
  {
    // individual components could alter the visibility!
    return 2;
  }

  /**
   * each ASSETID component contains a getUniqueness() method.
   * Uniqueness is:
   *
   * <li>0 = IDENTITY_CLASS -- the definition of the class of the assets
   * <li>1 = INSTANCE_ID -- this identifier points to one, and only one instance.
   * <li>2 = POPULATION_ID
   *
   * @return
   */
  public
  int getUniqueness()
  {
    // Uniqueness 0: a bare int names an identity class, not an instance.
    return 0;
  }

  /**
   * Each ASSETID component contains a getPrimaryness() method.
   * Primaryness is a value used to define the hierarchical priority of the ASSETID,
   *   within the composite. The compositions of simple IDs do not have a primaryness.
   *
   * <li>0 = SECONDARY_PROPERTY Association ID
   * <li>1 = PRIMARY_ID -- this identifier is primary in that it actually points to the physical instance
   *
   * @return
   */
  public
  int getPrimaryness()
  {
    // Not primary; it only becomes meaningful inside a composite.
    return 0;
  }

  /**
   * each ASSETID component contains a getScope() method.
   * Returns the scope of the ASSETID.
   *
   * @return
   */
  public
  int getScope()
  {
    return 0;
  }

  /**
   * Returns the value of the ID as an integer.
   */
  public
  int getValue()
  {
    return this.value;
  }

  /**
   * Returns the value of the ID as a String.
   */
  public
  String toString()
  {
    // Plain digits, e.g. 7 gives "7", which is what composite string comparisons see.
    return Integer.toString(this.value);
  }

}
