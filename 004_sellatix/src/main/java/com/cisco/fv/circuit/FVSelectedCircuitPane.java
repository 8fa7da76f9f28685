/*
 * Stacks, top to bottom, the selected circuit's information pane, its tool pane and a
 * right-aligned row holding a context help button. Table access and teardown are delegated to the
 * child panes.
 */
package com.cisco.fv.circuit;

import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.util.IFvDebug;
import sellatix.util.view.fv.helper.FunctDebug;

import java.awt.FlowLayout;
import java.util.Observable;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Presentation-layer pane showing the information and the tools
 * of the selected circuit.
 */
public class FVSelectedCircuitPane extends JPanel {

	protected IFvDebug db = FunctDebug.instance().addChild("FVSelectedCircuitPane",
			"Dump the info of the panel with the selected circuit infromation");
	
	/**
	 * Used as both the horizontal and the vertical gap of the help-button row.
	 */
	public static final int MARGIN = 5;	
	
	private FVSelCircuitInfoPane infoPane;
	private FvSelCircuitToolPane toolsPane;
	
	
	public FVSelectedCircuitPane() {
		super();
				
		initialize();
	}
	
	public void update (Observable obl, Object obj) {
	}

	private void initialize() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		//info panel
		infoPane = new FVSelCircuitInfoPane(this);
		add(infoPane);

		//second panel
		toolsPane = new FvSelCircuitToolPane();
		add(toolsPane);
		
		//third panel
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT, MARGIN, MARGIN));
		
		panel.add(new CSHelpButton(NetCSHelpConst.FvSelectedCircuitsPane));
		
		add(panel);
	}
	
	public String getCircuitName() {
		return "donde caxo sta il nome del circuito";
	}

	/**
	 * Delegates to the tool pane, so it only works before destroy, which sets that pane to null.
	 */
	public JTable[] getTables() {
		
		return toolsPane.getTables();
	}
	@Deprecated
	public JTable getTable() {
		return null;	
	}

	/**
	 * Each child removes its own registrations before the references are dropped here.
	 */
	public void destroy(){
		toolsPane.destroy();
		infoPane.destroy();
		
		infoPane = null;
		toolsPane = null;
	}
	

}
