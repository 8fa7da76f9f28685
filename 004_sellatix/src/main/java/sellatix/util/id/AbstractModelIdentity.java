package sellatix.util.id;

/**
 * A simple composite identity with:<br>
 * "<b>MODEL_TYPE</b>" for an IModel type<br>
 * "<b>TINDEX</b>" is a unique index for that model type.
 */
public
abstract
class AbstractModelIdentity
    extends AbstractSimpleCompositeIdentity {

  /**
   * Keys and values are paired by index; subcomposite values are refused, and a COMP_TYPE key sets
   * the composite type.
   */
  protected
  AbstractModelIdentity(String keys[], IIdentity values[]) {
    super(keys, values);
  }


  /**
   * each ASSETID component contains a getVisibility() method.
   * Visibility is:
   * <p/>
   * <li>0 = PUBLIC -- completely open and visible to everyone
   * <li>1 = CONTROLLED -- identity internals are not available to outside apps, but can be shared as a complete ASSETID.
   * <li>2 = PRIVATE -- some subcomponents may not be shared or used outside of this com instance
   *
   * @return the Visibility of the IASSETID object
   */
  public
  int getVisibility() {
    // individual components could alter the visibility!
    return 2;
  }

  /**
   * each ASSETID component contains a getUniqueness() method.
   * Uniqueness is:
   * <p/>
   * <li>0 = IDENTITY_CLASS -- the definition of the class of the assets
   * <li>1 = INSTANCE_ID -- this identifier points to one, and only one instance.
   * <li>2 = POPULATION_ID
   *
   * @return
   */
  public
  int getUniqueness() {
    // an asset using this should ALWAYS be an instance id.
    return 1;
  }

  /**
   * Each ASSETID component contains a getPrimaryness() method.
   * Primaryness is a value used to define the hierarchical priority of the ASSETID,
   *   within the composite. The compositions of simple IDs do not have a primaryness.
   *
   * <li>0 = SECONDARY_PROPERTY Association ID
   * <li>1 = PRIMARY_ID -- this identifier is primary in that it actually points to the physical instance
   *
   * <p>The name of the model type exists in the COMP_TYPE
   *
   * @return
   */
  public
  int getPrimaryness() {
    // Model identities always report themselves as primary, pointing at the physical instance.
    return 1;
  }

  /**
   * each ASSETID component contains a getScope() method.
   * Returns the scope of the ASSETID where:
   *
   * <li>0 = grid wide unique
   * <li>1 = network unique (can be centrally generated)
   * <li>2 = per model (most common)
   * <li>3 = simple string or value
   *
   * @return
   */
  public
  int getScope() {
    // Scope 2 means unique only within one model, unlike the network-wide base, which returns 1.
    return 2;
  }

  /**
   * A physical instance must have a single identity for any specific MODEL TYPE.
   * @return
   */
  public
  abstract
  String getModelType();

  /**
   * The index is unique only together with the model type.
   */
  public
  abstract
  int getIndex();
}
