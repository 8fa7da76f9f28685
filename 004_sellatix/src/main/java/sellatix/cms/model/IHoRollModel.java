package sellatix.cms.model;

/**
 * Read off its implementations (OldStsRollModelAdapter) and its callers.
 */
public interface IHoRollModel extends IRollModel {

    public IHoPathDefModel getRollFromPath();

    public IHoPathDefModel getRollToPath();

    public IHoPathDefModel getRollPath();

    public int getRollFinish();

    public int getRollMode();

    public int getConnectionIndex();

    public short getCircuitRollNumber();

    public short getCircuitRollMode();
}
