package de.garnetec.keytool.modules.support;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * The Support controller.
 */
public class SupportCtrl implements ActionListener, TreeSelectionListener,
		TreeWillExpandListener {

	SupportPanel panel;

	Support support;

	/**
	 * Creates the controller for the given panel and support module
	 */
	public SupportCtrl(SupportPanel supportPanel, Support support) {
		this.panel = supportPanel;
		this.support = support;
	}

	/**
	 * actionPerformed - all actions are handled here
	 * 
	 * @param e
	 *            the triggered action
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// A null action command would throw here; every command string not listed below is ignored
		// without effect.
		String cmd = e.getActionCommand();

		if (cmd.equals("CLEAR_LOG")) {
			support.clearLogFile();
		} else if (cmd.equals("COLLECT_SUPPORT_FILES")) {
			support.collectSupportFiles();
		} else if (cmd.equals("EXECUTE_SCRIPT")) {
			support.startExecuteDCFDialog();
		} else if (cmd.equals("OPEN_SUPPORT_FOLDER")) {
			support.openSupportFolder();
		} else if (cmd.equals("REBUILD_CONFIG")) {
			support.rebuildConfigFiles();
		} else if (cmd.equals("START_NETVIEWER")) {
			support.startNetViewer();
		} else if (cmd.equals("INSTALL_AUTOSTARTER")) {
			support.installAutoStarter();
		}
	}

	/**
	 * Enables or disables the driveButtons
	 * 
	 * @param e
	 *            the selection event
	 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
	 */
	public void valueChanged(TreeSelectionEvent e) {
		TreePath path;
		int pathCount;
		boolean enableButtons = false;

		path = e.getPath();
		// The root is path element one, so a count of 2 means a direct child of the root is
		// selected; deeper or root selections fall to the else branch.
		pathCount = path.getPathCount();
		// Resets the flag so the only path that enables the buttons is the two-element selection
		// below.
		enableButtons = false;

		if (pathCount == 2) {
			/* must be a drive selected */
			support.driveSelected();
			enableButtons = true;
			support.enableFunctionalButtons(enableButtons);

			}
		else{
	     	/* disable buttons, set statusfield */
			support.home();
		}
		
	}

	/**
	 * @see javax.swing.event.TreeWillExpandListener#treeWillCollapse(javax.swing.event.TreeExpansionEvent)
	 */
	public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
		// The path is read and discarded; collapsing is never vetoed.
		event.getPath();
	}

	/**
	 * @see javax.swing.event.TreeWillExpandListener#treeWillExpand(javax.swing.event.TreeExpansionEvent)
	 */
	public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {

	}
}
