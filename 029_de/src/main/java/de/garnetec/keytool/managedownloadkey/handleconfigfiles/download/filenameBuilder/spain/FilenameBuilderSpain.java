package de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.spain;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.CountrySpecificFileNameIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.AbstractFilenameBuilder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * This class generates the new filename for Spain.
 *
 */
public class FilenameBuilderSpain extends AbstractFilenameBuilder implements
		CountrySpecificFileNameIf {

	/**
	 * Class constructor.
	 *
	 * @param oldFilenamePath old filename from source
	 * @param createSourceFilenameBuilder create the internal
	 * 		  Filename Source Builder to get information about
	 *        the source/original filename
	 */
	public FilenameBuilderSpain(final String oldFilenamePath, final boolean createSourceFilenameBuilder) {
		filePath = oldFilenamePath;

		/* separate path from file name */
		fileName = oldFilenamePath.substring(oldFilenamePath.lastIndexOf('\\') + 1);

		if (createSourceFilenameBuilder) {
			
			sourceBuilder = createSourceBuilder(oldFilenamePath);
			downloadDate = sourceBuilder.getDateFromFilename();
			dateError = sourceBuilder.isDateError();
		}
	}

	/**
	 * Class constructor.
	 *
	 * @param oldFilenamePath old filename from source
	 */
	public FilenameBuilderSpain(final String oldFilenamePath) {
		this(oldFilenamePath, true);
	}


	/**
	 * Generates an new filename from a old one by parsing its content to
	 * collect all required information.
	 *
	 * @return new filename
	 */
	@Override
	public String getNewFilename() {
		String retVal = "";

		// Mass memory ("V_") is checked first, then SVA-specific ("S_"), then card ("C_").
		if (sourceBuilder.isMassmemoryFile()) {
			MassmemoryFilename massmemoryFilename = new MassmemoryFilename(
					filePath, downloadDate);
			retVal = massmemoryFilename.buildFilename();
		} else if (sourceBuilder.isSvaSpecificFile()) {
			SvaSpecificFilename svaSpecificFilename = new SvaSpecificFilename(
					filePath, downloadDate);
			retVal = svaSpecificFilename.buildFilename();
		} else if (sourceBuilder.isCardFile()) {
			CardFilename cardFilename = new CardFilename(filePath, downloadDate);
			retVal = cardFilename.buildFilename();
		}

		// The ERR_ marker of the source name is carried over.
		if (fileName.toUpperCase().indexOf("ERR_") == 0) {
			retVal = "ERR_" + retVal;
		}

		return sanitizeFileName(retVal);
	}


	/**
	 * Returns a long representing the date parsed from filename.
	 * 
	 * @return long representing file date
	 */
	public long parseDateFromFilename() {
		final String formatStr = "yyyyMMdd_HHmm";
		final DateFormat df = new SimpleDateFormat(formatStr);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));

		long retVal = 0;
		try {
			// If ".TGD" is missing, the index is -1 and substring throws. Only ParseException is
			// caught here, so that exception reaches the caller.
			final int index = fileName.lastIndexOf(".TGD");
			retVal = df.parse(fileName.substring(index-formatStr.length(), index)).getTime() / 1000;
		} catch (final ParseException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Parses download date of file.<br/>
	 * Gathers the date information from the original filename.
	 *
	 * @return date of the source file in seconds since 01.01.1970UTC
	 */
	@Override
	public long getDateFromFilename() {
		dateError = false;
		final String formatStr = "yyyyMMdd_HHmm";
		final DateFormat df = new SimpleDateFormat(formatStr);
		try
		{
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
		} catch (final Exception ex)
		{
			ex.printStackTrace();
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
		}

		long retVal = 0;
		try {
			//parse format yyyyMMdd_HHmm right before the suffix
			int index = fileName.lastIndexOf(".TGD");

			// fall back to the last underscore if the date is not preceded by one
			if (fileName.charAt(index - formatStr.length() - 1) != '_') {
				// Otherwise the 13 characters before the last underscore are tried.
				index = fileName.lastIndexOf('_');
			}

			final String datePart = fileName.substring(index-formatStr.length(), index);

			retVal = df.parse(datePart).getTime() / 1000;
		} catch (final Exception e) { // Works also for StringIndexOutOfBoundsException as it
			// is a subclass of IndexOutOfBoundsException.
			dateError = true;
			retVal = System.currentTimeMillis() / 1000;
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Checks if filename belongs to card files of this filename builder class.
	 *
	 * @return <i>true</i> if filename belongs to card files of this filename builder,
	 * 		   otherwise <i>false</i>
	 */
	@Override
	public boolean isCardFile() {
		final String tempFileName = fileName.toUpperCase();
		// The prefix must be at position 0, optionally after "ERR_", and ".TGD" must appear
		// somewhere. The check ignores case.
		return ((tempFileName.indexOf("C_") == 0) || (tempFileName
				.indexOf("ERR_C_") == 0))
				&& (tempFileName.indexOf(".TGD") >= 0);
	}

	/**
	 * Checks if filename belongs to massmemory files of this filename builder class.
	 * 
	 * @return <i>true</i> if filename belongs to massmemory files of this filename
	 * 		   builder, otherwise <i>false</i>
	 */
	@Override
	public boolean isMassmemoryFile() {
		final String tempFileName = fileName.toUpperCase();
		// In this format, mass-memory files use the "V_" prefix, not "M_".
		return ((tempFileName.indexOf("V_") == 0) || (tempFileName
				.indexOf("ERR_V_") == 0))
				&& (tempFileName.indexOf(".TGD") >= 0);
	}

	/**
	 * Checks if filename belongs to svaspecifc files of this filename builder class.
	 *
	 * @return <i>true</i> if filename belongs to svaspecifc files of this filename builder,
	 * otherwise <i>false</i>
	 */
	@Override
	public boolean isSvaSpecificFile() {
		final String tempFileName = fileName.toUpperCase();
		return ((tempFileName.indexOf("S_") == 0) || (tempFileName
				.indexOf("ERR_S_") == 0))
				&& (tempFileName.indexOf(".TGD") >= 0);
	}
}
