package sellatix.util.id;

/**
 * String-based ID or name.
 * It is strongly recommended
 * that an application groups a set of related StringIdentites in one
 * IDHolder implementation, since this makes much more sense and is far more
 * adaptable than an HashMap<String,Object> implementation.
 *
 * <p>To be explicit and clear about things -- this is a VERY SHORT LIVED IDENTIFIER VALUE - good for use in queries, good for (local) uniqueness,
 * not particularly good for being the best guy in a datastore.</p>
 */
public
class StringIdentity
    extends AbstractStringIdentity
{

  /**
   * Final, so the hash code from the string base stays fixed; it may be null.
   */
  protected final
  String value;

  /**
   * build the string identity's key
   * @param val string value for the ID
   */
  public
  StringIdentity(String val)
  {
    // Null is accepted; toString then returns null.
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
    // Uniqueness 0: a bare string names a class, not an instance.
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
    // Not primary by itself.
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
    // Scope reported as 0.
    return 0;
  }
  /**
   * Returns the value of the ID as a String.
   */
  public
  String getValue()
  {
    return this.value;
  }

  /**
   * Returns the value of the ID as a String.
   */
  public
  String toString()
  {
    // Returned unchanged, so composite comparisons that use toString see the raw value.
    return this.value;
  }

  /**
   * Notice!! Using the toString(), operating on the internal result is the strongest
   * compare we can have.
   */
  public
  String prettyString()
  {
    // Same text as toString, with no key or type prefix.
    return toString();
  }

}
