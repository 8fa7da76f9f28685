package sellatix.cms.model;

/**
 * What a roll to create says: its mode, the circuit rolled to, how many rolls and the circuit roll
 * mode (PathRollModel implements it).
 */
public interface IPathRollModel {

    public int getRollMode();

    public ICircuitId getRollToCircuit();

    public short getNumRolls();

    public short getCircuitRollMode();
}
