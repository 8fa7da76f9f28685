/*
 * Shows one control activity record read-only: a table at the top, then text fields for card
 * number, control time, control type and the downloadable period, then four check boxes. The
 * constructor takes the table and scroll pane from the inherited table panel, builds the grid in
 * jbInit, then sets the texts and turns off opaqueness. Callers push values through the setters.
 * The boolean flags are the state that actionPerformed writes back after every click, so the user
 * cannot change a box. updateTexts can be called again whenever the language changes.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview;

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
 * This is the Overview panel for the Control Activity data, which is located in
 * the Overview tab of the mass memory panel.
 */
public class JPanelOverviewControlActivity extends AbstractTablePanel implements ActionListener {

	/**
	 * Inner panel holding every control and the titled border; setVisible shows or hides just this
	 * panel.
	 */
	JPanel panel = new JPanel();

	/**
	 * jbInit replaces this with an etched titled border before setting it on the panel.
	 * updateTexts writes the title to whichever border this field holds, so the reassignment must
	 * come before both.
	 */
	TitledBorder border = new TitledBorder("");

	JLabel cardNumberLabel = new JLabel();

	JLabel minPeriodLabel = new JLabel();

	JLabel maxPeriodLabel = new JLabel();

	/**
	 * Null when the no-argument constructor is used; updateTexts then shows the raw keys as text.
	 */
	TranslationInterface translation;

	JLabel controlTimeLabel = new JLabel();

	JLabel controlTypeLabel = new JLabel();

	JTextField cardNumberField = new JTextField();

	JTextField minPeriodField = new JTextField();

	JTextField maxPeriodField = new JTextField();

	JTextField controlTimeField = new JTextField();

	JCheckBox cardDownloadBox = new JCheckBox();

	JCheckBox vuDownloadBox = new JCheckBox();

	JCheckBox printDataBox = new JCheckBox();

	JCheckBox displayDataBox = new JCheckBox();

	/**
	 * Selection state of the four check boxes. Only the setters change it, and actionPerformed
	 * copies it back onto the boxes after a user click.
	 */
	boolean cardDownloadSelected = false;

	boolean vuDownloadSelected = false;

	boolean displayDataSelected = false;

	boolean printDataSelected = false;

	GridBagLayout panelLayout = new GridBagLayout();

	GridBagLayout controlLayout = new GridBagLayout();

	JTextField controlTypeField = new JTextField();

	JTable table;

	JScrollPane scrollPane;

	/**
	 * The constructor.
	 */
	public JPanelOverviewControlActivity() {
		this(null);
	}

	/**
	 * The constructor.
	 *
	 * @param translation
	 *            Reference to the translation class
	 */
	public JPanelOverviewControlActivity(TranslationInterface translation) {
		// An exception from the setup goes to the log viewer instead of reaching the caller, so
		// construction returns normally even if the layout was only partly built.
		try {
			this.translation = translation;
			// These two assignments must come before jbInit. jbInit puts the table into the scroll
			// pane's viewport and places the scroll pane, and both would be null there without
			// them.
			table = super.jTable1;
			scrollPane = super.jScrollPane1;
			jbInit();
		} catch (Exception e) {
			GlobalData.getInstance().showInLogViewer(e);
		}
	}

	/**
	 * Initializes the components of the panel.
	 */
	private void jbInit() throws Exception {
		// The title given here is a placeholder: updateTexts, called at the end of jbInit,
		// overwrites it with the control activity title in both of its branches.
		border = new TitledBorder(
				BorderFactory.createEtchedBorder(
						Color.white,
						new Color(148, 145, 140)),
				"TITLE_COMPANY_LOCKS");
		this.setLayout(panelLayout);
		panel.setBorder(border);
		panel.setLayout(controlLayout);
		cardNumberLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		cardNumberLabel.setToolTipText("");
		minPeriodLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		maxPeriodLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		cardNumberField.setFont(GlobalGuiParameters.DIALOG_FONT);
		cardNumberField.setEditable(false);
		minPeriodField.setFont(GlobalGuiParameters.DIALOG_FONT);
		minPeriodField.setEditable(false);
		maxPeriodField.setFont(GlobalGuiParameters.DIALOG_FONT);
		maxPeriodField.setEditable(false);
		controlTimeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		controlTypeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		controlTimeField.setFont(GlobalGuiParameters.DIALOG_FONT);
		controlTimeField.setEditable(false);
		controlTimeField.setHorizontalAlignment(SwingConstants.CENTER);
		cardDownloadBox.setFont(GlobalGuiParameters.LABEL_FONT);
		// All four check boxes register this panel as listener, which makes them read-only in
		// effect: each click is undone in actionPerformed.
		cardDownloadBox.addActionListener(this);
		vuDownloadBox.setFont(GlobalGuiParameters.LABEL_FONT);
		printDataBox.setFont(GlobalGuiParameters.LABEL_FONT);
		printDataBox.addActionListener(this);
		displayDataBox.setFont(GlobalGuiParameters.LABEL_FONT);
		vuDownloadBox.addActionListener(this);
		displayDataBox.addActionListener(this);
		controlTypeField.setFont(GlobalGuiParameters.DIALOG_FONT);
		controlTypeField.setEditable(false);
		scrollPane.getViewport().add(table);
		// Inner grid: the scroll pane covers columns 0 to 2 and rows 0 to 4. Labels sit in column
		// 0 of rows 5 to 9, and fields and check boxes in columns 1 and 2 of rows 5 to 12. Every
		// cell uses insets 2, 4, 2, 4 and fills both directions.
		panel.add(
				cardNumberLabel,
				new GridBagConstraints(
						0,
						6,
						1,
						1,
						0.0,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		panel.add(
				minPeriodLabel,
				new GridBagConstraints(
						0,
						7,
						1,
						1,
						0.0,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		panel.add(
				maxPeriodLabel,
				new GridBagConstraints(
						0,
						8,
						1,
						1,
						0.0,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		// This field has weightx 9.5, while the control time field in column 1 of the same row has
		// 0.5. Spare width is therefore split 5 % to column 1 and 95 % to column 2; of 200 spare
		// pixels, column 1 gets 10 and column 2 gets 190. Column 0 gets no weight, so the labels
		// keep their preferred width.
		panel.add(
				cardNumberField,
				new GridBagConstraints(
						2,
						6,
						1,
						1,
						9.5,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		panel.add(
				minPeriodField,
				new GridBagConstraints(
						1,
						7,
						2,
						1,
						1.0,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		panel.add(
				controlTypeField,
				new GridBagConstraints(
						1,
						5,
						2,
						1,
						1.0,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		panel.add(
				maxPeriodField,
				new GridBagConstraints(
						1,
						8,
						2,
						1,
						1.0,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		panel.add(
				controlTimeLabel,
				new GridBagConstraints(
						0,
						5,
						1,
						1,
						0.0,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		// This is the only component that sits in column 1 alone, so its 0.5 sets that column's
		// weight. The fields spanning columns 1 and 2 add nothing once the two columns already
		// weigh 10 together.
		panel.add(
				controlTimeField,
				new GridBagConstraints(
						1,
						6,
						1,
						1,
						0.5,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		// The check boxes span columns 1 and 2 in rows 9 to 12 and carry no weight, so each keeps
		// its preferred height.
		panel.add(
				cardDownloadBox,
				new GridBagConstraints(
						1,
						9,
						2,
						1,
						0.0,
						0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		panel.add(
				vuDownloadBox,
				new GridBagConstraints(
						1,
						10,
						2,
						1,
						0.0,
						0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		panel.add(
				printDataBox,
				new GridBagConstraints(
						1,
						11,
						2,
						1,
						0.0,
						0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		panel.add(
				displayDataBox,
				new GridBagConstraints(
						1,
						12,
						2,
						1,
						0.0,
						0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		panel.add(
				controlTypeLabel,
				new GridBagConstraints(
						0,
						9,
						1,
						1,
						0.0,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		// This is the only component with weighty, so all spare height goes to rows 0 to 4: the
		// table grows while the rows below keep their preferred height.
		panel.add(
				scrollPane,
				new GridBagConstraints(
						0,
						0,
						3,
						5,
						1.0,
						1.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		// The inner panel fills this component in both directions, with weight 1 on both axes.
		add(
				panel,
				new GridBagConstraints(
						0,
						0,
						1,
						1,
						1.0,
						1.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		// Sets the texts once at construction; the method is public so the same code can refresh
		// them after a language switch.
		updateTexts();
		setTransparent();
	}

	/**
	 * Makes the panel and all panel elements transparent.
	 */
	private void setTransparent() {
		// Turning off opaqueness lets the enclosing background show through this panel, the inner
		// panel and the listed fields and boxes. Labels need no call because a JLabel is not
		// opaque by default.
		super.setOpaque(false);
		cardNumberField.setOpaque(false);
		minPeriodField.setOpaque(false);
		maxPeriodField.setOpaque(false);
		controlTimeField.setOpaque(false);
		cardDownloadBox.setOpaque(false);
		vuDownloadBox.setOpaque(false);
		printDataBox.setOpaque(false);
		displayDataBox.setOpaque(false);
		panel.setOpaque(false);
		controlTypeField.setOpaque(false);
		// The table is not opaque, so the white viewport background set on the next line is what
		// shows behind its cells.
		table.setOpaque(false);
		scrollPane.getViewport().setBackground(Color.WHITE);
	}

	/**
	 * Updates the labels with the language dependant text.
	 */
	public void updateTexts() {
		// With a translation, each text is looked up by key; without one, the key itself is shown,
		// so the no-argument constructor still yields a labelled panel.
		if (translation != null) {
			border.setTitle(
					translation.getElementText("TITLE_CONTROL_ACTIVITY"));
			cardNumberLabel.setText(
					translation.getElementText("CARD_NUMBER"));
			minPeriodLabel.setText(
					translation.getElementText("MIN_DONWLOADABLE_PERIOD"));
			maxPeriodLabel.setText(
					translation.getElementText("MAX_DONWLOADABLE_PERIOD"));
			controlTypeLabel.setText(
					translation.getElementText("CONTROL_TYPE"));
			cardDownloadBox.setText(
					translation.getElementText("CARD_DOWNLOAD"));
			vuDownloadBox.setText(
					translation.getElementText("VU_DOWNLOAD"));
			printDataBox.setText(
					translation.getElementText("PRINT_DATA"));
			displayDataBox.setText(
					translation.getElementText("DISPAY_DATA"));
			controlTimeLabel.setText(
					translation.getElementText("CONTROL_TIME"));
		} else {
			border.setTitle("TITLE_CONTROL_ACTIVITY");
			cardNumberLabel.setText("CARD_NUMBER");
			minPeriodLabel.setText("MIN_DONWLOADABLE_PERIOD");
			maxPeriodLabel.setText("MAX_DONWLOADABLE_PERIOD");
			controlTimeLabel.setText("CONTROL_TIME");
			controlTypeLabel.setText("CONTROL_TYPE");
			cardDownloadBox.setText("CARD_DOWNLOAD");
			vuDownloadBox.setText("VU_DOWNLOAD");
			printDataBox.setText("PRINT_DATA");
			displayDataBox.setText("DISPAY_DATA");
		}
	}

	/**
	 * Sets the cardNumber attribute of the JPanelOverviewControlActivity object
	 *
	 * @param cardNumber
	 *            The new cardNumber value
	 */
	public void setCardNumber(String cardNumber) {
		// The text fields are filled through the inherited setTextField; each value setter here
		// only names its target field.
		setTextField(cardNumberField, cardNumber);
	}

	/**
	 * Sets the minPeriod attribute of the JPanelOverviewControlActivity object
	 *
	 * @param minPeriod
	 *            The new minPeriod value
	 */
	public void setMinPeriod(String minPeriod) {
		setTextField(minPeriodField, minPeriod);
	}

	/**
	 * Sets the maxPeriod attribute of the JPanelOverviewControlActivity object
	 *
	 * @param maxPeriod
	 *            The new maxPeriod value
	 */
	public void setMaxPeriod(String maxPeriod) {
		setTextField(maxPeriodField, maxPeriod);
	}

	/**
	 * Sets the controlTime attribute of the JPanelOverviewControlActivity object
	 *
	 * @param controlTime
	 *            The new controlTime value
	 */
	public void setControlTime(String controlTime) {
		setTextField(controlTimeField, controlTime);
	}

	/**
	 * Sets the cardDownloadSelected attribute of the
	 * JPanelOverviewControlActivity object
	 *
	 * @param selected
	 *            The new cardDownloadSelected value
	 */
	public void setCardDownloadSelected(boolean selected) {
		// Storing the flag, not just the box state, is what keeps the new value. actionPerformed
		// restores the boxes from the flags, so a value set only on the box would be lost at the
		// next click.
		cardDownloadSelected = selected;
		cardDownloadBox.setSelected(cardDownloadSelected);
	}

	/**
	 * Sets the vuDownloadSelected attribute of the
	 * JPanelOverviewControlActivity object
	 *
	 * @param selected
	 *            The new vuDownloadSelected value
	 */
	public void setVuDownloadSelected(boolean selected) {
		vuDownloadSelected = selected;
		vuDownloadBox.setSelected(vuDownloadSelected);
	}

	/**
	 * Sets the printDataSelected attribute of the
	 * JPanelOverviewControlActivity object
	 *
	 * @param selected
	 *            The new printDataSelected value
	 */
	public void setPrintDataSelected(boolean selected) {
		printDataSelected = selected;
		printDataBox.setSelected(printDataSelected);
	}

	/**
	 * Sets the displayDataSelected attribute of the
	 * JPanelOverviewControlActivity object
	 *
	 * @param selected
	 *            The new displayDataSelected value
	 */
	public void setDisplayDataSelected(boolean selected) {
		displayDataSelected = selected;
		displayDataBox.setSelected(displayDataSelected);
	}

	/**
	 * Sets the controlType attribute of the JPanelOverviewControlActivity object
	 *
	 * @param type
	 *            The new controlType value
	 */
	public void setControlType(String type) {
		setTextField(controlTypeField, type);
	}

	/**
	 * If one of the CheckBoxes is clicked, the previous values are set again.
	 *
	 * @param e
	 *            The Event
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// A click has already toggled its box by the time this runs, so writing all four flags
		// back undoes it. One handler serves every box, which is why it restores all of them
		// instead of checking the event source.
		cardDownloadBox.setSelected(
				cardDownloadSelected);
		vuDownloadBox.setSelected(
				vuDownloadSelected);
		printDataBox.setSelected(
				printDataSelected);
		displayDataBox.setSelected(
				displayDataSelected);
	}

	/**
	 * Sets/Unsets the visible attribute of the inner panel
	 *
	 * @param isVisible
	 *            True if it should be set visible
	 */
	@Override
	public void setVisible(boolean isVisible) {
		// Only the inner panel is shown or hidden. super.setVisible is not called, so this
		// component itself stays visible in its parent while its content disappears.
		panel.setVisible(isVisible);
	}
}
