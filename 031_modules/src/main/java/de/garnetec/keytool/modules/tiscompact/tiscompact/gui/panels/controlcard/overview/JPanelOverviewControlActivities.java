/*
 * A read-only Swing panel that shows a table and, below it, an optional block of labelled text
 * fields and four check boxes inside one etched, titled inner panel. The three-argument
 * constructor takes the table and scroll pane from the inherited fields, configures fonts,
 * editability and listeners for every detail component, and places the details only if asked. It
 * then sets the label texts through updateTexts and makes most components transparent. Each check
 * box setter stores its value in a flag that actionPerformed uses to reset the box after any user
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
 * Uses the inherited jTable1, jScrollPane1 and setTextField, and listens to its own check boxes so
 * that user clicks cannot change them.
 */
public class JPanelOverviewControlActivities extends AbstractTablePanel implements ActionListener {
    /**
     * Inner panel that holds the table and every detail row and carries the border; it is what
     * setVisible toggles.
     */
    JPanel contentPanel = new JPanel();
    /**
     * Placeholder replaced in layoutComponents before it is set on contentPanel; updateTexts
     * titles whichever border this field then holds.
     */
    TitledBorder titledBorder = new TitledBorder("");
    JLabel cardNumberLabel = new JLabel();
    JLabel minPeriodLabel = new JLabel();
    JLabel maxPeriodLabel = new JLabel();
    /**
     * Null makes updateTexts show the raw lookup keys.
     */
    TranslationInterface translation;
    
    JLabel controlTimeLabel = new JLabel();
    JLabel controlTypeLabel = new JLabel();
    JTextField cardNumberExtraField = new JTextField();
    JTextField minPeriodField = new JTextField();
    JTextField maxPeriodField = new JTextField();
    JTextField cardNumberField = new JTextField();
    JCheckBox cardDownloadBox = new JCheckBox();
    JCheckBox vuDownloadBox = new JCheckBox();
    JCheckBox printDataBox = new JCheckBox();
    JCheckBox displayDataBox = new JCheckBox();
    /**
     * Values last given to the selection setters; actionPerformed copies these back into the boxes
     * after every click.
     */
    boolean cardDownloadSelected = false;
    boolean vuDownloadSelected = false;
    boolean printDataSelected = false;
    boolean displayDataSelected = false;
    
    JTextField companyField = new JTextField();
    JTextField vehicleRegField = new JTextField();
    JLabel vehicleRegLabel = new JLabel();
    JTextField controlTimeField = new JTextField();
    
    /**
     * panelLayout places contentPanel on this panel; contentLayout arranges the table and detail
     * rows inside contentPanel.
     */
    GridBagLayout panelLayout = new GridBagLayout();
    GridBagLayout contentLayout = new GridBagLayout();

    /**
     * Set in the constructor from the inherited jTable1 and jScrollPane1 before layoutComponents
     * reads them.
     */
    JTable table;
    JScrollPane scrollPane;

    /**
     * Overwritten by the three-argument constructor, through which every constructor passes,
     * before layoutComponents reads it.
     */
    boolean detailedDataShown = true;
    
    
    /**
     * With no translation, every label shows its raw key; detailed data is shown.
     */
    public JPanelOverviewControlActivities()
    {
    	this(null, true);
    }
    
	public JPanelOverviewControlActivities(TranslationInterface translate)
	{
		this(translate, true);
	}
	
    /**
     * The fields must be assigned before layoutComponents, which reads all of them. Any exception
     * from the layout goes to GlobalData's showInLogViewer rather than to the caller, so the panel
     * may end up partly built.
     */
    public JPanelOverviewControlActivities(TranslationInterface translate, boolean showDetailedData)
    {
    	try 
    	{
    		translation = translate;
    		detailedDataShown = showDetailedData;
    		table = super.jTable1;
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
        // White highlight and grey shadow; the key given as the title stays only until updateTexts
        // runs at the end of this method.
        titledBorder =
                new TitledBorder(
                    BorderFactory.createEtchedBorder(
                        Color.white,
                        new Color(148, 145, 140)),
                    "TITLE_CONTROL_ACTIVITIES");

        this.setLayout(panelLayout);
        
        contentPanel.setBorder(titledBorder);
        contentPanel.setLayout(contentLayout);
        
        // Fonts, editability, alignment and listeners are set here whether or not
        // detailedDataShown is true, so the detail components are configured even when they are
        // never added.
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

        controlTimeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
        controlTypeLabel.setFont(GlobalGuiParameters.LABEL_FONT);

        cardNumberField.setFont(GlobalGuiParameters.DIALOG_FONT);
        cardNumberField.setEditable(false);
        cardNumberField.setHorizontalAlignment(SwingConstants.CENTER);

        cardDownloadBox.setFont(GlobalGuiParameters.LABEL_FONT);
        // Every box reports clicks to actionPerformed, which puts it back to its stored flag.
        cardDownloadBox.addActionListener(this);
        vuDownloadBox.setFont(GlobalGuiParameters.LABEL_FONT);
        printDataBox.setFont(GlobalGuiParameters.LABEL_FONT);
        displayDataBox.setFont(GlobalGuiParameters.LABEL_FONT);
        vuDownloadBox.addActionListener(this);
        printDataBox.addActionListener(this);
        displayDataBox.addActionListener(this);

        companyField.setFont(GlobalGuiParameters.DIALOG_FONT);
        companyField.setEditable(false);
        
        vehicleRegField.setFont(GlobalGuiParameters.DIALOG_FONT);
        vehicleRegField.setEditable(false);
        vehicleRegField.setHorizontalAlignment(SwingConstants.CENTER);
        
        vehicleRegLabel.setFont(GlobalGuiParameters.LABEL_FONT);
        vehicleRegLabel.setToolTipText("");
        
        controlTimeField.setFont(GlobalGuiParameters.DIALOG_FONT);
        controlTimeField.setEditable(false);
        
        // The table becomes the view of the scroll pane's viewport.
        scrollPane.getViewport().add(table);
        
        // Rows 0 to 4 across all three columns, with weight 1.0 in both directions: the table
        // takes the extra space, and the detail rows, each with weighty 0, keep their preferred
        // height.
        contentPanel.add(scrollPane, new GridBagConstraints(0, 0, 3, 5,
                1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,
                new Insets(2, 4, 2, 4), 0, 0));
        
        // When false, only the table is placed; the detail components exist but are never added.
        if(detailedDataShown)
        {
	        // The four boxes fill rows 10 to 13 over columns 1 and 2, beside controlTypeLabel at
	        // row 10. Positions come from the gridy values, not from the order of the add calls.
	        contentPanel.add(displayDataBox, new GridBagConstraints(1, 13, 2, 1, 0.0, 0.0,
	                GridBagConstraints.CENTER,
	                GridBagConstraints.BOTH,
	                new Insets(2, 4, 2, 4), 0, 0));
	        contentPanel.add(printDataBox, new GridBagConstraints(1, 12, 2, 1, 0.0, 0.0,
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
	        // The period fields span columns 1 and 2 in rows 8 and 9, opposite their labels in
	        // column 0.
	        contentPanel.add(maxPeriodField, new GridBagConstraints(1, 9, 2, 1, 1.0, 0.0,
	                GridBagConstraints.WEST,
	                GridBagConstraints.BOTH,
	                new Insets(2, 4, 2, 4), 0, 0));
	        contentPanel.add(minPeriodField, new GridBagConstraints(1, 8, 2, 1, 1.0, 0.0,
	                GridBagConstraints.WEST,
	                GridBagConstraints.BOTH,
	                new Insets(2, 4, 2, 4), 0, 0));
	        // Column 1 weighs 0.5 and column 2 weighs 9.5 in rows 6 and 7, so 100 extra pixels of
	        // width give column 1 five and column 2 ninety-five. Column 0, with weight 0, keeps
	        // the labels at their preferred width.
	        contentPanel.add(companyField, new GridBagConstraints(2, 7, 1, 1, 9.5, 0.0,
	                GridBagConstraints.WEST,
	                GridBagConstraints.HORIZONTAL,
	                new Insets(2, 4, 2, 4), 0, 0));
	        contentPanel.add(cardNumberExtraField, new GridBagConstraints(2, 6, 1, 1, 9.5, 0.0,
	                GridBagConstraints.WEST,
	                GridBagConstraints.BOTH,
	                new Insets(2, 4, 2, 4), 0, 0));
	        // Row 5, right under the table, holds the control time field over columns 1 and 2.
	        contentPanel.add(controlTimeField, new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0,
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
	        contentPanel.add(controlTimeLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST,
	                GridBagConstraints.BOTH,
	                new Insets(2, 4, 2, 4), 0, 0));
	        contentPanel.add(controlTypeLabel, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST,
	                GridBagConstraints.BOTH,
	                new Insets(2, 4, 2, 4), 0, 0));
        }
        
        // contentPanel fills all of this panel with weight 1.0 in both directions.
        this.add(contentPanel,                     new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,
                new Insets(2, 4, 2, 4), 0, 0));

        // Runs after titledBorder was replaced above, so the border in use gets its title;
        // applyStyling then makes the components transparent.
        updateTexts();
        
        applyStyling();
        
    }

    private void applyStyling()
    {
    	// Transparent components let the parent's background show through. With the table
    	// transparent, the viewport's white background fills the area behind and below its cells.
    	super.setOpaque(false);
    	contentPanel.setOpaque(false);
        cardNumberExtraField.setOpaque(false);
        minPeriodField.setOpaque(false);
        maxPeriodField.setOpaque(false);
        cardNumberField.setOpaque(false);
        cardDownloadBox.setOpaque(false);
        vuDownloadBox.setOpaque(false);
        printDataBox.setOpaque(false);
        displayDataBox.setOpaque(false);
        companyField.setOpaque(false);
        vehicleRegField.setOpaque(false);
        controlTimeField.setOpaque(false);
        
        table.setOpaque(false);
        scrollPane.getViewport().setBackground(Color.WHITE);
    }
    
    /**
     * Public so it can be called again; each call reads every text afresh from translation.
     */
    public void updateTexts()
    {
        // With no translation, each component shows its lookup key as literal text.
        if(translation != null)
        {
            titledBorder.setTitle(translation.getElementText("TITLE_CONTROL_ACTIVITIES"));
            cardNumberLabel.setText(translation.getElementText("CARD_NUMBER"));
            minPeriodLabel.setText(translation.getElementText("MIN_DONWLOADABLE_PERIOD"));
            maxPeriodLabel.setText(translation.getElementText("MAX_DONWLOADABLE_PERIOD"));
            controlTypeLabel.setText(translation.getElementText("CONTROL_TYPE"));
            cardDownloadBox.setText(translation.getElementText("CARD_DOWNLOAD"));
            vuDownloadBox.setText(translation.getElementText("VU_DOWNLOAD"));
            printDataBox.setText(translation.getElementText("PRINT_DATA"));
            displayDataBox.setText(translation.getElementText("DISPAY_DATA"));
            controlTimeLabel.setText(translation.getElementText("CONTROL_TIME"));
            vehicleRegLabel.setText(translation.getElementText("VEHICLE_REG_NUMBER"));
        }
        else
        {
            titledBorder.setTitle("TITLE_CONTROL_ACTIVITIES");
            cardNumberLabel.setText("CARD_NUMBER");
            minPeriodLabel.setText("MIN_DONWLOADABLE_PERIOD");
            maxPeriodLabel.setText("MAX_DONWLOADABLE_PERIOD");
            controlTimeLabel.setText("CONTROL_TIME");
            controlTypeLabel.setText("CONTROL_TYPE");
            cardDownloadBox.setText("CARD_DOWNLOAD");
            vuDownloadBox.setText("VU_DOWNLOAD");
            printDataBox.setText("PRINT_DATA");
            displayDataBox.setText("DISPAY_DATA");
            vehicleRegLabel.setText("VEHICLE_REG_NUMBER");
        }
    }

    /**
     * Passes the value to the inherited setTextField for this field, even when the detailed rows
     * were never added.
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
     * The flag is set first, so any later click, which actionPerformed reverts, returns the box to
     * this value.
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
    
    public void setPrintDataSelected(boolean selected)
    {
        printDataSelected = selected;
        printDataBox.setSelected(printDataSelected);
    }
    
    public void setDisplayDataSelected(boolean selected)
    {
        displayDataSelected = selected;
        displayDataBox.setSelected(displayDataSelected);
    }
    
    /**
     * The control time field sits in row 5 beside controlTimeLabel.
     */
    public void setControlTime(String controlTime)
    {
        setTextField(controlTimeField, controlTime);
    }
    
    // The check boxes are display-only: any user click is reverted to the stored state.
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Every box is reset on each event, whichever one fired, because the event source is not
        // inspected.
        this.cardDownloadBox.setSelected(cardDownloadSelected);
        this.vuDownloadBox.setSelected(vuDownloadSelected);
        this.printDataBox.setSelected(printDataSelected);
        this.displayDataBox.setSelected(displayDataSelected);
    }

	/**
	 * Only contentPanel changes visibility; super.setVisible is not called, so this panel stays
	 * visible.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		contentPanel.setVisible(visible);
	}
}
