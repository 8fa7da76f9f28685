package de.garnetec.keytool.gui.signaturechecking;

import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.gui.helper.AbstractDataPanel;
import de.garnetec.keytool.gui.translation.Translation;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Result of the signature check of a card download: the parsing state and one line per checked
 * elementary file and certificate, filled by CardSignatureCheckDataProvider.
 */
public class JPaneCardlSignatureChecking extends AbstractDataPanel {

	private static final long serialVersionUID = 1L;

	private static final String[] KEYS = { "SIGN_CA_CERTIFICATE", "SIGN_CARD_CERTIFICATE", "SIGN_APPLICATION_IDENTIFICATION",
			"SIGN_IDENTIFICATION", "SIGN_DRIVING_LICENSE_INFO", "SIGN_CARD_DOWNLOAD_DRIVER", "SIGN_EVENTS_DATA",
			"SIGN_FAULTS_DATA", "SIGN_DRIVER_ACTIVITY", "SIGN_VEHICLES_USED", "SIGN_PLACES", "SIGN_CURRENT_USAGE",
			"SIGN_SPECIFIC_CONDITIONS" };

	private final JTextField parsingField = new JTextField();
	private final JTextField[] fields = new JTextField[KEYS.length];

	public JPaneCardlSignatureChecking(Translation translation) {
		setLayout(new GridBagLayout());
		JPanel parsingPanel = new JPanel(new GridBagLayout());
		parsingPanel.setBorder(border(translation, "TITLE_PARSING_STATE"));
		addRow(parsingPanel, 0, new JLabel(text(translation, "PARSING_STATE")), parsingField);
		JPanel checkingPanel = new JPanel(new GridBagLayout());
		checkingPanel.setBorder(border(translation, "TITLE_SIGNATURE_CHECKING"));
		for (int i = 0; i < KEYS.length; i++) {
			fields[i] = new JTextField();
			addRow(checkingPanel, i, new JLabel(text(translation, KEYS[i])), fields[i]);
		}
		checkingPanel.add(new JPanel(), new GridBagConstraints(0, KEYS.length, 2, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(parsingPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		add(checkingPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(9, 4, 2, 4), 0, 0));
	}

	private static String text(Translation translation, String key) {
		return translation == null ? key : translation.getString(key);
	}

	private static TitledBorder border(Translation translation, String key) {
		TitledBorder border = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
				text(translation, key));
		border.setTitleFont(GlobalGuiParameters.LABEL_FONT);
		return border;
	}

	private static void addRow(JPanel panel, int row, JLabel label, JTextField field) {
		label.setFont(GlobalGuiParameters.LABEL_FONT);
		field.setEditable(false);
		panel.add(label, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
		panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
	}

	public void setParsingState(String text) {
		setTextField(parsingField, text);
	}

	public void setCaCertificate(String text) {
		setTextField(fields[0], text);
	}

	public void setCardCertificate(String text) {
		setTextField(fields[1], text);
	}

	public void setApplicationIdentification(String text) {
		setTextField(fields[2], text);
	}

	public void setIdentification(String text) {
		setTextField(fields[3], text);
	}

	public void setDrivingLicenseInfo(String text) {
		setTextField(fields[4], text);
	}

	public void setDownloadDriver(String text) {
		setTextField(fields[5], text);
	}

	public void setEventsData(String text) {
		setTextField(fields[6], text);
	}

	public void setFaultData(String text) {
		setTextField(fields[7], text);
	}

	public void setDriverActivity(String text) {
		setTextField(fields[8], text);
	}

	public void setVehicleUsed(String text) {
		setTextField(fields[9], text);
	}

	public void setPlaces(String text) {
		setTextField(fields[10], text);
	}

	public void setCurrentUsage(String text) {
		setTextField(fields[11], text);
	}

	public void setSpecificCondition(String text) {
		setTextField(fields[12], text);
	}
}
