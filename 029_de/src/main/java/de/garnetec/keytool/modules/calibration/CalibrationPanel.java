package de.garnetec.keytool.modules.calibration;

import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.modules.calibration.common.AutoCompletions;
import de.garnetec.keytool.modules.calibration.common.CalibrationData;
import de.garnetec.keytool.modules.calibration.panes.manipulation.CollapsiblePaneManipulation;
import de.garnetec.keytool.modules.calibration.panes.workshop.CollapsiblePaneWorkshop;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The stored calibration of the selected drive in parts: the workshop and the manipulation check
 * each in a collapsible pane that opens its dialog on a click. A change made there is stored at
 * once through the module (informDataChanged).
 */
public class CalibrationPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	Calibration calibration;

	AutoCompletions autoCompletions;

	CalibrationData calibrationData;

	CollapsiblePaneWorkshop workshopPane;

	CollapsiblePaneManipulation manipulationPane;

	public CalibrationPanel(JFrame parent, Calibration calibration, AutoCompletions autoCompletions, boolean isAnalog) {
		this.calibration = calibration;
		this.autoCompletions = autoCompletions;
		IconHandling iconHandling = IconHandling.getInstance();
		String iconUrl = iconHandling.getCalibration(3, false);
		ImageIcon icon = iconHandling.getIcon(iconUrl);
		if (icon == null) {
			icon = new ImageIcon();
		}
		workshopPane = new CollapsiblePaneWorkshop(parent, iconUrl, icon, this, autoCompletions.getTechAuthNos(),
				isAnalog);
		manipulationPane = new CollapsiblePaneManipulation(parent, iconUrl, icon, autoCompletions.getRemarks(), this,
				isAnalog);
		setLayout(new GridBagLayout());
		setBackground(Color.white);
		Insets insets = new Insets(2, 4, 2, 4);
		add(workshopPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, insets, 0, 0));
		add(manipulationPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, insets, 0, 0));
		JPanel fill = new JPanel();
		fill.setOpaque(false);
		add(fill, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, insets, 0, 0));
	}

	/** Shows the parts of a calibration. */
	public void setData(CalibrationData calibrationData) {
		this.calibrationData = calibrationData;
		workshopPane.setModel(calibrationData.getWorkshop());
		manipulationPane.setManipulationData(calibrationData.getManipulation());
	}

	/** A pane took changed data: put it into the calibration and let the module store it. */
	public void notifyChanged() {
		calibrationData.setWorkshop(workshopPane.getModel());
		calibrationData.setManipulation(manipulationPane.getManipulationData());
		autoCompletions.setTechAuthNos(workshopPane.getTechAuthNos());
		autoCompletions.setRemarks(manipulationPane.getRemarks());
		calibration.informDataChanged(calibrationData, autoCompletions);
	}
}
