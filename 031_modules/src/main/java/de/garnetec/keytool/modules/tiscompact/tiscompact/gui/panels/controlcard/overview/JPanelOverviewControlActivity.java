/*
 * Shows one control activity as a read-only form: control time, card number, vehicle registration
 * number, minimum and maximum downloadable period, and four check boxes for the control type. The
 * constructor builds the grid and fills in captions once. After that, callers push values in
 * through the setters, and the text fields are not editable. Each check box mirrors a boolean
 * field, and actionPerformed puts every box back to its stored flag after a click, so only the
 * setters change what is ticked. updateTexts can be called again to refresh the captions, and
 * setVisible hides or shows only the inner bordered panel.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview;

import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.gui.helper.AbstractDataPanel;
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
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * panel for control activity in "overview" of control card
 */

public class JPanelOverviewControlActivity extends AbstractDataPanel implements ActionListener {

	JPanel contentPanel = new JPanel();

	/**
	 * Placeholder only; initComponents replaces it with an etched border, and updateTexts sets the
	 * title on that replacement.
	 */
	TitledBorder titledBorder = new TitledBorder("");

	JLabel cardNumberLabel = new JLabel();

	JLabel minPeriodLabel = new JLabel();

	JLabel maxPeriodLabel = new JLabel();

	/**
	 * When null, updateTexts shows the raw text keys instead of translated captions.
	 */
	TranslationInterface translation = null;
	JLabel controlTimeLabel = new JLabel();
	JLabel controlTypeLabel = new JLabel();
	JTextField cardNumberDetailField = new JTextField();
	JTextField minPeriodField = new JTextField();
	JTextField maxPeriodField = new JTextField();
	JTextField cardNumberField = new JTextField();
	JCheckBox cardDownloadCheckBox = new JCheckBox();
	JCheckBox vuDownloadCheckBox = new JCheckBox();
	JCheckBox printDataCheckBox = new JCheckBox();
	JCheckBox displayDataCheckBox = new JCheckBox();
	/**
	 * These four flags hold the check box states; actionPerformed reads them to undo user clicks,
	 * so they must be changed together with their boxes.
	 */
	boolean cardDownloadSelected = false;
	boolean vuDownloadSelected = false;
	boolean printDataSelected = false;
	boolean displayDataSelected = false;
	JTextField vehicleRegNumberDetailField = new JTextField();
	JTextField vehicleRegNumberField = new JTextField();
	JLabel vehicleRegNumberLabel = new JLabel();
	JTextField controlTimeField = new JTextField();

	GridBagLayout mainLayout = new GridBagLayout();
	GridBagLayout contentLayout = new GridBagLayout();

	public JPanelOverviewControlActivity() {
		// With no translation, every caption shows as its key name, for example "CARD_NUMBER".
		this(null);
	}

	public JPanelOverviewControlActivity(final TranslationInterface translation) {
		// Any exception thrown while the components are built is only reported to the log viewer,
		// so the panel can be left half laid out without the caller knowing.
		try {
			this.translation = translation;
			this.initComponents();
		}
		catch (final Exception e) {
			GlobalData.getInstance().showInLogViewer(e);
		}
	}

	/**
	 * initialise components
	 * 
	 * @throws Exception
	 */
	private void initComponents() throws Exception {
		// The title given here never shows, because updateTexts at the end of this method
		// overwrites it.
		this.titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
				"TITLE_COMPANY_LOCKS");

		this.setLayout(this.mainLayout);
		this.contentPanel.setBorder(this.titledBorder);
		this.contentPanel.setLayout(this.contentLayout);

		this.cardNumberLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.cardNumberLabel.setToolTipText("");

		this.minPeriodLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.maxPeriodLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.cardNumberDetailField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.cardNumberDetailField.setEditable(false);
		this.minPeriodField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.minPeriodField.setEditable(false);
		this.maxPeriodField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.maxPeriodField.setEditable(false);
		this.controlTimeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.controlTypeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.cardNumberField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.cardNumberField.setEditable(false);
		this.cardNumberField.setHorizontalAlignment(SwingConstants.CENTER);
		this.cardDownloadCheckBox.setFont(GlobalGuiParameters.LABEL_FONT);
		// The listener is registered on all four boxes so that any click is immediately reverted
		// in actionPerformed.
		this.cardDownloadCheckBox.addActionListener(this);
		this.vuDownloadCheckBox.setFont(GlobalGuiParameters.LABEL_FONT);
		this.printDataCheckBox.setFont(GlobalGuiParameters.LABEL_FONT);
		this.displayDataCheckBox.setFont(GlobalGuiParameters.LABEL_FONT);
		this.vuDownloadCheckBox.addActionListener(this);
		this.printDataCheckBox.addActionListener(this);
		this.displayDataCheckBox.addActionListener(this);
		this.vehicleRegNumberDetailField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.vehicleRegNumberDetailField.setEditable(false);
		this.vehicleRegNumberField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.vehicleRegNumberField.setEditable(false);
		this.vehicleRegNumberField.setHorizontalAlignment(SwingConstants.CENTER);
		this.vehicleRegNumberLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.vehicleRegNumberLabel.setToolTipText("");
		this.controlTimeField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.controlTimeField.setEditable(false);

		// The grid uses column 0 for captions. The card number and vehicle registration rows split
		// columns 1 and 2 into a short centred field and a detail field. The other value fields
		// and the check boxes span both columns. Rows run 0 for control time, 1 for card number, 2
		// for registration, 3 and 4 for the periods, and 5 to 8 for the check boxes, with the
		// control type caption in row 5.
		this.contentPanel.add(this.vehicleRegNumberLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.contentPanel.add(this.cardNumberLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.contentPanel.add(this.minPeriodLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.contentPanel.add(this.maxPeriodLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		// A weightx of 9.5 against 0.5 for the short field in column 1 gives most of the extra
		// width to this detail field. Label components keep weight 0, so column 0 stays at its
		// natural width.
		this.contentPanel.add(this.vehicleRegNumberDetailField, new GridBagConstraints(2, 2, 1, 1, 9.5, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		this.contentPanel.add(this.cardNumberDetailField, new GridBagConstraints(2, 1, 1, 1, 9.5, 0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.contentPanel.add(this.minPeriodField, new GridBagConstraints(1, 3, 2, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.contentPanel.add(this.controlTimeField, new GridBagConstraints(1, 0, 2, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.contentPanel.add(this.maxPeriodField, new GridBagConstraints(1, 4, 2, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.contentPanel.add(this.controlTimeLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.contentPanel.add(this.controlTypeLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.contentPanel.add(this.vehicleRegNumberField, new GridBagConstraints(1, 2, 1, 1, 0.5, 0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.contentPanel.add(this.cardNumberField, new GridBagConstraints(1, 1, 1, 1, 0.5, 0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.contentPanel.add(this.cardDownloadCheckBox, new GridBagConstraints(1, 5, 2, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.contentPanel.add(this.vuDownloadCheckBox, new GridBagConstraints(1, 6, 2, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.contentPanel.add(this.printDataCheckBox, new GridBagConstraints(1, 7, 2, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.contentPanel.add(this.displayDataCheckBox, new GridBagConstraints(1, 8, 2, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		// The bordered panel is anchored top-left and fills only horizontally. Extra vertical
		// space therefore stays empty below it rather than stretching the rows.
		this.add(this.contentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

		// This must run after the border is created above, since it writes the title into
		// this.titledBorder. Calling it earlier would title the discarded placeholder.
		this.updateTexts();
		// This is done last so that the parent's background shows through every field and box
		// built above.
		this.makeTransparent();
	}

	/**
	 * make all elements transparent
	 */
	private void makeTransparent() {
		super.setOpaque(false);
		this.contentPanel.setOpaque(false);
		this.cardNumberDetailField.setOpaque(false);
		this.minPeriodField.setOpaque(false);
		this.maxPeriodField.setOpaque(false);
		this.cardNumberField.setOpaque(false);
		this.cardDownloadCheckBox.setOpaque(false);
		this.vuDownloadCheckBox.setOpaque(false);
		this.printDataCheckBox.setOpaque(false);
		this.displayDataCheckBox.setOpaque(false);
		this.vehicleRegNumberDetailField.setOpaque(false);
		this.vehicleRegNumberField.setOpaque(false);
		this.controlTimeField.setOpaque(false);
	}

	/**
	 * update all texts
	 */
	public void updateTexts() {
		// The same eleven keys are used in both branches. The translated captions therefore depend
		// on the resource entries matching these strings exactly as written.
		if (this.translation != null) {
			this.titledBorder.setTitle(this.translation.getElementText("TITLE_CONTROL_ACTIVITY"));
			this.cardNumberLabel.setText(this.translation.getElementText("CARD_NUMBER"));
			this.minPeriodLabel.setText(this.translation.getElementText("MIN_DONWLOADABLE_PERIOD"));
			this.maxPeriodLabel.setText(this.translation.getElementText("MAX_DONWLOADABLE_PERIOD"));
			this.controlTypeLabel.setText(this.translation.getElementText("CONTROL_TYPE"));
			this.cardDownloadCheckBox.setText(this.translation.getElementText("CARD_DOWNLOAD"));
			this.vuDownloadCheckBox.setText(this.translation.getElementText("VU_DOWNLOAD"));
			this.printDataCheckBox.setText(this.translation.getElementText("PRINT_DATA"));
			this.displayDataCheckBox.setText(this.translation.getElementText("DISPAY_DATA"));
			this.controlTimeLabel.setText(this.translation.getElementText("CONTROL_TIME"));
			this.vehicleRegNumberLabel.setText(this.translation.getElementText("VEHICLE_REG_NUMBER"));
		}
		else {
			this.titledBorder.setTitle("TITLE_CONTROL_ACTIVITY");
			this.cardNumberLabel.setText("CARD_NUMBER");
			this.minPeriodLabel.setText("MIN_DONWLOADABLE_PERIOD");
			this.maxPeriodLabel.setText("MAX_DONWLOADABLE_PERIOD");
			this.controlTimeLabel.setText("CONTROL_TIME");
			this.controlTypeLabel.setText("CONTROL_TYPE");
			this.cardDownloadCheckBox.setText("CARD_DOWNLOAD");
			this.vuDownloadCheckBox.setText("VU_DOWNLOAD");
			this.printDataCheckBox.setText("PRINT_DATA");
			this.displayDataCheckBox.setText("DISPAY_DATA");
			this.vehicleRegNumberLabel.setText("VEHICLE_REG_NUMBER");
		}
	}

	/**
	 * set card number text
	 * 
	 * @param text
	 */
	public void setCardNumberDetail(final String text) {
		// All text setters delegate to the inherited setTextField and simply pick the target
		// field.
		this.setTextField(this.cardNumberDetailField, text);
	}

	/**
	 * set min period text
	 * 
	 * @param text
	 */
	public void setMinPeriod(final String text) {
		this.setTextField(this.minPeriodField, text);
	}

	/**
	 * set max period text
	 * 
	 * @param text
	 */
	public void setMaxPeriod(final String text) {
		this.setTextField(this.maxPeriodField, text);
	}

	/**
	 * set card number text
	 * 
	 * @param text
	 */
	public void setCardNumber(final String text) {
		this.setTextField(this.cardNumberField, text);
	}

	/**
	 * set vehicle reg number text
	 * 
	 * @param text
	 */
	public void setVehicleRegNumberDetail(final String text) {
		this.setTextField(this.vehicleRegNumberDetailField, text);
	}

	/**
	 * set vehicle reg number text
	 * 
	 * @param text
	 */
	public void setVehicleRegNumber(final String text) {
		this.setTextField(this.vehicleRegNumberField, text);
	}

	/**
	 * set card download flag
	 * 
	 * @param selected
	 */
	public void setCardDownloadSelected(final boolean selected) {
		// The field is stored before the box is updated, because actionPerformed restores boxes
		// from the fields. Calling setSelected from code does not fire an ActionEvent, so this
		// does not loop back into actionPerformed.
		this.cardDownloadSelected = selected;
		this.cardDownloadCheckBox.setSelected(this.cardDownloadSelected);
	}

	/**
	 * set vu download flag
	 * 
	 * @param selected
	 */
	public void setVuDownloadSelected(final boolean selected) {
		// This follows the same order as setCardDownloadSelected: store the flag, then mirror it
		// on the box.
		this.vuDownloadSelected = selected;
		this.vuDownloadCheckBox.setSelected(this.vuDownloadSelected);
	}

	/**
	 * set print data flag
	 * 
	 * @param selected
	 */
	public void setPrintDataSelected(final boolean selected) {
		// This follows the same order: the flag first, then the box, so a later click reverts to
		// this value.
		this.printDataSelected = selected;
		this.printDataCheckBox.setSelected(this.printDataSelected);
	}

	/**
	 * set display data flag
	 * 
	 * @param selected
	 */
	public void setDisplayDataSelected(final boolean selected) {
		// This follows the same order: the flag first, then the box, so a later click reverts to
		// this value.
		this.displayDataSelected = selected;
		this.displayDataCheckBox.setSelected(this.displayDataSelected);
	}

	/**
	 * set control time text
	 * 
	 * @param text
	 */
	public void setControlTime(final String text) {
		// The control time is shown as given; no formatting happens in this panel.
		this.setTextField(this.controlTimeField, text);
	}

	/**
	 * This handles clicks from all four check boxes at once and does not look at which one fired.
	 */
	@Override
	public void actionPerformed(final ActionEvent arg0) {
		// For example, suppose vuDownloadSelected is false and the user ticks that box. Swing
		// checks it and fires this event, and the second line below sets it back to unchecked. The
		// other three boxes are reset too, but they are unchanged, so nothing visible happens to
		// them.
		this.cardDownloadCheckBox.setSelected(this.cardDownloadSelected);
		this.vuDownloadCheckBox.setSelected(this.vuDownloadSelected);
		this.printDataCheckBox.setSelected(this.printDataSelected);
		this.displayDataCheckBox.setSelected(this.displayDataSelected);
	}

	/**
	 * update visibility of panel
	 */
	@Override
	public void setVisible(final boolean flag) {
		// Only the inner bordered panel is hidden; the visibility of this outer panel itself is
		// left as it is.
		this.contentPanel.setVisible(flag);
	}

}
