/*
 * Builds a read-only detail view for a card insertion and withdrawal record. The inherited table
 * sits at the top of one titled panel, followed by label-and-field rows for card, insertion, slot
 * and withdrawal values. Below a full-width label comes a second group with a registration number
 * and a further withdrawal time. The constructor stores the optional translator and takes over the
 * inherited table and scroll pane, then initComponents sets fonts, makes each value field
 * read-only, lays everything out on a GridBag grid, sets texts and clears backgrounds. Each value
 * setter forwards its text to the inherited setTextField, and updateTexts refreshes the labels
 * from the translator.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.activities;

import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * JPanelActivitiesVuCardIWData ist ein Detailpanel für einen VuCardIWData-Eintrag innerhalb einer Activities-Datei.
 *
 * @see AbstractTablePanel
 */
public class JPanelActivitiesVuCardIWData extends AbstractTablePanel
{
	/**
	 * Sole child of this panel; the table takes rows 0 to 4, card and withdrawal rows follow in 5
	 * to 14, a full-width label sits in row 15, and rows 16 and 17 form the lower group.
	 */
	JPanel detailPanel 									= new JPanel();
	/**
	 * initComponents replaces this with an etched version before installing it on detailPanel.
	 * updateTexts sets the title through this field, so it must reference the installed border.
	 */
	TitledBorder titledBorder 									= new TitledBorder("");
	JLabel cardholderNameLabel 				= new JLabel();
	JLabel equipmentTypeLabel 					= new JLabel();
	JLabel cardNumberLabel							= new JLabel();
	JLabel expiryDateLabel 					= new JLabel();
	JLabel insertionDateLabel 							= new JLabel();
	/**
	 * Left null by the default constructor; updateTexts then shows each key itself as the label
	 * text.
	 */
	TranslationInterface translator;
	JLabel odometerInsertionLabel 		= new JLabel();
	JLabel cardSlotLabel 								= new JLabel();
	JLabel withdrawalTimeLabel 				= new JLabel();
	JLabel odometerWithdrawalLabel 		= new JLabel();
	Border lineBorder	= BorderFactory.createLineBorder(Color.black,2);
	JLabel manualInputLabel 							= new JLabel();
	JLabel vehicleRegLabel 				= new JLabel();
	JLabel withdrawalTimeDetailLabel 				= new JLabel();
	JTextField cardholderNameField 				= new JTextField();
	JTextField equipmentTypeField 				= new JTextField();
	/**
	 * Column 2 partner of cardNumberField in row 7, filled through setCardNumberSpacer.
	 */
	JTextField cardNumberSpacerField 			= new JTextField();
	JTextField expiryDateField 				= new JTextField();
	JTextField insertionDateField 				= new JTextField();
	JTextField cardNumberField 				= new JTextField();
	JTextField odometerInsertionField 	= new JTextField();
	JTextField cardSlotField 							= new JTextField();
	JTextField withdrawalTimeField 			= new JTextField();
	JTextField odometerWithdrawalField 	= new JTextField();
	JTextField manualInputField 						= new JTextField();
	/**
	 * Column 2 partner of vehicleRegField in row 16, filled through setVehicleRegSpacer.
	 */
	JTextField vehicleRegSpacerField 					= new JTextField();
	JTextField withdrawalTimeDetailField 			= new JTextField();
	JTextField vehicleRegField 				= new JTextField();
	JLabel prevVehicleInfoLabel 			= new JLabel();
	GridBagLayout detailLayout 	= new GridBagLayout();
	/**
	 * Together with scrollPane, an alias of the inherited jTable1 and jScrollPane1, set in the
	 * constructor before initComponents needs them.
	 */
	JTable table;
	JScrollPane scrollPane;
	GridBagLayout outerLayout = new GridBagLayout();

	/**
	 * Default-Konstruktor
	 */
	public JPanelActivitiesVuCardIWData()
	{
		// With no translator, every label shows its key text.
		this(null);
	}
	
	/**
	 * Konstruktor
	 * @param translator
	 */
	public JPanelActivitiesVuCardIWData(TranslationInterface translator)
	{
		super();
		// Any exception from the setup below is caught and sent to the log viewer instead of
		// leaving the constructor; if initComponents stops part way, the panel keeps only the
		// steps already done.
		try
		{
			this.translator = translator;
			
			// Must precede initComponents, which adds the table to this scroll pane's viewport and
			// places the scroll pane in detailPanel.
			table = super.jTable1;
			scrollPane = super.jScrollPane1;
			
			this.initComponents();
		}
		catch(Exception e)
		{
			GlobalData.getInstance().showInLogViewer(e);
		}
	}

	/**
	 * Ruft die Initialisierungsmethoden auf.
	 * 
	 * @throws Exception
	 */
	private void initComponents() throws Exception
	{
		// The title given here is a placeholder; updateTexts at the end of this method overwrites
		// it with the TITLE_CARD_WITHDRAWAL text.
		titledBorder = new TitledBorder(
			BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"TITLE_COMPANY_LOCKS");
		this.setLayout(outerLayout);
		
		this.detailPanel.setBorder(titledBorder);
		this.detailPanel.setLayout(detailLayout);
		
		//cardholderName
		this.cardholderNameLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.equipmentTypeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.cardNumberLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.expiryDateLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		
		// Every value field is made non-editable, since the panel only displays record data handed
		// in through the setters.
		this.cardholderNameField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.cardholderNameField.setEditable(false);
		this.equipmentTypeField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.equipmentTypeField.setEditable(false);
		this.cardNumberSpacerField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.cardNumberSpacerField.setEditable(false);
		this.expiryDateField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.expiryDateField.setEditable(false);
		this.insertionDateLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.insertionDateField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.insertionDateField.setEditable(false);
		
		this.cardNumberField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.cardNumberField.setEditable(false);
		this.odometerInsertionLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.cardSlotLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.withdrawalTimeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.odometerWithdrawalLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.odometerInsertionField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.odometerInsertionField.setEditable(false);
		this.cardSlotField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.cardSlotField.setEditable(false);
		this.withdrawalTimeField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.withdrawalTimeField.setEditable(false);
		this.odometerWithdrawalField.setFont(
			GlobalGuiParameters.DIALOG_FONT);
		this.odometerWithdrawalField.setToolTipText("");
		this.odometerWithdrawalField.setEditable(false);
		this.manualInputLabel.setFont(			
			GlobalGuiParameters.LABEL_FONT);
		this.manualInputField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.manualInputField.setEditable(false);
		this.vehicleRegLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.withdrawalTimeDetailLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.vehicleRegSpacerField.setEditable(false);
		this.withdrawalTimeDetailField.setEditable(false);
		this.vehicleRegField.setEditable(false);
		this.prevVehicleInfoLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.vehicleRegSpacerField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.withdrawalTimeDetailField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.vehicleRegField.setFont(GlobalGuiParameters.DIALOG_FONT);
			
		// Puts the inherited table into the inherited scroll pane's viewport, so it scrolls inside
		// the grid cell given to the scroll pane below.
		this.scrollPane.getViewport().add(table);
			
		//detailPanel
		this.detailPanel.add(odometerWithdrawalLabel, 
				new GridBagConstraints(0, 13, 1, 1, 0.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		// The add calls run out of row order; gridx and gridy alone place each cell. Every label
		// sits in column 0 with zero weightx, so column 0 is as wide as its widest label and never
		// grows.
		this.detailPanel.add(manualInputLabel, new GridBagConstraints(
				0, 14, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		
		this.detailPanel.add(vehicleRegLabel, 
				new GridBagConstraints(0, 16, 1, 1, 0.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		
		this.detailPanel.add(equipmentTypeLabel, 
			new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.detailPanel.add(cardNumberLabel, 
	      	new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
	      		,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.detailPanel.add(expiryDateLabel, 
			new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.detailPanel.add(insertionDateLabel, 
			new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.detailPanel.add(odometerInsertionLabel, 
				new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.detailPanel.add(cardSlotLabel, 
			new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.detailPanel.add(withdrawalTimeLabel, 
			new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.detailPanel.add(withdrawalTimeDetailLabel, 
				new GridBagConstraints(0, 17, 1, 1, 0.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		
		this.detailPanel.add(withdrawalTimeDetailField, 
				new GridBagConstraints(1, 17, 2, 1, 1.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		// Row 16 splits like row 7: vehicleRegField takes column 1 and this spacer column 2, here
		// both with weightx 1.0, while the other value fields in the lower rows span both columns.
		this.detailPanel.add(vehicleRegSpacerField, 
				new GridBagConstraints(2, 16, 1, 1, 1.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.detailPanel.add(vehicleRegField, 
				new GridBagConstraints(1, 16, 1, 1, 1.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.detailPanel.add(manualInputField, 
				new GridBagConstraints(1, 14, 2, 1, 1.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.detailPanel.add(odometerWithdrawalField, 
			new GridBagConstraints(1, 13, 2, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.detailPanel.add(withdrawalTimeField, 
	      	new GridBagConstraints(1, 12, 2, 1, 1.0, 0.0
	      		,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.detailPanel.add(cardSlotField, 
			new GridBagConstraints(1, 11, 2, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.detailPanel.add(odometerInsertionField, 
			new GridBagConstraints(1, 10, 2, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));		
		this.detailPanel.add(insertionDateField, 
			new GridBagConstraints(1, 9, 2, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		
		this.detailPanel.add(expiryDateField, 
		new GridBagConstraints(1, 8, 2, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		// Column weights come from the largest single-column weightx in each column: 1.0 from
		// vehicleRegField for column 1 and 9.5 from this spacer for column 2. Extra width
		// therefore splits 1 to 9.5; with 210 spare pixels column 1 gains 20 and column 2 gains
		// 190, in every row including the two-column fields.
		this.detailPanel.add(cardNumberSpacerField, 
			new GridBagConstraints(2, 7, 1, 1, 9.5, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.detailPanel.add(cardNumberField, 
			new GridBagConstraints(1, 7, 1, 1, 0.5, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.detailPanel.add(equipmentTypeField, 
			new GridBagConstraints(1, 6, 2, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		// Unlike the other value cells, the cardholder name field uses HORIZONTAL fill, so it
		// keeps its preferred height even if its row grows taller.
		this.detailPanel.add(cardholderNameField, 
			new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		this.detailPanel.add(cardholderNameLabel, 
			new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		
		// Spans all three columns with 23 pixels of top inset, opening a gap between the
		// withdrawal rows above and rows 16 and 17 below.
		this.detailPanel.add(prevVehicleInfoLabel, 
			new GridBagConstraints(0, 15, 3, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(23, 4, 2, 4), 0, 0));
		
		// The table spans all three columns and rows 0 to 4 and is the only cell with weighty, so
		// it takes all extra height while the field rows keep their preferred height.
		this.detailPanel.add(this.scrollPane, 
			new GridBagConstraints(0, 0, 3, 5, 1.0, 1.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		
		// A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so detailPanel ends
		// its row and column; as the only child, with weights of 1.0, it fills this panel.
		this.add(detailPanel, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		
		// Texts are set only after the etched border is installed, so the title lands on the
		// visible border; clearing backgrounds comes last.
		this.updateTexts();
		this.makeTransparent();
	}
	
	/**
	 * Setzt alle Komponenten auf durchsichtig (Kein Hintergrund).
	 */
	private void makeTransparent()
	{
		// Clearing opacity on this panel, detailPanel and each value field lets the parent's
		// background show through; the labels are not touched.
		super.setOpaque(false);
		this.detailPanel.setOpaque(false);
		this.cardholderNameField.setOpaque(false);
		this.equipmentTypeField.setOpaque(false);
		this.cardNumberSpacerField.setOpaque(false);
		this.expiryDateField.setOpaque(false);
		this.insertionDateField.setOpaque(false);
		this.cardNumberField.setOpaque(false);
		this.odometerInsertionField.setOpaque(false);
		this.cardSlotField.setOpaque(false);
		this.withdrawalTimeField.setOpaque(false);
		this.odometerWithdrawalField.setOpaque(false);
		this.manualInputField.setOpaque(false);
		this.vehicleRegSpacerField.setOpaque(false);
		this.withdrawalTimeDetailField.setOpaque(false);
		this.vehicleRegField.setOpaque(false);
		// The table is made non-opaque while its viewport is painted white, so any part of the
		// viewport not covered by painted cells, such as the space below the last row, shows white
		// inside the otherwise transparent panel.
		this.table.setOpaque(false);
		this.scrollPane.getViewport().setBackground(Color.WHITE);
	}
	
	/**
	 * Setzt alle Texte der Buttons usw. neu. Dabei wird ein evtl. vorhandener Übersetzer verwendet.
	 * 
	 * @see de.garnetec.keytool.gui.interfaces.TranslationInterface
	 */
	public void updateTexts()
	{
		// With a translator, each key is looked up through getElementText; otherwise the key
		// itself is shown. Both branches must therefore name the same components and keys.
		if(this.translator != null)
		{
			this.titledBorder.setTitle(this.translator.getElementText("TITLE_CARD_WITHDRAWAL"));
			this.cardNumberLabel.setText(this.translator.getElementText("CARD_NUMBER"));
			this.vehicleRegLabel.setText(this.translator.getElementText("VEHICLE_REG_NUMBER"));
			this.cardholderNameLabel.setText(this.translator.getElementText("CARDHOLDER_NAME"));
			this.equipmentTypeLabel.setText(this.translator.getElementText("CARD_EQUIPMENT_TYPE"));
			this.expiryDateLabel.setText(
					this.translator.getElementText("CARD_EXPIRY_DATE"));
			this.insertionDateLabel.setText(this.translator.getElementText("CARD_INSERTION_DATE"));
			this.odometerInsertionLabel.setText(
					this.translator.getElementText("ODOMETER_AT_INSERTION"));
			this.cardSlotLabel.setText(
					this.translator.getElementText("CARD_SLOT"));
			this.withdrawalTimeLabel.setText(this.translator.getElementText("CARD_WITHDRAWAL_TIME"));
			this.odometerWithdrawalLabel.setText(this.translator.getElementText("ODOMETER_AT_WITHDRAWAL"));
			this.manualInputLabel.setText(this.translator.getElementText("MANUAL_INPUT"));
			// Gets the same CARD_WITHDRAWAL_TIME text as withdrawalTimeLabel; one labels row 12,
			// this one row 17 in the lower group.
			this.withdrawalTimeDetailLabel.setText(this.translator.getElementText("CARD_WITHDRAWAL_TIME"));
			// Text of the full-width label in row 15 that stands above the registration and second
			// withdrawal time rows.
			this.prevVehicleInfoLabel.setText(this.translator.getElementText("PREV_VEHICLE_INFO"));
		}
		else
		{
			this.titledBorder.setTitle("TITLE_CARD_WITHDRAWAL");
			this.cardNumberLabel.setText("CARD_NUMBER");
			this.vehicleRegLabel.setText("VEHICLE_REG_NUMBER");
			this.cardholderNameLabel.setText("CARDHOLDER_NAME");
			this.equipmentTypeLabel.setText("CARD_EQUIPMENT_TYPE");
			this.expiryDateLabel.setText("CARD_EXPIRY_DATE");
			this.insertionDateLabel.setText("CARD_INSERTION_DATE");
			this.odometerInsertionLabel.setText("ODOMETER_AT_INSERTION");
			this.cardSlotLabel.setText("CARD_SLOT");
			this.withdrawalTimeLabel.setText("CARD_WITHDRAWAL_TIME");
			this.odometerWithdrawalLabel.setText("ODOMETER_AT_WITHDRAWAL");
			this.manualInputLabel.setText("MANUAL_INPUT");
			this.withdrawalTimeDetailLabel.setText("CARD_WITHDRAWAL_TIME");
			this.prevVehicleInfoLabel.setText("PREV_VEHICLE_INFO");
		}
	}
	
	/**
	 * Setzt den Text in das TextFeld für "Karteninhaber".
	 * 
	 * @param cardholderName Zeichenkette
	 * @see JTextField
	 */
	public void setCardholderName(String cardholderName)
	{
		// Like every setter below, this only forwards the text and one field to the inherited
		// setTextField; the panel keeps no value of its own.
		this.setTextField(this.cardholderNameField, cardholderName);
	}
	
	/**
	 * Setzt den Text in das TextFeld für den "Kartenausrüstungstyp".
	 * 
	 * @param equipmentType Zeichenkette
	 * @see JTextField
	 */
	public void setEquipmentType(String equipmentType)
	{
		this.setTextField(this.equipmentTypeField, equipmentType);
	}
	
	/**
	 * Setzt den Text in das kurze TextFeld neben der "Kartennummer".
	 * 
	 * @param ts Zeichenkette
	 * @see #setCardNumber(String)
	 * @see JTextField
	 */
	public void setCardNumberSpacer(String ts)
	{
		// Fills the spacer cell in column 2 of row 7; setCardNumber fills column 1 of the same
		// row.
		this.setTextField(this.cardNumberSpacerField, ts);
	}
	
	/**
	 * Setzt den Text in das TextFeld für "Kartenablaufdatum".
	 * 
	 *  @param cardEpiryDate Zeichenkette
	 * @see JTextField
	 */
	public void setCardExpiryDate(String cardEpiryDate)
	{
		this.setTextField(this.expiryDateField, cardEpiryDate);
	}
	
	/**
	 * Setzt den Text in das TextFeld für "Einsetzdatum".
	 * 
	 * @param cardInsertionDate Zeichenkette
	 * @see JTextField
	 */
	public void setInsertionDate(String cardInsertionDate)
	{
		this.setTextField(this.insertionDateField, cardInsertionDate);
	}
	
	/**
	 * Setzt die Kartennummer in das TextFeld für "Kartennummer".
	 * 
	 * @param cardNumber Zeichenfolge
	 * @see JTextField
	 */
	public void setCardNumber(String cardNumber)
	{
		this.setTextField(this.cardNumberField, cardNumber);
	}
	
	/**
	 * Setzt den Text in das TextFeld für den "Kilometerstand bei Einsetzung".
	 * 
	 * @param odometerAtInsertion Zeichenkette
	 * @see JTextField
	 */
	public void setOdometerAtInsertion(String odometerAtInsertion)
	{
		this.setTextField(this.odometerInsertionField, odometerAtInsertion);
	}
	
	/**
	 * Setzt den Text in das TextFeld für den "Kartenschlitz".
	 * 
	 * @param cardSlot Zeichenkette
	 * @see JTextField
	 */
	public void setCardSlot(String cardSlot)
	{
		this.setTextField(this.cardSlotField, cardSlot);
	}
	
	/**
	 * Setzt den Text in das TextFeld für die "Herausnahmezeit".
	 * 
	 * @param withdrawalTime Zeichenkette
	 * @see JTextField
	 */
	public void setWithdrawalTime(String withdrawalTime)
	{
		// Fills the row 12 field; setWithdrawalTimeDetail fills the row 17 field, which carries
		// the same label text.
		this.setTextField(this.withdrawalTimeField, withdrawalTime);
	}
	
	/**
	 * Setzt den Text in das TextFeld für den "Kilometerstand bei Herausnahme".
	 * 
	 * @param odometerAtWithdrawal Zeichenkette
	 * @see JTextField
	 */
	public void setOdometerAtWithdrawal(String odometerAtWithdrawal)
	{
		this.setTextField(this.odometerWithdrawalField, odometerAtWithdrawal);
	}
	
	/**
	 * Setzt den Text in das TextFeld für die "Manuelle Eingabe".
	 * 
	 * @param manualInputFlag Zeichenkette
	 * @see JTextField
	 */
	public void setManualInput(String manualInputFlag)
	{
		this.setTextField(this.manualInputField, manualInputFlag);
	}
	
	/**
	 * Setzt den Text in das TextFeld für den "Fahrzeugregistriernummer" dazu.
	 * 
	 * @param ts Zeichenkette
	 * @see JTextField
	 */
	public void setVehicleRegSpacer(String ts)
	{
		// Fills the spacer cell in column 2 of row 16; setVehicleReg fills column 1 of the same
		// row.
		this.setTextField(this.vehicleRegSpacerField, ts);
	}
	
	/**
	 * Setzt den Text in das TextFeld für die "Herausnahmezeit".
	 * 
	 * @param withdrawalTime Zeichenkette
	 * @see JTextField
	 */
	public void setWithdrawalTimeDetail(String withdrawalTime)
	{
		this.setTextField(this.withdrawalTimeDetailField, withdrawalTime);
	}
	
	/**
	 * Setzt den Text in das TextFeld für den "Fahrzeugregistriernummer".
	 * 
	 * @param vehicleReg Zeichenkette
	 * @see JTextField
	 */
	public void setVehicleReg(String vehicleReg)
	{
		// Fills column 1 of row 16, the first row of the group below the full-width label.
		this.setTextField(this.vehicleRegField, vehicleReg);
	}

	/**
	 * Durchläuft die übergebenen Einträge, ohne sie zu verwenden.
	 * 
	 * @param ret Array der Einträge
	 */
	public void setWithdrawalDates(Object[] ret) 
	{
		for(int i=0; i<ret.length; i++)
		{
		}
	}
	
	/**
	 * Ohne Funktion.
	 * 
	 * @param index Index der Zeile als <code>int</code>-Wert
	 */
	public void selectIndex(int index) 
	{
	}

	/**
	 * Ohne Funktion.
	 * 
	 * @see ActionListener
	 */
	public void addActionListener(ActionListener listener) 
	{
	}
	
	/**
	 * Ohne Funktion.
	 * 
	 * @see ActionListener
	 */
	public void removeActionListener(ActionListener listener) 
	{
	}
}
