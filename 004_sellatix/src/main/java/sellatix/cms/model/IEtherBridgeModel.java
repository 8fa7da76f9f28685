package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface IEtherBridgeModel extends IModel {

    public IVlanModel[] getVlanList();

    public short[] getVlanIdList();

    public IVlanModel createVlan(short vlanId, String vlanName) throws DuplicateVlan, NoMoreVlan, VlanIdOutOfRange, VlanNameTooLong;

    public void deleteVlan(short vlanId) throws NoSuchVlan, VlanInUse;

    public boolean createCircuitTest(IVlanModel[] vlans)
            throws NoMoreEtherCircuit, NoMoreSpanningTree, NoSuchVlan, VlanSpanningTreeViolation, DuplicateCircuit;

    public boolean createPointToPointCircuitTest(IVlanModel[] vlans)
            throws NoSuchVlan, NoMoreSpanningTree, VlanSpanningTreeViolation, NoSuchCircuit;

    public void createCircuit(ICircuitId circuitId, IVlanModel[] vlans)
            throws NoMoreEtherCircuit, NoMoreSpanningTree, NoSuchVlan, VlanSpanningTreeViolation, DuplicateCircuit;

    public boolean deleteCircuitTest(ICircuitId circuitId)
            throws VlanInUse, NoSuchCircuit;

    public void deleteCircuit(ICircuitId circuitId)
            throws VlanInUse, NoSuchCircuit;

    public boolean changeCircuitTest(ICircuitId circuitId, IVlanModel[] vlans)
            throws NoSuchVlan, NoSuchCircuit, NoMoreSpanningTree, VlanSpanningTreeViolation;

    public void changeCircuit(ICircuitId circuitId, IVlanModel[] vlans)
            throws NoSuchVlan, NoSuchCircuit, NoMoreSpanningTree, VlanSpanningTreeViolation;

    public int getCircuitStpId(ICircuitId circuitId);

    public IPortModel[] getStpFrontPorts();

    public int getPortStpId(IPortModel port);

    public IVlanModel[] getPortVlanList(IPortModel port);
}
