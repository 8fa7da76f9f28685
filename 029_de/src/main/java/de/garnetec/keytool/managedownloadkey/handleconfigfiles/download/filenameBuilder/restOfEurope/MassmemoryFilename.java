package de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.restOfEurope;

import de.garnetec.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.garnetec.devices.digitaltachograph.download.FileDownload;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.abstractfilebuilder.AbstractMassmemoryFilename;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class generates the filename of massmemory files for the filename builder.
 *
 */
public class MassmemoryFilename extends AbstractMassmemoryFilename {

	/**
	 * String of source file name.
	 */
	String sourceFile = "";

	/**
	 * long value for download date.
	 */
	long downloadDate = 0;

	/**
	 * long value for date of overviewBlock.
	 */
	long fileTime = System.currentTimeMillis() / 1000;

	/**
	 * Constructor for class MassmemoryFilename for Filename Builder.
	 *
	 * @param oldFilename source file name
	 * @param oldDownloaddate download date
	 */
	protected MassmemoryFilename(final String oldFilename, final long oldDownloaddate) {
		downloadDate = oldDownloaddate;
		sourceFile = oldFilename;

		deviceMaster = new FileDownload(oldFilename);
		// The file is parsed in the constructor, so building a name reads the whole download
		// first.
		deviceMaster.run();
	}



	/**
	 * Build the file name.
	 * 
	 * @return new filename
	 */
	public String buildFilename() {
		DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmm");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));

		StringBuffer fileName = new StringBuffer();
		OverviewBlock overviewBlock = null;
		String currentDateTimeDtco = "";
		String vrn = "";
		String vin = "";

		// Without an overview block, the name uses "UNKNOWN" for both fields and the download date
		// passed in.
		if (deviceMaster.hasOverviewBlock()) {
			overviewBlock = deviceMaster.getOverview();
			currentDateTimeDtco = df.format(new Date(overviewBlock
					.getCurrentDateTime() * 1000));
			fileTime = overviewBlock.getCurrentDateTime();
			vrn = overviewBlock.getVrn(false);
			vin = overviewBlock.getVin(false);
			
			// Trailing NULs and whitespace are removed first, because String.trim only removes
			// characters up to and including the space.
			vrn = trimTrailingWhitespace(vrn).trim();
			vin = trimTrailingWhitespace(vin).trim();
		} else {
			vin = "UNKNOWN";
			vrn = "UNKNOWN";
			currentDateTimeDtco = df.format(new Date(downloadDate * 1000));
			fileTime = downloadDate;
		}

		// The format is <prefix><date>_<vrn>_<vin>.DDD.
		fileName.append(getFilePrefix());
		fileName.append(currentDateTimeDtco);
		fileName.append('_');
		fileName.append(vrn);
		fileName.append('_');
		fileName.append(vin);
		fileName.append('.');
		fileName.append("DDD");

		return fileName.toString();
	}
	
	/**
	 * Get filename prefix.
	 * 
	 * @return the filename prefix
	 */
	protected String getFilePrefix()
	{
		return "M_";
	}
	
	/**
	 * Remove trailing whitespaces.
	 * 
	 * @param text The text given
	 * 
	 * @return The text cleaned
	 */
	private String trimTrailingWhitespace(String text)
	{
		int i=text.length();
		// Both whitespace and NUL characters count as trailing padding.
		while (i>0 && (Character.isWhitespace(text.charAt(i-1))
				|| text.charAt(i-1) == '\0'))
		{
	        i--;
	    }
	    return text.substring(0, i);
	}
}
