/*
 * Builds a transparent panel that shows the table inherited from AbstractTablePanel inside an
 * etched, titled border. The constructor aliases the superclass's table and scroll pane, lays them
 * out in jbInit, then sets the border title from the translation or, without one, from the raw
 * key. Setup exceptions go to the log viewer instead of being thrown.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.activities;

import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

public class JPanelActivitesSpecificConditions extends AbstractTablePanel {
	
	JPanel tablePanel = new JPanel();
	/**
	 * Replaced in jbInit; updateTitle writes to whatever border this field holds, so it must stay
	 * the one set on tablePanel.
	 */
	TitledBorder titleBorder = new TitledBorder("");
	GridBagLayout contentLayout = new GridBagLayout();
	TranslationInterface translation = null;
	GridBagLayout panelLayout = new GridBagLayout();
	JTable table;
	JScrollPane scrollPane;
	  GridBagLayout tablePanelLayout = new GridBagLayout();

	/** Constructor */
	public JPanelActivitesSpecificConditions() {
		this(null);
	}
	
	/** Constructor */
	public JPanelActivitesSpecificConditions(TranslationInterface translation) {	
		super();
		try {
			this.translation = translation;
			// jbInit works on these aliases, so they must be assigned before it runs.
			this.table = super.jTable1;
			this.scrollPane = super.jScrollPane1;
			jbInit();
		}
		catch (Exception e) {
			// A failure here leaves the panel partly built but still constructed.
			GlobalData.getInstance().showInLogViewer(e);
		}
	}
	
	
	/** Builds the layout of this panel component. */
	private void jbInit() throws Exception {
		  // define border
	    titleBorder = new TitledBorder(BorderFactory.createEtchedBorder(
	                      Color.white,
	                      new Color(148, 145, 140)),
	                      "TITLE_FAULT_DATA");
	    this.setLayout(panelLayout);
	    tablePanel.setBorder(titleBorder);
	    tablePanel.setLayout(tablePanelLayout);
	    scrollPane.getViewport().add(table);	    
	    // Weights 1.0 with BOTH fill let the scroll pane, and below the inner panel, take all
	    // spare space.
	    tablePanel.add(scrollPane,   
	    		       new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
	               ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
	    this.add(tablePanel,   
	    		       new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
	               ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
	    // Overwrites the placeholder title the border was created with.
	    updateTitle();
	    makeTransparent();
	 } 
	
	  /**
	   * Lets the parent's background show through the panel and the bordered area.
	   */
	  private void makeTransparent(){
		    super.setOpaque(false);
		    tablePanel.setOpaque(false);
	  }	
	  
	  /** Updates the labels in this panel, makes it ready to change 
	   * language at runtime of the application.*/
	  public void updateTitle(){		    
		    // Without a translation the key itself is shown; call again after a language change.
		    if (translation != null) { 	    	
		    	titleBorder.setTitle(translation.getElementText("TITLE_SPECIFIC_CONDITIONS"));
		    }
		    else {
		    	titleBorder.setTitle("TITLE_SPECIFIC_CONDITIONS");  	
		    }
	  }
}
