/*
 * Background thread that copies or moves each buffered file into the current directory while a
 * progress dialog reports on it. When the loop ends it closes the dialog, then on the event thread
 * refreshes affected tree nodes and rescans the chooser.
 */
package de.javasoft.plaf.synthetica.filechooser;

import de.javasoft.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class SyntheticaFileChooserUIClosure5 extends Thread {
			final SyntheticaFileChooserUI ui;
			
			private final HashSet fileBuffer;
			private final File currentDirectory;
			private final FileOperationDialog dialog;
			private final boolean moveOperation;
			
			SyntheticaFileChooserUIClosure5(final SyntheticaFileChooserUI ui, HashSet fileBuffer, File currentDirectory, FileOperationDialog dialog, boolean moveOperation) {
				this.ui = ui;this.fileBuffer = fileBuffer;this.currentDirectory = currentDirectory;this.dialog = dialog;this.moveOperation = moveOperation;
			}
			
			public void run() {
				for(Iterator it = fileBuffer.iterator();it.hasNext();) {
					final File sourceFile = (File)it.next();
					File targetFile = new File(currentDirectory, sourceFile.getName());
					// Vanished sources are removed from the buffer, so the later parent refresh
					// skips them.
					if(!sourceFile.exists()) {
						it.remove();
						continue;
					}
					// With a non-empty cut buffer, a file pasted into its own folder would land on
					// itself, so it is dropped.
					if(!ui.cutBuffer.isEmpty() && sourceFile.equals(targetFile)) {
						it.remove();
						continue;
					}
					
					int copyCount = 0;
					// A copy into its own folder gets a new localized name: the first attempt
					// passes count "" and later ones "(2) ", "(3) " and so on until no file has
					// that name.
					if(sourceFile.equals(targetFile)) {
						while(targetFile.exists()) {
							String count = (++copyCount == 1 ? "" : "(" + copyCount + ") ");
							targetFile = new File(targetFile.getParentFile(),MessageFormat.format(UIManager.getString("FileChooser.copyAction.copyFilename", ui.getFileChooser().getLocale()), count, sourceFile.getName()));
						}
					}
					try {
						// A false result stops all remaining files; an IOException is only printed
						// and the loop goes on.
						boolean error = !FileUtils.copy(sourceFile, targetFile, true, true, ui.copyBuffer.isEmpty(), dialog);
						if(error) {
							break;
						}
					} catch(IOException ex) {
						ex.printStackTrace();
					}
				}
				dialog.dispose();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// 2 = tree view
						if(ui.filePane.view == 2 && moveOperation) {
							HashSet parents = new HashSet();
							for(Iterator i2 = fileBuffer.iterator();i2.hasNext();) {
								File sourceFile = (File)i2.next();
								parents.add(sourceFile.getParentFile());
							}
							for(Iterator i2 = parents.iterator();i2.hasNext();) {
								TreePath path = ui.filePane.getPath((File)i2.next());
								((SyntheticaFileChooserUI.FilePane.FileNode)path.getLastPathComponent()).prepareForUpdateChildren();
								((DefaultTreeModel)ui.filePane.tree.getModel()).nodeStructureChanged((TreeNode)path.getLastPathComponent());
							}
						}
						ui.rescanCurrentDirectory(ui.getFileChooser());
					}
				});
			}
		}
