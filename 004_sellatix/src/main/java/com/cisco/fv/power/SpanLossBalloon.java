/*
 * Lazily created singleton that computes span-loss balloon labels, on a background thread, for the
 * links of the aggregated circuit power model. Requests are coalesced as in PowerBallon: only the
 * first sender that arrives while none is pending starts the thread and is told spanLossIsReady,
 * and later ones are just logged. The thread disables the circuit table and tool buttons for the
 * whole calculation and re-enables them afterwards, even after a RuntimeException. calculatePower
 * resets every link balloon, then sets a label per link, possibly taken from the reverse-direction
 * link.
 */
package com.cisco.fv.power;

import sellatix.cms.fv.IFVPowerModel;
import sellatix.cms.fv.IFvDwdmPortModel;
import sellatix.cms.fv.net.IFvNetLink;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.VirtualLinksDirector;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.OchncFilterManager;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.cms.ui.DwdmSide;
import sellatix.util.IFvDebug;
import sellatix.util.KDebug;
import sellatix.util.SDebug;
import sellatix.util.view.fv.IPowerBallon;
import sellatix.util.view.fv.helper.FunctDebug;

import com.cisco.ctc.util.map.MapLink;
import com.cisco.fv.FunctViewManagerDelegate;
import com.cisco.fv.circuit.model.FvCircuitModels;
import com.cisco.fv.grapher.FunctNetMapLink;
import com.cisco.fv.grapher.FvNetworkMap;

import java.util.ArrayList;
import java.util.List;

public class SpanLossBalloon {
	private static SpanLossBalloon _this;
	private Thread pwrThread;
	private ArrayList<IPowerBallon> sender = new ArrayList<IPowerBallon>();
	private boolean isForCircuit;
	
	protected IFvDebug db = null;
	protected SpanLossBalloon(){
		db = FunctDebug.instance().addChild("SpanLossBalloon", "Debug the SpanLossBalloon Thread");
	}
	
	public static SpanLossBalloon getInstance(){
		if (_this == null )
			_this = new SpanLossBalloon();
		return _this;
	}

	/**
	 * Does nothing for a null model. The reset pass runs over all circuit links before any label
	 * is written, so a link skipped for lacking span loss is left reset.
	 */
	private void calculatePower(IFVPowerModel pwModel){
		boolean isWorking ;
		if (pwModel==null) return;
		if (db.on()) db.println("calculate for PowerModel " + pwModel.toString());
		List<IFvNetLink> linkList = pwModel.getCircuitLink();

		for (IFvNetLink link : linkList){
			final MapLink mapLink = FvNetworkMap.getInstance().getMapLink(link);
			if (mapLink instanceof FunctNetMapLink ){
				((FunctNetMapLink)mapLink).resetBaloonPower();
			}
		}	
		for (IFvNetLink link : linkList){
			final MapLink mapLink = FvNetworkMap.getInstance().getMapLink(link);
			if (mapLink instanceof FunctNetMapLink ){
				FunctNetMapLink functMapLink = (FunctNetMapLink) mapLink;
				// isWorking stays true when the label comes from the link as given, and turns
				// false whenever the reverse-direction link is used instead.
				isWorking = true;
				String[] linkPower = null;
				if(link instanceof VirtualNetLink){
					try {
						VirtualNetLink vlink = (VirtualNetLink)link;
						INodeModel srcNodeModel = vlink.getSrc().getNodeModel();
						INodeModel dstNodeModel = vlink.getDst().getNodeModel();
						IEntityModel srcEntity = srcNodeModel.getEntityTable().getEntityModelByIndex(vlink.getSrcEntityIndex());
						IEntityModel dstEntity = dstNodeModel.getEntityTable().getEntityModelByIndex(vlink.getDstEntityIndex());
						linkPower = pwModel.getSpanLoss(link.getSource().getNetworkNode(), link);
						// DWDM port at either end: fall back to the reverse path when no span loss is known
						if (dstEntity != null && (dstEntity instanceof IFvDwdmPortModel) || 
							(srcEntity != null && (srcEntity instanceof IFvDwdmPortModel))) {
							if (linkPower == null)	{
								isWorking = false;
								link = getReverse(link);
								linkPower = pwModel.getSpanLoss(link.getSource().getNetworkNode(), link);
							}
						}
						else {
							// With no DWDM port at either end, VirtualLinksDirector decides the
							// direction, and a swap replaces the forward result even if one was
							// found.
							if (VirtualLinksDirector.shouldSwap(srcEntity, dstEntity)) {
								isWorking = false;
								link = getReverse(link);
								linkPower = pwModel.getSpanLoss(link.getSource().getNetworkNode(), link);
							}
						}
					} catch (AbstractCmsNoSuchEntityException e) {
						// If either entity lookup throws, linkPower is still null and the link is
						// skipped below.
						KDebug.printStackTrace(e);
					}
				}
				else{
					isWorking = true;
					linkPower = pwModel.getSpanLoss(link.getSource().getNetworkNode(), link);
				}
				// Skipped links keep the balloon state from the reset pass.
				if (linkPower == null) continue;
				// The third element of the span-loss array is used as the label text.
				String name = linkPower[2];
				if (link instanceof INetLink) {
					try {
						INetLink netLink = (INetLink) link;
						IEntityModel netEntityModel = netLink.getSrc().getNodeModel().getEntityTable().getEntityModelByIndex(netLink.getSrcEntityIndex());
						// A side of zero leaves the label as is; any other offset gets a DWDM side
						// prefix, giving text of the form side + ": " + name.
						int side = netEntityModel.getSide();
						if (side != 0){
							name = DwdmSide.getSideFromOffset(side) + ": " + name;
						}
					} catch (AbstractCmsNoSuchEntityException e) {
						// If the source entity is not found, the unprefixed label is still
						// applied.
						KDebug.printStackTrace(e);
					}
				}
				
				if (linkPower != null) functMapLink.setBalloonPower(name, isWorking);
			} 
		}
	}

	/**
	 * Looks up the opposite-direction link through OchncFilterManager; callers use it in place of
	 * the original link.
	 */
	private IFvNetLink getReverse(IFvNetLink link) {
		INetLink net=null;
		return net = OchncFilterManager.findLinkForReversePath((INetLink)link, new SDebug("calculatePower"));
	}

	public void startCalculation(IPowerBallon sender){
		if (this.sender.size()==0){
			if (db.on()) db.println("Start with sender = " + sender.toString());
			this.sender.add(sender);
			pwrThread = new Thread(new SpanLossBallonThread(), "Power Balloon Calculation");
			pwrThread.start();

		}
		else{
			if (db.on()) db.println("Added sender = " + sender.toString());
			
		}
	}
	public void setForCircuit(boolean forCircuit){
		this.isForCircuit=forCircuit;
	}

    public boolean isForCircuit(){
		return isForCircuit;
	}


	private class SpanLossBallonThread implements Runnable {

		public void run() {
			// Disabled unconditionally here, unlike PowerBallon, and re-enabled after the try
			// block on both paths.
			FunctViewManagerDelegate.getInstance().circuitTableAndToolsButtonEnable(false, false);
		    try{
		    	IFVPowerModel pwrModel = FvCircuitModels.getInstance().getAggregatedPower();
		    	calculatePower(pwrModel);
				for(int i=0; i< sender.size(); i++ ){
					if (db.on()) db.println("inform sender = " + sender.toString());
					sender.get(i).spanLossIsReady();
				}
				sender.clear();
				if (db.on()) db.println("clear all the senders");
		    }
		    catch (RuntimeException e) {
				sender.clear();
				if (db.on()) db.println("---- RuntimeException ----  clear all the senders");
			}
			
		    FunctViewManagerDelegate.getInstance().circuitTableAndToolsButtonEnable(true, false);
		}
			
	}

	public void dispose() {
		_this=null;
		isForCircuit=false;
		sender.clear();
	}
}
