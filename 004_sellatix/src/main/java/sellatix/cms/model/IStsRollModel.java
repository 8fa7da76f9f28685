package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface IStsRollModel extends IModel {

    public IStsPathDefModel getRollFromPath();

    public IStsPathDefModel getRollToPath();

    public IStsPathDefModel getRollPath();

    public int getConnectionIndex();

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
}
