/*
 * Builds a read-only panel showing a speed profile: a table above card number, insertion date and
 * withdrawal time rows inside a titled, etched border. The constructor saves the translator and
 * title, takes the inherited table and scroll pane, and then builds the layout, logging any
 * failure instead of throwing it. updateTexts sets the border title and captions from the
 * translator or from the raw keys. The four setters fill the fields through the inherited
 * setTextField, and the table's horizontal scroll bar stays visible.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.speedprofile;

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
 * Panel for displaying a speed profile.
 *
 */
public class JPanelSpeedProfile  extends AbstractTablePanel {
	JPanel borderPanel = new JPanel();
	/**
	 * Replaced in buildLayout before it is attached, so only the etched border built there is
	 * shown.
	 */
	TitledBorder titledBorder = new TitledBorder("");
	GridBagLayout unusedLayout = new GridBagLayout();
	JLabel cardNumberLabel = new JLabel();
	JLabel insertionDateLabel = new JLabel();
	JLabel withdrawalTimeLabel = new JLabel();
	JTextField withdrawalTimeField = new JTextField();
	JTextField cardNumberExtraField = new JTextField();
	JTextField cardNumberField = new JTextField();
	TranslationInterface translator = null;
	/**
	 * Both constructors overwrite this; it serves as a translation key when a translator exists
	 * and as the literal title otherwise.
	 */
	String title = "";
	JTextField insertionDateField = new JTextField();
	GridBagLayout panelLayout = new GridBagLayout();
	GridBagLayout borderPanelLayout = new GridBagLayout();

	
	/**
	 * Set from the superclass's jTable1 and jScrollPane1 in the constructor, so they show the
	 * table that the superclass manages.
	 */
	JTable table;
	JScrollPane tableScrollPane;
	
	
	

	public JPanelSpeedProfile() {
		this(null, "");
	}

	
	/**
	 * An exception from buildLayout goes to the log viewer and is swallowed, leaving the panel in
	 * whatever state it had reached.
	 */
	public JPanelSpeedProfile(TranslationInterface translator,
			String title){
		super();
		try{
			this.translator = translator;
			this.title = title;
			table = super.jTable1;
			// Needed before buildLayout, which uses both references.
			tableScrollPane = super.jScrollPane1;

			buildLayout();
		}catch(Exception e ){
			GlobalData.getInstance().showInLogViewer(e);
		}

	}


	private void buildLayout() throws Exception{
		// The caption given here is temporary: updateTexts later in this method overwrites it.
		titledBorder= new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145,140)),"TITLE_SPEED_PROFILE");
		this.setLayout(panelLayout);
		borderPanel.setBorder(titledBorder);
		borderPanel.setLayout(borderPanelLayout);
		cardNumberLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		insertionDateLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		withdrawalTimeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		withdrawalTimeField.setFont(GlobalGuiParameters.DIALOG_FONT);
		withdrawalTimeField.setEditable(false);
		cardNumberExtraField.setFont(GlobalGuiParameters.DIALOG_FONT);
		cardNumberExtraField.setDoubleBuffered(true);
		cardNumberExtraField.setEditable(false);
		cardNumberField.setFont(GlobalGuiParameters.DIALOG_FONT);
		cardNumberField.setEditable(false);
		insertionDateField.setFont(GlobalGuiParameters.DIALOG_FONT);
		insertionDateField.setEditable(false);
		tableScrollPane.getViewport().add(table);
		
		this.add(borderPanel,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
						,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		borderPanel.add(cardNumberLabel,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		borderPanel.add(insertionDateLabel,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 2), 0, 0));
		borderPanel.add(withdrawalTimeLabel,
				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 2), 0, 0));
		// With single-cell weights of 0.5 and 9.5 in columns 1 and 2, extra width splits 5% to 95%
		// between card number and extra field, while column 0 stays at label width.
		borderPanel.add(cardNumberField,
				new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		borderPanel.add(cardNumberExtraField,
				new GridBagConstraints(2, 1, 1, 1, 9.5, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		// Only row 0 has a vertical weight, so the table in the scroll pane absorbs all spare
		// height.
		borderPanel.add(tableScrollPane,
				new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0
						,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		borderPanel.add(insertionDateField,
				new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		borderPanel.add(withdrawalTimeField,
				new GridBagConstraints(1, 3, 2, 1, 9.5, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		// Runs after the new border has been attached, so the title lands on the visible border.
		this.updateTexts();
		setTransparent();
		// The horizontal bar is always shown, whether or not the table is wider than the view.
		tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
	}


	/**
	 * Set the panel themselves and all elements in the panel to be transparent.
	 */
	private void setTransparent() {
		super.setOpaque(false);
		borderPanel.setOpaque(false);
		withdrawalTimeField.setOpaque(false);
		cardNumberExtraField.setOpaque(false);
		cardNumberField.setOpaque(false);
		insertionDateField.setOpaque(false);
		table.setOpaque(false);
		// Gives a white area behind the transparent table inside the scroll pane.
		this.tableScrollPane.getViewport().setBackground(Color.WHITE);
		

	}

	/**
	 * Update the labels etc. from the translation in the translation interface.
	 */
	public void updateTexts() {
		// The title key and three caption keys are translated when a translator exists and shown
		// as they are when it is null.
		if(translator != null) {
			titledBorder.setTitle(translator.getElementText(title));
			cardNumberLabel.setText(translator.getElementText("CARD_NUMBER_SLOT1_BEGIN"));
			insertionDateLabel.setText(translator.getElementText("CARD_INSERTION_DATE"));
			withdrawalTimeLabel.setText(translator.getElementText("CARD_WITHDRAWAL_TIME"));
		} else {
			titledBorder.setTitle(title);
			cardNumberLabel.setText("CARD_NUMBER_SLOT1_BEGIN");
			insertionDateLabel.setText("CARD_INSERTION_DATE");
			withdrawalTimeLabel.setText("CARD_WITHDRAWAL_TIME");
		}
		
	}
	
	/**
	 * Sets the withdrawal time.
	 * @param text The text for the withdrawal time.
	 */
	public void setWithdrawalTimeText(String text) {
		// Hands off to the inherited setTextField; the read-only fields get their content only
		// through these setters.
		this.setTextField(withdrawalTimeField, text);
	}
	
	/**
	 * Sets the card number extra text.
	 * @param text Text to set.
	 */
	public void setCardNumberExtraText(String text) {
		this.setTextField(cardNumberExtraField, text);
	}
	
	/**
	 * Sets the card number text.
	 * @param text Text to set.
	 */
	public void setCardNumberText(String text) {
		this.setTextField(cardNumberField, text);
	}
	
	/**
	 * Sets the insertion date text.
	 * @param text Text to set.
	 */
	public void setInsertionDateText(String text) {
		this.setTextField(insertionDateField, text);
	}

	
	
}
