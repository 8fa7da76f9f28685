/*
 * Callback invoked by FileDeleteMonitor with a watched file found missing.
 */
package sellatix.util;

import java.io.File;

public interface FileDeleteListener {
	public void fileDeleted(File file);
}
