/*
 * Shows a read-only summary of the currently selected circuit in three stacked titled boxes
 * (general info, status, physical), each a two-column grid of caption and value labels. The pane
 * observes the shared FvCircuitModels collection. When a circuit model is added, it becomes the
 * current selection, the pane starts observing that circuit as well, and the selected-circuit tab
 * is shown. When the current circuit is removed, the pane stops observing it and hides the tab.
 * Each such notification ends in update, which re-reads the circuit and rewrites the value labels,
 * and destroy detaches both observer registrations.
 */
package com.cisco.fv.circuit;

import sellatix.cms.model.INodeModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.OchncCircuit;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.Wavelength;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.TDMTerminology;
import sellatix.util.view.fv.helper.FunctDebug;

import com.cisco.fv.circuit.model.FvCircuitModels;
import com.cisco.fv.circuit.model.FvSelectedCircuitModel;
import com.cisco.fv.gui.FunctionalNetworkDialog;
import com.cisco.fv.gui.dockFrame.SelectedCircuitDockableFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;

/**
 * Implements the sellatix IObserver so one instance can be registered both on the circuit-model
 * collection and on the individual selected circuit.
 */
public class FVSelCircuitInfoPane extends JPanel implements IObserver {

	private JPanel jNamePanel = null;
	private JPanel jServicePanel = null;
	private JPanel jPhisicalPanel = null;
	private JLabel sourceLabel = null;
	private JLabel destinationLabel = null;
	private JLabel protectionLabel = null;
	private JLabel stateLabel = null;
	private JLabel statusLabel = null;
	private JLabel dirLabel = null;
	private JLabel waveLengthLabel = null;
	private JLabel spanLabel = null;

	private JLabel typeLabel = null;

	/**
	 * Current selection, set only by handleChanges when a circuit model is added; it stays null
	 * until the first add notification.
	 */
	private FvSelectedCircuitModel ckt;

	private FVSelectedCircuitPane parentSelectedPane;

	/**
	 * Shared preferred size for all three boxes, so they stack at the same width and height in the
	 * vertical BoxLayout.
	 */
	private final Dimension boxDimesion = new Dimension(328, 84);
 	
	public FVSelCircuitInfoPane(FVSelectedCircuitPane parentSelectedPane) {
		super();
		
		setBorder(BorderFactory.createTitledBorder(
	            new SoftBevelBorder(SoftBevelBorder.LOWERED),		
				"Circuit information", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog",
						java.awt.Font.BOLD, 12), new Color(51, 51, 51)));
		
		// Y_AXIS stacks the three boxes top to bottom in the order they are added below.
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		
		add(getGeneralInfoPanel(), null);
		add(getServicePanel(), null);
		add(getPhisicalPanel(), null);
		
		this.parentSelectedPane = parentSelectedPane;
		
		// This registration is undone in destroy; until then the pane receives every add and
		// remove notification of the collection.
		FvCircuitModels.getInstance().addObserver(this);
	}
	
	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getGeneralInfoPanel() {
		// Lazy creation: the panel and its value labels are built once, so repeated calls return
		// the same instance and the label fields keep pointing at the components actually shown.
		if (jNamePanel == null) {
			
			jNamePanel = new JPanel();
			jNamePanel.setLayout(new GridBagLayout());
			jNamePanel.setBorder(BorderFactory.createTitledBorder(null, 
					"General info", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog",
							java.awt.Font.BOLD, 12), new Color(51, 51, 51)));
			
			jNamePanel.setPreferredSize(this.boxDimesion);
			
			// Value labels sit in column 1 anchored EAST; the text set here is only a placeholder
			// until update overwrites it.
			typeLabel = new JLabel();
			typeLabel.setText("type");
			GridBagConstraints typeLabelConstraints = new GridBagConstraints();
			typeLabelConstraints.gridx = 1;
			typeLabelConstraints.gridy = 0;
			typeLabelConstraints.anchor = GridBagConstraints.EAST;
			jNamePanel.add(typeLabel, typeLabelConstraints);
			
			sourceLabel = new JLabel();
			sourceLabel.setText("Source");
			GridBagConstraints sourceLabelConstraints = new GridBagConstraints();
			sourceLabelConstraints.gridx = 1;
			sourceLabelConstraints.gridy = 1;
			sourceLabelConstraints.anchor = GridBagConstraints.EAST;
			jNamePanel.add(sourceLabel, sourceLabelConstraints);
			
			destinationLabel = new JLabel();
			destinationLabel.setText("Dest");
			// Caps the destination label's maximum width at 40 while keeping its own maximum
			// height.
			destinationLabel.setMaximumSize(new Dimension(40, destinationLabel.getMaximumSize().height));
			GridBagConstraints destinationLabelConstraints = new GridBagConstraints();
			destinationLabelConstraints.gridx = 1;
			destinationLabelConstraints.gridy = 2;
			destinationLabelConstraints.anchor = GridBagConstraints.EAST;
			jNamePanel.add(destinationLabel, destinationLabelConstraints);
			
			// Caption labels go in column 0 anchored WEST, on the same rows 0 to 2 as their
			// values, so each row reads caption then value.
			JLabel nameLabeltxt = new JLabel();
			nameLabeltxt.setText("Type :");
			GridBagConstraints nameLabeltxtConstraints = new GridBagConstraints();
			nameLabeltxtConstraints.gridx = 0;
			nameLabeltxtConstraints.gridy = 0;
			nameLabeltxtConstraints.anchor = GridBagConstraints.WEST;
			jNamePanel.add(nameLabeltxt, nameLabeltxtConstraints);
			
			JLabel sourceLabeltxt = new JLabel();
			sourceLabeltxt.setText("Source :");
			GridBagConstraints sourceLabeltxtConstraints = new GridBagConstraints();
			sourceLabeltxtConstraints.gridx = 0;
			sourceLabeltxtConstraints.gridy = 1;
			sourceLabeltxtConstraints.anchor = GridBagConstraints.WEST;
			jNamePanel.add(sourceLabeltxt, sourceLabeltxtConstraints);
			
			JLabel destinationLabeltxt = new JLabel();
			destinationLabeltxt.setText("Destination :");
			GridBagConstraints destinationLabeltxtConstraints = new GridBagConstraints();
			destinationLabeltxtConstraints.gridx = 0;
			destinationLabeltxtConstraints.gridy = 2;
			destinationLabeltxtConstraints.anchor = GridBagConstraints.WEST;
			jNamePanel.add(destinationLabeltxt, destinationLabeltxtConstraints);
		}
		
		return jNamePanel;
	}
	
	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getServicePanel() {
		if (jServicePanel == null) {
			
			jServicePanel = new JPanel();
			jServicePanel.setLayout(new GridBagLayout());
			jServicePanel.setBorder(BorderFactory.createTitledBorder(null, 
					"Status", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog",
							java.awt.Font.BOLD, 12), new Color(51, 51, 51)));
			jServicePanel.setPreferredSize(this.boxDimesion);
			
			
			// Constraints 1 to 3 place the captions in column 0 on rows 0 to 2 (WEST), and 4 to 6
			// place the values in column 1 on the same rows (EAST).
			GridBagConstraints GridBagConstraints1 = new GridBagConstraints();
			GridBagConstraints1.gridx = 0;
			GridBagConstraints1.gridy = 0;
			GridBagConstraints1.anchor = GridBagConstraints.WEST;

			GridBagConstraints GridBagConstraints2 = new GridBagConstraints();
			GridBagConstraints2.gridx = 0;
			GridBagConstraints2.gridy = 1;
			GridBagConstraints2.anchor = GridBagConstraints.WEST;

			GridBagConstraints GridBagConstraints3 = new GridBagConstraints();
			GridBagConstraints3.gridx = 0;
			GridBagConstraints3.gridy = 2;
			GridBagConstraints3.anchor = GridBagConstraints.WEST;

			GridBagConstraints GridBagConstraints4 = new GridBagConstraints();
			GridBagConstraints4.gridx = 1;
			GridBagConstraints4.gridy = 0;
			GridBagConstraints4.anchor = GridBagConstraints.EAST;

			GridBagConstraints GridBagConstraints5 = new GridBagConstraints();
			GridBagConstraints5.gridx = 1;
			GridBagConstraints5.gridy = 1;
			GridBagConstraints5.anchor = GridBagConstraints.EAST;

			GridBagConstraints GridBagConstraints6 = new GridBagConstraints();
			GridBagConstraints6.gridx = 1;
			GridBagConstraints6.gridy = 2;
			GridBagConstraints6.anchor = GridBagConstraints.EAST;

			// These value labels are rewritten by update: protection from the circuit's protection
			// type, state from its service state and status from its circuit state.
			protectionLabel = new JLabel();
			protectionLabel.setText("prot");
			stateLabel = new JLabel();
			stateLabel.setText("state");
			statusLabel = new JLabel();
			statusLabel.setText("status");

			JLabel protLabel = new JLabel();
			protLabel.setText("Protection :");
			jServicePanel.add(protLabel, GridBagConstraints1);
			
			JLabel stateLabeltxt = new JLabel();
			stateLabeltxt.setText("State :");
			jServicePanel.add(stateLabeltxt, GridBagConstraints2);

			JLabel statusLabeltxt = new JLabel();
			statusLabeltxt.setText("Status :");
			jServicePanel.add(statusLabeltxt, GridBagConstraints3);

			jServicePanel.add(protectionLabel, GridBagConstraints4);
			jServicePanel.add(stateLabel, GridBagConstraints5);
			jServicePanel.add(statusLabel, GridBagConstraints6);
		}
		return jServicePanel;
	}
	
	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getPhisicalPanel() {
		if (jPhisicalPanel == null) {
			
			jPhisicalPanel = new JPanel();
			
			jPhisicalPanel.setLayout(new GridBagLayout());
			jPhisicalPanel.setBorder(BorderFactory.createTitledBorder(null, 
					"Physical", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog",
							java.awt.Font.BOLD, 12), new Color(51, 51, 51)));
			jPhisicalPanel.setPreferredSize(this.boxDimesion);
			
			// Constraints 1 to 3 hold the value column; the caption constraints are created
			// further down, next to each caption.
			GridBagConstraints GridBagConstraints1 = new GridBagConstraints();
			GridBagConstraints1.gridx = 1;
			GridBagConstraints1.gridy = 0;
			GridBagConstraints1.anchor = GridBagConstraints.EAST;

			GridBagConstraints GridBagConstraints2 = new GridBagConstraints();
			GridBagConstraints2.gridx = 1;
			GridBagConstraints2.gridy = 1;
			GridBagConstraints2.anchor = GridBagConstraints.EAST;

			GridBagConstraints GridBagConstraints3 = new GridBagConstraints();
			GridBagConstraints3.gridx = 1;
			GridBagConstraints3.gridy = 2;
			GridBagConstraints3.anchor = GridBagConstraints.EAST;

			spanLabel = new JLabel();
			spanLabel.setText("span");
			waveLengthLabel = new JLabel();
			waveLengthLabel.setText("wave");
			dirLabel = new JLabel();
			dirLabel.setText("dir");

			JLabel wadelengthlabel = new JLabel();
			wadelengthlabel.setText("Wavelength :");
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.gridy = 0;
			gridBagConstraints8.anchor = GridBagConstraints.WEST;
			jPhisicalPanel.add(wadelengthlabel, gridBagConstraints8);
			
			JLabel dirLabelTxt = new JLabel();
			dirLabelTxt.setText("Direction :");
			GridBagConstraints GridBagConstraints4 = new GridBagConstraints();
			GridBagConstraints4.gridy = 1;
			GridBagConstraints4.gridx = 0;
			GridBagConstraints4.anchor = GridBagConstraints.WEST;
			jPhisicalPanel.add(dirLabelTxt, GridBagConstraints4);

			JLabel spanLabeltxt = new JLabel();
			spanLabeltxt.setText("Span :");
			GridBagConstraints GridBagConstraints6 = new GridBagConstraints();
			GridBagConstraints6.gridy = 2;
			GridBagConstraints6.gridx = 0;
			GridBagConstraints6.anchor = GridBagConstraints.WEST;
			jPhisicalPanel.add(spanLabeltxt, GridBagConstraints6);
			
			// Values land by row (wavelength on 0, direction on 1, span on 2), matching the
			// captions above whatever the order of these add calls.
			jPhisicalPanel.add(dirLabel, GridBagConstraints2);
			jPhisicalPanel.add(waveLengthLabel, GridBagConstraints1);
			jPhisicalPanel.add(spanLabel, GridBagConstraints3);
			
			
		}
		return jPhisicalPanel;
	}

	/**
	 * Handles two kinds of notification. From FvCircuitModels, arg is a NotifyCircuitModel, and
	 * handleChanges returns the newly selected circuit, or null on removal. From an observed
	 * INetCircuit, the change is ignored unless its id matches the current selection. A null
	 * circuit leaves every label unchanged.
	 */
	public void update(IObservable obj, Object arg) {
		
		INetCircuit cir = null;
		if(obj instanceof FvCircuitModels) {
			cir = handleChanges((FvCircuitModels.NotifyCircuitModel)arg);				
		}
		
		if (obj instanceof INetCircuit) {
			INetCircuit circ = (INetCircuit) obj;
			if (this.ckt.getCircuitId() != circ.getCircuitId())
				return;
			
			// The circuit is re-fetched from the selection model rather than taken from the
			// notifying object.
			cir = (INetCircuit) this.ckt.getCircuitModel(true);
		}
		
		if (cir == null)
			return;
		
		if (this.ckt != null) {
			// Both end nodes are required; if either is missing, no label is touched, including
			// those that do not depend on the nodes.
			if ((this.ckt.getSrcNode() == null) || (this.ckt.getDstNode() == null))
				return;
			sourceLabel.setText(this.ckt.getSrcNode().getName());
			destinationLabel.setText(this.ckt.getDstNode().getName());
			
			// Terminology comes from a node of the circuit; when none is found, the protection and
			// type labels are blanked instead of formatted.
			TDMTerminology tdmTerm = getTerminology(cir);
			
			// Wavelength is read from the selected model; the remaining values come from the
			// circuit itself.
			waveLengthLabel.setText(Wavelength.getWavelengthStringFromWavelength(this.ckt.getLambda()));
			if (tdmTerm != null)
				protectionLabel.setText(NetworkDefaults.circuitProtTypeToString(cir
					.getProtType(), tdmTerm));
			else
				protectionLabel.setText("");
			dirLabel.setText(NetworkDefaults.circuitDirectionToString(cir
					.getCircuitDir()));

			statusLabel.setText(NetworkDefaults.circuitStateToString(cir
					.getState()));
			
			/* Full Span Number */
			int circNum = cir.getCircuitSpanNum();
			// A span number of -1 is shown as N/A.
			if (circNum == -1)
				spanLabel.setText("N/A");
			else
			{
				/* TroughPut : Bidirectional : TOOD:Unidirectional */
				if((cir.getCircuitTypeObj().isOchncType() || 
					cir.getCircuitTypeObj().isOchTrailTunnelCircuitType()) && 
					cir.isBidirectional())
				{
					/* Division (x + 1)/2 used to have 1.5 like 2 */
					if(circNum % 2 != 0)
						circNum = (circNum /2) + 1;
					else
						circNum = (circNum /2);
				}
				
				// For bidirectional OCHNC or OCH trail tunnel circuits, the count above was halved
				// rounding up: 5 becomes 5/2+1 = 3 and 4 becomes 4/2 = 2. Other circuit types show
				// the raw number.
				spanLabel.setText(Integer.toString(circNum));
			}

			// An exception while reading the service state arrives here as -1 and is passed to the
			// string conversion unchanged.
			int serviceState = getServiceState(cir);

			stateLabel.setText(NetworkDefaults.circuitServiceStateToString(serviceState));

			// OCHNC and OCH trail tunnel circuits flagged as DCN get the short type name followed
			// by " DCN"; every other circuit shows the short name alone.
			if (tdmTerm != null){
				if((cir.getCircuitTypeObj().isOchncType() || cir.getCircuitTypeObj().isOchTrailTunnelCircuitType()) &&
						((OchncCircuit) cir).isDCNCircuit()){
					String text = tdmTerm.getCircuitTypeShortString(cir.getCircuitTypeObj());
					typeLabel.setText(text + " DCN");
				}else{
					typeLabel.setText(tdmTerm.getCircuitTypeShortString(cir
						.getCircuitTypeObj()));
				}
			}else
				typeLabel.setText("");
		
		}
			
	}

	/**
	 * Applies a collection change to the selection and to the selected-circuit tab of the docking
	 * frame looked up as "Circuit: ". Change 0 (added) first stops observing the previous circuit,
	 * so at most one circuit is observed. It then selects the model with arg.id, observes its
	 * circuit, shows the tab with the circuit's name and returns the circuit so update refreshes
	 * the labels. Change 1 (removed) acts only when the id is the current one: it stops observing
	 * and hides the tab. Removal, and any other value, returns null, so the labels keep their last
	 * values.
	 */
	private INetCircuit handleChanges(FvCircuitModels.NotifyCircuitModel arg) {
		SelectedCircuitDockableFrame internalframe = null;
		INetCircuit ret = null;
		
		internalframe = (SelectedCircuitDockableFrame)
			FunctionalNetworkDialog.getInstance().getDockingManager()
				.getFrame("Circuit: ");
		
		// circuit added or removed: show or hide the selected circuit tab
		switch (arg.changes) {
			case 0: // circuit model added
				if (this.ckt != null) {						
					((INetCircuit)this.ckt.getCircuitModel(true)).deleteObserver(this);								
				}
				this.ckt = (FvSelectedCircuitModel)FvCircuitModels.getInstance()
					.getCircuit(arg.id);
				ret = (INetCircuit) this.ckt.getCircuitModel(true);
				ret.addObserver(this);
				
				internalframe.setSelectedCircuitTabVisible(true, ret.getCircuitName());
			break;
			
			case 1: // circuit model removed
				if (this.ckt != null && this.ckt.getCircuitId() == arg.id) {
					((INetCircuit)this.ckt.getCircuitModel(true)).deleteObserver(this);
					
					internalframe.setSelectedCircuitTabVisible(false, null);			
				}
			break;
		}
		
		return ret;
	}

	/**
	 * Keeps a failure from aborting the whole label refresh: the exception is printed through
	 * FunctDebug and reported as -1.
	 */
	private int getServiceState(INetCircuit cir) {
		try {
			return cir.getServiceState();
		} catch (Exception e) {
			FunctDebug.printStackTrace(e);
		}
		
		return -1;
	}

	/**
	 * Picks the node whose TDM terminology formats protection and type: the primary source's node,
	 * otherwise the first entry of the circuit node list. With no primary source and an empty
	 * list, it returns null.
	 */
	private TDMTerminology getTerminology(INetCircuit circuit) {
		TDMTerminology tdmTerm = null;
		INodeModel node = null;
		
		if (circuit.getPrimarySource() != null) {
			node = circuit.getPrimarySource().getNodeModel();
		} else {
			List circuitNodes = circuit.getCircuitNodes();
			if (circuitNodes.size() != 0) {
				INetCircuitNode currentNextCircuitNode = (INetCircuitNode) circuitNodes.get(0);
				node = currentNextCircuitNode.getNodeModel();
			}
		}
		
		if (node != null)
			tdmTerm = node.getTDMTerminology();
		
		return tdmTerm;
	}

	/**
	 * Detaches from both observables before clearing fields, so neither the collection nor the
	 * last selected circuit keeps a reference to this pane. The circuit model is fetched twice,
	 * once for the null check and once to deregister.
	 */
	public void destroy() {
		FvCircuitModels.getInstance().deleteObserver(this);
		
		if (this.ckt != null && 
				((INetCircuit)this.ckt.getCircuitModel(true)) != null)
			((INetCircuit)this.ckt.getCircuitModel(true)).deleteObserver(this);
		
		// After this the label fields are null, so destroy has to be the last call made on the
		// pane.
		jNamePanel = null;
		jServicePanel = null;
		jPhisicalPanel = null;
		sourceLabel = null;
		destinationLabel = null;
		protectionLabel = null;
		stateLabel = null;
		statusLabel = null;
		dirLabel = null;
		waveLengthLabel = null;
		spanLabel = null;
		typeLabel = null;
		ckt = null;
		parentSelectedPane = null;
	}
}
