package sellatix.util.id;

/**
 * A simple composite identity for a single card.<br>
 * "<b>SLOT_ID</b>" is a valid slot position (integer) within the {lowerSlot..upperSlot} range.<br>
 * The key name may be used to provide a cardName as the value, for example:
 * <blockquote><pre>
 * <b>COMP_TYPE</b>=CardPresDataId<br>
 * <b>CARD_ID_TYPE</b>=CardSlotId<br>
 * <b>SLOT_ID</b>=1<br>
 * <b>CARD_NAME</b>=AS30<br>
 * </pre></blockquote>
 * <p>This only includes NUMBERED labels for cards -- each card is assumed to have an indexed position within the AOS.
 * Custom names require a different ID class (these are best if used in metaproperties).</p>
 */
class CardPresDataId
      extends AbstractCompositeIdentity
      implements IPresDataId
{
  public static final
  String CARD_NAME = "CARD_NAME";

  /**
   * Stored under COMP_TYPE, so it becomes the composite type, not a map entry.
   */
  public static final
  StringIdentity MY_ID = new StringIdentity(CardPresDataId.class.getName());

  /**
   * @param cardId the slot number where this card is located.
   */
  CardPresDataId(CardSlotId cardId, String cardName)
  {
    // The card id is a composite; whether a key like "-" is accepted depends on how the superclass
    // treats subcomposite values.
    this(new String[]{"COMP_TYPE", "-", CARD_NAME}
          , new IIdentity[]{MY_ID, cardId, new StringIdentity(cardName)});

  }

  /**
   * @param cardId the slot number where this card is located.
   * @param slotIdOnly the "only slot number" indicator -- not really used, but we have to have something...
   */
  CardPresDataId(CardSlotId cardId, String cardName, boolean slotIdOnly)
  {
    // Here the card name is stored under SLOT_ID, not CARD_NAME.
    this(new String[]{"COMP_TYPE", "-", "SLOT_ID"}
          , new IIdentity[]{MY_ID, cardId, new StringIdentity(cardName)});

  }

  CardPresDataId(String keys[], IIdentity values[])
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
    // Throws ClassCastException unless the SLOT_ID value is an AbstractIntIdentity; returns
    // NullPointerException-prone null cast if absent.
    return ((AbstractIntIdentity) getId("SLOT_ID")).getValue();
  }

  /**
   * Card Name maybe used for querying, but in this case it's represented by a string number.
   * @return the name of this card.
   */
  public
  String getCardName()
  {
    // Fails unless a CARD_NAME entry holding an AbstractStringIdentity is present.
    return ((AbstractStringIdentity) getId(CARD_NAME)).getValue();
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
    return 1;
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
    // Unique only per model.
    return 2;
  }


}
