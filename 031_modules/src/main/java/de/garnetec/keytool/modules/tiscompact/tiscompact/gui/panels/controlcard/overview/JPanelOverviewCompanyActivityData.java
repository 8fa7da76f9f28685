/*
 * A read-only Swing panel that shows a table and, below it, an optional block of labelled text
 * fields and four check boxes, all inside one inner panel with an etched, titled border. The
 * three-argument constructor takes the table and scroll pane from the inherited fields and lays
 * everything out with GridBagLayout. It then sets the label texts through updateTexts and makes
 * most components transparent. Callers fill the fields and boxes only through the public setters.
 * Each check box setter also stores its value in a flag that actionPerformed uses to undo any user
 * click, so the boxes act as indicators.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview;

import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Extends AbstractTablePanel for its jTable1, jScrollPane1 and setTextField. It listens to its own
 * check boxes so that user clicks cannot change their state.
 */
public class JPanelOverviewCompanyActivityData extends AbstractTablePanel implements ActionListener {
    /**
     * Inner panel that carries the titled border and holds the table plus every detail row;
     * setVisible toggles this panel, not the outer one.
     */
    JPanel contentPanel = new JPanel();
    
	/**
	 * Placeholder only: layoutComponents replaces it with the etched border before setting it on
	 * contentPanel, and updateTexts writes the title into whatever border this field holds when it
	 * runs.
	 */
	protected TitledBorder titledBorder = new TitledBorder("");
	
	JLabel cardNumberLabel = new JLabel();
    JLabel minPeriodLabel = new JLabel();
    JLabel maxPeriodLabel = new JLabel();
    /**
     * May be null, in which case updateTexts shows the raw lookup keys as text.
     */
    protected TranslationInterface translation;
    
    JLabel activityDataLabel = new JLabel();
    JLabel activityLabel = new JLabel();
    JTextField cardNumberExtraField = new JTextField();
    JTextField minPeriodField = new JTextField();
    JTextField maxPeriodField = new JTextField();
    JTextField cardNumberField = new JTextField();
	JCheckBox cardDownloadBox = new JCheckBox();
    JCheckBox vuDownloadBox = new JCheckBox();
    JCheckBox vuLockInBox = new JCheckBox();
    JCheckBox vuLockOutBox = new JCheckBox();
    /**
     * Last values given to the selection setters; actionPerformed restores the boxes from these,
     * so only the setters decide what the boxes show.
     */
    boolean cardDownloadSelected = false;
    boolean vuDownloadSelected = false;
    boolean vuLockInSelected = false;
    boolean vuLockOutSelected = false;
    
    JTextField companyField = new JTextField();
    JTextField vehicleRegField = new JTextField();
    JLabel vehicleRegLabel = new JLabel();
    JTextField activityDataField = new JTextField();
    
    /**
     * panelLayout places only contentPanel on this panel; contentLayout arranges the table and the
     * detail rows inside contentPanel.
     */
    GridBagLayout panelLayout = new GridBagLayout();
    GridBagLayout contentLayout = new GridBagLayout();

    /**
     * Aliases of the inherited jTable1 and jScrollPane1, assigned in the constructor before
     * layoutComponents uses them.
     */
    JTable table;
    JScrollPane scrollPane;

    /**
     * Every constructor passes through the three-argument one, which overwrites this default
     * before layoutComponents reads it.
     */
    boolean selectionPartShown = true;
    
    
    /**
     * No translation is given, so every label shows its raw key, and the selection part is shown.
     */
    public JPanelOverviewCompanyActivityData()
    {
    	this(null, true);
    }
    
	public JPanelOverviewCompanyActivityData(TranslationInterface translate)
	{
		this(translate, true);
	}
	
    /**
     * The three assignments must come before layoutComponents, which reads table, scrollPane and
     * selectionPartShown. Any exception from the layout is passed to GlobalData's showInLogViewer
     * instead of being thrown, so the panel may be left partly built.
     */
    public JPanelOverviewCompanyActivityData(TranslationInterface translate, boolean showSelectionPart)
    {
    	try 
    	{
    		translation = translate;
    		table = super.jTable1;
    		selectionPartShown = showSelectionPart;
    		scrollPane = super.jScrollPane1;
    		layoutComponents();
    	} 
    	catch(Exception ex)
    	{
    		GlobalData.getInstance().showInLogViewer(ex);
    	}
    }
    
    private void layoutComponents() throws Exception
    {
        // Etched border with a white highlight and a grey shadow; its title is the raw key until
        // updateTexts at the end of this method replaces it.
        titledBorder =
                new TitledBorder(
                    BorderFactory.createEtchedBorder(
                        Color.white,
                        new Color(148, 145, 140)),
                    "TITLE_COMPANY_ACTIVITIES");

        this.setLayout(panelLayout);
        
        contentPanel.setBorder(titledBorder);
        contentPanel.setLayout(contentLayout);
        
        // Makes the table the view of the scroll pane's viewport.
        scrollPane.getViewport().add(table);
        
        // The scroll pane covers rows 0 to 4 across all three columns with weight 1.0 in both
        // directions, so it takes the extra height, while every detail row below has weighty 0 and
        // keeps its preferred height.
        contentPanel.add(scrollPane, new GridBagConstraints(0, 0, 3, 5,
                1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,
                new Insets(2, 4, 2, 4), 0, 0));
        
        // When false, the detail components still exist but get no font, no listener and no place
        // in the layout, so only the table appears.
        if(selectionPartShown) {
	        cardNumberLabel.setFont(GlobalGuiParameters.LABEL_FONT);
	        cardNumberLabel.setToolTipText("");
	
	        minPeriodLabel.setFont(GlobalGuiParameters.LABEL_FONT);
	        maxPeriodLabel.setFont(GlobalGuiParameters.LABEL_FONT);
	
	        cardNumberExtraField.setFont(GlobalGuiParameters.DIALOG_FONT);
	        cardNumberExtraField.setEditable(false);
	
	        minPeriodField.setFont(GlobalGuiParameters.DIALOG_FONT);
	        minPeriodField.setEditable(false);
	
	        maxPeriodField.setFont(GlobalGuiParameters.DIALOG_FONT);
	        maxPeriodField.setEditable(false);
	
	        activityDataLabel.setFont(GlobalGuiParameters.LABEL_FONT);
	        activityLabel.setFont(GlobalGuiParameters.LABEL_FONT);
	
	        cardNumberField.setFont(GlobalGuiParameters.DIALOG_FONT);
	        cardNumberField.setEditable(false);
	        cardNumberField.setHorizontalAlignment(SwingConstants.CENTER);
	
	        cardDownloadBox.setFont(GlobalGuiParameters.LABEL_FONT);
	        // Each box sends its clicks to actionPerformed, which resets it to the stored flag.
	        cardDownloadBox.addActionListener(this);
	        vuDownloadBox.setFont(GlobalGuiParameters.LABEL_FONT);
	        vuLockInBox.setFont(GlobalGuiParameters.LABEL_FONT);
	        vuLockOutBox.setFont(GlobalGuiParameters.LABEL_FONT);
	        vuDownloadBox.addActionListener(this);
	        vuLockInBox.addActionListener(this);
	        vuLockOutBox.addActionListener(this);
	
	        companyField.setFont(GlobalGuiParameters.DIALOG_FONT);
	        companyField.setEditable(false);
	        
	        vehicleRegField.setFont(GlobalGuiParameters.DIALOG_FONT);
	        vehicleRegField.setEditable(false);
	        vehicleRegField.setHorizontalAlignment(SwingConstants.CENTER);
	        
	        vehicleRegLabel.setFont(GlobalGuiParameters.LABEL_FONT);
	        vehicleRegLabel.setToolTipText("");
	        
	        activityDataField.setFont(GlobalGuiParameters.DIALOG_FONT);
	        activityDataField.setEditable(false);
	        
	        // The four boxes stack in rows 10 to 13 across columns 1 and 2, beside activityLabel
	        // at row 10. GridBagLayout positions by gridx and gridy, so the bottom-up order of
	        // these add calls does not affect where they appear.
	        contentPanel.add(vuLockOutBox, new GridBagConstraints(1, 13, 2, 1, 0.0, 0.0,
	                GridBagConstraints.CENTER,
	                GridBagConstraints.BOTH,
	                new Insets(2, 4, 2, 4), 0, 0));
	        contentPanel.add(vuLockInBox, new GridBagConstraints(1, 12, 2, 1, 0.0, 0.0,
	                GridBagConstraints.CENTER,
	                GridBagConstraints.BOTH,
	                new Insets(2, 4, 2, 4), 0, 0));
	        contentPanel.add(vuDownloadBox, new GridBagConstraints(1, 11, 2, 1, 0.0, 0.0,
	                GridBagConstraints.CENTER,
	                GridBagConstraints.BOTH,
	                new Insets(2, 4, 2, 4), 0, 0));
	        contentPanel.add(cardDownloadBox, new GridBagConstraints(1, 10, 2, 1, 0.0, 0.0,
	                GridBagConstraints.CENTER,
	                GridBagConstraints.BOTH,
	                new Insets(2, 4, 2, 4), 0, 0));
	        // Rows 8 and 9 give the period fields columns 1 and 2 together, beside their labels in
	        // column 0.
	        contentPanel.add(maxPeriodField, new GridBagConstraints(1, 9, 2, 1, 1.0, 0.0,
	                GridBagConstraints.WEST,
	                GridBagConstraints.BOTH,
	                new Insets(2, 4, 2, 4), 0, 0));
	        contentPanel.add(minPeriodField, new GridBagConstraints(1, 8, 2, 1, 1.0, 0.0,
	                GridBagConstraints.WEST,
	                GridBagConstraints.BOTH,
	                new Insets(2, 4, 2, 4), 0, 0));
	        // In rows 6 and 7, column 1 has weightx 0.5 and column 2 has 9.5, and label column 0
	        // has 0. When the panel widens by 200 pixels, column 1 gains 10 and column 2 gains
	        // 190. The spanning components' weights of 1.0 add nothing, because the covered
	        // columns already sum to 10.
	        contentPanel.add(companyField, new GridBagConstraints(2, 7, 1, 1, 9.5, 0.0,
	                GridBagConstraints.WEST,
	                GridBagConstraints.HORIZONTAL,
	                new Insets(2, 4, 2, 4), 0, 0));
	        contentPanel.add(cardNumberExtraField, new GridBagConstraints(2, 6, 1, 1, 9.5, 0.0,
	                GridBagConstraints.WEST,
	                GridBagConstraints.BOTH,
	                new Insets(2, 4, 2, 4), 0, 0));
	        // Row 5, directly under the table, holds the activity data field across columns 1 and
	        // 2.
	        contentPanel.add(activityDataField, new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0,
	                GridBagConstraints.WEST,
	                GridBagConstraints.BOTH,
	                new Insets(2, 4, 2, 4), 0, 0));
	        contentPanel.add(vehicleRegField, new GridBagConstraints(1, 7, 1, 1, 0.5, 0.0,
	                GridBagConstraints.WEST,
	                GridBagConstraints.BOTH,
	                new Insets(2, 4, 2, 4), 0, 0));
	        contentPanel.add(cardNumberField, new GridBagConstraints(1, 6, 1, 1, 0.5, 0.0,
	                GridBagConstraints.WEST,
	                GridBagConstraints.BOTH,
	                new Insets(2, 4, 2, 4), 0, 0));
	        contentPanel.add(vehicleRegLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST,
	                GridBagConstraints.BOTH,
	                new Insets(2, 4, 2, 4), 0, 0));
	        contentPanel.add(cardNumberLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST,
	                GridBagConstraints.BOTH,
	                new Insets(2, 4, 2, 4), 0, 0));
	        contentPanel.add(minPeriodLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST,
	                GridBagConstraints.BOTH,
	                new Insets(2, 4, 2, 4), 0, 0));
	        contentPanel.add(maxPeriodLabel, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST,
	                GridBagConstraints.BOTH,
	                new Insets(2, 4, 2, 4), 0, 0));
	        contentPanel.add(activityDataLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST,
	                GridBagConstraints.BOTH,
	                new Insets(2, 4, 2, 4), 0, 0));
	        contentPanel.add(activityLabel, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST,
	                GridBagConstraints.BOTH,
	                new Insets(2, 4, 2, 4), 0, 0));
        }
        
        // contentPanel fills this whole panel with weight 1.0 in both directions.
        this.add(contentPanel,                     new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,
                new Insets(2, 4, 2, 4), 0, 0));

        // This must run after titledBorder was replaced above so that the border on screen
        // receives the title. applyStyling then makes the components transparent.
        updateTexts();
        
        applyStyling();
        
    }

    private void applyStyling()
    {
    	// The transparent panels, fields and boxes let the parent's background show through.
    	// Because the table is transparent too, the viewport's white background is what shows
    	// behind and below its cells.
    	super.setOpaque(false);
    	contentPanel.setOpaque(false);
        cardNumberExtraField.setOpaque(false);
        minPeriodField.setOpaque(false);
        maxPeriodField.setOpaque(false);
        cardNumberField.setOpaque(false);
        cardDownloadBox.setOpaque(false);
        vuDownloadBox.setOpaque(false);
        vuLockInBox.setOpaque(false);
        vuLockOutBox.setOpaque(false);
        companyField.setOpaque(false);
        vehicleRegField.setOpaque(false);
        activityDataField.setOpaque(false);
        
        table.setOpaque(false);
        scrollPane.getViewport().setBackground(Color.WHITE);
    }
    
    /**
     * Public so callers can run it again; each call looks up every text afresh through the current
     * translation.
     */
    public void updateTexts()
    {
        // Without a translation, each component shows its lookup key as literal text.
        if(translation != null)
        {
            titledBorder.setTitle(translation.getElementText("TITLE_COMPANY_ACTIVITIES"));
            cardNumberLabel.setText(translation.getElementText("CARD_NUMBER"));
            minPeriodLabel.setText(translation.getElementText("MIN_DONWLOADABLE_PERIOD"));
            maxPeriodLabel.setText(translation.getElementText("MAX_DONWLOADABLE_PERIOD"));
            activityLabel.setText(translation.getElementText("ACTIVITY"));
            cardDownloadBox.setText(translation.getElementText("CARD_DOWNLOAD"));
            vuDownloadBox.setText(translation.getElementText("VU_DOWNLOAD"));
            vuLockInBox.setText(translation.getElementText("VU_LOCK_IN"));
            vuLockOutBox.setText(translation.getElementText("VU_LOCK_OUT"));
            activityDataLabel.setText(translation.getElementText("COMPANY_ACTIVITY_DATA"));
            vehicleRegLabel.setText(translation.getElementText("VEHICLE_REG_NUMBER"));
        }
        else
        {
            titledBorder.setTitle("TITLE_COMPANY_ACTIVITIES");
            cardNumberLabel.setText("CARD_NUMBER");
            minPeriodLabel.setText("MIN_DONWLOADABLE_PERIOD");
            maxPeriodLabel.setText("MAX_DONWLOADABLE_PERIOD");
            activityDataLabel.setText("COMPANY_ACTIVITY_DATA");
            activityLabel.setText("ACTIVITY");
            cardDownloadBox.setText("CARD_DOWNLOAD");
            vuDownloadBox.setText("VU_DOWNLOAD");
            vuLockInBox.setText("VU_LOCK_IN");
            vuLockOutBox.setText("VU_LOCK_OUT");
            vehicleRegLabel.setText("VEHICLE_REG_NUMBER");
        }
    }

    /**
     * Hands the value to the inherited setTextField for this field; the call is made whether or
     * not the field was placed in the layout.
     */
    public void setCardNumberExtra(String cardNumberExtra)
    {
        setTextField(cardNumberExtraField, cardNumberExtra);
    }
    
    public void setMinPeriod(String minPeriod)
    {
        setTextField(minPeriodField, minPeriod);
    }
    
    public void setMaxPeriod(String maxPeriod)
    {
        setTextField(maxPeriodField, maxPeriod);
    }
    
    public void setCardNumber(String cardNumber)
    {
        setTextField(cardNumberField, cardNumber);
    }
    
    public void setCompany(String company)
    {
        setTextField(companyField, company);
    }
    
    public void setVehicleReg(String vehicleReg)
    {
    	setTextField(vehicleRegField, vehicleReg);
    }
    
    /**
     * The flag is stored before the box is selected, so any later click, which actionPerformed
     * undoes, brings the box back to this value.
     */
    public void setCardDownloadSelected(boolean selected)
    {
        cardDownloadSelected = selected;
        cardDownloadBox.setSelected(cardDownloadSelected);
    }
    
    public void setVuDownloadSelected(boolean selected)
    {
        vuDownloadSelected = selected;
        vuDownloadBox.setSelected(vuDownloadSelected);
    }
    
    public void setVuLockInSelected(boolean selected)
    {
        vuLockInSelected = selected;
        vuLockInBox.setSelected(vuLockInSelected);
    }
    
    public void setVuLockOutSelected(boolean selected)
    {
        vuLockOutSelected = selected;
        vuLockOutBox.setSelected(vuLockOutSelected);
    }
    
    /**
     * The target field sits in row 5 beside the company activity data label.
     */
    public void setActivityData(String activityData)
    {
        setTextField(activityDataField, activityData);
    }
    
    // The check boxes are display-only: any user click is reverted to the stored state.
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // All four boxes are reset on each event, whichever box fired it, since the event source
        // is not checked.
        this.cardDownloadBox.setSelected(cardDownloadSelected);
        this.vuDownloadBox.setSelected(vuDownloadSelected);
        this.vuLockInBox.setSelected(vuLockInSelected);
        this.vuLockOutBox.setSelected(vuLockOutSelected);
    }

	/**
	 * Only contentPanel is shown or hidden; super.setVisible is not called, so this panel itself
	 * stays visible.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		contentPanel.setVisible(visible);
	}
}
