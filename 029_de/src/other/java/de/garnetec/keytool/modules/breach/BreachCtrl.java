/*
 * Routes events from a tree view and its buttons to a Breach object. Selection changes are
 * forwarded as the new lead path unless suppressed by a nesting counter, so suppress and resume
 * calls must come in pairs. Expansion events veto collapsing the root and report expansions at
 * depth four. Action commands with fixed names call matching Breach methods, and any other command
 * is passed on as is.
 */
package de.garnetec.keytool.modules.breach;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class BreachCtrl implements TreeSelectionListener, TreeWillExpandListener, ActionListener {

	// selection events are ignored while this counter is above zero
	int suppressDepth = 0;

	Breach breach;

	public BreachCtrl(Breach breach) {
		this.breach = breach;
	}

	/**
	 * Calls nest: after two suppress calls, two resume calls are needed before events flow again;
	 * an unmatched resume makes the counter negative, which still lets events through.
	 */
	public void suppressSelection() {
		suppressDepth++;
	}

	public void resumeSelection() {
		suppressDepth--;
	}

	public void valueChanged(TreeSelectionEvent e) {
		if (suppressDepth > 0) {
			return;
		}

		// When the selection is cleared this path is null and is passed on unchanged.
		TreePath treePath = e.getNewLeadSelectionPath();
		breach.treeItemSelected(treePath);

	}

	public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException {

		TreePath path = e.getPath();
		if (path != null) {
			// A path count of 1 means the root, so the root can never be collapsed; deeper nodes
			// collapse freely, and a null path is never vetoed.
			if (path.getPathCount() == 1) {
				throw new ExpandVetoException(e);
			} else {
				return;
			}
		}
	}

	public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {

		TreePath path = e.getPath();
		if (path != null) {

			if (path.getPathCount() < 1) {
				throw new ExpandVetoException(e);
			}
			// The root counts as 1, so a node like root/a/b/c is reported to breach before it
			// expands; other levels expand with no call.
			if (path.getPathCount() == 4) {
				breach.treeWillExpand(path);
				return;
			}
		}
	}

	public void actionPerformed(ActionEvent e) {

		String cmd = e.getActionCommand();

		// Commands are compared exactly and case-sensitively, and the first match returns, so one
		// command triggers at most one method.
		if (cmd.equals("PRINT")) {
			breach.printReport();
			return;
		}

		if (cmd.equals("ARCHIVE")) {
			breach.archiveFiles();
			return;
		}

		if (cmd.equals("COPY")) {
			breach.copyFiles();
			return;
		}

		if (cmd.equals("DELETE")) {
			breach.deleteFiles(false);
			return;
		}

		if (cmd.equals("MOVE")) {
			breach.moveFiles(false);
			return;
		}

		if (cmd.equals("SIGNATURE_CHECKING")) {
			breach.checkSignature();
			return;
		}
		if (cmd.equals("OPEN_ADVERTISMENT")) {
			breach.startTISWebAdvertisment();
			return;
		}

		if (cmd.equals("INSPECTION_REPORT_WIZARD")) {
			breach.startInspectionReportWizarrd();
			return;
		}
		if (cmd.equals("OPEN_TOL_DIALOG")) {
			breach.openTolDialog();
			return;
		}
		if (cmd.equals("PRINT_ACTIONS")) {
			breach.printActionList();
			return;
		}
		if (cmd.equals("EXPORT")) {
			breach.export();
			return;
		}
		// Any command not matched above, such as one from a content button, reaches breach as the
		// raw string.
		breach.contentButtonPressed(cmd);

	}

}
