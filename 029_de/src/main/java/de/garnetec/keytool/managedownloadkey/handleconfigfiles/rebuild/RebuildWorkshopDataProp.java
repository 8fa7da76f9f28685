/*
 * Writes a WorkshopData.prop file with five workshop address keys, each with an empty value.
 * rebuild builds the Properties and hands them to writeKeyToolsProp, which stores them in standard
 * Properties format.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.rebuild;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class RebuildWorkshopDataProp {
	private String configPath = "";
	
	public RebuildWorkshopDataProp(String configPath) {
		this.configPath	= configPath;
	}

	/**
	 * Exceptions are printed and swallowed, so a failed write leaves callers unaware.
	 */
	public void rebuild() {
		Properties prop = new Properties();
		try {

			prop.setProperty("workshop.breach.address.seal", "");
			prop.setProperty("workshop.breach.address.name1", "");
			prop.setProperty("workshop.breach.address.name2", "");
			prop.setProperty("workshop.breach.address.address1", "");
			prop.setProperty("workshop.breach.address.address2", "");

			writeKeyToolsProp(configPath , prop);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void writeKeyToolsProp(String configPath, Properties configuration) throws IOException {
		// configPath is used as a prefix without adding a separator, so it must end with one; any
		// existing file is overwritten.
		File file = new File(configPath + "WorkshopData.prop");
		file.setWritable(true);
		FileOutputStream	out		= new FileOutputStream(file);
		configuration.store(out, "");
		out.close();
	}

}
