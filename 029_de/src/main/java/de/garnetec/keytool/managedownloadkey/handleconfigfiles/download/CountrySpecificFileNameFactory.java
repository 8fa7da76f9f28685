/*
 * Maps an integer scheme constant to one of three country-specific filename builders and returns
 * it through the CountrySpecificFileNameIf interface, so callers pick a scheme once and then ask
 * the returned object for the new name. Each builder gets the full path of the existing download
 * file. The main method runs three sample paths through the France scheme.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.download;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.france.FilenameBuilderFrance;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.restOfEurope.FilenameBuilderRestOfEurope;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.spain.FilenameBuilderSpain;

public class CountrySpecificFileNameFactory {


  /**
   * privater Konstruktor, die Klasse bietet nur statische Methoden
   */
  private CountrySpecificFileNameFactory() {
  }

  /**
   * Scheme selectors accepted by createFilenameBuilder; any other value is treated like
   * SCHEME_REST_OF_EUROPE.
   */
  static final public int SCHEME_REST_OF_EUROPE = 0;
	static final public int SCHEME_FRANCE         = 1;
	static final public int SCHEME_SPAIN          = 2;

  static final public CountrySpecificFileNameIf createFilenameBuilder(String oldFileName, int targetNameScheme) {

		CountrySpecificFileNameIf retVal;

		if (targetNameScheme == SCHEME_REST_OF_EUROPE){
			retVal = new FilenameBuilderRestOfEurope(oldFileName);
		} else if (targetNameScheme == SCHEME_SPAIN){
			retVal = new FilenameBuilderSpain(oldFileName);
		} else if (targetNameScheme == SCHEME_FRANCE){
			retVal = new FilenameBuilderFrance(oldFileName);
		} else {
			// Unrecognised scheme values, such as 3 or -1, fall back to the rest-of-Europe builder
			// rather than failing, so the method never returns null.
			retVal = new FilenameBuilderRestOfEurope(oldFileName);
		}

		return retVal;
	}
	
	
	/**
	 * @param argv Hauptklasse zum Testen.
	 */
	public static void main(String[] argv){
		
		CountrySpecificFileNameIf countrySpecificFileNameIf;
		
		String oldFileName;
		String fileName;
		
		oldFileName = "g:\\download\\M_20061108_1254_    VS-SC 115_WDC789456L4152637.DDD";
		// Keeps only the text after the last backslash, e.g. M_20061108_1254_    VS-SC
		// 115_WDC789456L4152637.DDD.
		fileName = oldFileName.substring(oldFileName.lastIndexOf('\\') + 1);
		countrySpecificFileNameIf = createFilenameBuilder(oldFileName, 
																												  CountrySpecificFileNameFactory.SCHEME_FRANCE);

		String newFilename = countrySpecificFileNameIf.getNewFilename();
		
		oldFileName = "g:\\download\\C_20061115_1250_K_N\u00e4idis 84_10000000000018.DDD";
		fileName = oldFileName.substring(oldFileName.lastIndexOf('\\') + 1);
		countrySpecificFileNameIf = createFilenameBuilder(oldFileName, 
																												  CountrySpecificFileNameFactory.SCHEME_FRANCE);

		newFilename = countrySpecificFileNameIf.getNewFilename();
		
		oldFileName = "g:\\download\\S_20060629_1553_      439 ABC_aaaaaaaaaaaaaaaaa.DDD";
		fileName = oldFileName.substring(oldFileName.lastIndexOf('\\') + 1);
		countrySpecificFileNameIf = createFilenameBuilder(oldFileName, 
																												  CountrySpecificFileNameFactory.SCHEME_FRANCE);

		newFilename = countrySpecificFileNameIf.getNewFilename();
				
	}
}
