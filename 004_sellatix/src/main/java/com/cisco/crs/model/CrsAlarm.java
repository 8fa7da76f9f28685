/*
 * Holds one alarm record as a mutable bean whose fields start at -1 or empty strings, so a fresh
 * instance compares, hashes and prints without null checks. Setting the severity text also derives
 * its coarse SeverityClass, which stays INFO until then. Sorting uses eventId then timeStamp,
 * while equals and hashCode also use sourceId, so sourceId does not affect the order.
 */
package com.cisco.crs.model;

public class CrsAlarm implements Comparable<CrsAlarm> {

    public enum SeverityClass { CRITICAL, MAJOR, MINOR, INFO };

	private int eventId = -1;
	private String sourceId = "";
	private long timeStamp = -1;
	private String category = "";
	private String group = "";
	private String code = "";
	private String severity = "";
	private boolean isAdmin = false;
	private String additionalText = "";
	/**
	 * Only setSeverity changes this; it has no setter of its own.
	 */
	private SeverityClass sevClass = SeverityClass.INFO;
	
	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
		// A null severity throws NullPointerException here, after the field has already been
		// assigned. Matching is exact and case-sensitive: "Error" maps to MAJOR, while "error" or
		// any unlisted text falls through to INFO.
		if ( severity.equals("Emergency") ) {
		  sevClass = SeverityClass.CRITICAL;
		}
		else if ( severity.equals("Alert") ) {
		  sevClass = SeverityClass.CRITICAL;
		}
		else if ( severity.equals("Critical") ) {
		  sevClass = SeverityClass.MAJOR;
		}
		else if ( severity.equals("Error") ) {
		  sevClass = SeverityClass.MAJOR;
		}
		else if ( severity.equals("Warning") ) {
		  sevClass = SeverityClass.MINOR;
		}
		else if ( severity.equals("Notice") ) {
		  sevClass = SeverityClass.INFO;
		}
		else if ( severity.equals("Informational") ) {
		  sevClass = SeverityClass.INFO;
		}
		else if ( severity.equals("Debug") ) {
		  sevClass = SeverityClass.INFO;
		}
		else
		  sevClass = SeverityClass.INFO;
	
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getAdditionalText() {
		return additionalText;
	}

	public void setAdditionalText(String additionalText) {
		this.additionalText = additionalText;
	}

	public String toString() {
		return "EventID = " + eventId + "; SourceID = " + sourceId + "; TimeStamp = " + timeStamp + "; Category = " + category + "; Group = " + group
				+ "; Code = " + code + "; Severity = " + severity + "; IsAdmin = " + isAdmin + "; AdditionalText = \"" + additionalText + "\"";
	}
	
    /**
     * Returns 0 for two alarms with the same eventId and timeStamp even if their sourceIds differ;
     * for example, eventId 5 sorts before eventId 7 whatever their timestamps.
     */
    public int compareTo(CrsAlarm otherAlarm) {
        //Compare by EventId
        if (this.eventId < otherAlarm.eventId) {
            return -1;
        } else if (this.eventId > otherAlarm.eventId) {
            return 1;
        } else {
        	//Check TimeStamp
        	if (this.timeStamp < otherAlarm.timeStamp) {
        		return -1;
        	} else if (this.timeStamp > otherAlarm.timeStamp) {
        		return 1;
        	}
        }

        return 0;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CrsAlarm)) {
            return false;
        }
        CrsAlarm otherAlarm = (CrsAlarm) obj;

        return otherAlarm.eventId == this.eventId && otherAlarm.sourceId.equals(this.sourceId) && otherAlarm.timeStamp == this.timeStamp;
    }

    public int hashCode() {
        int result = 17; // Non-zero value

        // Uses the same three fields as equals, so equal alarms get equal hashes; int overflow
        // simply wraps.
        result = 37 * result + eventId;
        result = 37 * result + sourceId.hashCode();
        // Folds the 64-bit timeStamp into 32 bits by XOR of its halves; the default -1 gives
        // 0xFFFFFFFFFFFFFFFF ^ 0x00000000FFFFFFFF = 0xFFFFFFFF00000000, which casts to 0.
        result = 37 * result + (int) (timeStamp ^ (timeStamp >>> 32));

        return result;
    }

	public SeverityClass getSeverityClass() {
	  return sevClass;
	}
}
