/*
 * Builds the graph's operational toolbar. It unwraps the scroll view passed as graph to its
 * FvNetworkMap, binds the toolbar to that map with the fit-to-contents button hidden, and
 * registers the map with the listener when one is given.
 */
package com.cisco.fv.gui;

import sellatix.util.SDebug;
import sellatix.util.view.fv.ViewToolBar;

import com.cisco.fv.grapher.FvNetworkMap;

import ilog.views.swing.IlvJScrollManagerView;

import java.awt.Component;

public class FunctionalNetworkToolBar extends ViewToolBar {

	protected SDebug dbg = new SDebug("FunctionalNetworkToolBar");

	public FunctionalNetworkToolBar(NfvMenuToolListener toolListener, Component graph) {
		super();

		setToolTipText("Graphic Operational ToolBar");
		setName("Graphic Operational ToolBar");
		FvNetworkMap map = (FvNetworkMap)((IlvJScrollManagerView)graph).getView();

		setView(map);

		setFitToContentsButtonAvailable(false);


		if (toolListener != null)
			toolListener.addExecutor(map, graph);
			
	}

}
