/*
 * Connects the source and destination pins of the selected circuit on one node's toolkit and hands
 * each created pin to the parent FvNetworkCircuitPath through addDestination, including pins from
 * source keys. FvNodeCircuitPath runs it on its own thread after the node's path is painted.
 */
package com.cisco.fv.grapher.circuit;

import sellatix.cms.ncp.INetCircuit;
import sellatix.util.view.fv.ViewManagerToolKit;
import sellatix.util.view.fv.ViewPin;

import com.cisco.fv.circuit.FunctionalNetworkCircuitHelper;

import java.util.Iterator;
import java.util.List;

public class FvNodePinTask implements Runnable
{
    private ViewManagerToolKit tk;
    private FvNetworkCircuitPath fvNetworkCircuitPath;

    /** Creates a new instance of FvNodePinTask */
    public FvNodePinTask(ViewManagerToolKit tk,FvNetworkCircuitPath fvNetworkCircuitPath) {
        this.tk = tk;
        this.fvNetworkCircuitPath = fvNetworkCircuitPath;
    }

    public void run() {
        INetCircuit nodeData = (INetCircuit)fvNetworkCircuitPath.getSelectedCircuit().getCircuitModel();
      	List sources = nodeData.getSources();
    	List dests = nodeData.getDrops();
        int circuitSpecificNodeId = 174;
        ViewPin pin = null;
        Iterator itSources = FunctionalNetworkCircuitHelper.getSourceKeys(nodeData, tk).iterator();
        while (itSources.hasNext()) {
            Integer i = (Integer)itSources.next();
             // Sources are connected with true and destinations with false. A null pin means
             // nothing was connected for that key and is not registered.
             pin = tk.connectSourceDestination(i, true,nodeData.isBidirectional());
             if (pin != null)
                fvNetworkCircuitPath.addDestination(pin);
        }
        Iterator itDest = FunctionalNetworkCircuitHelper.getDestinationKeys(nodeData, tk).iterator();
        while (itDest.hasNext()) {
            Integer i = (Integer)itDest.next();
            pin = tk.connectSourceDestination(i, false,nodeData.isBidirectional());
            if (pin != null)
                fvNetworkCircuitPath.addDestination(pin);
        }

    }


}
