package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface ILoRollModel extends IRollModel {

    public ILoDefModel getRollFromPath();

    public ILoDefModel getRollToPath();

    public ILoDefModel getRollPath();

    public int getRollFinish();

    public int getRollMode();

    public int getConnectionIndex();

    public short getCircuitRollNumber();

    public short getCircuitRollMode();
}
