/*
 * Swing action that rotates a selected domain graphic by 90 degrees in one direction fixed at
 * construction. FvKeyStrokeAction feeds it the graphic under the mouse through add, and a key
 * press calls actionPerformed to rotate that domain.
 */
package com.cisco.fv;

import sellatix.util.IFvDebug;
import sellatix.util.view.fv.ViewCardGrapher;
import sellatix.util.view.fv.ViewDomainGrapher;

import ilog.views.IlvGraphic;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class FvStroke90DegreRotation extends AbstractAction {
	public static final int LEFT = 1;
	public static final int RIGTH = 2;
	private ViewDomainGrapher fvMapGraph;
	private int direction;
	/**
	 * Static, so each construction replaces the debug channel for every instance.
	 */
	private static IFvDebug sd;

	public FvStroke90DegreRotation(IFvDebug sd, int direction) {
		FvStroke90DegreRotation.sd = sd;
		this.direction = direction;
	}

	public void add(IlvGraphic gra) {
		if ((Object) gra instanceof ViewCardGrapher) {
			// A card graphic is replaced by its parent, so the rotation applies to the domain that
			// contains the card.
			fvMapGraph = (ViewDomainGrapher) (Object) ((ViewCardGrapher) (Object) gra).getGraphParent();
		} else {

			fvMapGraph = (ViewDomainGrapher) (Object) gra;
		}
	}

	/**
	 * Return the domain graph selected for rotation
	 */
	public ViewDomainGrapher getSelectedDomainGraph() {
		return fvMapGraph;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		if (fvMapGraph == null) {
			return;
		}
		if (sd.on()) {
			sd.println("pressed !!");
		}
		if (direction == RIGTH)
			fvMapGraph.doRotateR();
		else
			fvMapGraph.doRotateL();
	}
}
