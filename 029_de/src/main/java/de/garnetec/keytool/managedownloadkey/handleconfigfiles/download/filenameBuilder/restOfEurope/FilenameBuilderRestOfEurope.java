package de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.restOfEurope;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.CountrySpecificFileNameIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.AbstractFilenameBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * This class generates the new filename for the rest of Europe.
 *
 */
public class FilenameBuilderRestOfEurope extends AbstractFilenameBuilder implements
		CountrySpecificFileNameIf {
	/**
	 * Class constructor.
	 *
	 * @param oldFilenamePath old filename from source
	 * @param createSourceFilenameBuilder create the internal Filename Source Builder
	 *        to get information about the source/original filename
	 */
	public FilenameBuilderRestOfEurope(final String oldFilenamePath, final boolean createSourceFilenameBuilder) {
		// The file name is the text after the last backslash. Forward slashes are not split, and a
		// path with no backslash is kept whole.
		filePath = oldFilenamePath;

		/* separate path from file name */
		fileName = oldFilenamePath.substring(oldFilenamePath.lastIndexOf('\\') + 1);

		// If this is false, sourceBuilder and downloadDate stay unset. getNewFilename uses
		// sourceBuilder without a check.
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
	public FilenameBuilderRestOfEurope(final String oldFilenamePath) {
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

		// Mass memory is checked first, then SVA-specific, then card. If the name has no known
		// prefix, the result is an empty base name.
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

		// The ERR_ marker from the source name is kept on the new name.
		if (fileName.toUpperCase().indexOf("ERR_") == 0) {
			retVal = "ERR_" + retVal;
		}

		return sanitizeFileName(retVal);
	}

	/**
	 * Returns DownloadDate default for Europe.
	 * 
	 * @return default of download date
	 */
	public long getDefaultDownloadDate() {

		return 0;
	}
	
	/**
	 * Parses download date of file.<br/>
	 * Gathers the date information from the original filename.
	 *
	 * @return date of the source file in seconds since 01.01.1970UTC
	 */
	@Override
	public long getDateFromFilename() {
		// For this format the date sits right after the two-character prefix. For example,
		// "M_20230115_0830_..." gives "20230115_0830".
		dateError = false;
		final String formatStr = "yyyyMMdd_HHmm";
		final DateFormat df = new SimpleDateFormat(formatStr);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));

		long retVal = 0;

		try {
			/*
			 * parse format yyyyMMdd_HHmm after the prefix
			 */
			final String datePart = fileName.substring(2, 2+formatStr.length());
			// On any failure, including a name that is too short or an "ERR_" prefix that shifts
			// the offset, the date becomes the current time and dateError is set.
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
	 * @return <i>true</i> if filename belongs to card files of this filename builder, otherwise <i>false</i>
	 */
	@Override
	public boolean isCardFile() {
		final String tempFileName = fileName.toUpperCase();
		// A name counts only if the prefix is at position 0, optionally after "ERR_", and ".DDD"
		// appears anywhere in it. The check ignores case.
		return ((tempFileName.indexOf("C_") == 0) || (tempFileName
				.indexOf("ERR_C_") == 0))
				&& (tempFileName.indexOf(".DDD") >= 0);
	}

	/**
	 * Checks if filename belongs to massmemory files of this filename builder class.
	 *
	 * @return <i>true</i> if filename belongs to massmemory files of this filename builder,	otherwise <i>false</i>
	 */
	@Override
	public boolean isMassmemoryFile() {
		final String tempFileName = fileName.toUpperCase();
		return ((tempFileName.indexOf("M_") == 0) || (tempFileName
				.indexOf("ERR_M_") == 0))
				&& (tempFileName.indexOf(".DDD") >= 0);
	}

	/**
	 * Checks if filename belongs to svaspecifc files of this filename builder class.
	 *
	 * @return <i>true</i> if filename belongs to svaspecifc files of this filename builder,	otherwise <i>false</i>
	 */
	@Override
	public boolean isSvaSpecificFile() {
		final String tempFileName = fileName.toUpperCase();
		return ((tempFileName.indexOf("S_") == 0) || (tempFileName
				.indexOf("ERR_S_") == 0))
				&& (tempFileName.indexOf(".DDD") >= 0);
	}
}
