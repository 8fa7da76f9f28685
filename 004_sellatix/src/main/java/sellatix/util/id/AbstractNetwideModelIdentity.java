package sellatix.util.id;

/**
 * Use this to implement the IIdentity. This contains:<br>
 * Visibility = private
 * Uniqueness = instance
 * Primaryness = PRIMARY
 * Scope = NETWORK_UNIQUE
 *
 * Use for the various sub implementations.
 *
 * Simple abstract used by NetwideModelIdentity
 */
public
abstract
class AbstractNetwideModelIdentity
        implements INetwideModelIdentity
{
  /**
   * No state is held here; the subclass supplies node id, model type and index.
   */
  protected
  AbstractNetwideModelIdentity()
  {
    super();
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
    // an asset using this should ALWAYS be an instance id.
    return 1;
  }

  /**
   * Each ASSETID component contains a getPrimaryness() method.
   * Primaryness is a value used to define the hierarchical priority of the ASSETID,
   * within the composite. The compositions of simple IDs do not have a primaryness.
   *
   * <li>0 = SECONDARY_PROPERTY Association ID
   * <li>1 = PRIMARY_ID -- this identifier is primary in that it actually points to the physical instance
   *
   * <p>The name of the model type exists in the COMP_TYPE
   *
   * @return
   */
  public
  int getPrimaryness()
  {
    // Always primary: the identity points at one physical instance.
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
  int getScope()
  {
    // IS THIS CORRECT? or should we NOT generalize it like this?
    return 1;
  }

  /**
   * Together with model type and index, this gives a network-wide identity.
   */
  public
  abstract
  int getNodeId();

  /**
   * Here the model type is an int, while AbstractModelIdentity uses a String.
   */
  public
  abstract
  int getModelType();

  public
  abstract
  int getIndex();

}
