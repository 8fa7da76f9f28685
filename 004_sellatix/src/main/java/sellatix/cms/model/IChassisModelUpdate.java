package sellatix.cms.model;

/**
 * An update of a node's chassis: its update type and the shelf it concerns.
 */
public interface IChassisModelUpdate {

    public int getUpdateType();

    public int getShelfId();
}
