package sellatix.util.id;

/**
 * A simple composite identity for a single optical transport physical SLOT name.<br>
 * "<b>SLOT_ID</b>" is a valid slot position (integer) within the {lowerSlot..upperSlot} range.<br>
 * <p>This only includes NUMBERED labels for cards -- each card is assumed to have an indexed position within the AOS.<br>
 * Custom names (ie: "FAN_1", "PWR_B", "ASIC_2", etc.) require a different ID class (these are best if used in metaproperties), however
 * most metaproperties use this supplied SLOT_ID value.
 * This is REALLY handy for when you have
 * a presdata object, and you want to know <I>WHICH CARD SLOT</I> that object is associated with.</p>
 */
class CardSlotId
      extends AbstractCompositeIdentity
      implements IPresDataId
{
  public static final
  String SLOT_ID = "SLOT_ID";

  public static final
  StringIdentity MY_ID = new StringIdentity(CardSlotId.class.getName());

  CardSlotId(int slotId)
  {
    // COMP_TYPE takes the class name; PRES_DATA_TYPE and SLOT_ID are stored as map entries.
    this(new String[]{"COMP_TYPE", "PRES_DATA_TYPE", SLOT_ID}
          , new IIdentity[]{MY_ID, CARD_ID_TYPE, new IntIdentity(slotId)});
  }

  CardSlotId(String keys[], IIdentity values[])
  {
    super(keys, values);
  }

  /**
   * Our CompositeId uses this slot identifier. This value is set in our constructor.
   * This uses the same getId() method, looking for YOUR id value - if it's not your type of value, then you're in trouble now, aren't you!!
   * @return the simple position in the tray where this card is located.
   */
  public
  int getSlotId()
  {
    // Requires SLOT_ID to hold an IntIdentity; other types throw ClassCastException.
    return ((IntIdentity) getId(SLOT_ID)).getValue();
  }

  /**
   * used since we must always rule these things by Rule #1: "Don't let the user discover your class by checking instanceof".
   * Just because we CAN in the Java/ASSETID world doesn't mean we should.
   */
  public
  int getPresDataType()
  {
    // Type code returned so callers can tell presdata kinds apart without instanceof.
    return 1;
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
    // Primary: a slot id points at one physical slot.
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
    // Slot numbers are unique only per model.
    return 2;
  }


}
