package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.NetAdminState;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.util.SDebug;
import sellatix.util.job.IJobControl;
import sellatix.util.job.JobStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This guy does the heavy lifting for deleting the circuit. Most of the 
 * details that needs to be done is in the destroyCircuit() call.
 */
class NetCircuitDeleteWorker implements IJobControl {

	/**
	 * Constructor for deleting a circuit
	 * @param ckt
	 * @param unusedState
	 */
	public NetCircuitDeleteWorker(INetCircuit ckt, int unusedState) {
	    this.unusedPortsState = unusedState;
	    this.ckt = ckt;
	}

	/**
	 * The circuit teardown is handled by the circuit object itself. Afterwards
	 * the requested administrative state is applied to the drop ports.
	 */
	public JobStatus executeJob() throws Exception {
		boolean foundExceptions = false;
		Set affectedPorts = Collections.EMPTY_SET;
		final String adminType = NetAdminState.getAdminStateStringFromAdminState(unusedPortsState);
		
		final String cktName = ckt.getCircuitName();
		String errorMsg = "An error occurred while deleting the circuit " + cktName + ". ";
		final StringBuffer warnings = new StringBuffer(1024);
		if (NetCircuitManager.dbgOn()) {
		    NetCircuitManager.debug("NCDW DEL:" + "circuit deleting......");
		}
		
		final Map nonPortKeyedLoadMap = new HashMap();
		// Ports are collected before the circuit is destroyed, because the circuit object is
		// cleared once it has been torn down.
		final IPortModel[] ports = getPortModelsForPortStateManipulation(ckt, adminType, warnings, nonPortKeyedLoadMap);
		
		try {
            ckt.destroyCircuit();
            ckt = null;
        } catch (AbstractCmsIOException e) {
            foundExceptions = true;
            errorMsg += e.toString();
        } catch (IncorrectCircuitState e) {
			foundExceptions = true;
			errorMsg += e.getMessage();
		} catch (SanityCheckFailed e) {
			foundExceptions = true;
			errorMsg += e.getMessage();
		} catch (DeletionError e) {
			foundExceptions = true;
			errorMsg  += e.getMessage();
		} catch (Exception e) {
    		NetCircuitManager.debug(e);
			foundExceptions = true;
			errorMsg  += e.toString();
		} 
		if (foundExceptions) {
			errorMsg = errorMsg + "\n";
			
			if(NetCircuitManager.dbgOn())
			{
				NetCircuitManager.debug("NCDW DEL:" + errorMsg);	
			}
			
			// This runs only when destroyCircuit threw, so ckt has not been cleared yet.
			ckt.setDeletionFailureState();
			throw new DeletionError(errorMsg);
		} else // No errors
		{
			// A warning from the collection step means no port state is changed, and it is raised
			// as a DeletionWarning with an empty set of affected ports.
			final String warningString = warnings.length() > 0 ? warnings.toString() : null;
			if (null != warningString) {
				db.info("Pro-forma message on " + cktName);
				throw new DeletionWarning(warningString, adminType, new HashSet(), nonPortKeyedLoadMap);
			} else {
				db.info("Starting port manipulation on " + cktName);
				affectedPorts = manipulatePortStates(cktName, adminType, ports, nonPortKeyedLoadMap);
				db.info("Job complete without error or warning on " + cktName + 
						": " + affectedPorts.size() + " ports");
			}
		}
		
		return new JobStatus(4, affectedPorts);
	}
	
	private IPortModel[] getPortModelsForPortStateManipulation(final INetCircuit ckt, final String adminType, 
			final StringBuffer warnings, final Map nonPortKeyedLoadMap) {
		
		IPortModel[] ports = new IPortModel[0];
		final String cktName = ckt.getCircuitName();
		
		// A state of -1 means drop ports are left as they are, and an empty array is returned.
		if (unusedPortsState != -1 ) {
			if (NetAdminState.circuitAllowsStateApplicationToDrops(ckt)) {
				ports = NetCircuitModel.getIndependentEndpoints(ckt, nonPortKeyedLoadMap);
			}else {
				db.info("Apply to ports ignored on " + cktName);
				if (ckt.getCircuitTypeObj().isOchncType()) {
					warnings.append(cktName).append(": OCHNC drops are controlled independently of the " +
							"\"Change Drop Port Admin State\" option.\n");
				}else {
					// The admin state is appended right after the sentence, with no separator
					// between them.
					warnings.append(cktName).append(": Drop ports cannot be set for this circuit type.")
																			.append(adminType).append("\n");
				}
			}
		}
		return ports;
	}
	
	private Set manipulatePortStates(final String cktName, final String adminType,final IPortModel[] ports, 
												    final Map nonPortKeyedLoadMap) throws DeletionWarning {
		
		Set affectedPorts = new HashSet();
		final StringBuffer warnings = new StringBuffer();
		
		// With a state of -1, an empty set is returned and no warning is raised.
		if (unusedPortsState != -1 ) {
			
			if (null != ports && null != nonPortKeyedLoadMap) {
			
//				create a list to temporarily store the array of ports
				final List pl = new ArrayList(ports.length);
				for (int i = 0; i < ports.length; i ++) {
					pl.add(ports[i]);
				}
				
//				Now set the new administrative state on the set of
//				affected ports.
				if (unusedPortsState != -1) {
					try {
						// Failures are gathered as warnings rather than thrown, so the ports that
						// were set still count as affected.
						NetCircuitModel.setUnusedPortsState(ports, unusedPortsState, nonPortKeyedLoadMap);
					}catch (Exception e) {
						warnings.append(cktName).append(": ").append(e.toString());
						if (db.on()) {
							db.printStackTrace(e);
						}
					}
				}
				
//				drop every port for which we failed to set the state
//				and log how many there were.
				if (nonPortKeyedLoadMap.size() > 0) {
					db.info(nonPortKeyedLoadMap.size() + " ports in use and so not set to " + adminType + " on " + cktName);
					for (Iterator iter = nonPortKeyedLoadMap.keySet().iterator(); iter.hasNext(); ) {
						final IPortModel portModel = (IPortModel)iter.next();
						pl.remove(portModel);
					}
				}
				
//				at this time pl should contain the list of ports which we
//				we are able to set the administrative state on.
				affectedPorts = new HashSet(pl);
				
//				But we have been unable to set this state for the specified
//				set of ports. Let us generate a warning message for the same
				if (nonPortKeyedLoadMap.size() > 0 || warnings.length() > 0) {
					db.info("Warning on setting ports to " + adminType + " on " + cktName + ": "
					        + "set " + affectedPorts.size() + "; " + "not set "+ nonPortKeyedLoadMap.size()+ "; " 
					        + warnings.toString());
					// The warning carries both the ports that were set and the ports that were
					// skipped, so the caller can report each group.
					throw new DeletionWarning(warnings.toString(), adminType, affectedPorts, nonPortKeyedLoadMap);

				}else {
					db.info("No trouble on " + cktName + " " + affectedPorts.size() + " ports");

				}
			}
		}
		return affectedPorts;
	}

	public String getName() {
		return "NetCktDeleteWorker";
	}

	public void abortJob() {
	}

	INetCircuit ckt;
	int unusedPortsState;
	
	public static final SDebug db = new SDebug("NetCircuitDeleteWorker");	
}
