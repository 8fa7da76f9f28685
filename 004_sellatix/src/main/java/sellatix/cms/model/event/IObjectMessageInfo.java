package sellatix.cms.model.event;

/**
 * An update notification that carries its update type (a ModelUpdateType value) together with
 * the object it is about.
 */
public interface IObjectMessageInfo {

    public int getUpdateType();
}
