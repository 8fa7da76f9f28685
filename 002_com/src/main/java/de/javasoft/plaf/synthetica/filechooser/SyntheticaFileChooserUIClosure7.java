/*
 * Background thread that collects properties of each buffered file into one shared properties
 * object, reporting through the dialog, and refreshes the dialog when done.
 */
package de.javasoft.plaf.synthetica.filechooser;

import de.javasoft.io.FileProperties;
import de.javasoft.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

class SyntheticaFileChooserUIClosure7 extends Thread {
		final SyntheticaFileChooserUI ui;
			
			private final HashSet buffer;
			private final FileProperties props;
			private final FilePropertiesDialog dialog;
			
			SyntheticaFileChooserUIClosure7(final SyntheticaFileChooserUI ui, HashSet buffer, FileProperties props, FilePropertiesDialog dialog) {
				this.ui = ui;this.buffer = buffer;this.props = props;this.dialog = dialog;
			}
			
			public void run() {
				for(Iterator it = buffer.iterator();it.hasNext();) {
					File file = (File)it.next();
					boolean error = false;
					try {
						// An IOException leaves error false, so only a false return stops the
						// loop.
						error = !FileUtils.determineProperties(props, file, true, dialog);
					} catch(IOException ex) {
						ex.printStackTrace();
					}
					if(error) {
						break;
					}
				}
				// The dialog is refreshed from this thread after the loop, whether it finished or
				// stopped early.
				dialog.refresh();
			}
		}
