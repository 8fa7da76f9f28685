/*
 * Builds a three-element array for a circuits table: index 0 holds the filtered data source, index
 * 1 the table model built on it, and index 2 the column renderers.
 */
package com.cisco.fv.circuit;

import sellatix.cms.model.IModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ui.circuits.CircuitColumnRenderer;
import sellatix.cms.ui.circuits.CircuitsTableModel;
import sellatix.cms.ui.circuits.FVCircuitColumnRenderer;
import sellatix.util.gui.IFunctionalView;
import sellatix.util.gui.row.ColumnRenderer;

public class FVCircuitDataSourceFactory
{
    public static Object [] create (IFunctionalView ft, IModel uiModel)
    {
        Object [] a = new Object [3];
        a[0] = new FVCircuitDataSource (uiModel, ft);
        
        
        // For the network circuit panel, the functional view renderers are used, and the panel's
        // power pane is registered to receive the data source's updates.
        if (ft instanceof FVNetworkCircuitPanel){
        	a[2] = FVCircuitColumnRenderer.createTableRenderers();
        	((FVCircuitDataSource)a[0]).addObserverPane( ((FVNetworkCircuitPanel)ft).getPowerPane());
        }  else{                             	
        	a[2] = CircuitColumnRenderer.createTableRenderers (0);
        }         
        // The renderers in a[2] must be set before this line, because the table model takes them
        // in its constructor.
        a[1] = new CircuitsTableModel ((FVCircuitDataSource)a[0], (ColumnRenderer[]) a[2], INetCircuit.class);
        return a;
    }
}
