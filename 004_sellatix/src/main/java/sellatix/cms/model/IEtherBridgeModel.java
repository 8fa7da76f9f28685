package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface IEtherBridgeModel extends IModel {

    public IVlanModel[] getVlanList();

    public short[] getVlanIdList();

    public IVlanModel createVlan(short vlanId, String vlanName) throws DuplicateVlan, NoMoreVlan, VlanIdOutOfRange, VlanNameTooLong;

    public void deleteVlan(short vlanId) throws NoSuchVlan, VlanInUse;

    public boolean createCircuitTest(IVlanModel[] vlans);

    public boolean createPointToPointCircuitTest(IVlanModel[] vlans);

    public void createCircuit(ICircuitId circuitId, IVlanModel[] vlans);

    public boolean deleteCircuitTest(ICircuitId circuitId);

    public void deleteCircuit(ICircuitId circuitId);

    public boolean changeCircuitTest(ICircuitId circuitId, IVlanModel[] vlans);

    public void changeCircuit(ICircuitId circuitId, IVlanModel[] vlans);

    public int getCircuitStpId(ICircuitId circuitId);

    public IPortModel[] getStpFrontPorts();

    public int getPortStpId(IPortModel port);

    public IVlanModel[] getPortVlanList(IPortModel port);
}
