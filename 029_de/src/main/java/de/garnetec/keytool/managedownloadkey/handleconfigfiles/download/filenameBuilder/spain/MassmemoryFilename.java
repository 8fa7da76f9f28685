package de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.spain;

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
		// The file is parsed in the constructor, before buildFilename can run.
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
		String vrnNation = "";

		// Without an overview block, the name uses "UNKNOWN", the nation "WLD" and the passed
		// download date.
		if (deviceMaster.hasOverviewBlock()) {
			overviewBlock = deviceMaster.getOverview();
			currentDateTimeDtco = df.format(new Date(overviewBlock
					.getCurrentDateTime() * 1000));
			fileTime = overviewBlock.getCurrentDateTime();
			vrn = overviewBlock.getVrn(false);
			vrnNation = getNationCode();
			
			vrn = trimTrailingWhitespace(vrn);
			// vin is never read from the overview here, so it stays empty, and it is not part of
			// this name.
			vin = trimTrailingWhitespace(vin);
		} else {
			vin = "UNKNOWN";
			vrn = "UNKNOWN";
			vrnNation = "WLD";
			currentDateTimeDtco = df.format(new Date(downloadDate * 1000));
			fileTime = downloadDate;
		}

		// The format is <prefix><vrn>_<nation>_<date>.TGD, and the date must come last for
		// getDateFromFilename.
		fileName.append(getFilePrefix());
		fileName.append(vrn);
		fileName.append('_');
		fileName.append(vrnNation);
		fileName.append("_");
		fileName.append(currentDateTimeDtco);
		fileName.append('.');
		fileName.append("TGD");

		return fileName.toString();
	}
	
	/**
	 * Get filename prefix.
	 * 
	 * @return the filename prefix
	 */
	protected String getFilePrefix()
	{
		return "V_";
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
		// Trailing whitespace and NUL padding are both removed. Leading spaces are kept.
		while (i>0 && (Character.isWhitespace(text.charAt(i-1))
				|| text.charAt(i-1) == '\0'))
		{
	        i--;
	    }
	    return text.substring(0, i);
	}
}
