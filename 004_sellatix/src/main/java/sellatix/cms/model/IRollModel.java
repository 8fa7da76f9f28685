package sellatix.cms.model;

/**
 * A bridge-and-roll on a node, as the node's connection models hand it out (IHoRollModel for HO,
 * ILoRollModel for LO rolls). Read off its callers (RollManager, NetRoll) and the members
 * OldStsRollModelAdapter implements for an IHoRollModel.
 */
public interface IRollModel extends IModel {

    public int getConnectionIndex();

    public INodeModel getNodeModel();

    public int getRollMode();

    public boolean isValidRoll();

    public boolean getRollValidSignal();

    public boolean isAcknowledged();

    public boolean acknowledgeRoll();

    public ICircuitId getRollFromCircuit();

    public ICircuitId getRollToCircuit();

    public short getCircuitRollNumber();

    public short getCircuitRollMode();

    public int getRollFinish();

    public void rollComplete() throws NoRollValidSignal, RollNotConnected, InvalidRollMode, NoRollCondition;

    public void rollCancel() throws RollNotConnected;

    public void rollDestroy() throws ConnectionInRoll;

    public void rollEdit(int edit) throws RollNotConnected, InvalidRollMode, NoRollValidSignal, NoRollCondition,
            RollHasValidSignal;
}
