package de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.CountrySpecificFileNameIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.france.FilenameBuilderFrance;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.restOfEurope.FilenameBuilderRestOfEurope;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.spain.FilenameBuilderSpain;

/**
 * Shared state and helpers for the country builders: path, bare file name, dates and the builder
 * that interprets the old name.
 */
public  abstract class AbstractFilenameBuilder {

  /**
   * Konstruktor der Klasse
   */
  public AbstractFilenameBuilder() {
  }
	
	
	protected boolean dateError          = false;

  protected String filePath             = "";
	protected String fileName             = "";
	
	protected CountrySpecificFileNameIf sourceBuilder;
	
	protected long downloadDate = 0;
	protected long sourceDate   = 0;

	protected boolean dateChecked = false;
	
	/** Erzeugt einen passenden FileNameBuilder für die gegebene Datei anhand der Dateiendung
	 * @param oldFilename
	 * @return FileNameBuilder oder null, wenn die Datei keine Endung hat
	 */
	protected CountrySpecificFileNameIf createSourceBuilder(String oldFilename){
		
		CountrySpecificFileNameIf retVal = null;
		
		int index = oldFilename.lastIndexOf(".");
		if (index != -1){
			switch (oldFilename.toUpperCase().charAt(index + 1)){
			  case 'A' :
					// Source builders are created with false so they do not build a source builder
					// of their own, which would recurse.
					retVal = new FilenameBuilderFrance(oldFilename, false);
					break;
			  case 'V' :
					retVal = new FilenameBuilderFrance(oldFilename, false);
					break;
			  case 'C' :
					retVal = new FilenameBuilderFrance(oldFilename, false);
					break;
			  case 'T' :
					retVal = new FilenameBuilderSpain(oldFilename, false);
					break;
			  default  :
					retVal = new FilenameBuilderRestOfEurope(oldFilename, false);
					break;
			}
			
		}
		
		return retVal;		
	}

	/** Diese Methode ersetzt Zeichen, welche bei Windows nicht im Dateinamen enthalten sein dürfen, durch '-'.
	 * @param filename
	 * @return bereinigter Dateiname
	 */
	protected String sanitizeFileName(String filename){
		
		StringBuffer sanitizedName = new StringBuffer();
		char actCharacter = ' ';
		
		for (int i=0; i< filename.length(); i++){
			actCharacter = filename.charAt(i);
			if ((actCharacter >=(char) 32) &&
			    (actCharacter != ':') &&
					(actCharacter != '?') &&
					(actCharacter != '*') &&
					(actCharacter != '\\') &&
					(actCharacter != '/') &&
					(actCharacter != '|') &&
					(actCharacter != '<') &&
					(actCharacter != '>') &&
					(actCharacter != '"')){
				sanitizedName.append(actCharacter);
			} else {
				sanitizedName.append('-');
			}
		}

		return sanitizedName.toString();
		
	}

	/**
	 * liefert das Datum der Downladdatei
	 *
	 * @return Datum der Downladdatei 
	 */
	public long getDownloadDate() {

		return downloadDate;
	}

	/**
	 * liefert das Datum der Quelldatei
	 *
	 * @return Datum der Quelldatei 
	 */
	public long getSourceDate() {

		return sourceDate;
	}
	
	/**
	 * setzt Datum der Downloaddatei
	 *
	 * @param downloadDate
	 */
	public void setDownloadDate(long downloadDate) {

		this.downloadDate = downloadDate;
	}	

	/**
	 *  liefert true, wenn das Datum nicht gesetzt werden konnte
	 *
	 * @return true bei einem Datumsfehler
	 */
	public boolean isDateError() {
		return dateError;
	}
	
	/**
	 * Subclasses return seconds since the epoch and set dateError when the name holds no usable
	 * date.
	 */
	abstract protected long getDateFromFilename();


}
