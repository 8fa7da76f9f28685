package de.garnetec.keytool.modules.calibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * Routes tree selection, tree expansion and button commands of the calibration view to the
 * Calibration object it was built with. While the module rebuilds its tree it suppresses the
 * selection events (pushSuppress/popSuppress nest, resetSuppress clears them).
 */
public class CalibrationCtrl implements TreeSelectionListener, TreeWillExpandListener,
		TreeExpansionListener, ActionListener {

	int suppressCount = 0;

	Calibration calibration;

	public CalibrationCtrl(Calibration calibration) {
		this.calibration = calibration;
	}

	public void pushSuppress() {
		suppressCount++;
	}

	public void popSuppress() {
		if (suppressCount > 0) {
			suppressCount--;
		}
	}

	public void resetSuppress() {
		suppressCount = 0;
	}

	// TreeSelectionListener
	public void valueChanged(TreeSelectionEvent e) {
		TreePath treePath = e.getNewLeadSelectionPath();
		if ((suppressCount == 0) && (treePath != null)) {
			calibration.treeItemSelected(treePath);
		}
	}

	public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
		TreePath path = event.getPath();
		// the root stays open
		if ((path != null) && (path.getPathCount() == 1)) {
			throw new ExpandVetoException(event);
		}
	}

	public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
	}

	// TreeExpansionListener
	public void treeExpanded(TreeExpansionEvent event) {
		// the root belongs to no drive
		if (event.getPath().getPathCount() > 1) {
			calibration.treePathExpanded(event.getPath());
		}
	}

	public void treeCollapsed(TreeExpansionEvent event) {
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (Calibration.CREATE_CALIBRATION_CMD.equals(cmd)) {
			calibration.createCalibration();
		} else if (Calibration.PRINT_CALIBRATION_CMD.equals(cmd)) {
			calibration.printCalibrationReport();
		} else if (Calibration.PRINT_DL_CERT_CMD.equals(cmd)) {
			calibration.createCertification();
		} else if (Calibration.OPEN_REPORT_FOLDER_CMD.equals(cmd)) {
			calibration.openReportFolder();
		} else if (cmd != null) {
			// the host opens the options for CONFIG_DOWNLOADKEY, which contentButtonPressed skips
			calibration.contentButtonPressed(cmd);
		}
	}
}
