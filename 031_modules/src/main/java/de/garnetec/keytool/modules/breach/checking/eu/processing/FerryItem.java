/*
 * Holds a start and end time in UTC seconds and orders items by start, then by end, so sorted
 * collections list them in time order. equals and hashCode use the same two fields, which keeps
 * them consistent with compareTo.
 */
package de.garnetec.keytool.modules.breach.checking.eu.processing;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class FerryItem implements Comparable {
    /**
     * Uses the default locale's date-time style. toString sets its zone to UTC before each use.
     */
    DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();
    long endTime = 0;
    long startTime = 0;

    /*
     * (non-Javadoc)
     *
     * @see Comparable#compareTo(Object)
     */
    @Override
    public int compareTo(Object o) {
        int retVal = 0;
        FerryItem ferryItem = (FerryItem) o;
        // Example: the items 100–200 and 100–150 tie on start, so the one ending at 150 sorts
        // first.
        if (this.startTime < ferryItem.startTime) {
            retVal = -1;
        } else if (this.startTime > ferryItem.startTime) {
            retVal = 1;
        } else {
            // startTime == ferryItem.startTime
            if (this.endTime < ferryItem.endTime) {
                retVal = -1;
            } else if (this.endTime > ferryItem.endTime) {
                retVal = 1;
            } else {
                retVal = 0;
            }
        }
        return retVal;
    }

    /*
     * (non-Javadoc)
     *
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FerryItem other = (FerryItem) obj;
        if (this.startTime != other.startTime) {
            return false;
        }
        if (this.endTime != other.endTime) {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + (int) (this.startTime ^ (this.startTime
                >>> 32));
        // The second step adds to the running result rather than replacing it.
        result += PRIME * result
                + (int) (this.endTime ^ (this.endTime >>> 32));
        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see Object#toString()
     */
    @Override
    public String toString() {
        // The times are seconds, so they are multiplied by 1000 to give the milliseconds that Date
        // and DateFormat expect.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return "Start: "
                + dateFormat.format(new Date(this.startTime * 1000))
                + "\tEnd: "
                + dateFormat.format(this.endTime * 1000);
    }


}
