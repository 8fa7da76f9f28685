/*
 * Routes Swing events from the breach tree and its buttons to the Breach object given at
 * construction. Tree selections go to treeItemSelected unless a counter suppresses them. Expansion
 * and collapse are screened by node depth, and action commands are matched by name to the
 * corresponding Breach operation.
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

public class BreachCtrl implements TreeSelectionListener, TreeWillExpandListener,
 ActionListener {
	
	/**
	 * Nesting depth of suppressEvents calls. While it is above zero, selection changes are
	 * dropped, so each suppressEvents needs one resumeEvents: two suppress calls need two resumes.
	 */
	int suppressCount = 0;
	
	Breach breach;

	public BreachCtrl(Breach breach){
		this.breach = breach;
	}
	
	public void suppressEvents(){
		suppressCount++;
	}
	
	public void resumeEvents(){
		suppressCount--;
	}
	
	//TreeSelectionListener
	public void valueChanged(TreeSelectionEvent e){
		if (0 < suppressCount)
			return;

		TreePath treePath = e.getNewLeadSelectionPath();
		breach.treeItemSelected(treePath);
	}

	public void treeWillCollapse(TreeExpansionEvent event)
	 throws ExpandVetoException{
		TreePath path = event.getPath();
		// A path with a single element is the root, so the root can never be collapsed.
		if (null != path && 1 == path.getPathCount())
			throw new ExpandVetoException(event);
	}
	
	public void treeWillExpand(TreeExpansionEvent event)
	 throws ExpandVetoException{
		TreePath path = event.getPath();
		if (null != path){
			if (1 > path.getPathCount())
				throw new ExpandVetoException(event);
			// Only nodes four levels deep, with the root counted, are handed to Breach before they
			// open.
			if (4 == path.getPathCount())
				breach.treeWillExpand(path);
		}
	}
	
	public void actionPerformed(ActionEvent e){
		String cmd = e.getActionCommand();
		// The command must not be null. Any command not listed here falls through to
		// contentButtonPressed with the raw command string.
		if (cmd.equals("PRINT"))
			breach.printBreachReport();
		else if (cmd.equals("ARCHIVE"))
			breach.archiveFiles();					
		else if (cmd.equals("COPY"))
			breach.copyFiles();
		else if (cmd.equals("DELETE"))
			breach.deleteFiles(false);
		else if (cmd.equals("MOVE"))
			breach.moveFiles(false);					
		else if (cmd.equals("SIGNATURE_CHECKING"))
			breach.checkSignature();
		else if (cmd.equals("OPEN_ADVERTISMENT"))
			breach.startTISWebAdvertisment();
		else if (cmd.equals("INSPECTION_REPORT_WIZARD"))
			breach.startInspectionReportWizarrd();
		else if (cmd.equals("OPEN_TOL_DIALOG"))
			breach.openTolDialog();
		else if (cmd.equals("PRINT_ACTIONS"))
			breach.printActionList();
		else if (cmd.equals("EXPORT"))
			breach.export();
		else
			breach.contentButtonPressed(cmd);
	}
}
