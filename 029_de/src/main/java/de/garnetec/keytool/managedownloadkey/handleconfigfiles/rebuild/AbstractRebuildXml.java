package de.garnetec.keytool.managedownloadkey.handleconfigfiles.rebuild;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Base of the classes that write a key's configuration files.
 */
public abstract class AbstractRebuildXml {

	/**
	 * Writes data (UTF-8) to fileName in the folder path (joined by "\\" unless path ends with it, as
	 * the key's config folder does), creating the folder; a read-only file is made writable for this
	 * and read-only again afterwards.
	 */
	public static void writeConfigFile(String path, String fileName, String data) throws IOException {
		File configFolder = new File(path);
		if (!configFolder.exists()) {
			configFolder.mkdirs();
		}
		File file = new File(path.endsWith("\\") ? path + fileName : path + "\\" + fileName);
		boolean readOnly = file.exists() && !file.canWrite();
		if (readOnly) {
			file.setWritable(true);
		}
		Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			out.write(data);
		} finally {
			out.close();
		}
		if (readOnly) {
			file.setReadOnly();
		}
	}
}
