/*
 * Holds the fields of one parsed daily activity block and orders such blocks by date, then by
 * presence counter, then by a weighted sum of lengths and distance. CardActivityDailyRecord keeps
 * these blocks in a TreeSet with this order, so two blocks that compare equal are kept only once.
 */
package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

/**
 * Interne Hilfsklasse.
 */
class ActivityDailyRecord implements Comparable {
    protected int prevRecordLength = 0;

    protected int activityRecordLength = 0;

    protected long activityRecordDate = 0l;
    
    protected String activityDailyPresenceCounter = "";
    
    protected int activityDayDistance = 0;
    
    protected CardActivityChangeInfoRecord[] activityChangeInfo;

    /**
	 * Konstruktor.
	 */
    public ActivityDailyRecord() {
    	super();
    }

    /**
     * Vergleicht die uebergebenen Datensaetze.
     * 
     * @param o Gegenpart des Vergleichs.
     * @return Vergleichsergebnis.
     */
	public int compareTo(Object o) {
		int retVal = -1;
		
		ActivityDailyRecord activityDailyRecord = (ActivityDailyRecord)o;
		// Different dates never give 0; the older date sorts first.
		if(activityDailyRecord.activityRecordDate == this.activityRecordDate){
			//reihenfolge innerhalb eines tages ermitteln
			retVal = this.activityDailyPresenceCounter.compareTo(
					activityDailyRecord.activityDailyPresenceCounter);
			// Only when date and counter both match do the weights decide. For example, prev
			// length 20, length 30 and distance 5 weigh 200 + 3000 + 5000 = 8200.
			if(retVal == 0){
				//gewichtung: 10*prev length + 100*length + 1000*dailyDistance
				int val1 = 10 * this.prevRecordLength + 100 * this.activityRecordLength + 1000 * this.activityDayDistance;
				int val2 = 10 * activityDailyRecord.prevRecordLength + 
						100 * activityDailyRecord.activityRecordLength + 1000 * activityDailyRecord.activityDayDistance;
				
				if(val1 != val2)
					retVal = (val1 < val2 ? -1 : 1);
			}
		}else{
			//reihenfolge nach datum ermitteln
			retVal = (activityDailyRecord.activityRecordDate < this.activityRecordDate ? 1 : -1);
		}
		
		return retVal;
	}
}
