/*
 * Produces French-scheme names for download files. It first classifies the source file by
 * extension through a second builder, then delegates to MassmemoryFilename, SvaSpecificFilename or
 * CardFilename. The one-argument constructor creates that source builder and takes the download
 * date from the old file name. The two-argument form with false only records the path, and
 * createSourceBuilder uses it that way. getNewFilename relies on the source builder being set, and
 * passes its result through sanitizeFileName.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.france;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.CountrySpecificFileNameIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.AbstractFilenameBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class FilenameBuilderFrance extends AbstractFilenameBuilder implements CountrySpecificFileNameIf {
	/**
	 * Konstruktor der Klasse
	 *
	 *
	 * @param oldFilenamePath
	 * @param createSourceFilenameBuilder
	 */
	public FilenameBuilderFrance(final String oldFilenamePath,
	                             final boolean createSourceFilenameBuilder) {

		filePath = oldFilenamePath;
		fileName = oldFilenamePath.substring(oldFilenamePath.lastIndexOf('\\') +
		                                 1);

		if (createSourceFilenameBuilder) {
			sourceBuilder = createSourceBuilder(oldFilenamePath);
			// The source builder's own parser dates the file, so a .DDD name is handled by the
			// rest-of-Europe builder's rules, not the French ones.
			downloadDate  = sourceBuilder.getDateFromFilename();
			dateError     = sourceBuilder.isDateError();
		}
	}

	/**
	 * Konstruktor der Klasse
	 *
	 *
	 * @param oldFilenamePath
	 */
	public FilenameBuilderFrance(final String oldFilenamePath) {

		this(oldFilenamePath, true);

	}

  /** getNewFilename
   *
   * @return newFilename
   */
  @Override
  public String getNewFilename() {
  		String retVal = "";
  		
  		// Checks run in this order. A file matching none of them gives an empty name, which still
  		// goes through the ERR_ handling.
  		if (sourceBuilder.isMassmemoryFile()){
  			  MassmemoryFilename massmemoryFilename =
			    new MassmemoryFilename(filePath, downloadDate);
  			  retVal = massmemoryFilename.getFileName();
  		} else if (sourceBuilder.isSvaSpecificFile()) {
  			  SvaSpecificFilename svaSpecificFilename =
				     new SvaSpecificFilename(filePath, downloadDate);
  			  retVal = svaSpecificFilename.getFileName();
  		} else if (sourceBuilder.isCardFile()){
  			  CardFilename cardFilename = 
  			    new CardFilename(filePath, downloadDate);
  			  retVal = cardFilename.getFileName();
  		}
  		
  		// The ERR_ check ignores case and only matches at the very start of the name.
  		if (fileName.toUpperCase().indexOf("ERR_") == 0) {
			retVal = "ERR_" + retVal;
		}

        return sanitizeFileName(retVal);
  }

  static final private long ZERO_DATE            = 0;

  /** getZeroDate
   *
   * @return Null-Datum
   */
  public long getZeroDate() {
    return ZERO_DATE;
  }

  
/**
 * ermittelt das Datum aus dem Dateinamen
 *
 * @return Datum in Sekunden, bei Fehler die aktuelle Zeit
 */
@Override
public long getDateFromFilename(){
	dateError = false;

	String formatStr = "yyMMddHHmm";

	DateFormat df = new SimpleDateFormat(formatStr);
	try {
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
	  } catch (Exception ex){
		    ex.printStackTrace();
		    df.setTimeZone(TimeZone.getTimeZone("UTC"));
	  }
	long retVal = 0;
	
	try {
	    int index = fileName.lastIndexOf('.');
	    // Takes the 10 characters right before the extension, or before the last underscore if
	    // that underscore is less than 10 characters before the dot. E.g. X_0611081254.V1B has its
	    // underscore 11 before the dot and parses 0611081254, which is 12:54 UTC on 8 Nov 2006. In
	    // X_0611081254_Y.V1B the underscore is 2 before the dot, so the date before that
	    // underscore is used.
	    if (index > 0){
	    	  int lastUnderscoreIdx = index;
	    	  while ((lastUnderscoreIdx > 0) && (fileName.charAt(lastUnderscoreIdx) != '_')){
	    		  lastUnderscoreIdx--;
	    	  }
	    	  
	    	  if ((index - lastUnderscoreIdx) < formatStr.length()){
	    		  index = lastUnderscoreIdx;
	    	  }
	    }
	    String datePart    = fileName.substring(index - formatStr.length(), index);

	    retVal = df.parse(datePart).getTime() / 1000;
	}
	
	catch (Exception e) {
		// Any failure, such as a name too short for substring or unparsable digits, sets dateError
		// and returns the current time in seconds instead.
		dateError = true;
		retVal = System.currentTimeMillis() / 1000;
		e.printStackTrace();
    }
	
	return retVal;
}
  
  /* (non-Javadoc)
   * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.CountrySpecificFileNameIf#isCardFile()
   */
@Override
public boolean isCardFile() {
	String tempFileName = fileName.toUpperCase();
	// Matches .C1B anywhere in the upper-cased name, not only at the end.
	return (tempFileName.indexOf(".C1B") >= 0);
}

  /* (non-Javadoc)
   * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.CountrySpecificFileNameIf#isMassmemoryFile()
   */
@Override
public boolean isMassmemoryFile() {
	String tempFileName = fileName.toUpperCase();
	return (tempFileName.indexOf(MassmemoryFilename.MASSMEMORY_FILE_EXTENSION) >= 0);
}

  /* (non-Javadoc)
   * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.CountrySpecificFileNameIf#isSvaSpecificFile()
   */
@Override
public boolean isSvaSpecificFile() {
	String tempFileName = fileName.toUpperCase();
	return (tempFileName.indexOf(SvaSpecificFilename.SVA_SPECIFIC_FILE_EXTENSION) >= 0);
}
}
