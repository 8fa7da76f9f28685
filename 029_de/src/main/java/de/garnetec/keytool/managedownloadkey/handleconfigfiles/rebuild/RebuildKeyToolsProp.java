/*
 * Writes a KeyToolsProp.prop file filled with fixed default settings, taking only the language and
 * country from the JVM's default locale. rebuild builds the Properties and passes them to
 * writeKeyToolsProp, which stores them in standard Properties format.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.rebuild;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

public class RebuildKeyToolsProp {
	private String configPath = "";
	
	public RebuildKeyToolsProp(String configPath) {
		this.configPath	= configPath;
	}

	/**
	 * Any exception, including a failed write, is printed and swallowed, so callers get no signal
	 * of failure.
	 */
	public void rebuild() {
		Properties prop = new Properties();
		try {
			Locale loc = Locale.getDefault();

			// Language and country are read from Locale.getDefault() when rebuild runs, so the
			// stored values depend on the machine's settings.
			prop.setProperty("keytool.common.language", loc.getLanguage());
			prop.setProperty("keytool.common.country", loc.getCountry());
			prop.setProperty("keytool.common.archivepath", "C:\\Workshopkey\\DownloadArchive");
			prop.setProperty("tiscompact.group.card.number", "true");
			prop.setProperty("tiscompact.print.banner", "true");
			prop.setProperty("tiscompact.export.path", "C:\\Workshopkey\\Export");
			prop.setProperty("tiscompact.reminder.vehicle", "90");
			prop.setProperty("tiscompact.reminder.card", "21");
			prop.setProperty("tiscompact.common.speed.v1", "50");
			prop.setProperty("tiscompact.common.speed.v2", "90");
			prop.setProperty("tiscompact.export.sepsign", ";");
			prop.setProperty("keytool.common.displaydeletedfiles", "TRUE");
			prop.setProperty("tiscompact.logo.path", "");
			prop.setProperty("keytool.common.updateactivated", "TRUE");
			prop.setProperty("keytool.common.lastAutoArchiving", "");
			
			writeKeyToolsProp(configPath , prop);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void writeKeyToolsProp(String configPath, Properties configuration) throws IOException {
		// The file name is appended directly to configPath, so configPath must end with a
		// separator for the file to land inside that folder. Any existing content is overwritten.
		File file = new File(configPath + "KeyToolsProp.prop");
		file.setWritable(true);
		FileOutputStream	out		= new FileOutputStream(file);
		configuration.store(out, "");
		out.close();
	}

}
