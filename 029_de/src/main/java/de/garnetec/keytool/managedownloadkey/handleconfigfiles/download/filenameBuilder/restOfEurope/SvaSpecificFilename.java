package de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.restOfEurope;

/**
 * This class generates the filename of SVA specific files for the filename builder.
 *
 */
public class SvaSpecificFilename extends MassmemoryFilename {

	/**
	 * Constructor for class SvaSpecificFilename for Filename Builder.
	 *
	 * @param oldFilename source file name
	 * @param oldDownloaddate download date
	 */
	protected SvaSpecificFilename(final String oldFilename, final long oldDownloaddate) {
		// Everything except the prefix comes from the mass-memory builder.
		super(oldFilename, oldDownloaddate);
	}



	/**
	 * {@inheritDoc}
	 * 
	 * @return the filename prefix
	 */
	@Override
	protected String getFilePrefix()
	{
		// This prefix must match what isSvaSpecificFile looks for.
		return "S_";
	}
}
