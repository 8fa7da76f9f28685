/*
 * Builds a read-only detail view for a place record: the inherited table sits above seven
 * label-and-field rows, all inside one titled, etched panel. The constructor stores the optional
 * translator and takes over the inherited table and scroll pane. It then runs initComponents,
 * which sets fonts, makes each value field non-editable, places everything on a GridBag grid, sets
 * the label texts and clears backgrounds. Callers fill the values afterwards through the setters,
 * each of which hands its text to the inherited setTextField helper. updateTexts can be called
 * again later to refresh the labels.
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

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * JPanelActivitiesPlaceRecords ist ein Detailpanel für einen PlaceRecord-Eintrag innerhalb einer Activities-Datei.
 *
 * @see AbstractTablePanel
 */
public class JPanelActivitiesPlaceRecords extends AbstractTablePanel
{
	/**
	 * Sole child of this panel; the table takes rows 0 to 4 of detailLayout and the
	 * label-and-field rows follow in rows 5 to 11, with labels in column 0 and values in columns 1
	 * and 2.
	 */
	JPanel detailPanel 								= new JPanel();
	/**
	 * initComponents replaces this with an etched version before setting it on detailPanel.
	 * updateTexts changes the title through this field, so it must point at the border actually
	 * installed.
	 */
	TitledBorder titledBorder 								= new TitledBorder("");
	GridBagLayout spareLayout 						= new GridBagLayout();
	JLabel cardholderNameLabel 				= new JLabel();
	JLabel entryTimeLabel 							= new JLabel();
	JLabel placeEntryTypeLabel 						= new JLabel();
	JLabel countryLabel 					= new JLabel();
	/**
	 * Left null by the default constructor; updateTexts then shows each key itself as the label
	 * text.
	 */
	TranslationInterface translator 		= null;
	JLabel regionLabel 			= new JLabel();
	JLabel odometerLabel 								= new JLabel();
	JTextField entryTimeField 				= new JTextField();
	JTextField placeEntryTypeField 					= new JTextField();
	JTextField countryField 		= new JTextField();
	/**
	 * Takes column 2 of the cardholder row, beside cardholderNameField, which has only column 1;
	 * its text comes in separately through setCardholderNameSpacer.
	 */
	JTextField cardholderNameSpacerField 	= new JTextField();
	JTextField cardholderNameField 			= new JTextField();
	JTextField equipmentTypeField 					= new JTextField();
	JTextField dailyWorkRegionField 			= new JTextField();
	JTextField odometerField 							= new JTextField();
	JLabel equipmentTypeLabel 								= new JLabel();
	GridBagLayout panelLayout = new GridBagLayout();
	GridBagLayout detailLayout = new GridBagLayout();
	/**
	 * Together with scrollPane, an alias of the inherited jTable1 and jScrollPane1, assigned in
	 * the constructor before initComponents uses them.
	 */
	JTable table;
	JScrollPane scrollPane;

	/**
	 * Default-Konstruktor
	 */
	public JPanelActivitiesPlaceRecords()
	{
		// With no translator, every label shows its key text.
		this(null);
	}	
	
	/**
	 * Konstruktor
	 * @param translator
	 */
	public JPanelActivitiesPlaceRecords(TranslationInterface translator)
	{
		super();
		// Any exception from the setup below is caught and passed to the log viewer, so the
		// constructor does not throw it; if initComponents stops part way, the panel keeps only
		// the steps already done.
		try
		{
			this.translator = translator;
			
			// Must come before initComponents, which puts the table into this scroll pane's
			// viewport and adds the scroll pane to detailPanel.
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
		// The title given here is only a placeholder; updateTexts, called at the end of this
		// method, overwrites it with the PLACE_DATA text.
		titledBorder = new TitledBorder(
			BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"TITLE_FAULT_DATA"); 
		this.setLayout(panelLayout);
		
		this.detailPanel.setBorder(titledBorder);
		this.detailPanel.setLayout(detailLayout);
		
		//cardholderName
		this.cardholderNameLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		
		this.entryTimeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.placeEntryTypeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.countryLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		
		this.entryTimeField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.entryTimeField.setEditable(false);
		this.placeEntryTypeField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.placeEntryTypeField.setEditable(false);
		this.countryField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.countryField.setEditable(false);
		this.cardholderNameSpacerField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.cardholderNameSpacerField.setDoubleBuffered(true);
		this.cardholderNameSpacerField.setEditable(false);
		this.cardholderNameField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.cardholderNameField.setEditable(false);
		
		this.regionLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.odometerLabel.setFont(GlobalGuiParameters.LABEL_FONT);

		this.equipmentTypeField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.equipmentTypeField.setEditable(false);
		this.dailyWorkRegionField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.dailyWorkRegionField.setEditable(false);
		this.odometerField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.odometerField.setEditable(false);
		this.equipmentTypeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
			
		// Puts the inherited table into the inherited scroll pane's viewport, so it scrolls inside
		// the grid cell the scroll pane gets below.
		this.scrollPane.getViewport().add(table);
			
		//detailPanel
		this.detailPanel.add(odometerLabel, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0
							,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		
		// Labels in rows 6 to 10 use fill NONE with differing ipadx and 5 pixels of ipady,
		// widening each label cell beyond its text; column 0 takes the width of its widest cell,
		// since every label there has zero weightx.
		this.detailPanel.add(cardholderNameLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 103, 5));
		this.detailPanel.add(entryTimeLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 118, 5));
		this.detailPanel.add(placeEntryTypeLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 81, 5));
		this.detailPanel.add(countryLabel, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 13, 5));
		
		// Fields in rows 7 to 9 span columns 1 and 2 and add 181 pixels of ipadx, which raises the
		// width the grid needs for those two columns.
		this.detailPanel.add(entryTimeField, new GridBagConstraints(1, 7, 2, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 181, 1));
		this.detailPanel.add(placeEntryTypeField, new GridBagConstraints(1, 8, 2, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 181, 1));
		this.detailPanel.add(countryField, new GridBagConstraints(1, 9, 2, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 181, 1));
		
		this.detailPanel.add(equipmentTypeField, new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.detailPanel.add(dailyWorkRegionField, new GridBagConstraints(1, 10, 2, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.detailPanel.add(odometerField, new GridBagConstraints(1, 11, 2, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.detailPanel.add(equipmentTypeLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 2), 0, 0));
		this.detailPanel.add(regionLabel, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 25, 5));
		
		// Column weights come from the single-column cells: 9.5 here for column 2 and 0.5 from
		// cardholderNameField for column 1. Extra width therefore splits 1 to 19; with 200 spare
		// pixels column 1 gains 10 and column 2 gains 190 in every row, so the name field stays
		// narrow while the spacer and the two-column fields take the slack.
		this.detailPanel.add(cardholderNameSpacerField, new GridBagConstraints(2, 6, 1, 1, 9.5, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.detailPanel.add(cardholderNameField, new GridBagConstraints(1, 6, 1, 1, 0.5, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		
		// The table spans all three columns and rows 0 to 4 and is the only cell with weighty, so
		// all extra height goes to it while the field rows keep their preferred height.
		this.detailPanel.add(this.scrollPane, new GridBagConstraints(0, 0, 3, 5, 1.0, 1.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		
		this.add(detailPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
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
		// background show through; the labels are not touched here.
		super.setOpaque(false);
		this.detailPanel.setOpaque(false);
		
		this.entryTimeField.setOpaque(false);
		this.placeEntryTypeField.setOpaque(false);
		this.countryField.setOpaque(false);
		this.cardholderNameSpacerField.setOpaque(false);
		this.cardholderNameField.setOpaque(false);
		this.equipmentTypeField.setOpaque(false);
		this.dailyWorkRegionField.setOpaque(false);
		this.odometerField.setOpaque(false);
	}
	
	/**
	 * Setzt alle Texte der Buttons usw. neu. Dabei wird ein evtl. vorhandener Übersetzer verwendet.
	 * 
	 * @see de.garnetec.keytool.gui.interfaces.TranslationInterface
	 */
	public void updateTexts()
	{
		// With a translator, each key is looked up through getElementText; otherwise the key
		// itself is shown. Both branches must therefore list the same components and keys.
		if(this.translator != null)
		{
			this.titledBorder.setTitle(this.translator.getElementText("PLACE_DATA"));
			this.cardholderNameLabel.setText(this.translator.getElementText("CARDHOLDER_NAME"));
			this.entryTimeLabel.setText(this.translator.getElementText("ENTRY_TIME"));
			this.placeEntryTypeLabel.setText(
					this.translator.getElementText("PLACEENTRY_TYPE"));
			// The country and region labels use the daily work period keys.
			this.countryLabel.setText(this.translator.getElementText("DAILY_WORK_PERIOD_COUNTRY"));
			this.regionLabel.setText(this.translator.getElementText("DAILY_WORK_PERIOD_REGION"));

			this.odometerLabel.setText(this.translator.getElementText("ODOMETER_VALUE"));
			this.equipmentTypeLabel.setText(this.translator.getElementText("CARD_EQUIPMENT_TYPE"));
		}
		else
		{
			this.titledBorder.setTitle("PLACE_DATA");
			this.cardholderNameLabel.setText("CARDHOLDER_NAME");
			this.entryTimeLabel.setText("ENTRY_TIME");
			this.placeEntryTypeLabel.setText("PLACEENTRY_TYPE");
			this.countryLabel.setText("DAILY_WORK_PERIOD_COUNTRY");
			this.regionLabel.setText("DAILY_WORK_PERIOD_REGION");

			this.odometerLabel.setText("ODOMETER_VALUE");
			this.equipmentTypeLabel.setText("CARD_EQUIPMENT_TYPE");
		}
	}
	
	/**
	 * Setzt den Text in das TextFeld für "Ereigniszeit".
	 * 
	 * @param entryTime Zeichenkette
	 * @see JTextField
	 */
	public void setEntryTime(String entryTime)
	{
		// Like every setter below, this only forwards the text and one field to the inherited
		// setTextField; the panel keeps no value of its own.
		this.setTextField(this.entryTimeField, entryTime);
	}
	
	/**
	 * Setzt den Text in das TextFeld für "Platzeintragstyp".
	 * 
	 * @param placeEntryType Zeichenkette
	 * @see JTextField
	 */
	public void setPlaceEntryType(String placeEntryType)
	{
		this.setTextField(this.placeEntryTypeField, placeEntryType);
	}
	
	/**
	 * Setzt den Text in das TextFeld für "Land".
	 * 
	 * @param country Zeichenkette
	 * @see JTextField
	 */
	public void setCountry(String country)
	{
		this.setTextField(this.countryField, country);
	}
	
	/**
	 * Setzt den Text in das kurze TextFeld für "Besitzer" dazu.
	 * 
	 * @param ts Zeichenkette
	 * @see #setCardholderName(String)
	 * @see JTextField
	 */
	public void setCardholderNameSpacer(String ts)
	{
		// Fills the spacer cell in column 2 of row 6; setCardholderName fills column 1 of the same
		// row.
		this.setTextField(this.cardholderNameSpacerField, ts);
	}
	
	/**
	 * Setzt den Text in das (lange)TextFeld für "Besitzer".
	 * 
	 * @param cardholderName Zeichenkette
	 * @see JTextField
	 */
	public void setCardholderName(String cardholderName)
	{
		this.setTextField(this.cardholderNameField, cardholderName);
	}
	
	/**
	 * Setzt den Text in das TextFeld für den "Kartenausrüstungstyp".
	 * 
	 * @param cardEquipmentType Zeichenkette
	 * @see JTextField
	 */
	public void setEquipmentType(String cardEquipmentType)
	{
		this.setTextField(this.equipmentTypeField, cardEquipmentType);
	}
	
	/**
	 * Setzt den Text in das TextFeld für die "Region".
	 * 
	 * @param region Zeichenkette
	 * @see JTextField
	 */
	public void setDailyWorkRegion(String region)
	{
		this.setTextField(this.dailyWorkRegionField, region);
	}
	
	/**
	 * Setzt den Text in das TextFeld für "Kilometerzähler".
	 * 
	 * @param odometer Zeichenkette
	 * @see JTextField
	 */
	public void setOdometer(String odometer)
	{
		this.setTextField(this.odometerField, odometer);
	}
}
