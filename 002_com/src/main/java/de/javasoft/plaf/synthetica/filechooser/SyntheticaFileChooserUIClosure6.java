/*
 * Background thread that deletes each buffered file with progress shown in a dialog, then on the
 * event thread leaves a deleted current directory and rescans.
 */
package de.javasoft.plaf.synthetica.filechooser;

import de.javasoft.io.FileUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.SwingUtilities;

class SyntheticaFileChooserUIClosure6 extends Thread {
			final SyntheticaFileChooserUI ui;
			
			private final HashSet deleteBuffer;
			private final FileOperationDialog dialog;
			
			SyntheticaFileChooserUIClosure6(final SyntheticaFileChooserUI ui, HashSet deleteBuffer, FileOperationDialog dialog) {
				this.ui = ui;this.deleteBuffer = deleteBuffer;this.dialog = dialog;
			}
			
			public void run() {
				for(Iterator it = deleteBuffer.iterator();it.hasNext();) {
					File file = (File)it.next();
					// On failure the loop stops; files already deleted have been removed from the
					// buffer, while the failed and remaining ones stay.
					boolean error = !FileUtils.delete(file, true, dialog);
					if(error) {
						break;
					}
					it.remove();
				}
				dialog.dispose();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// 2 = tree view
						if(ui.filePane.view == 2) {
							// If the current directory itself was deleted, both the selection and
							// the current directory move to its parent.
							if(!ui.getFileChooser().getCurrentDirectory().exists()) {
								File parent = ui.getFileChooser().getCurrentDirectory().getParentFile();
								ui.getFileChooser().setSelectedFile(parent);
								ui.getFileChooser().setCurrentDirectory(parent);
							}
						}
						ui.rescanCurrentDirectory(ui.getFileChooser());
					}
				});
			}
		}
