package de.garnetec.devices.digitaltachograph.common.block.activities.interfaces;

/**
 * One day of recorded activity. Three kinds of records are each offered both as a count and as an
 * indexed getter: activity changes, card insertion and withdrawal records, and specific condition
 * records. Place records for daily work periods are offered as a count and an indexed getter, and
 * all of them together are also available as an array. The position parameter of the indexed
 * getters is an index into the same sequence that the matching array getter returns. getXmlStream
 * takes the same showDataAsStoredInDownload flag as the record getAttributes methods, so it
 * controls whether values appear as stored raw or converted for display. The appendStream flag is
 * passed in alongside it.
 */
public interface ActivityIf {

	/**
	 * Interface Funktion ActivityIf.getActivityDate erm&#246;glicht die Abfrage des
	 * Aktivit&#228;tendatums
	 * 
	 * @return the date of the activity as long
	 */
	public abstract long getActivityDate();

	/**
	 * Interface Funktion ActivityIf.getOdometerValueMidnight erm&#246;glicht die Abfrage des
	 * Kilometerz&#228;hlerstands um Mitternacht
	 * 
	 * @return odometer-value at midnight
	 */
	public abstract long getOdometerValueMidnight();

	/**
	 * Interface Funktion ActivityIf.getNoOfActivityChanges liefert die Anzahl der
	 * &#196;nderungen des Betriebszustandes
	 * 
	 * @return Anzahl der &#196;nderungen des Betriebszustandes
	 */
	public abstract int getNoOfActivityChanges();

	/**
	 * Interface Funktion ActivityIf.getActivityChangeInfo erm&#246;glicht den Zugriff auf
	 * ein ActivityChangeInfo-Element
	 * 
	 * @param position Index des gew&#252;nschten Elements
	 * @return das ActivityChangeInfo-Element an der angegebenen Position
	 */
	public abstract ActivityChangeInfoIf getActivityChangeInfo(int position);

	/**
	 * Interface Funktion ActivityIf.getActivityChangeInfos erm&#246;glicht den Zugriff auf
	 * alle ActivityChangeInfo-Elemente
	 * 
	 * @return array of ActivityChangeInfo-Elemente
	 */
	public abstract ActivityChangeInfoIf[] getActivityChangeInfos();

	/**
	 * Interface Funktion ActivityIf.getTimeReal liefert den Zeitwert der Aktivit&#228;t
	 * 
	 * @return Zeitwert zur&#252;ck
	 */
	public abstract long getTimeReal();

	/**
	 * Interface Funktion ActivityIf.getNoOfVuCardIWRecords erm&#246;glicht die Abfrage der Anzahl der
	 * IW Records
	 * 
	 * @return anzahl der IW-Records zur&#252;ck
	 */
	public abstract int getNoOfVuCardIWRecords();

	/**
	 * Interface Funktion ActivityIf.getVuCardIWRecord erm&#246;glicht die Abfrage eines
	 * IW-Records
	 * 
	 * @param position Index des gew&#252;nschten IW-Records
	 * @return IW-Record an der angegebenen Position
	 */
	public abstract VuCardIWRecordIf getVuCardIWRecord(int position);

	/**
	 * Interface Funktion ActivityIf.getVuCardIWRecords erm&#246;glicht die Abfrage aller
	 * IW-Records
	 * 
	 * @return alle IW-Records
	 */
	public abstract VuCardIWRecordIf[] getVuCardIWRecords();

	/**
	 * Interface Funktion ActivityIf.getSpecificConditionRecord erm&#246;glicht die Abfrage eines
	 * Special-Condition-Records
	 * 
	 * @param position kommt bei der Abfrage f&#252;r den richtigen Special-Condition-Record zum Einsatz
	 * @return Special-Condition-Record an der angegebenen Position
	 */
	public abstract SpecificConditionRecordIf getSpecificConditionRecord(int position);

	/**
	 * Interface Funktion ActivityIf.getSpecificConditionRecords erm&#246;glicht die Abfrage aller
	 * Special-Condition-Records
	 * 
	 * @return alle Special-Conditions-Records
	 */
	public abstract SpecificConditionRecordIf[] getSpecificConditionRecords();

	/**
	 * Interface Funktion ActivityIf.getNoOfSpecificConitionRecords erm&#246;glicht die Abfrage der Anzahl der
	 * Special Conditions
	 * 
	 * @return Anzahl der Special Conditions wir zur&#252;ck
	 */
	public abstract int getNoOfSpecificConitionRecords();

	/**
	 * Interface Funktion ActivityIf.getNoOfPlaceRecords erm&#246;glicht die Abfrage der Anzahl der
	 * Place-Records
	 * 
	 * @return die Anzahl der Place-Records
	 */
	public abstract int getNoOfPlaceRecords();

	/**
	 * Interface Funktion ActivityIf.getXmlStream liefert die XML-Daten
	 * 
	 * @return Daten als XML-Stream werden zur&#252;ckgegeben
	 */
	public abstract String getXmlStream(boolean showDataAsStoredInDownload, boolean appendStream);

	/**
	 * Interface Funktion ActivityIf.getVuPlaceDailyWorkPeriodRecord liefert einen Datensatz
	 * &#252;ber den Ort, an welchem der Fahrer seine t&#228;gliche
	 * Arbeitszeit begonnen bzw. beendet hat
	 * 
	 * @param position kommt bei der Abfrage f&#252;r den richtigen Place zum Einsatz
	 * @return Place-Record an der angegebenen Position
	 */
	public abstract VuPlaceDailyWorkPeriodRecordIf getVuPlaceDailyWorkPeriodRecord(int position);

	/**
	 * Interface Funktion ActivityIf.getVuPlaceDailyWorkPeriodRecords liefert alle Datens&#228;tze
	 * &#252;ber die Orte, an welchen der Fahrer seine
	 * t&#228;gliche Arbeitszeit begonnen bzw. beendet hat
	 * 
	 * @return alle Place-Records
	 */
	public abstract VuPlaceDailyWorkPeriodRecordIf[] getVuPlaceDailyWorkPeriodRecords();
}
