/*
 * Trims the circuit list supplied by the base CircuitDataSource down to circuits that touch the
 * side given by the functional view, and passes each observer update on to one extra observer. The
 * constructor creates the side filter only when uiModel is null or its node model provides the
 * network functional view feature; otherwise getCircuitsWithinScope returns the base collection
 * unfiltered. The filter works on the collection the base class returns, so removals change that
 * collection in place.
 */
package com.cisco.fv.circuit;

import sellatix.cms.fv.IFvSideModel;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OchPortsHelper;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.model.circuits.CircuitDataSource;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.NetCircuitEnd;
import sellatix.cms.topo.INetElement;
import sellatix.util.SDebug;
import sellatix.util.gui.IFunctionalView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FVCircuitDataSource extends CircuitDataSource {

	private DwdmFvCircuitFilter dwdmFv;
	
	private Observer circuitObserver;

	public FVCircuitDataSource(IModel uiModel, IFunctionalView ft) {
		super (uiModel);
		// The view's getSide() is read in both branches, so ft must be non-null whenever a filter
		// is built.
		if (uiModel != null && Feature.provides(uiModel.getNodeModel(), Feature.NETWORK_FUNCTIONAL_VIEW)) {
			dwdmFv = new DwdmFvCircuitFilter(ft.getSide());
		} else if( uiModel==null ){
			dwdmFv = new DwdmFvCircuitFilter(ft.getSide());
		}
		circuitObserver = null;		
	}
	
	/**
	 * The base class handles the update first, and then the extra observer gets the same
	 * observable and argument.
	 */
	public synchronized void update(Observable observable, Object arg) {
		super.update(observable, arg);
		if(circuitObserver != null)	{
			circuitObserver.update(observable, arg);
		}
	}
	
	/**
	 * The collection from super is returned after hidden circuits have been removed from it in
	 * place.
	 */
	protected Collection getCircuitsWithinScope() {
		Collection allCircuits = super.getCircuitsWithinScope();
		if (dwdmFv != null){
			dwdmFv.dwdmClearSide(allCircuits);
		}
		return allCircuits;
	}
	
	
	private class DwdmFvCircuitFilter {
		
		private IFvSideModel side ;
        
        public DwdmFvCircuitFilter( IFvSideModel side){
            this.side =  side; 
        }
		/**
		 * Remove all circuits containing links or nodes that are not on the current selectedSide
		 */
		private void dwdmClearSide(Collection circuits) {
			// A null side turns filtering off; FVNetworkCircuitPanel.getSide() returns null, so
			// circuits shown in that panel are never hidden.
			if (side == null) return;
			// Hidden circuits are collected here and removed after the loop, so the collection is
			// not changed while the iterator walks it.
			ArrayList hideVector = new ArrayList();
			INetElement ne;
			Iterator iter = circuits.iterator();
			INetCircuit nc;
			// The same network element (the node of the current uiModel) is looked up once and
			// used for every circuit.
			ne = ncm.getNetwork().getNetElem( uiModel.getNodeModel().getNodeId());
			List l;
			INetCircuitNode incm;
			while (iter.hasNext()) {
				nc = (INetCircuit) iter.next();
				l = nc.getCircuitNodeFromNE(ne);
				incm = null;
				// Only the first circuit node on this element is used.
				if ( l != null)
					incm = (INetCircuitNode)l.get(0);
				// For OCHNC and trail tunnel circuits only the ingress points of the first circuit
				// node are checked. When l is null, an empty list is checked and the circuit is
				// hidden.
				if( nc.getCircuitTypeObj().isOchncType() || nc.getCircuitTypeObj().isOchTrailTunnelCircuitType()  ){		
					if( l!= null && l.size() > 1 && db.on()){
						db.println("Error !! MXPN in OchTrailTunnel OR Ochnc");
					} 
					//the Ochc tunnel is excluded only if the startPoint is not located on the selectedSide
					hideVector = filterOchNC(nc, hideVector, incm != null ? incm.getIngressPoints() : new ArrayList());				
				} 
				
				if( nc.getCircuitTypeObj().isOchccCircuitType() ){		
					//if the MX is on the SelectedSide this Ochcc has to be hide from the list
					if( l!= null && l.size() > 1 && db.on()){
						db.println("Error !! MXPN in Ochcc");
					} 					
					hideVector = filteOchCC(nc, hideVector, incm != null ? incm.getEgressPoints() : new ArrayList(), incm != null ? incm.getIngressPoints() : new ArrayList());	
				}				
			}
			if (hideVector.size() > 0) {
				circuits.removeAll(hideVector);
			}
		}

		/**
		 * The circuit is kept if, at any index i, the egress or the ingress end is a trunk port
		 * with a colocated OCH port on the selected side. The ingress list is read at each egress
		 * index, so it needs at least as many entries as the egress list. With no egress entries,
		 * the circuit is hidden.
		 */
		private ArrayList filteOchCC(INetCircuit nc, ArrayList hideVector, List egressList, List ingressList) {
			boolean hideCircuit = true;
			NetCircuitEnd netCircuit ; 
			for( int i = 0; i < egressList.size();i++){
				try {
					netCircuit = (NetCircuitEnd)egressList.get(i);
					IEntityModel em0 = netCircuit.getEntityModel();
					if ( OchTrailHelper.isTrunkPort(uiModel.getNodeModel(), em0.getEntityIndex())) {
						IEntityModel portModels[] = OchTrailHelper.getColocatedOchPorts(em0);
						//the list contain only 1 item for a MX portModers[0].
						for (int j = 0; j < portModels.length; j++) {
							if( OchPortsHelper.getSide(portModels[j]) == side.getId()){
								hideCircuit= false;
							}
						}
					}
					netCircuit = (NetCircuitEnd)ingressList.get(i);
					IEntityModel em1 = netCircuit.getEntityModel();
					if (OchTrailHelper.isTrunkPort(uiModel.getNodeModel(), em1.getEntityIndex())) {
						IEntityModel portModels[] = OchTrailHelper.getColocatedOchPorts(em1);
						//the list contain only 1 item for a MX portModers[0].
						for (int j = 0; j < portModels.length; j++) {
							if( OchPortsHelper.getSide(portModels[j]) == side.getId()){
									hideCircuit= false;
							}
						}
					}					
				} catch (ObjNotFound e) {
					SDebug.printStackTrace(e);
				}				
			}
			if( hideCircuit){
				hideVector.add(nc);
			}			
			return hideVector;
		}

		/**
		 * The circuit is kept if the parent entity of any listed end has the selected side id. For
		 * example, ends whose parents are on sides 1 and 2 keep the circuit when the selected side
		 * is 2. An empty list hides the circuit.
		 */
		private ArrayList filterOchNC(INetCircuit nc, ArrayList hideVector, List egressList) {
			boolean hideCircuit = true;
			NetCircuitEnd netCircuit ;
			for( int i = 0; i < egressList.size();i++){
				try {
					netCircuit = (NetCircuitEnd)egressList.get(i);
					IEntityModel em0 = netCircuit.getEntityModel();
					IEntityModel emSlot =em0.getParent();
					if( emSlot.getSide() == side.getId()){
						hideCircuit= false;
					}					
				} catch (ObjNotFound e) {
					SDebug.printStackTrace(e);
				}
			}
			if( hideCircuit){
				hideVector.add(nc);
			}
			return hideVector;
		}			
	}
	
	/**
	 * Only one extra observer is held, and a later call replaces the earlier one.
	 */
	public void addObserverPane( Observer circuitObserver){
		this.circuitObserver = circuitObserver;
	}

	public synchronized void dispose() {
		super.dispose();
	}



}
