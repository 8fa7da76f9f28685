package sellatix.cms.ncp;

import sellatix.util.IObservable;

import java.util.LinkedList;

/**
 * 
 * Interface to abstract use of data network models
 *
 */
public interface IDataNetworkManager extends IObservable 
{		
	/**
	 * clean up observers
	 */
	void dispose();	
	/**
	 * @param circuit
	 * @return a linked list containing the rpr ring of the circuit
	 * @throws RPRException
	 */
	LinkedList getRPRRing(INetCircuit circuit) throws RPRException;	
}
