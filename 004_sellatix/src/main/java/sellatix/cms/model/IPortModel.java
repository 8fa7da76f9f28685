/*
 * Extends the entity and port view models with a port's interface, loopback and protection state,
 * and its Ho, Lo and STS path models. It adds admin and service state with guarded transitions,
 * and navigation to neighbouring physical or logical ports, optionally filtered by port type.
 */
package sellatix.cms.model;

import sellatix.cms.fv.IFvPortModel;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;

import java.util.List;

public interface IPortModel extends IEntityModel, IFvPortModel
{
	/**
	 * DEFAULT_POLICY, APPLY_TO_DCC and APPLY_TO_EQUISIZED take the values 0 to 2. SINGLE_CIRCUIT
	 * also equals 2, so an int alone cannot tell APPLY_TO_EQUISIZED from SINGLE_CIRCUIT.
	 */
	public static final int DEFAULT_POLICY=0;
	public static final int APPLY_TO_DCC=1;
	public static final int APPLY_TO_EQUISIZED=2;

	public static final int SINGLE_CIRCUIT = 2;
	/**
	 * Several CANNOT_TRANSITION messages match by name a checked exception of maybeSetAdminState,
	 * such as LoopbackActive, NoSuchInterface, SyncProvError and UnsupportedOperation.
	 */
	public static final String CANNOT_TRANSITION_MONITORED_PORT = "Cannot transition monitored port state";
	public static final String CANNOT_TRANSITION_INDIRECTLY = "Cannot transition port state indirectly";
	public static final String CANNOT_TRANSITION_ON_THIS_VERSION = "Full state model is not supported on this node";
	public static final String CANNOT_TRANSITION_NO_SUCH_INTERFACE
			= "This port is corrupt or no longer exists";
	public static final String CANNOT_TRANSITION_LOOPBACK
	        = "Loopback prevents state transition";
	public static final String CANNOT_TRANSITION_UNSUPPORTED_OPERATION
	        = "This state transition is unsupported";
	public static final String CANNOT_TRANSITION_SYNCPROV
			= "Timing provision prevents state transition";

	public IInterfaceModel getInterfaceModel();
	public boolean isOptical();
	public boolean hasOpticalProtection();
	public boolean isInLoopback();

	public ITdmHoModel getTdmHoModel(IHoNum hoNum);

	public ISonetStsModel getSonetStsModel(int stsIndex);
	public ITdmLoModel getTdmLoModel(ILoNum loNum)
	    throws WrongPortType;

	public boolean supportsMonitorCircuits();

	public int getAdminState() throws NoSuchInterface;

	public int getServiceStateType() throws NoSuchInterface;

	/**
	 * maybeSetAdminState takes an admin state, a service state type and a policy int and reports
	 * through a boolean. setAdminState takes only the admin state and declares plain Exception, so
	 * its callers must catch Exception.
	 */
	public boolean maybeSetAdminState(int adminState,int serviceStateType,int adpolicy)
			throws NoSuchInterface, LoopbackActive, InvalidLoopbackProvision,
				UnsupportedOperation, SyncProvError, InvalidState, ProvisionError;

	public int[] getPortNum();

	public boolean isMutable();// to say if it is mutable or not.

	public boolean isPortNumUnique();

	public boolean supportsSplitRouting();

	public boolean setAdminState(int adminState) throws Exception;

    public boolean isClientPort();
    public List<IPortModel> getNextPhysicalPorts();
    public List<IPortModel> getPrevPhysicalPorts();
    public List<IPortModel> getNextLogicalPorts();
    public List<IPortModel> getPrevLogicalPorts();
    public List<IPortModel> getNextPhysicalPorts(int portType);
    public List<IPortModel> getPrevPhysicalPorts(int portType);
    public List<IPortModel> getNextLogicalPorts(int portType);
    public List<IPortModel> getPrevLogicalPorts(int portType);

    public List findFramingCRC() throws Exception;
}
