package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;
import de.garnetec.devices.digitaltachograph.download.interfaces.ActivityOutOfRangeException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Record aus EsrCardActivityDailyInformation.
 * 
 */
public class CardActivityDailyRecord implements Comparable {
    // state values of the parsing method
    protected static final int ID_PREVIOUS_RECORD_LENGTH = 0;
    protected static final int ID_ACTIVITY_RECORD_LENGTH = 1;
    protected static final int ID_ACTIVITY_RECORD_DATE = 2;
    protected static final int ID_ACTIVITY_DAILY_PRESENCE_COUNTER = 3;
    protected static final int ID_ACTIVITY_DAY_DISTANCE = 4;
    protected static final int ID_ACTIVITY_CHANGE_INFO = 5;
    protected static final int ID_END = 6;

    /**
     * Header fields only: 2 + 2 + 4 + 2 + 2 = 12 bytes; each change info adds 2.
     */
    protected static final int MIN_EXPECTED_DATASIZE = 12; // 2 + 2 + 4 + 2 + 2 = 12 (ohne activityChangeInfo-Records)
    
    protected static final int DAY_OFFSET = 86400; //sekunden für einen tag

    // Array mit der Felder-Laengen
    protected static final int[] dataLen = { 2, // ID_PREVIOUS_RECORD_LENGTH
            2, // ID_ACTIVITY_RECORD_LENGTH
            4, // ID_ACTIVITY_RECORD_DATE
            2, // ID_ACTIVITY_DAILY_PRESENCE_COUNTER
            2, // ID_ACTIVITY_DAY_DISTANCE
            2, // ID_ACTIVITY_CHANGE_INFO
            0 // ID_END
    };
    
    protected int prevRecordLength = 0;

    protected int activityRecordLength = 0;

    protected long activityRecordDate = 0l;

    protected String activityDailyPresenceCounter = "";

    protected int activityDayDistance = 0;

    protected CardActivityChangeInfoRecord[] activityChangeInfo;
    
    //liste zur vorsortierung der records (sortiert nach datum, innerhalb eines tages nach
    //presence counter und wertigkeit)
    protected TreeSet<ActivityDailyRecord> activityDailyRecords = new TreeSet<ActivityDailyRecord>();

    /**
     * Leerer Konstruktor.
     */
    public CardActivityDailyRecord() {
    	this(0, 0, 0l, "", 0, null);
    }

    /**
     * Konstruktor.
     * 
     * @param prevRecordLength
     *            the length of the previous activityRecord
     * @param activityRecordLength
     *            the length of the activityRecord
     * @param activityRecordDate
     *            the date of the activity
     * @param activityDailyPresenceCounter
     *            #activityDailyPresenceCounter
     * @param activityDayDistance
     *            #activityDayDistance
     * @param activityChangeInfo
     *            #activityChangeInfo
     */
    private CardActivityDailyRecord(int prevRecordLength,
                               int activityRecordLength,
                               long activityRecordDate,
                               String activityDailyPresenceCounter, 
                               int activityDayDistance, 
                               CardActivityChangeInfoRecord[] activityChangeInfo) {
        this.prevRecordLength = prevRecordLength;
        this.activityRecordLength = activityRecordLength;
        this.activityRecordDate = activityRecordDate;
        this.activityDailyPresenceCounter = activityDailyPresenceCounter;
        this.activityDayDistance = activityDayDistance;
        this.activityChangeInfo = activityChangeInfo;
    }

    /**
     * Parsen eines Datensatzes.
     * 
     * @param data die Daten
     * @param start Startposition
     * @param activiyStructureLength Länge der Aktivitätenstruktur (Ringpuffer).
     * @param oldestActivity ältester Wert.
     * @param newestActivity neuester Wert.
     * @return neue Position
     * @throws ParsingException if data is not valid.
     */
    public int parseData(byte[] data, int start, int activiyStructureLength, int oldestActivity, int newestActivity) throws ParsingException {
        // Walks the ring buffer from start + oldestActivity, reading header fields then change
        // infos per record, until a record whose two lengths are both zero or until the pass after
        // position reaches newestActivity.
        int state = ID_PREVIOUS_RECORD_LENGTH;
        ActivityDailyRecord activityDailyRecord = new ActivityDailyRecord();
        int stateLoops = 0;
        int position = start;
        boolean lastRun = false;
        int len = 0;
        
        //ring buffer erstellen
        RingBuffer ringBuffer = new RingBuffer(data, start, activiyStructureLength);
        
        // The size check is against the whole array, not against start plus the structure length.
        if (data != null && data.length >= MIN_EXPECTED_DATASIZE) {

        	//anfang der aktivitäten verwenden
        	position = start + oldestActivity;
        	
            while (state != ID_END) {
            	while (state != ID_END && position < data.length) {
	                len = dataLen[state];
	                
	                switch (state) {
		                case ID_PREVIOUS_RECORD_LENGTH: {
		                	//daten bereitstellen
		                    activityDailyRecord = new ActivityDailyRecord();
		                    activityDailyRecord.prevRecordLength = Convert.convertUnsignedByteArrayToInt(ringBuffer.getData(position,len), 0, len);
		                    state = ID_ACTIVITY_RECORD_LENGTH;            
		                    break;
		                }
		                case ID_ACTIVITY_RECORD_LENGTH: {
		                    activityDailyRecord.activityRecordLength = Convert.convertUnsignedByteArrayToInt(ringBuffer.getData(position,len), 0, len);
		                    // Both lengths zero marks an empty buffer end; returns the position
		                    // past the whole structure.
		                    if( activityDailyRecord.prevRecordLength == 0 && activityDailyRecord.activityRecordLength== 0){
		                        state = ID_END;
		                        position = start + activiyStructureLength;
		                        return position;
		                    } else {
		                    	//change info marker in der anzahl anlegen
		                        createChangeInfoArray(activityDailyRecord);
		                        // stateLoops counts the change infos still to read for this
		                        // record.
		                        stateLoops = activityDailyRecord.activityChangeInfo.length;
		                        state = ID_ACTIVITY_RECORD_DATE;
		                    }
		                    break;
		                }
		                case ID_ACTIVITY_RECORD_DATE: {
		                    activityDailyRecord.activityRecordDate = Convert.convertUnsignedByteArrayToLong(ringBuffer.getData(position,len), 0, len);
		                    // Added before the later fields are set; the set orders by presence
		                    // counter and weights that are still at their defaults here.
		                    activityDailyRecords.add(activityDailyRecord);
		                    state = ID_ACTIVITY_DAILY_PRESENCE_COUNTER;            
		                    break;
		                }
		                case ID_ACTIVITY_DAILY_PRESENCE_COUNTER: {
		                    byte[] presenceCounter = ringBuffer.getData(position,len);
		                    activityDailyRecord.activityDailyPresenceCounter = String.format("%02X%02X", presenceCounter[0], presenceCounter[1]);
		                    state = ID_ACTIVITY_DAY_DISTANCE;
		                    break;
		                }
		                case ID_ACTIVITY_DAY_DISTANCE: {
		                    activityDailyRecord.activityDayDistance = Convert.convertUnsignedByteArrayToInt(ringBuffer.getData(position,len), 0, len);
		                    state = ID_ACTIVITY_CHANGE_INFO;
		                    break;
		                }
		                case ID_ACTIVITY_CHANGE_INFO: {
		                    // A record with zero change infos ends right after the day distance.
		                    if (stateLoops != 0) {
		                    	//hier werden die actions eingetragen
		                    	activityDailyRecord.activityChangeInfo[activityDailyRecord.activityChangeInfo.length - stateLoops] = new CardActivityChangeInfoRecord();                    
		                        activityDailyRecord.activityChangeInfo[activityDailyRecord.activityChangeInfo.length - stateLoops].parseData(ringBuffer.getData(position,len), 0);
		                        stateLoops--;
		                    }
		                    if (stateLoops == 0) {
		                        state = ID_END;
		                    }
		                    break;
		                }
	                }
	                
	                // The ring buffer tracks wrap-around, so position comes from it rather than
	                // from position + len.
	                position = ringBuffer.getLastReadIndex();
            	}
            	if( lastRun)
            		state = ID_END;
            	else
            		state = ID_PREVIOUS_RECORD_LENGTH;
            	
                // Once the read position reaches newestActivity, one more record is parsed and
                // then the loop ends.
                if((position - start) == newestActivity){
                	//ab hier - oldest(start) == newest - sind alles Wiederholungen
                	//entsprechend werden start und ende gleichgesetzt
                	lastRun = true;
                }
            }
        } else {
            throw new ParsingException("DATASIZE_MISMATCH");
        }

        return position;
    }
    
    /**
     * erstellt die Activitaeten.
     * 
     * @param activityDailyRecord Record
     * @throws ParsingException im Fehlerfall.
     */
    private void createChangeInfoArray(ActivityDailyRecord activityDailyRecord) throws ParsingException {
    	// Example: length 40 gives (40 - 12) / 2 = 14 change infos; a length under 12 throws.
    	int arraySize = (activityDailyRecord.activityRecordLength - MIN_EXPECTED_DATASIZE) / 2;
    	if(arraySize < 0){
    		throw new ParsingException("WRONG_DAILY_ACTIVITY");
    	}else{
    		//Obergrenze für Speicher
	    	if(arraySize > 1440)
	    		arraySize = 1440;
    	}
    	
    	activityDailyRecord.activityChangeInfo = new CardActivityChangeInfoRecord[arraySize];
    }
    
    /**
     * Liefert alle Tagesdatensaetze.
     * 
     * @return Daten.
     */
    public CardActivityDailyRecord[] getAllActivityDailyRecords(){
    	CardActivityDailyRecord[] retVal = null;
    	Iterator<ActivityDailyRecord> it = this.activityDailyRecords.iterator(); 
    	retVal = new CardActivityDailyRecord[this.activityDailyRecords.size()];
    	
    	int i=0; 
    	while(it.hasNext()){
    		ActivityDailyRecord activityDailyRecord = it.next();    	
    		// The returned records share the change info arrays with the stored records.
    		retVal[i] = new CardActivityDailyRecord(
    				activityDailyRecord.prevRecordLength,
    				activityDailyRecord.activityRecordLength,
    				activityDailyRecord.activityRecordDate,
    				activityDailyRecord.activityDailyPresenceCounter,
    				activityDailyRecord.activityDayDistance,
    				activityDailyRecord.activityChangeInfo);
    		i++;
    	}
    	
    	return retVal;
    }
    
    /**
     * Liefert alle Monate mit Daten.
	 * 
	 * @return Liste
	 */
	public Collection getActivitiyMonthGroups(){
		Iterator<ActivityDailyRecord> it = this.activityDailyRecords.iterator();
		Hashtable monthGroups = new Hashtable();
		
		while(it.hasNext()){
			// Dates are seconds; multiplied to milliseconds for Calendar.
			long timeReal = it.next().activityRecordDate * 1000l; //aus sekunden millis machen
			Calendar cal = new GregorianCalendar();
			cal.setTimeZone(TimeZone.getTimeZone("UTC"));
			cal.setTimeInMillis(timeReal);
			
			//auf letzten tag des monats stellen
			cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
			// Key is year and zero-based month, so all days of one month map to one entry; the
			// last one put wins but all carry the month's last day.
			monthGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" + cal.get(Calendar.MONTH), cal);
		}
		
		//sortierte daten holen
		Collection retVal = new TreeSet();
		retVal.addAll(monthGroups.values());
		
    	return retVal;
    }
    
	/**
	 * Liefert alle Tage eines Monats mit Daten.
	 * 
	 * @param month Monat.
	 * @return Liste
	 */
	public Collection getActivityDatesByMonthGroup(Calendar month){
		Collection retVal = new TreeSet();		
    	long calStartValue = 0l;
		long calEndValue = Long.MAX_VALUE;
		
		//millisekunden start & end definieren
		Calendar cal = new GregorianCalendar();
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		cal.setTimeInMillis(month.getTimeInMillis());
		
		//immer erster tag
		cal.set(Calendar.DAY_OF_MONTH, 1);
		calStartValue = cal.getTime().getTime();
		
		//immer letzter tag
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		calEndValue = cal.getTime().getTime();
		
		Iterator<ActivityDailyRecord> it = this.activityDailyRecords.iterator();				
		while(it.hasNext()){
			long timeReal = it.next().activityRecordDate * 1000l; //aus sekunden millis machen
			if(timeReal >= calStartValue && timeReal <= calEndValue){
				cal = new GregorianCalendar();
				cal.setTimeZone(TimeZone.getTimeZone("UTC"));
				cal.setTimeInMillis(timeReal);
				retVal.add(cal);
			}
		}
		
		return retVal;
	}
    
	/**
	 * Liefert die Activitaeten zwischen Start- und Endzeitpunkt (tageweise).
	 * 
	 * @param startTimereal Startzeitpunkt
	 * @param endTimereal Endzeitpunkt
	 * @return Activitaeten
	 * @throws ActivityOutOfRangeException im Fehlerfall.
	 */
    public CardActivityDailyRecord[] getActivitiesBetween(long startTimereal, long endTimereal) throws ActivityOutOfRangeException{
    	Long timerange[] = {new Long(startTimereal), new Long(endTimereal)};
    	
    	//anzahl der datensaetze ermitteln
    	int noOfElements = ((int)((endTimereal - startTimereal) / DAY_OFFSET)) + 1; //+1 für letzten tag
    	
    	//alle activity records durchsuchen
    	ArrayList<CardActivityDailyRecord> activityRecords = new ArrayList<CardActivityDailyRecord>();
    	
    	//ersten tag sichern
    	long timereal = startTimereal;
    	for(int i=0; i<noOfElements; i++){
    		//datensatz des tages in die liste uebernehmen
    		CardActivityDailyRecord cardActivityDailyRecord = getActivitieFrom(timereal);
    		if(cardActivityDailyRecord != null){
				activityRecords.add(cardActivityDailyRecord);							
			}
			
			//zum nächsten tag
			timereal += DAY_OFFSET;
    	}
    	
    	CardActivityDailyRecord[] activityRange = new CardActivityDailyRecord[activityRecords.size()];
		
		for(int i=0; i<activityRecords.size(); i++){
			activityRange[i] = activityRecords.get(i);
		}

    	return activityRange;
    }
    
    /**
	 * Liefert die Activitaeten des Tages mit dem uebergebenen Datum.
	 * 
	 * @param timereal Datum des Tages
	 * @return Aktivitaeten oder null, wenn es keine gibt
     * @throws ActivityOutOfRangeException im Fehlerfall.
	 */
	public CardActivityDailyRecord getActivitieFrom(long timereal) throws ActivityOutOfRangeException{
		CardActivityDailyRecord retVal = null;
		
    	Iterator it = this.activityDailyRecords.iterator();
    	
    	ActivityDailyRecord activityDailyRecord = null;
    	boolean found = false;
    	
    	//suche nach activities des gezeigten tages
		while(it.hasNext() && !found){
    		activityDailyRecord = (ActivityDailyRecord)it.next();
    		
    		//den gueltigen datensatz des aktuellen tages?
    		found = (activityDailyRecord.activityRecordDate == timereal);
		}
		
		if(found){
    		//kopie anlegen
			retVal = new CardActivityDailyRecord(
	    				activityDailyRecord.prevRecordLength,
	    				activityDailyRecord.activityRecordLength,
	    				activityDailyRecord.activityRecordDate,
	    				activityDailyRecord.activityDailyPresenceCounter,
	    				activityDailyRecord.activityDayDistance,
	    				activityDailyRecord.activityChangeInfo);
    	}
		
		return retVal;
	}
    
    public int getPrevRecordLength() {
        return prevRecordLength;
    }

    public int getActivityRecordLength() {
        return activityRecordLength;
    }

    public long getActivityRecordDate() {
        return activityRecordDate;
    }

    public String getActivityDailyPresenceCounter() {
        return activityDailyPresenceCounter;
    }

    public int getActivityDayDistance() {
        return activityDayDistance;
    }

    public ActivityChangeInfoIf[] getActivityChangeInfo() {
        return activityChangeInfo;
    }

    /**
     * Vergleich von activity.
     * 
     * @param parm Objekt.
     * @return Ergebnis.
     */
    public int compareTo(Object parm){
    	CardActivityDailyRecord object = (CardActivityDailyRecord)parm;
    	int result = 0;
    	if(this.activityRecordDate < object.activityRecordDate)
    		result = -1;
    	else if (this.activityRecordDate == object.activityRecordDate)
    		result = 0;
    	else
    		result = 1;
    	return result;
    }
}
