/*
 * Shows a collapsible summary of workshop and technician data held in a ModelWorkshop and lets the
 * user edit it. edit fills a DialogWorkshop from the model and shows it. After setVisible returns,
 * it reads the six values back into a clone of the model. The clone replaces the model, and the
 * DownloadPanel is notified, only when the user's choice allows it and the clone differs from the
 * current model. buildContent redraws the name and info labels and the alert state from the
 * current model, and both edit and setModel end by calling it.
 */
package de.garnetec.keytool.modules.calibration.downloadcert.panes.workshop;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.swing.JideSwingUtilities;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.ModelWorkshop;
import de.garnetec.keytool.modules.calibration.DownloadPanel;
import de.garnetec.keytool.modules.calibration.common.AbstractCollapsiblePane;
import de.garnetec.keytool.modules.calibration.interfaces.MouseOverInterface;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class CollapsiblePaneWorkshop extends AbstractCollapsiblePane implements MouseOverInterface {

	DownloadPanel downloadPanel;
	boolean enabled = true;
	JLabel technicianLabel;
	JLabel infoLabel;
	JLabel workshopLabel;
	JLabel nameLabel;

	/**
	 * Starts as an empty model so the buildContent call in the constructor has something to show
	 * before setModel supplies real data.
	 */
	ModelWorkshop model = new ModelWorkshop();

	public CollapsiblePaneWorkshop(JFrame parent, String iconUrl, ImageIcon iconImage, DownloadPanel downloadPanel) {
		super(parent, iconUrl, iconImage);

		technicianLabel = new JLabel();
		infoLabel = new JLabel();
		workshopLabel = new JLabel();
		nameLabel = new JLabel();

		// The labels are created first because initLayout adds them to the grid; downloadPanel is
		// assigned only after buildContent, which does not read it.
		initLayout();
		initTexts();
		buildContent();

		this.downloadPanel = downloadPanel;
	}

	/**
	 * @return the model
	 */
	public ModelWorkshop getModel() {
		return model;
	}

	private void initLayout() {
		Insets insets = new Insets(2, 4, 9, 4);
		this.setOpaque(false);

		getContentPane().setLayout(new GridBagLayout());

		// Column 0 holds the fixed titles with zero weight, and its 400-pixel preferred width sets
		// that column's width; column 1 takes all extra width (weight 1.0) for the model's name
		// and info.
		workshopLabel.setPreferredSize(new Dimension(400, 30));
		this.add(workshopLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, insets, 0, 0));
		this.add(technicianLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, insets, 0, 0));

		this.add(nameLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, insets, 0, 0));
		this.add(infoLabel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, insets, 0, 0));
	}

	private void initTexts() {
		this.setTitle(TranslationCalibration.a("MOD_DL_COLPANEL_HEADER_WORKSHOP"));

		workshopLabel.setText(TranslationCalibration.a("MOD_DL_TITLE_WORKSHOP"));
		technicianLabel.setText(TranslationCalibration.a("MOD_DL_TITLE_TECHNICIAN"));
	}

	@Override
	public void edit() {
		// open Dialog
		DialogWorkshop dialogWorkshop = new DialogWorkshop(parent, iconUrl, iconImage);

		// Initialize detail pane
		dialogWorkshop.setApprovalNo(model.getApprovalNo());
		dialogWorkshop.setWorkshopName(model.getWorkshopName());
		dialogWorkshop.setAddress(model.getAddress());

		dialogWorkshop.setTechnicianName(model.getTechnicianName());
		dialogWorkshop.setCardNumber(model.getCardNumber());
		dialogWorkshop.setCertificateNo(model.getCertificateNo());

		// center the dialog
		JideSwingUtilities.globalCenterWindow(dialogWorkshop);
		// Show dialog
		dialogWorkshop.setVisible(true);

		// Check if something has been changed
		ModelWorkshop newModelWorkshop = (ModelWorkshop) model.clone();
		newModelWorkshop.setApprovalNo(dialogWorkshop.getApprovalNo());
		newModelWorkshop.setWorkshopName(dialogWorkshop.getWorkshopName());
		newModelWorkshop.setAddress(dialogWorkshop.getAddress());

		newModelWorkshop.setTechnicianName(dialogWorkshop.getTechnicianName());
		newModelWorkshop.setCardNumber(dialogWorkshop.getCardNumber());
		newModelWorkshop.setCertificateNo(dialogWorkshop.getCertificateNo());

		boolean dataChanged = !newModelWorkshop.equals(model);
		// Takeover data from dialog
		// Check action
		if (dialogWorkshop.getDialogResult() == -1) {
			if (dataChanged) {
				// Data has been changed, ask the user
				if (JideOptionPane.showConfirmDialog(this, TranslationCalibration.a("MOD_DL_DATA_CHANGED_NOT_STORED_MSG"),
						TranslationCalibration.a("MOD_DL_DATA_CHANGED_NOT_STORED_TITLE"),
						JideOptionPane.YES_NO_OPTION) == JideOptionPane.NO_OPTION) {
					model = newModelWorkshop;
					downloadPanel.notifyChanged();
				}
			}
		} else {
			if (dataChanged) {
				model = newModelWorkshop;
				downloadPanel.notifyChanged();
			}
		}

		// Runs in every case, so the labels are refreshed even when the model was not replaced.
		buildContent();

	}

	/**
	 * Replaces the model and refreshes the labels without notifying downloadPanel, unlike edit.
	 */
	public void setModel(ModelWorkshop modelWorkshop) {
		model = modelWorkshop;
		buildContent();
	}

	@Override
	protected void buildContent() {
		setAlert(model.isAlert());

		nameLabel.setText(model.getName());
		infoLabel.setText(model.getInfo());
	}

}
