/*
 * Runnable that applies power-balloon visibility to one node view toolkit, then resyncs its zoom
 * and redraws it. With a circuit selected and balloons visible, it also refreshes the circuit tool
 * pane table for each map node drawn by this exact toolkit. A static counter tracks tasks in
 * progress, so only the last one to finish re-enables the circuit table and tool buttons.
 */
package com.cisco.fv.power;

import sellatix.util.IFvDebug;
import sellatix.util.view.fv.ViewManagerToolKit;
import sellatix.util.view.fv.helper.FunctDebug;

import com.cisco.ctc.util.map.MapNode;
import com.cisco.fv.FunctViewManagerDelegate;
import com.cisco.fv.circuit.FvSelCircuitToolPane;
import com.cisco.fv.grapher.FunctNetMapNode;
import com.cisco.fv.grapher.FvNetworkMap;

public class FvNodePwrBalloonTask implements Runnable {
	private ViewManagerToolKit fv;
	private FvNetworkMap fvNetworkMap;
    private boolean visible;
	private boolean circuitSelected;
	/**
	 * Incremented when run starts and decremented on both the normal and the exception path, then
	 * clamped at zero.
	 */
	public static int runningThread=0;
	public static int getRunningThread() {
		return runningThread;
	}
	public void setCircuitSelected(boolean circuitSelected) {
		this.circuitSelected = circuitSelected;
	}

	public static IFvDebug db = FunctDebug.instance().addChild("FvNodePwrBalloonTask", " Debug Power Balloon Thread");
	public FvNodePwrBalloonTask(ViewManagerToolKit fv, boolean  visible, FvNetworkMap fvNetworkMap) {
		this.fv = fv;
		this.fvNetworkMap=fvNetworkMap;
		this.visible= visible;
		// Snapshot of the PowerBallon flag; setCircuitSelected can override it before run.
		this.circuitSelected = PowerBallon.getInstance().isForCircuit();
	}

	public void run() {
		runningThread++;
		if (db.on()) db.println("    Start FvNodePwrBalloonTask  on " + fv.getNodeModel().getName());
		try{
			fv.setBalloonsPowerAndVisibility( visible, circuitSelected);
			if (circuitSelected && visible){
				FvSelCircuitToolPane toolane = FvSelCircuitToolPane.getInstance();
	    		if( toolane!=null ){
					MapNode[] mapNodes = fvNetworkMap.getMapNodes();
					for (int i = 0; i < mapNodes.length; i++) {
						if (mapNodes[i] instanceof FunctNetMapNode) {
							FunctNetMapNode fvNode = (FunctNetMapNode) mapNodes[i];
							if (fvNode.getNodeFv()==fv)
							   toolane.updateTable(fvNode.getNodeModel());
						}
					}
	    		}
			}
			fv.setNtwZoom(fvNetworkMap.getTransformer().zoomFactor());
			fv.transformerChanged(null);
			fv.showFunctViewPowerBallons();
			fv.redrawAllLinks();
			runningThread--;
		}
		catch(Exception e){
			// The exception is swallowed so the counter is still released and the button check
			// below still runs.
			runningThread--;
		}
		if (db.on()) db.println("    End FvNodePwrBalloonTask  on " + fv.getNodeModel().getName());
		if(runningThread<0) runningThread=0;
		if(runningThread==0)
		  FunctViewManagerDelegate.getInstance().circuitTableAndToolsButtonEnable(true, false);
	}
}
