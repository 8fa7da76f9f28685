/*
 * Collects the outcome of checking parts of mass-memory data: one state per block and per
 * certificate, each starting at CHECKING_STATE_NOT_CHECKED, plus one message per activity date.
 * Each setter writes inside a synchronized(this) block. Callers read single states, a message by
 * date, or the dates that have messages in ascending order.
 */
package de.garnetec.keytool.gui.signaturechecking;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.SortedSet;
import java.util.TreeSet;

public class MassmemoryCheckingResult
{
    /**
     * The setters accept any int. Only these three values are given a meaning here.
     */
    public final static int CHECKING_STATE_NOT_CHECKED = -1;
    public final static int CHECKING_STATE_CHECKED_NOK = 0;
    public final static int CHECKING_STATE_CHECKED_OK = 1;
    private int overviewResult = CHECKING_STATE_NOT_CHECKED;
    private int activityResult = CHECKING_STATE_NOT_CHECKED;
    private int technicalResult = CHECKING_STATE_NOT_CHECKED;
    private int detailedSpeedResult = CHECKING_STATE_NOT_CHECKED;
    private int eventsAndFaultsResult = CHECKING_STATE_NOT_CHECKED;
    /**
     * Keys are activity dates boxed as Long and values are the messages, so a second message for
     * the same date replaces the first. Hashtable rejects null values, so passing a null message
     * makes put throw NullPointerException.
     */
    private Hashtable activityMessages = new Hashtable();
    private int memberstateResult = CHECKING_STATE_NOT_CHECKED;
    private int vuCertificateResult = CHECKING_STATE_NOT_CHECKED;

    public void setOverviewBlockCheckingResult(int checkingState)
    {
        synchronized(this)
        {
            this.overviewResult = checkingState;
        }
    }

    public void setActivityBlockCheckingResult(int checkingState)
    {
        synchronized(this)
        {
            this.activityResult = checkingState;
        }
    }

    public void setTechnicalBlockCheckingResult(int checkingState)
    {
        synchronized(this)
        {
            this.technicalResult = checkingState;
        }
    }

    public void setMemberstateCheckingResult(int checkingState)
    {
        synchronized(this)
        {
            this.memberstateResult = checkingState;
        }
    }

    public void setVuCertificateCheckingResult(int checkingState)
    {
        synchronized(this)
        {
            this.vuCertificateResult = checkingState;
        }
    }

    public void setDetailedSpeedBlockCheckingResult(int checkingState)
    {
        synchronized(this)
        {
            this.detailedSpeedResult = checkingState;
        }
    }

    public void setEventsAndFaultsBlockCheckingResult(int checkingState)
    {
        synchronized(this)
        {
            this.eventsAndFaultsResult = checkingState;
        }
    }

    public void setActivityCheckedMessage(long activityDate, String checkingMessage)
    {
        synchronized(this)
        {
            // The date is boxed to serve as a key. getActivityCheckedMessage boxes the same way,
            // and equal Long values find the same entry.
            activityMessages.put(new Long(activityDate), checkingMessage);
        }
    }

    public int getOverviewBlockCheckingResult()
    {
        return overviewResult;
    }

    public int getMemberstateCertificateCheckingResult()
    {
        return memberstateResult;
    }

    public int getVuCertificateCheckingResult()
    {
        return vuCertificateResult;
    }

    public int getActivityBlockCheckingResult()
    {
        return activityResult;
    }

    public int getTechnicalBlockCheckingResult()
    {
        return technicalResult;
    }

    public int getDetailedSpeedBlockCheckingResult()
    {
        return detailedSpeedResult;
    }

    public int getEventsAndFaultsBlockCheckingResult()
    {
        return eventsAndFaultsResult;
    }

    public String getActivityCheckedMessage(long activityDate)
    {
        // A date that never received a message yields an empty string instead of null.
        String retVal = (String)activityMessages.get(new Long(activityDate));
        if(retVal == null)
        {
            retVal = "";
        }
        return retVal;
    }

    public SortedSet getActivityDates()
    {
        // Builds a new TreeSet of the Long keys on each call, so dates come back ascending. For
        // example, dates stored as 30, 10 and 20 return as 10, 20, 30. Changes to the returned set
        // do not touch the table.
        TreeSet sortedList = new TreeSet();
        Enumeration enumeration = activityMessages.keys();
        while(enumeration.hasMoreElements())
        {
            sortedList.add(enumeration.nextElement());
        }
        return sortedList;
    }
}
