/*
 * Base for the Raman day-zero wizard pages, holding the RamanDayZeroInfo that the pages share, an
 * optional Raman model and a hints/result panel. A subclass must call labelButtonResultPane before
 * using showCommandResult, initCommandResult or hintVisible, because those touch the text areas it
 * creates. Subclasses implement recovery, which RamanDayZeroSrcPane guards with alreadyRecovered
 * so that it runs once.
 */
package sellatix.cms.ui.network.raman;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IRamanModel;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzDialog;
import sellatix.cms.ui.WzPane;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

// general wizard panel 
public abstract class RamanDayZeroWzPane extends WzPane {
	protected static final String FAIL_STR=" fail";
	protected boolean alreadyRecovered;
	protected IRamanModel ramanModel;
	protected RamanDayZeroInfo info;
	private JTextArea buttonSelectStr;
	private JTextArea infoText;
	
	public RamanDayZeroWzPane(WzDialog parent, WzDiagDebug error_logger, String name, RamanDayZeroInfo info){
		super(parent, error_logger, name);
		this.info=info;
		ramanModel = null;
		alreadyRecovered=false;		
	}
	
	/**
	 * Unwraps the info's node attributes to their node models.
	 */
	INodeModel getEndNode(){
		return info.getEndNode().getNode();
	}
	
	INodeModel getStartNode(){
		return info.getStartNode().getNode();
	}
	
	/**
	 * Fetches the Raman models of the given node, which must not be null.
	 */
	public void setRamanModel(INodeModel node){
		ramanModel = node.getNodeModel().getRamanModels();
	}
		
	/**
	 * Stacks the hints text inside a titled lowered-bevel border above an empty result area, and
	 * both areas take this pane's background.
	 */
	public Component labelButtonResultPane(String hintsStr){
		JPanel labelButtonResultPane=new JPanel();
		labelButtonResultPane.setLayout(new GridBagLayout());
		GridBagConstraints labelButtonResultCt=new GridBagConstraints();
		labelButtonResultCt.gridx=0;
		labelButtonResultCt.gridy=0;
		infoText = new JTextArea(hintsStr);
		infoText.setBackground(getBackground());
	    
		infoText.setBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED),"Hints"));
		labelButtonResultPane.add(infoText,labelButtonResultCt);
		labelButtonResultCt.gridy++;
		buttonSelectStr=new JTextArea();
		buttonSelectStr.setBackground(getBackground());
         labelButtonResultPane.add(buttonSelectStr,labelButtonResultCt);
		return  labelButtonResultPane;    	
	}

	public void showCommandResult(String result){
		buttonSelectStr.setText(result);
	}
	
	public void initCommandResult(){
		buttonSelectStr.setText("");
	}
	
	public abstract void recovery();
	
	public void hintVisible(boolean visibility){
		infoText.setVisible(visibility);		
	}
}
