/*
 * Finds, starting from an optics port, the first adjacent physical port in a given direction that
 * is passive and is neither a DC port nor a PP mesh port. The two static methods mirror each
 * other: one scans the next ports and the other the previous ports. Both skip entries that are not
 * optics ports, and both return null when nothing matches or a port query throws.
 */
package sellatix.cms.fv.helper;

import sellatix.cms.fv.IFvOpticsPortModel;
import sellatix.cms.model.NoSuchEquipment;
import sellatix.cms.model.WrongPortType;
import sellatix.util.view.fv.helper.FunctDebug;

public class FunctionalCircuitsHelper {

	public static IFvOpticsPortModel getNextPassivePort(IFvOpticsPortModel aPort, int aDirection) {
		IFvOpticsPortModel nextAgcPort = null;
		// The neighbour list is fetched again for this size check and at every loop test and get,
		// so the implementation is queried several times for each candidate.
		if(aPort.getIFvNextPhysicalPorts(aDirection).size()>0) {
			try {
				IFvOpticsPortModel t = aPort;
				for(int i = 0; i < aPort.getIFvNextPhysicalPorts(aDirection).size(); i++) {//direction forwards
					if( aPort.getIFvNextPhysicalPorts(aDirection).get(i) instanceof IFvOpticsPortModel){

						t =(IFvOpticsPortModel) aPort.getIFvNextPhysicalPorts(aDirection).get(i);
						// isDCPort runs only after isPassivePort is true, so its checked
						// exceptions can come only from passive ports.
						if((t.isPassivePort() && !t.isDCPort())&& !t.isPPMeshPort()) {
							nextAgcPort = t;
							break;
						}
					}
				}
			} catch (NoSuchEquipment nse) {
				FunctDebug.printStackTrace(nse);
			} catch (WrongPortType wpt) {
				FunctDebug.printStackTrace(wpt);
			}
		}
		return nextAgcPort;
	}

	/**
	 * Same scan as getNextPassivePort, run over getIFvPrevPhysicalPorts instead.
	 */
	public static IFvOpticsPortModel getPrevPassivePort(IFvOpticsPortModel aPort, int aDirection) {
		IFvOpticsPortModel prevNextAgcPort = null;
		if(aPort.getIFvPrevPhysicalPorts(aDirection).size()>0) {
			IFvOpticsPortModel t = aPort;
			try {
				for(int i = 0; i < aPort.getIFvPrevPhysicalPorts(aDirection).size(); i++) {//direction backwards
					if(aPort.getIFvPrevPhysicalPorts(aDirection).get(i) instanceof IFvOpticsPortModel) {

						t =(IFvOpticsPortModel) aPort.getIFvPrevPhysicalPorts(aDirection).get(i);
						if((t.isPassivePort() && !t.isDCPort()) && !t.isPPMeshPort()) {
							prevNextAgcPort = t;	
							break;
						}
					}
				}
			} catch (NoSuchEquipment nse) {
				FunctDebug.printStackTrace(nse);
			} catch (WrongPortType wpt) {
				FunctDebug.printStackTrace(wpt);
			}
		}
		return prevNextAgcPort;
	}


}
