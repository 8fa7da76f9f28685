package com.cisco.fv.circuit;

import sellatix.cms.fv.IFvOpticsPortModel;
import sellatix.cms.fv.IFvPortModel;
import sellatix.cms.fv.helper.FunctionalCircuitsHelper;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.OchncCircuit;
import sellatix.util.view.fv.ViewManagerToolKit;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that map a circuit's source and drop ends on the current node to port entity
 * indexes.
 */
public class FunctionalNetworkCircuitHelper {

	/**
	 * Method is use to return the last port in the functional network
	 * from where the circuit is passing through
	 * 
	 * @param port is of type {@link IFvPortModel} we start to search for next passive ports until the port is null
	 * @param lambda is a lambda along with the circuit is passing
	 * @param searchDirection define if we want to trace next passive port in TX or RX direction
	 * @return {@link IFvOpticsPortModel}
	 */
	public static IFvOpticsPortModel getLastPassivePort(IFvPortModel port,
													   int lambda,
													   String searchDirection) {
		
		IFvOpticsPortModel cPort = null;
		IFvOpticsPortModel nPort = null;
		
		if (port instanceof IFvOpticsPortModel)
			cPort = nPort = (IFvOpticsPortModel) port;

		while (nPort != null) {
			// Any direction other than "TX" is traced backwards as RX.
			if ("TX".equals(searchDirection))
				nPort = FunctionalCircuitsHelper.getNextPassivePort(nPort, lambda);
			else
				nPort = FunctionalCircuitsHelper.getPrevPassivePort(nPort, lambda);

			if (nPort != null)
				cPort = nPort;
		}
		
		return cPort;
	}
	

	/**
	 * Returns one entity index for every source end located on the toolkit's node. Ends on other
	 * nodes are skipped, so a transit node gets an empty list.
	 */
	public static List<Integer> getSourceKeys(INetCircuit circuit, ViewManagerToolKit toolKit) {
		
		List sources = circuit.getSources();
		List ret = new ArrayList<Integer>();
		
		// This default lambda is used for every circuit that is not OCHNC. For OCHNC circuits the
		// circuit's optical channel replaces it.
		int lambda = 174;		

		for (int i = 0; i < sources.size(); i++){
			INetCircuitEnd endPoint = (INetCircuitEnd) sources.get(i);
			
			// make sure the source is the node in question
			// for now if we're doing a transit node, don't do anything.
			//TODO Add management of labels
			if (endPoint.getNodeId() == toolKit.getNodeModel().getNodeId()) {
				
				// check if the circuit is ochnc
				if (circuit instanceof OchncCircuit) {
					
					lambda = circuit.getCircuitOptChannel();
					
					// se l'endpoint non ha la subcircuit non ritorna nulla.
					if (((OchncCircuit)circuit).getEndPointForOchTrail(endPoint.getNetElement()) != null)
						endPoint = ((OchncCircuit)circuit).getEndPointForOchTrail(endPoint.getNetElement());

				}
				
				// get the source entity index
				int index = endPoint.getEntityIndex();
			
				// for intercore we need to go up to the first passive port
				if (!(circuit.getCircuitType() == 14 ||
						circuit.getCircuitType() == 15)) {
					
					IFvPortModel startPort;

					startPort = (IFvPortModel) toolKit.getNodeModel()
													  .getEntityModelByIndex(index);
								
					IFvOpticsPortModel pport = null;
					
					if (startPort instanceof IFvOpticsPortModel)
						pport = (IFvOpticsPortModel) startPort;
					
					IFvPortModel highestPassivePort = null;
					List netport;
					String search;
					
					// check the type of port linked to circuit source
					// traverse nextport or prevport accorgly
						
					if (pport != null && pport.isOptPortTypeTX()) {
						netport =pport.getIFvNextPhysicalPorts(lambda);
						search = "TX";
					}
					else {
						netport = (pport == null) ? new ArrayList()
												  : pport.getIFvPrevPhysicalPorts(lambda);
						search = "RX";
					}
									
					// for active port we neve go on
					// for passive port we need to get the latest port in 
					// the direction choice by user.
					if (netport.size() != 0) {
				
						highestPassivePort = getLastPassivePort((IFvPortModel)netport.get(0),
																lambda, search);
						
						if (highestPassivePort != null)
							index = highestPassivePort.getEntityIndex();
					} 
				}
				// If no passive port is found, the endpoint's own entity index is kept.
				ret.add(new Integer(index));
			}
		}
		return ret;
	}

	/**
	 * This is the function to return back the Destination port to go at the end
	 * of the circuit this function will return the first port of the circuit.
	 * 
	 * @param circuit
	 *            is a {link INetcircuit} Object on which we whant traverse the
	 *            circuit
	 * @param toolKit
	 *            is the actual tool kit view used to get the node on which the
	 *            circuit start.
	 * @return a List of DestinationKeys object were every destinationKey
	 *         represente 1 destination Point on the circuit.
	 */
	public static List getDestinationKeys(INetCircuit circuit,
			ViewManagerToolKit toolKit) {

		List destinations = circuit.getDrops();

		List ret = new ArrayList();
		int lambda= 174;
		
		for (int i = 0; i < destinations.size(); i++) {
			INetCircuitEnd endPointDrop = (INetCircuitEnd) destinations.get(i);
			
			if (endPointDrop.getNodeId() == toolKit.getNodeModel().getNodeId()) {
				
				if (circuit instanceof OchncCircuit) {
					
					lambda = circuit.getCircuitOptChannel();
					
					// se l'endpoint non ha la subcircuit non ritorna nulla.
					if (((OchncCircuit)circuit).getEndPointForOchTrail(endPointDrop.getNetElement()) != null)
						endPointDrop = ((OchncCircuit)circuit).getEndPointForOchTrail(endPointDrop.getNetElement());
				}
				
				int index = endPointDrop.getEntityIndex();

				IFvPortModel endPort = (IFvPortModel) toolKit.getNodeModel()
						.getEntityModelByIndex(index);
				
				IFvOpticsPortModel pport = null;
				if (endPort instanceof IFvOpticsPortModel) 
					pport = (IFvOpticsPortModel) endPort;				
				List nextPort = null;
				
				IFvPortModel lastPassivePort = null;
				
				if (!(circuit.getCircuitType() == 14 ||
					circuit.getCircuitType() == 15)) {
					
					String search;
					if (pport != null && pport.isOptPortTypeTX()) {
						nextPort = pport.getIFvNextPhysicalPorts(lambda);
						search = "TX";
					}
					else {
						nextPort = (pport == null) ? new ArrayList()
												   : pport.getIFvPrevPhysicalPorts(lambda);
						search = "RX";
					}
						
					if(nextPort.size() != 0 && nextPort.get(0) instanceof IFvOpticsPortModel) {
						
						lastPassivePort = getLastPassivePort ((IFvPortModel)nextPort.get(0),
							   								  lambda, search);
						
						if (lastPassivePort != null)
							index = lastPassivePort.getEntityIndex();						
					}
				}
				ret.add(new Integer(index));
			}
		}
		return ret;
	}
	

}
