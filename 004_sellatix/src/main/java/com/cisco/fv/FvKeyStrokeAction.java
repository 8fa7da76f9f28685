package com.cisco.fv;

import sellatix.util.IFvDebug;
import sellatix.util.view.fv.ViewCardGrapher;
import sellatix.util.view.fv.ViewDomainGrapher;
import sellatix.util.view.fv.helper.FunctDebug;

import com.cisco.ctc.ui.KeystrokeDialog;
import com.cisco.ctc.util.map.MapToolkit;
import com.cisco.fv.grapher.util.FvMapGraph;

import ilog.views.IlvGraphic;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Define the action to do for differente key stroke
 * 
 * 1) F2 - zoom X2 up to the actual selected node
 * 
 */
public class FvKeyStrokeAction {
	private static FvKeyStrokeAction _instance;
	private String keyF2;
	private String keyA;
	private String keyL;
	private String keyR;
	/**
	 * The same debug channel is shared by all four keystroke actions.
	 */
	private IFvDebug sd = FunctDebug.instance().addChild("FvKeyStrokeAction", "Make the expanded node Readeable");
	private FvStrokeF2Action f2ActionController;
	private FvStrokeSelectAllNode selectAllNodeActionController;
	private FvStroke90DegreRotation leftDegreeAction;
	private FvStroke90DegreRotation rigthDegreeAction;

	public static FvKeyStrokeAction getInstance() {
		if (_instance == null) {
			_instance = new FvKeyStrokeAction();
		}
		return _instance;
	}

	/**
	 * Set the key stroke event and action to be done
	 *
	 */
	public void setKeyStroke(JComponent component) {
		keyF2 = "showNode";
		// The final true binds each key to its release, not its press.
		component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0, true), keyF2);

		keyA = "select entire node";
		component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_DOWN_MASK, true), keyA);

		keyL = "Rotate Left";
		component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_DOWN_MASK, true), keyL);

		keyR = "Rotate Rigth";
		component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK, true), keyR);

		/* raise the action to add fv map graph */
		if (f2ActionController == null) {
			f2ActionController = new FvStrokeF2Action(sd);
			component.getActionMap().put(keyF2, f2ActionController);
			KeystrokeDialog.getInstance().addKeystore("F2:_____________zoom X2 up/down open selected Node");
		}
		/* raise the action to add the entire map */
		if (selectAllNodeActionController == null) {
			selectAllNodeActionController = new FvStrokeSelectAllNode(sd);
			component.getActionMap().put(keyA, selectAllNodeActionController);
			KeystrokeDialog.getInstance().addKeystore("ctrl + A:______________________Select the entire node");
		}

		/* raise the action to rotate left */
		if (leftDegreeAction == null) {
			leftDegreeAction = new FvStroke90DegreRotation(sd, FvStroke90DegreRotation.LEFT);
			component.getActionMap().put(keyL, leftDegreeAction);
			KeystrokeDialog.getInstance().addKeystore("ctrl + L:____________________Rotate selected side Left");
		}
		/* raise the action to rotate rigth */
		if (rigthDegreeAction == null) {
			rigthDegreeAction = new FvStroke90DegreRotation(sd, FvStroke90DegreRotation.RIGTH);
			component.getActionMap().put(keyR, rigthDegreeAction);
			KeystrokeDialog.getInstance().addKeystore("ctrl + R:___________________Rotate selected side Right");
		}
	}

	/**
	 * Add all necessary data to calculate the node zoom or selection
	 * 
	 * @param fvMapGraph  - Graph to apply zoom
	 * @param mapToolkit  - Map toolkit to retain associated IlvGraphic with
	 *                    mouse event
	 * @param mouseEvent  - To retain mouse event info
	 */
	public void add(FvMapGraph fvMapGraph, MapToolkit mapToolkit, MouseEvent mouseEvent) {

		f2ActionController.add(fvMapGraph);
		selectAllNodeActionController.add(fvMapGraph);
		Object o = mapToolkit.getFunctObjectAt(mouseEvent.getX(), mouseEvent.getY());
		// Rotation targets change only when the mouse is over a domain or a card; otherwise the
		// last target is kept.
		if (o instanceof ViewDomainGrapher || o instanceof ViewCardGrapher) {
			leftDegreeAction.add((IlvGraphic) o);
			rigthDegreeAction.add((IlvGraphic) o);
		}
	}

	/**
	 * Return the actual Graph node selected for zoom
	 */
	public FvMapGraph getSelectedMapGraph() {
		return f2ActionController.getSelectedMapGraph();
	}

	public void dispose() {
		_instance = null;
	}

}
