package sellatix.util.id;

/**
 * A composite maps simple key names to identities; the composite type is kept apart from those
 * keys.
 */
public
interface ICompositeIdentity
      extends IIdentity
{
  /**
   * Returns the name of the COmposite type, or NULL if there is no such domain identity.
   * <p>NOTE: Some composite IDs are simple - like a PAYLOAD,ASILIST composite ID.
   * These have a simple Composite Key type as the "COMP_TYPE" key name. Different properties may use the same key name, but they use a different
   * STRING value that ultimately identifies the specific composite ID type.</p>
   *
   * <p>However THERE is an important difference that must be noted -
   * Complex IDs as used in IPresDataIDs (physical tables pres data IDs, or in metrics) use the Class name of the COMPLEX ID as opposed to most other instances of subcomposites that use the COMP_TYPE.
   * The point here is that THOSE should be simple and brain-dead simple also.
   *
   * @return
   */
  String getCompositeType();


  /**
   * Tells callers whether every value is a simple identity.
   */
  public boolean isSimpleIdentityOnly();


  /**
   * Counts the keyed values only, not the composite type.
   */
  int size();

  /**
   * Returns all SIMPLE key names.
   * @return set of unique key names
   */
  IKeyNames getKeyNames();

  /**
   * @return an ID for this key, or null if not found.
   */
  IIdentity getId(String keyname);


  /**
   * @return the identity values held for the key names.
   */
  IIdentity[] getIds();


  /**
   * Returns a composite string that contains multiple keyname/value pairs.
   * @return ID values, delimited by ";" in the order of the sorted names
   *   (as determined by Collections.sort() on the IKeyNames collection)
   */
  String prettyString();

}
