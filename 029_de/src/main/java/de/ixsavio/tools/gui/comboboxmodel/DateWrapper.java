package de.ixsavio.tools.gui.comboboxmodel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/** A class for formating date objects in time-variance comboboxes.
 * The selection of the time depends of the style-variable. There are some
 * constants defined for the different format options.
 * In addition a text block can be attached to the date for extra information.
 */
public class DateWrapper implements Comparable {
  private long timeMillis;
  /**
   * Unknown style values fall through to the default case in toString, which gives the same output
   * as ID_STYLE_FULL.
   */
  private int style = ID_STYLE_FULL;
  private int id = -1;
  private String addOn = "";
  private Locale locale = Locale.getDefault();

  /** Medium date with short time of the locale */
  public static final int ID_STYLE_FULL = 0;

  /** Format is yyyy / MM */
  public static final int ID_STYLE_MONTH_YEAR = 1;

  /** Format is yyyy */
  public static final int ID_STYLE_YEAR = 2;

  /** Format is HH:mm:ss */
  public static final int ID_STYLE_HOUR_MINUTE_SECOND = 3;

  /** Format is HH:mm */
  public static final int ID_STYLE_HOUR_MINUTE = 4;

  /** Format is mm:ss */
  public static final int ID_STYLE_MINUTE_SECOND = 5;

  /** Format is ss */
  public static final int ID_STYLE_SECOND = 6;

  /** Medium date of the locale */
  public static final int ID_STYLE_DATE = 7;

  /** Medium date followed by the short time in brackets */
  public static final int ID_STYLE_DATE_TIME_SURROUNDED_BY_BRACKETS = 8;

  /** Medium date and medium time of the locale */
  public static final int ID_STYLE_FULL_DATE_TIME = 9;

  /** Long date followed by the medium time in brackets */
  public static final int ID_STYLE_DATE_TIME_WITH_SECONDS_SURROUNDED_BY_BRACKETS = 10;

  /**
   * Descending is the default, so compareTo returns the negated order until setSortingOrder(true)
   * is called.
   */
  private boolean ascending = false;

  /** A string which can be used for sorting items whose date-time parts are equal. */
  private String secondSortingValue = "";


  /**
   * Creates a date-object without id.
   */
  public DateWrapper(Date date, int style, Locale locale) {
    this(date, style, "", -1, locale);
  }

    public DateWrapper(Date date, int style, Locale locale,String secondSortingValue) {
        this(date, style, "", -1, locale);
        // Breaks ties between equal timestamps in compareTo; it applies only when this object's
        // value is non-empty.
        this.secondSortingValue=secondSortingValue;

    }

  /**
   * Creates a date-object.
   * The third parameter is the so called
   * id of the item. That is can be any kind of ID. It is not
   * displayed, but offers the possibility to idntify a date-object when the combo
   * box is sorted.
   */
  public DateWrapper(Date date, int style, int id, Locale locale) {
    this(date, style, "", id, locale);
  }

  /**
   * Creates a date-object without id.
   */
  public DateWrapper(Calendar calendar, int style, Locale locale) {
    this(calendar, style, "", -1, locale);
  }

  /**
   * Creates a date-object.
   * The third parameter is the so called
   * id of the item. That is can be any kind of ID. It is not
   * displayed, but offers the possibility to idntify a date-object when the combo
   * box is sorted.
   */
  public DateWrapper(Calendar calendar, int style, int id, Locale locale) {
    this(calendar, style, "", id, locale);
  }

  /**
   * Creates a date-object.
   * The forth parameter is the so called
   * id of the item. That is can be any kind of ID. It is not
   * displayed, but offers the possibility to idntify a date-object when the combo
   * box is sorted.
   */
  public DateWrapper(Calendar calendar, int style, String addOn, int id, Locale locale) {
    // A null calendar or date throws NullPointerException in this delegating call.
    this(calendar.getTimeInMillis(), style, addOn, id, locale);
  }

  /**
   * Creates a date-object.
   * The forth parameter is the so called
   * id of the item. That is can be any kind of ID. It is not
   * displayed, but offers the possibility to idntify a date-object when the combo
   * box is sorted.
   */
  public DateWrapper(Date date, int style, String addOn,  int id, Locale locale) {
    this(date.getTime(), style, addOn, id, locale);
  }

  /**
   * Creates a date-object.
   * The forth parameter is the so called
   * id of the item. That is can be any kind of ID. It is not
   * displayed, but offers the possibility to idntify a date-object when the combo
   * box is sorted.
   */
  public DateWrapper(long timeInMillies, int style, String addOn,  int id, Locale locale) {
    this.timeMillis = timeInMillies;
    this.style = style;
    this.id = id;
    this.locale = locale;
    // A null addOn is stored as "", so getAddOn and toString never see null.
    if (addOn==null)
      this.addOn = "";
    else
      this.addOn =addOn;
  }


  /** Changes the sorting order of the combobox.
   * Two sorting states are possible; ascending or
   * descending
   */
  public void setSortingOrder(boolean ascending) {
    this.ascending = ascending;
  }


  /**
   * Returns the date-object as a formated string.
   */
  @Override
  public String toString() {
    // These two timestamps are shown as an empty label instead of a formatted date.
    if ((this.timeMillis==4294967295000L) || (this.timeMillis==0))
      return "";
    DateFormat df=null;
    switch (this.style) {
      case ID_STYLE_FULL_DATE_TIME:
        df = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM, locale);
        break;
      case ID_STYLE_DATE:
        df = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, locale);
        break;
      case ID_STYLE_SECOND:
        df = new SimpleDateFormat("ss", locale);
        break;
      case ID_STYLE_MINUTE_SECOND:
        df = new SimpleDateFormat("mm:ss", locale);
        break;
      case ID_STYLE_HOUR_MINUTE:
        df = new SimpleDateFormat("HH:mm", locale);
        break;
      case ID_STYLE_HOUR_MINUTE_SECOND:
        df = new SimpleDateFormat("HH:mm:ss", locale);
        break;
      case ID_STYLE_MONTH_YEAR:
        df = new SimpleDateFormat("yyyy / MM", locale);
        break;
      case ID_STYLE_YEAR:
        df = new SimpleDateFormat("yyyy", locale);
        break;
      default:
        df = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT, locale);
        break;
    }


    // The two bracket styles return here, before the addOn text is appended, so addOn is never
    // shown for them.
    if (this.style == ID_STYLE_DATE_TIME_SURROUNDED_BY_BRACKETS)
        {
                        DateFormat dfDate = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, locale);
                        DateFormat dfTime = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT, locale);
                        dfDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                        dfTime.setTimeZone(TimeZone.getTimeZone("UTC"));
                        return dfDate.format(this.timeMillis) + " (" + dfTime.format(this.timeMillis) + ")";
        }
    else if (this.style == ID_STYLE_DATE_TIME_WITH_SECONDS_SURROUNDED_BY_BRACKETS)
        {
                        DateFormat dfDate = SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, locale);
                        DateFormat dfTime = SimpleDateFormat.getTimeInstance(SimpleDateFormat.MEDIUM, locale);
                        dfDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                        dfTime.setTimeZone(TimeZone.getTimeZone("UTC"));
                        return dfDate.format(this.timeMillis) + " (" + dfTime.format(this.timeMillis) + ")";
        }

    // Formatting in UTC shows the stored milliseconds unshifted by the local zone; 3,600,000 ms is
    // always shown as 01:00:00 in HH:mm:ss.
    df.setTimeZone(TimeZone.getTimeZone("UTC"));
    String aTmpStr = df.format(this.timeMillis) + this.addOn;

    return aTmpStr;
  }


  public Calendar getCalendar() {
      return getCalendar(false);
  }


  public Calendar getCalendar(boolean useUTC) {
    Calendar cal;
    if (useUTC) {
  		cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"), this.locale);
    } else {
  		// This uses the JVM default time zone, so field values can differ from what toString
  		// shows.
  		cal = new GregorianCalendar(this.locale);
    }
    cal.setTimeInMillis(this.timeMillis);
    return cal;
  }


  /**
   * Returns the id that was set via the constructor.
   */
  public int getId() {
    return this.id;
  }


  /**
   * Returns the information block that was set via the constructor.
   */
  public String getAddOn() {
    return this.addOn;
  }


  /**
   * Compares the values of the date-time parts of date-objects.
   * Thereby the task of sorting comboboxes with date-objects can be done
   * automatically.
   */
  public int compareTo(Object o) {
    // Throws ClassCastException for any other type, and NullPointerException for null.
    DateWrapper dateWrapper = (DateWrapper)o;
    int retVal = 0;
    if (dateWrapper.timeMillis == this.timeMillis)
      retVal = 0;
    else {
      if (this.timeMillis> dateWrapper.timeMillis)
        retVal = 1;
      else
        retVal = -1;
    }
    // The tie-break uses only this object's value; if this side has an empty value and the other
    // does not, the result is not symmetric.
    if ((retVal == 0)&&(secondSortingValue.length()>0))
      retVal = this.secondSortingValue.compareTo(dateWrapper.secondSortingValue);
    // Negation is applied to both the time and the tie-break, so the whole order flips.
    if (!this.ascending)
        retVal = -retVal;
    return retVal;
  }
}
