package de.garnetec.keytool.managedownloadkey.handleconfigfiles.download;

/** Erzeugt landesspezifische Dateinamen für Downloaddateien */

public interface CountrySpecificFileNameIf {

	/**
	 * liefert Dateinamen mit SVA - Codes
	 *
	 * @return Dateiname mit SVA - Codes
	 */
	String getNewFilename();

	/**
	 * liefert Erstellungs Datum
	 *
	 * @return Erstellungsdatum
	 */
	long getSourceDate();
	
	/**
	 * liefert das Downloaddatum
	 *
	 * @return Downloaddatum
	 */
	long getDownloadDate();
	
	/**
	 * prüft, ob es sich um eine Massenspeicherdatei handelt
	 *
	 * @return true bei einer Massenspeicherdatei
	 */
	boolean isMassmemoryFile();

	/**
	 * prüft, ob es sich um eine SVA-spezifische Datei handelt
	 *
	 * @return true bei einer SVA-spezifischen Datei
	 */
	boolean isSvaSpecificFile();

	/**
	 * prüft, ob es sich um eine Kartendatei handelt
	 *
	 * @return true bei einer Kartendatei
	 */
	boolean isCardFile();

	/**
	 * ermittelt das Datum aus dem Dateinamen
	 *
	 * @return Datum in Sekunden
	 */
	long getDateFromFilename();

	/**
	 * sets download date
	 *
	 * @param downloadDate
	 */
	void setDownloadDate(long downloadDate);

	/**
	 * liefert true, wenn das Datum nicht ermittelt werden konnte
	 *
	 * @return true bei einem Datumsfehler
	 */
	boolean isDateError();
}
