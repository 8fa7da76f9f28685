package sellatix.cms.model;

/**
 * A bridge-and-roll on a node, as the node's connection models hand it out (IHoRollModel for HO,
 * ILoRollModel for LO rolls). Read off its callers (RollManager).
 */
public interface IRollModel {

    public int getConnectionIndex();

    public INodeModel getNodeModel();
}
