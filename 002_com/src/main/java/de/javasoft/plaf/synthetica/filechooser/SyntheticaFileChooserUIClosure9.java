/*
 * Selects the stored path in the file pane's tree, then scrolls the tree so that the path is
 * visible.
 */
package de.javasoft.plaf.synthetica.filechooser;

import javax.swing.tree.TreePath;

class SyntheticaFileChooserUIClosure9 implements Runnable
{

	final SyntheticaFileChooserUI ui;
	private final TreePath treePath;
	
	SyntheticaFileChooserUIClosure9 (final SyntheticaFileChooserUI ui, TreePath treePath)
	{
		this.ui = ui;
		this.treePath = treePath;
	}

	@Override
	public void run()
	{
		ui.filePane.tree.setSelectionPath (treePath);
		// Make sure the path is visible
		ui.filePane.tree.scrollPathToVisible (treePath);
	}
}
