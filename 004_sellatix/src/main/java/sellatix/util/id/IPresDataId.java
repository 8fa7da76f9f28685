package sellatix.util.id;

/**
 * The identity of a piece of presentation data (a card label and the like).
 */
public interface IPresDataId extends ICompositeIdentity {

    /** The PRES_DATA_TYPE value naming card identities. */
    public static final IIdentity CARD_ID_TYPE = new StringIdentity(CardSlotId.class.getName());
}
