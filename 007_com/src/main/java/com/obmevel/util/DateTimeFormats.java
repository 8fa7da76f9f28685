package com.obmevel.util;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Format dates, times, and durations.
 */
public class DateTimeFormats {

	/**
	 * Standard date/time format without milliseconds.
	 * Format:
	 * <pre>
	 * dd-MMM-yyyy HH:mm:ss
	 * 19-Nov-2002 08:11:12
	 * </pre>
	 */
	private SimpleDateFormat dateTimeFormat =
			new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
	
	/**
	 * Standardized timestring format including milliseconds and timezone.
	 * Format:
	 * <pre>
	 * dd-MMM-yyyy HH:mm:ss.SSS zzz
	 * 19-Nov-2002 20:23:32.921 GMT
	 * </pre>
	 */
	private SimpleDateFormat zonedDateTimeFormat =
			new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss.SSS zzz");
	
	/**
	 * Short month and day with time.
	 * Format:
	 * <pre>
	 * dd-MMM HH:mm:ss.SSS
	 * 19-Nov 20:23:32.921
	 * </pre>
	 */
	private SimpleDateFormat shortDateTimeFormat =
			new SimpleDateFormat("dd-MMM HH:mm:ss.SSS");
	
	/**
	 * Standardized date format using '/' separators.
	 * Format:
	 * <pre>
	 * dd/MM/yyyy HH:mm:ss
	 * 18/05/2005 20:23:32
	 * </pre>
	 */
	private SimpleDateFormat slashDateTimeFormat =
			new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	
	/**
	 * Date only using '/'.
	 * Format:
	 * <pre>
	 * dd/MM/yyyy
	 * 18/03/2005
	 * </pre>
	 */
	private SimpleDateFormat slashDateFormat =
			new SimpleDateFormat("dd/MM/yyyy");
	
	/**
	 * Date only with short month text.
	 * Format:
	 * <pre>
	 * dd MMM yyyy
	 * 19 Nov 2002
	 * </pre>
	 */
	private SimpleDateFormat dayMonthYearFormat =
			new SimpleDateFormat("dd MMM yyyy");
	
	/**
	 * Time only without timezone or milliseconds.
	 * <pre>
	 * HH:mm:ss
	 * 20:23:32
	 * </pre>
	 */
	private SimpleDateFormat timeFormat =
			new SimpleDateFormat("HH:mm:ss");
	
	/**
	 * Time with milliseconds and time zone.
	 * Format:
	 * <pre>
	 * HH:mm:ss.SSS zzz
	 * 20:23:32.921 GMT
	 * </pre>
	 */
	private SimpleDateFormat zonedTimeFormat =
			new SimpleDateFormat("HH:mm:ss.SSS zzz");
	
	/**
	 * Format: {0,number,00}:{1,number,00}:{2,number,00}   #"h:mm:ss"
	 */
	private MessageFormat hmsMessageFormat =
			new MessageFormat("{0,number,00}:{1,number,00}:{2,number,00}");
	
	/**
	 * Format: {0,number,00}:{1,number,00}   #"h:mm"
	 */
	private MessageFormat hmMessageFormat =
			new MessageFormat("{0,number,00}:{1,number,00}");
	
	/**
	 * Format: {0,number,0} day(s) {1,number,00}:{2,number,00}:{3,number,00}   #"d "day(s)" HH:mm:ss"
	 */
	private MessageFormat dayHmsMessageFormat =
			new MessageFormat("{0,number,0} day(s) {1,number,00}:{2,number,00}:{3,number,00}");
	
	/**
	 * Format: {0,number,0} day(s) {1,number,00}:{2,number,00}   #"d "day(s)" HH:mm"
	 */
	private MessageFormat dayHmMessageFormat =
			new MessageFormat("{0,number,0} day(s) {1,number,00}:{2,number,00}");
	
	/**
	 * Format: {0,number,0} day(s)                       #"d "day(s)""
	 */
	private MessageFormat dayMessageFormat =
			new MessageFormat("{0,number,0} day(s)");

	public DateTimeFormats() {
		super();
	}
	
	/**
	 * Whole days from now until aDue, truncated toward zero; negative when aDue is earlier.
	 * Example: 36 hours ahead gives 1, 36 hours behind gives -1.
	 */
	public int daysBetween(Date aDue, Date now) {
		long diff = (aDue.getTime() - now.getTime()) / 86400000;
		return (int) diff;
	}

	/**
	 * null safe format
	 */
	public String formatSlashDate(Date date) {
		if (date == null) {
			return "";
		}
		return slashDateFormat.format(date);
	}

	/**
	 * null safe format
	 */
	public String formatDayMonthYear(Date date) {
		if (date == null) {
			return "";
		}
		return dayMonthYearFormat.format(date);
	}
	
	/**
	 * null safe format
	 */
	public String formatDateTime(Date date) {
		if (date == null) {
			return "";
		}
		return dateTimeFormat.format(date);
	}
	
	/**
	 * null safe format
	 */
	public String formatZonedDateTime(Date date, boolean isZoned) {
		if (date == null) {
			return "";
		}
		return zonedDateTimeFormat.format(date);
	}
	
	/**
	 * null safe format
	 * TODO: is this thread-safe?
	 */
	public synchronized String formatShortDateTime(Date date) {
		if (date == null) {
			return "";
		}
		return shortDateTimeFormat.format(date);
	}
	
	/**
	 * null safe format
	 */
	public String formatSlashDateTime(Date date) {
		if (date == null) {
			return "";
		}
		return slashDateTimeFormat.format(date);
	}
	
	/**
	 * null safe format
	 */
	public String formatTime(Date time, boolean isZoned) {
		if (time == null) {
			return "";
		}
		if (isZoned) {
			return zonedTimeFormat.format(time);
		} else {
			return timeFormat.format(time);
		}
	}

	/**
	 * Format an interval as hours, minutes and seconds.
	 * 
	 * @param timeInterval interval in milliseconds
	 * @return <code>HH:mm:ss</code>
	 */
	public String formatHms(long timeInterval) {
		// Each unit is the total count minus the larger units already taken. Example: 3,723,000 ms
		// gives 1 hour, 2 minutes, 3 seconds, shown as 01:02:03.
		int hh = (int) (timeInterval / 3600000);
		int mm = ((int) (timeInterval / 60000) - hh * 60);
		int ss = ((int) (timeInterval / 1000) - hh * 60 * 60 - mm * 60);
		// Hours are not wrapped at 24, so a 30-hour interval shows as 30:00:00.
		return hmsMessageFormat.format(new Integer[] { hh, mm, ss });
	}

	/**
	 * Same as {@link #formatDurationParts(long, boolean)} including seconds.
	 * 
	 * @param aDuration interval in milliseconds
	 * @return Format: [d "day(s)" ]HH:mm:ss
	 */
	public String formatDuration(long aDuration) {
		return formatDurationParts(aDuration, true);
	}

	/**
	 * Longer, worded duration format.
	 *  
	 * @param aDuration interval in milliseconds
	 * @return Format: 
	 * <pre>
	 * x days y hours z min(s)
	 * 5 days 2 hours 34 mins
	 * </pre>
	 */
	public String describeDuration(long aDuration) {
		// Leftover seconds are dropped. Example: 93,784,000 ms gives 1 day 2 hours 3 mins.
		int dd = (int) (aDuration / 86400000);
		int hh = ((int) (aDuration / 3600000) - dd * 24);
		int mm = ((int) (aDuration / 60000) - hh * 60 - dd * 24 * 60);
		
		// The result starts with a space when there are no days, and a zero minute count is still
		// written, as "0 min".
		String s = "";
		
		if (dd>0) {
			s+="" + dd + " day" + (dd>1?"s":"");
		}
		
		if (hh>0) {
			s+= " "+ hh + " hour" + (hh>1?"s":"");
		}
		
		s+= " " + mm+ " min" + (mm>1?"s":"");
		
		return s;
	
	}

	
	
	/**
	 * Format duration removing (or not) the seconds part of the duration.
	 * 
	 * @param aDuration in <b>milliseconds</b>
	 * @param includeSeconds whether to include the seconds
	 * @return Format: [d "day(s)" ]HH:mm[:ss], or just d "day(s)" for whole days
	 * 
	 */
	public String formatDurationParts(long aDuration, boolean includeSeconds) {
		
		// dd is whole days and the other parts are what remains below it. Example: 90,061,000 ms
		// gives dd=1, hh=1, mm=1, ss=1.
		int dd = (int) (aDuration / 86400000);
		int hh = ((int) (aDuration / 3600000) - dd * 24);
		int mm = ((int) (aDuration / 60000) - hh * 60 - dd * 24 * 60);
		int ss = ((int) (aDuration / 1000) - (hh * 60 * 60) - mm * 60 - dd * 24 * 60 * 60);	
				
		// no days: just the time parts
		if (dd==0)
		{
			if (includeSeconds){
				return hmsMessageFormat.format(new Integer[] { hh, mm, ss });
			} else {
				return hmMessageFormat.format(new Integer[] { hh, mm});
			}
			
		}
		else if ( hh==0 && mm==0 && ss==0 ) // just the days
		{
			return dayMessageFormat.format(new Integer[] {  dd });
		}
		else if (includeSeconds)
		{
			return dayHmsMessageFormat.format(new Integer[] {  dd, hh, mm, ss });
		}
		else
		{
			return dayHmMessageFormat.format(new Integer[] {  dd, hh, mm });
		}	

		}

	/**
	 * Pass in two dates and find the number of calendar days between them.
	 * <p/>
	 */
	public static int calendarDaysBetween(Date firstDate, Date lastDate) {
	    // Counts calendar-date boundaries in the default time zone rather than 24-hour spans, so
	    // 23:59 to 00:01 on the next day counts as 1.
	    GregorianCalendar from = new GregorianCalendar();
	    GregorianCalendar to = new GregorianCalendar();
	    from.setTime(firstDate);
	    to.setTime(lastDate);
	    int diffYear = to.get(Calendar.YEAR) - from.get(Calendar.YEAR);
	    int fromDay = from.get(Calendar.DAY_OF_YEAR);
	    int toDay = to.get(Calendar.DAY_OF_YEAR);
	    int diffDay = 0;
	    if (diffYear == 0) {
	      diffDay = toDay - fromDay;
	    } else {
	      // For different years, the rest of the first year plus the days into the last year.
	      // Example: 31 Dec 2001 to 1 Jan 2002 gives 365 - 365 + 1 = 1.
	      diffDay = from.getActualMaximum(Calendar.DAY_OF_YEAR) - fromDay + toDay;
	      // Moving to 1 January before stepping forward keeps each added year's length tied to
	      // that year's own leap status.
	      from.set(from.get(Calendar.YEAR), 0, 1);
	      // Adds the full length of each year strictly between the two dates' years.
	      for (int year = 1; year < diffYear; year++) {
	        from.add(Calendar.YEAR, 1);
	        diffDay += from.getActualMaximum(Calendar.DAY_OF_YEAR); // 365 or 366 days in a year
	      }
	    }
	    return diffDay;
	  }

}
