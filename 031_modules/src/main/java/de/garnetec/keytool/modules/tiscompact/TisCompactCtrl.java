/*
 * Dispatches tree and button events of TisCompact. Child nodes are built lazily just before a
 * depth-4 node expands. Deeper nodes without children are handed to treePathExpanded once they
 * expand. Two guards suppress handling: busyCount, raised during delete and move or through
 * beginBusy and endBusy, and expanding, set while nodes are being built.
 */
package de.garnetec.keytool.modules.tiscompact;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class TisCompactCtrl implements	TreeExpansionListener, TreeSelectionListener, ActionListener, TreeWillExpandListener {

	/**
	 * While greater than zero, selection, expansion and button events are ignored. beginBusy and
	 * endBusy must be called in pairs, and resetBusy forces it back to zero.
	 */
	int busyCount = 0;
	
	private TisCompact tisCompact;
	public TisCompactCtrl(TisCompact aTisCompact)
	{
		tisCompact = aTisCompact;
	}
	
	/**
	 * Set while TisCompact builds or loads nodes, so that the selection and expansion events this
	 * produces are ignored.
	 */
	private boolean expanding = false;
	
	/* (non-Javadoc)
	 * @see javax.swing.event.TreeExpansionListener#treeCollapsed(javax.swing.event.TreeExpansionEvent)
	 */
	public void treeCollapsed(TreeExpansionEvent event) {
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
	 */
	public void	 valueChanged(TreeSelectionEvent event)
	{
		if (busyCount > 0)
			return;
		try
		{
			if (expanding == true)
				return;
		TreePath treePath = event.getPath();
		JTree tree = (JTree) event.getSource();
		// Collapsed nodes are expanded on selection. Swing fires the will-expand and expanded
		// callbacks during expandPath, before treeItemSelected runs.
		if (tree.isExpanded(treePath) == false)
		{
			tree.expandPath(treePath);
		}
		tisCompact.treeItemSelected(treePath);
		}
		catch (Exception ex)
		{
			// The exception is only printed, and expanding is cleared so a failure does not block
			// later events.
			ex.printStackTrace();
			expanding = false;
		}
	}	

	/* (non-Javadoc)
	 * @see javax.swing.event.TreeExpansionListener#treeExpanded(javax.swing.event.TreeExpansionEvent)
	 */
	public void treeExpanded(TreeExpansionEvent event)
	{
		if (expanding == true || busyCount > 0)
		{
			return;
		}
		TreePath treePath = event.getPath();
		MutableTreeNode lastNode = (MutableTreeNode) treePath.getLastPathComponent();
		int childCount = lastNode.getChildCount();
		// The path count includes the root, so this handles nodes five or more levels deep that
		// have no children yet. For example, a leaf at path length 5 with 0 children is passed to
		// treePathExpanded.
		if (treePath.getPathCount() > 4 && childCount <= 0)
		{
			expanding = true;
			try
			{
				tisCompact.treePathExpanded(treePath);
			}
			finally
			{
				// The finally block clears the flag even if loading throws, so later events are
				// not silently dropped.
				expanding = false;
			}
		}	
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Button presses are ignored while busy, including a second press during delete or move.
		if (busyCount > 0)
			return;
		String cmd = e.getActionCommand();
		if (cmd.equals("PRINT") == true)
		{
			tisCompact.print();
		}
		else if (cmd.equals("EXPORT") == true)
		{
			tisCompact.export();
		}
		else if (cmd.equals("ARCHIVE") == true)
		{	
			tisCompact.archiveFiles();
		}
		else if (cmd.equals("COPY") == true)
		{
			tisCompact.copyFiles();
		}
		else if (cmd.equals("DELETE") == true)
		{
			// Raising the counter around the call makes any events fired during deleting be
			// ignored; the same applies to moving below.
			busyCount++;
			tisCompact.deleteFiles();
			busyCount--;
		}
		else if (cmd.equals("MOVE") == true)
		{
			busyCount++;
			tisCompact.moveFiles();
			busyCount--;
		}
		else if (cmd.equals("SIGNATURE_CHECKING") == true)
		{
			tisCompact.checkSignature();
		}
		else if (cmd.equals("JUMP_DETAILED_SPEED_BUTTON") == true)
		{
			tisCompact.jumpToDetailedSpeed();
		}
		else if (cmd.equals("OPEN_ADVERTISMENT") == true)
		{
			tisCompact.startTISWebAdvertisment();
		}	
		else
		{
			// Any command not matched above is treated as a content button and passed on
			// unchanged.
			tisCompact.contentButtonPressed(e.getActionCommand());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.TreeWillExpandListener#treeWillCollapse(javax.swing.event.TreeExpansionEvent)
	 */
	public void treeWillCollapse(TreeExpansionEvent arg0)
			throws ExpandVetoException {
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.TreeWillExpandListener#treeWillExpand(javax.swing.event.TreeExpansionEvent)
	 */
	public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
	{
		TreePath treePath = event.getPath();
		MutableTreeNode lastNode = (MutableTreeNode) treePath.getLastPathComponent();
		int childCount = lastNode.getChildCount();
		// A level-4 node with exactly one child gets its children appended before it expands.
		// expanding stays set during the build so the resulting events are skipped. For example,
		// root, a, b, c with one child under c triggers buildAppendChildnodes.
		if (treePath.getPathCount() == 4 && childCount == 1)
		{
			expanding = true;
			try
			{
				tisCompact.buildAppendChildnodes(treePath, false, false);
			}
			finally
			{
				expanding = false;
			}
		}
		else if (treePath.getPathCount() == 5)
		{
		}
	
	}
	/**
	 * Increment busy count.
	 */
	public void beginBusy()
	{
		busyCount++;
	}
	
	/**
	 * Decrement busy count. If it reaches zero the busy status is finished.
	 */
	public void endBusy()
	{
		busyCount--;
	}
	
	/**
	 * Sets busy count to zero. No matter how often the busy status has been executed.
	 */
	public void resetBusy()
	{
		busyCount = 0;
	}
}
