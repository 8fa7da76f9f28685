/*
 * Swing action that toggles a zoom on one map graph: the first F2 press calls keyStroke(true) on
 * the graph supplied through add, and the next press calls keyStroke(false) and forgets the graph.
 * Selecting a different graph with add first restores the previous one, so at most one graph is
 * zoomed at a time.
 */
package com.cisco.fv;

import sellatix.util.IFvDebug;

import com.cisco.fv.grapher.util.FvMapGraph;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * If a Actual Network Map Node is selected execute the F2 action
 */
public class FvStrokeF2Action extends AbstractAction {
	private Boolean pressed, userExit;
	private FvMapGraph fvMapGraph;
	private IFvDebug sd;

	public FvStrokeF2Action(IFvDebug sd) {
		this.sd = sd;
		pressed = new Boolean(false);
		userExit = new Boolean(false);
	}

	/**
	 * After this runs, actionPerformed returns early until add supplies a graph again.
	 */
	private void restoreOriginalSituation() {
		if (fvMapGraph == null) {
			if (sd.on()) {
				sd.println("Null node to restore");
			}
			return;
		}

		if (sd.on()) {
			sd.println("restore" + fvMapGraph.getNodeName());
		}
		fvMapGraph.keyStroke(false);
		pressed = false;
		fvMapGraph = null;
	}

	/**
	 * Globaly execute zoom operation if pressed is true
	 */
	private void execute(FvMapGraph fvMapGraph) {
		if (this.fvMapGraph != null && this.fvMapGraph != fvMapGraph) {
			if (sd.on()) {
				sd.println("different node...first restore the previous");
			}
			restoreOriginalSituation();
		}
		this.fvMapGraph = fvMapGraph;
		if (pressed) {
			if (sd.on()) {
				sd.println("add and Run" + this.fvMapGraph.getNodeName());
			}
			this.fvMapGraph.keyStroke(true);
		} else {
			restoreOriginalSituation();
			this.fvMapGraph = fvMapGraph;
			if (sd.on() && this.fvMapGraph != null) {
				sd.println("Just add " + this.fvMapGraph.getNodeName());
			}
		}
	}

	/**
	 * Add the fv map graph node to handle
	 */
	public void add(FvMapGraph fvMapGraph) {
		if (this.fvMapGraph != null && this.fvMapGraph != fvMapGraph) {
			if (sd.on()) {
				sd.println("different node...first restore the previous");
			}
			restoreOriginalSituation();
		}
		this.fvMapGraph = fvMapGraph;
	}

	/**
	 * Return the actual Graph node selected for zoom
	 */
	public FvMapGraph getSelectedMapGraph() {
		// Returns the graph only while it is zoomed; a graph that is merely selected gives null.
		if (pressed) {
			return fvMapGraph;
		}
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		if (fvMapGraph == null) {
			return;
		}
		if (sd.on()) {
			sd.println("pressed !!");
		}
		synchronized (pressed) {
			if (!pressed) {
				pressed = true;
				if (fvMapGraph != null) {
					execute(fvMapGraph);
				}
			} else {
				restoreOriginalSituation();
			}
		}
		synchronized (userExit) {
			if (userExit) {
				userExit = false;
			}
		}
	}

}
