/*
 * Builds a Swing panel that edits a duration in seconds as a row of two-digit spinners for days,
 * hours, minutes and seconds. It keeps only the units between the lowest (set by the step) and the
 * highest (set by the maximum). The constructor creates the spinners most significant first, and
 * getValue and propertyChange both rely on that order. getValue joins the fields into text such as
 * "04:03:00:00 (D:H:M:S)", and the static toIntValue parses that text back to seconds, so
 * setValue(Object) can accept getValue's output. addPropertyChangeListener hooks this editor onto
 * every spinner, so a spinner edit reaches propertyChange, which lowers or restores spinner maxima
 * to keep the total within the maximum and then re-fires the change.
 */
package sellatix.util.gui;

import sellatix.util.SDebug;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JLabel;

/**
 * Property editor for a time period, shown as a row of spinners
 * (days, hours, minutes and seconds, as far as the step and maximum need them).
 */
public class TimePeriodPropertyEditor extends AbstractPropertyEditor implements
        PropertyChangeListener{

    /**
     * Each stays null when its unit has no field; setValue and propertyChange tell the fields
     * apart by these null and identity checks.
     */
    private SpinPropertyEditor dayEdit, hourEdit, minEdit, secEdit;
    /**
     * The upper bound for the whole period. setValue replaces larger values, and propertyChange
     * caps the lower spinners against it.
     */
    private int maxTimePeriodInSeconds;
    /**
     * The constructor sets this to 0, and setValue substitutes it for any value above the maximum.
     */
    private int minTimePeriodInSeconds;
    /**
     * The unit list, e.g. "(H:M)", which getValue appends after a space. toIntValue reads it back
     * to learn which fields the numbers belong to.
     */
    private String formatString;
    /**
     * Holds the SpinPropertyEditor fields most significant first, so index 0 is always the
     * high-order field.
     */
    private ArrayList spinners;

    // variables set in constructor to perform remainder manipulations
    // on the min and max values of the sub-spinners
    // used to set the spinner's max value.
    private int maxForSeconds = 0;
    /**
     * A field below the high order gets 60 or 24 minus its own step, so a 15-minute step caps
     * minutes at 45 and the field never reaches a full unit.
     */
    private int maxForMinutes = 0;
    private int maxForHours = 0;
    private int maxForDays = 0;

    // leading zeros being stripped is not an option for mmss.
    protected final static NumberFormat nf = NumberFormat.getInstance();
    static{ nf.setMinimumIntegerDigits(2);
            nf.setMaximumIntegerDigits(2); }

    /**
     * The constructor compares these with "<", not by unit size. MINUTES (1) and SECONDS (2) fold
     * days and hours down, HOURS (3) folds only days, and DAYS (4) and DEFAULT (0) keep the high
     * order chosen from the maximum.
     */
    public static int DEFAULT_HIGH_ORDER=0, MINUTES_HIGH_ORDER=1,
        SECONDS_HIGH_ORDER=2,HOURS_HIGH_ORDER=3,DAYS_HIGH_ORDER=4;

    public static final int SECONDS_PER_MINUTE=60,SECONDS_PER_HOUR=60*SECONDS_PER_MINUTE,
                            SECONDS_PER_DAY=24*SECONDS_PER_HOUR;

    /**
     * The default is a 1-second step from 0 to 99 hours. 356400 seconds is at least a day, so days
     * become the high order (max 356400/86400 = 4) and four spinners (D:H:M:S) are built.
     */
    public TimePeriodPropertyEditor()
                    {
        this(null,null,DEFAULT_HIGH_ORDER,1,0,99*SECONDS_PER_HOUR,null);
                    }

    /**
     * Passing no spinner size leaves each spinner at its own preferred size.
     */
    public TimePeriodPropertyEditor(String labelText,Dimension labelSize,
            int highOrder,int step,int minSeconds,int maxSeconds)
                    {  this(labelText,labelSize,highOrder,step,minSeconds,maxSeconds,null); }

    /**
     * The step (in seconds) picks the lowest field and the maximum picks the highest, and a
     * non-default highOrder can fold the higher units into a lower one. The label text and both
     * sizes are used as given even when the numbers fall back to defaults.
     */
    public TimePeriodPropertyEditor(String labelText,
                                    Dimension labelSize,
                                    int highOrder,
                                    int step, // in seconds
                                    int minSeconds,
                                    int maxSeconds,
                                    Dimension spinnerSize
                                    )
    {
        // The maximum must be at most 99 days and above the minimum, and both bounds must be
        // multiples of a positive step smaller than the maximum. Any failure resets step, bounds
        // and high order together.
        if( maxSeconds>SECONDS_PER_DAY*99 || (maxSeconds % step !=0)
            || (minSeconds%step!=0)
            || (maxSeconds <= minSeconds) || (step>=maxSeconds)
            || (maxSeconds<=0) || (step<=0) ) {
            db.severe("Reverting to defaults: cannot handle "+
            "step of "+ step + " and max of " + maxSeconds);
            step=1;
            minSeconds =0;
            maxSeconds =99*SECONDS_PER_HOUR;
            highOrder=DEFAULT_HIGH_ORDER;
        }

        db.info("Time period step of " + step + ",  max of " + maxSeconds);

        maxTimePeriodInSeconds=maxSeconds;
        minTimePeriodInSeconds= 0;

        boolean hasSeconds=false,hasMinutes=false,hasHours=false,hasDays=false;
        int daysStep=-1,hoursStep=-1,mmssStep=-1,minuteStep=-1,secondStep=-1;

        // The low order is the unit the step fits in. That unit's spinner steps by step divided by
        // the unit size, and every higher unit steps by 1.
        if( step < SECONDS_PER_MINUTE && step>=1 ) {  // low order is seconds
            hasSeconds=true;
            daysStep=hoursStep=minuteStep=1;
            secondStep=step;
            db.info("Low order is seconds (step of "+step+")");
        }else if(step>=SECONDS_PER_MINUTE && step < SECONDS_PER_HOUR) {  // low order is minutes
            hasMinutes=true;
            // For example, a step of 900 seconds gives a minute spinner stepping by 15.
            minuteStep=step/SECONDS_PER_MINUTE;
            daysStep=hoursStep=1;
            db.info("Low order is minutes (step of "+step+")");
        }else if(step >= SECONDS_PER_HOUR && step < SECONDS_PER_DAY){
            hasHours=true;
            hoursStep=step/SECONDS_PER_HOUR;
            daysStep=1;
            db.info("Low order is hours (step of "+step+")");
        }else if(step>=SECONDS_PER_DAY && step<=SECONDS_PER_DAY*99){
            hasDays=true;
            daysStep=step/SECONDS_PER_DAY;
            db.info("Low order is days (step of "+step+")");
        }else {  // Prepare for junk input, will assume seconds.
            db.severe("Low order is invalid (step of "+step+")");
            hasSeconds=true;
            daysStep=hoursStep=minuteStep=secondStep=1;
        }

        // The high order is the largest unit the maximum reaches, and its spinner max is the whole
        // count of that unit. For example, 7200 seconds gives hours with a max of 2, and 5400 also
        // gives 1 hour.
        if(maxSeconds>=SECONDS_PER_DAY) {
            hasDays=true;
            maxForDays=maxSeconds/SECONDS_PER_DAY;
            db.info("High order is days (max of "+maxSeconds+")");
        }else if(maxSeconds>=SECONDS_PER_HOUR) {
            hasHours=true;
            maxForHours=maxSeconds/SECONDS_PER_HOUR;
            db.info("High order is hours (max of "+maxSeconds+")");
        }else if(maxSeconds>=SECONDS_PER_MINUTE) {
            hasMinutes=true;
            maxForMinutes=maxSeconds/SECONDS_PER_MINUTE;
            db.info("High order is minutes (max of "+maxSeconds+")");
        }else if(maxSeconds>0) {
            hasSeconds=true;
            maxForSeconds=maxSeconds;
            db.info("High order is seconds (max of "+maxSeconds+")");
        }else {
            db.severe("High order is invalid (max of "+maxSeconds+")");
            hasSeconds=true;
            maxForSeconds=SECONDS_PER_MINUTE;
        }

        // now do alternate high order.
        if(highOrder!=DEFAULT_HIGH_ORDER) {
            // The folds run from days down so each one adds to the next. A 2-day maximum with
            // MINUTES_HIGH_ORDER becomes 48 hours and then 2880 minutes, leaving a single minute
            // spinner.
            if( hasDays && highOrder<DAYS_HIGH_ORDER ) {
                hasDays=false;
                hasHours=true;
                maxForHours+=(maxForDays*24);
            }

            if( hasHours && highOrder<HOURS_HIGH_ORDER ) {
                db.info("Shifting to non-default high order of minutes");
                hasHours=false;
                hasMinutes=true;
                maxForMinutes+=(maxForHours*60);
            }

            if( hasMinutes && highOrder==SECONDS_HIGH_ORDER ) {
                db.info("Shifting to non-default high order of minutes");
                hasMinutes=false;
                hasSeconds=true;
                maxForSeconds+=(maxForMinutes*SECONDS_PER_MINUTE);
            }
        }

        formatString="";
        // Every unit between the high and low order is switched on, and each field below the high
        // order is capped at its unit minus its step. When high and low order are the same unit,
        // one field remains.
        if(hasDays && hasSeconds) {
            hasHours=true;
            hasMinutes=true;
            maxForHours=24-hoursStep;
            maxForMinutes=60-minuteStep;
            maxForSeconds=60-secondStep;
            formatString="(D:H:M:S)";
        }else if(hasDays && hasMinutes) {
            hasHours=true;
            maxForHours=24-hoursStep;
            maxForMinutes=60-minuteStep;
            formatString="(D:H:M)";
        }else if(hasDays && hasHours) {
            maxForHours=24-hoursStep;
            formatString="(D:H)";
        }else if(hasHours && hasSeconds) {
            hasMinutes=true;
            maxForMinutes=60-minuteStep;
            maxForSeconds=60-secondStep;
            formatString="(H:M:S)";
        }else if(hasHours && hasMinutes) {
            maxForMinutes=60-minuteStep;
            formatString="(H:M)";
        }else if(hasMinutes && hasSeconds) {
            formatString="(M:S)";
            maxForSeconds=60-secondStep;
        }else if(hasSeconds) formatString="(S)";
        else if(hasMinutes) formatString="(M)";
        else if(hasHours) formatString="(H)";
        else if(hasDays) formatString="(D)";

        // The count is passed to makeNewSpinner so separators are placed only between spinners.
        int FieldsNeeded=0;

        if(hasDays)
            FieldsNeeded++;
        if(hasHours)
            FieldsNeeded++;
        if(hasMinutes)
            FieldsNeeded++;
        if(hasSeconds)
            FieldsNeeded++;

        // Spinners are created days, hours, minutes, seconds. That sets both their on-screen order
        // and their index order in this list.
        spinners=new ArrayList(FieldsNeeded);

        // There are no gaps, so the label, spinners and
        // separators sit flush.
        setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
        // The label is optional. The unit list is shown after the spinners only when a label is
        // shown, but getValue always includes it.
        if(labelText!=null && labelText.length()>0) {
          JLabel label=new JLabel(labelText);
          if(labelSize!=null)
              label.setPreferredSize(labelSize);
          add(label);
        }

        // Add the spinners

        if(hasDays)
             dayEdit=makeNewSpinner(daysStep,0,maxForDays,FieldsNeeded
                    ,spinnerSize);
        if(hasHours)
              hourEdit=makeNewSpinner(hoursStep,0,maxForHours,FieldsNeeded
                    ,spinnerSize);
        if(hasMinutes)
            minEdit=makeNewSpinner(minuteStep,0,maxForMinutes, FieldsNeeded
                    ,spinnerSize );
        if(hasSeconds)
            secEdit=makeNewSpinner(secondStep,0,maxForSeconds, FieldsNeeded
                    ,spinnerSize);

        if(labelText!=null && labelText.length()>0 )
            add(new JLabel(" "+formatString));

        db.info("<init> "+formatString+ " days: "+hasDays +" hours:"+hasHours+
                    " minutes:"+hasMinutes+" seconds:"+hasSeconds+" spinners: "+
                    FieldsNeeded);
    }

    /**
     * Adds the spinner both to the tracking list and to the panel. A " : " separator follows each
     * spinner until the list reaches totalSpinners, so none trails the last field. Every caller
     * passes a minimum of 0.
     */
    private SpinPropertyEditor makeNewSpinner(int step,int min,int max,
            int totalSpinners,Dimension size) {
                db.fine("Making spinner "+step+" "+min+" "+max);
                SpinPropertyEditor spe=new SpinPropertyEditor("",step,min,max);
                spe.setEditorSize(2);
                if(size!=null) spe.setPreferredSize(size);
                spinners.add(spe);
                add(spe);
                if (spinners.size()<totalSpinners)
                    add(new JLabel(" : "));
                return spe;
            }

    /**
     * Along with the outside listener, this editor registers itself on each spinner, which routes
     * spinner edits into propertyChange.
     */
    public void addPropertyChangeListener (PropertyChangeListener listener) {
        super.addPropertyChangeListener(listener);
        for (int i=0;i<spinners.size();i++)
            ((SpinPropertyEditor)spinners.get(i)).addPropertyChangeListener(this);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        // The spinners are unhooked from this editor before the outside listener is removed from
        // the superclass.
        for (int i=0;i<spinners.size();i++)
            ((SpinPropertyEditor)spinners.get(i)).removePropertyChangeListener(this);
        super.removePropertyChangeListener( listener );
    }

    /**
     * Stops at the first spinner whose onValidate returns true and reports true. It returns false
     * only when every spinner returns false.
     */
    public boolean onValidate() {
        boolean returnValue=false;
        for (int i = 0; i < spinners.size(); i++) {
            returnValue|=((SpinPropertyEditor)spinners.get(i)).onValidate();
            if (returnValue) break;
        }
        return returnValue;
    }

    /**
     * Each field is rendered as at least two digits. An empty or unparsable field renders as "00".
     * Values of 100 or more keep all their digits.
     */
    private String presto(SpinPropertyEditor spe) {
        // Reads one spinner's text, which is then padded to at least two digits.
        String returnValue=(String)spe.getValue();
        db.info("Spe string length of >"+returnValue+"< is "+returnValue.length());

        // An empty field becomes "00" rather than reaching parseInt.
        if( (returnValue==null) || (returnValue.length()<=0) ) {
            db.info("blank spe encountered!Seems harmless, but causes NumberFormatException");
            returnValue="00";
        }else {
            try {
              int fieldValue=Integer.parseInt(returnValue);
              // Values over 99 use String.valueOf because nf would keep only the low two digits.
              // So 7 gives "07" and 120 gives "120".
              returnValue=fieldValue>99 ? String.valueOf(fieldValue) : nf.format(fieldValue);
            }catch(NumberFormatException nfe) {
              db.severe(">" +returnValue+"<=>"+nfe.toString());
              db.printStackTrace(nfe);
              returnValue="00";
            }
        }
        return returnValue;
    }

    /**
     * Joins the fields with ":" and appends the unit list, e.g. "04:03:00:00 (D:H:M:S)". It reads
     * index 0 directly, relying on the constructor always building at least one spinner.
     */
    public Object getValue() {
        StringBuffer buf=new StringBuffer();
        buf.append(presto((SpinPropertyEditor)spinners.get(0)));
        for (int i = 1; i < spinners.size(); i++) {
            SpinPropertyEditor spe=(SpinPropertyEditor)spinners.get(i);
            buf.append(":").append( presto(spe) );
        }
        // toIntValue finds the unit list by stepping back one character from "(", so the single
        // space before it is needed.
        buf.append(" ").append(formatString);

        db.info("getValue()=>"+buf.toString());
        return buf.toString();
    }

    /**
     * Splits seconds into days, hours, minutes and seconds, carries units without a spinner
     * downward, and pushes each part into its spinner.
     */
    public void setValue(int value) {
        db.info("setValue("+value+")");

        // values above the maximum fall back to the minimum.
        if(value>maxTimePeriodInSeconds) {
            db.info("changing "+value+" to min "+minTimePeriodInSeconds);
            value=minTimePeriodInSeconds;
        }

        // Each division takes the whole units, and the remainder passes on to the next smaller
        // unit.
        int days = value / SECONDS_PER_DAY;
        value %= SECONDS_PER_DAY;

        int hours = value / SECONDS_PER_HOUR;
        value %= SECONDS_PER_HOUR;

        int minutes = value / SECONDS_PER_MINUTE;
        int seconds = value % SECONDS_PER_MINUTE;

        // Units that have no spinner of their own are carried into the next lower field.
        if(dayEdit==null) { hours+=days*24; days=0; }
        // In an "(M)" editor, 5400 splits into 1 hour 30 minutes and is shown as 90 minutes. Days
        // are carried first so they can reach minutes through hours.
        if(hourEdit==null) { minutes+=hours*60; hours=0; }
        if(minEdit==null) { seconds+=minutes*SECONDS_PER_MINUTE; minutes=0; }

        db.info("setValue => "+days+"d "+hours+"h "+minutes+"m "+
                seconds+"s");

        // Parts below the lowest spinner are not carried anywhere, so that "(M)" editor given 5430
        // shows 90 and drops the 30 seconds.
        if(dayEdit!=null)
            dayEdit.setValue(String.valueOf(days));
        if(hourEdit!=null) {
            // propertyChange may have lowered this spinner's max. It is raised back to the
            // configured max only when the new part would not fit.
            if(hours>hourEdit.getMax())
                hourEdit.setMax(maxForHours);
            hourEdit.setValue(String.valueOf(hours));
        }
        if(minEdit!=null) {
            if(minutes>minEdit.getMax())
                minEdit.setMax(maxForMinutes);
            minEdit.setValue(String.valueOf(minutes));
        }
        if(secEdit!=null) {
            if(seconds>secEdit.getMax())
                secEdit.setMax(maxForSeconds);
            secEdit.setValue(String.valueOf(seconds));
        }
    }

    /**
     * Strings go through toIntValue, so "01:30 (H:M)" sets 5400 seconds, and Integers are used
     * directly. Other types and unparseable strings are logged and change nothing.
     */
    public void setValue(Object value) {
        try {
            if (value instanceof java.lang.String)
                setValue(toIntValue((String)value));
            else if (value instanceof java.lang.Integer)
                setValue(((Integer)value).intValue());
            else
                db.severe("Unexpected class " +
                      value.getClass().getName());
        }catch(NumberFormatException nfe) {
            db.severe(value.toString()+"=>"+nfe.toString());
            db.printStackTrace(nfe);
        }
    }

    /**
     * Dirty if the superclass is, or if any spinner is, checking the spinners only until one
     * reports dirty.
     */
    public boolean isDirty() {
        boolean isDirty = super.isDirty();
        int i = 0;
        while (!isDirty && i<spinners.size()) {
            isDirty=((SpinPropertyEditor)spinners.get(i++)).isDirty();
        }
        return isDirty;
    }

    /**
     * Enabling or disabling the panel does the same to every spinner.
     */
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        for (int i=0;i<spinners.size();i++)
            ((SpinPropertyEditor)spinners.get(i)).setEnabled(isEnabled);
    }

    /**
     * This mess is about correcting/adjusting the min/max from the
     * backing spinner fields. If the current min/max change/corrections
     * carry over into the other (less significant) fields, then adjust
     * them for min/max accordingly.
     */
    public void propertyChange (PropertyChangeEvent pce) {
        // Only events from spinners are handled, and events from any other source are ignored.
        Object source=pce.getSource(),newValue=null;
        int changedValue,checkValue;

        if (source instanceof SpinPropertyEditor) {
            // The total is recomputed from all fields by round-tripping getValue through
            // toIntValue.
            changedValue=toIntValue((String)getValue());
            if (changedValue>maxTimePeriodInSeconds) {

                // When the total is too big, the edited spinner keeps its value and all the others
                // are reset to "00".
                for (int i=spinners.size()-1; i>=0; i--)
                    if(!source.equals( (SpinPropertyEditor)spinners.get(i)) )
                        ((SpinPropertyEditor)spinners.get(i)).setValue("00");
                // After the reset, this total holds only the edited spinner's contribution.
                checkValue=toIntValue((String)getValue());

                // The loop stops above index 0, so the high-order field's max is never lowered
                // here.
                for (int i=spinners.size()-1; i>0; i--)
                    if(!source.equals( (SpinPropertyEditor)spinners.get(i)) ) {
                        SpinPropertyEditor lessSignificant=
                                (SpinPropertyEditor)spinners.get(i);

                        // In the default editor, setting days to 4 while hours is 5 exceeds
                        // 356400. The other fields reset, checkValue becomes 345600, and the hours
                        // max drops from 23 to (356400-345600)/3600 = 3, while the minute and
                        // second maxima still fit.
                        if(lessSignificant==hourEdit) {
                            if(checkValue+(hourEdit.getMax()*SECONDS_PER_HOUR)>maxTimePeriodInSeconds)
                                hourEdit.setMax((maxTimePeriodInSeconds-checkValue)/SECONDS_PER_HOUR);
                        }else
                        if(lessSignificant==minEdit) {
                            if(checkValue+(minEdit.getMax()*SECONDS_PER_MINUTE)>maxTimePeriodInSeconds)
                                minEdit.setMax((maxTimePeriodInSeconds-checkValue)/SECONDS_PER_MINUTE);
                        }else
                        if(lessSignificant==secEdit) {
                            if(checkValue+secEdit.getMax()>maxTimePeriodInSeconds)
                                secEdit.setMax(maxTimePeriodInSeconds-checkValue);
                        }
                    }
            }else {
                // changed spinner, not at max, fix any others that
                // may have values that make it impossible to have a
                // total greater than max, without changing the spinner
                // value.
                for (int i=spinners.size()-1;i>=0;i--) {
                    // In the within-limit case, a spinner's configured max is restored only when
                    // it fits strictly below the maximum on top of the current total. For example,
                    // moving days back to 3 gives 259200 + 23*3600 = 342000, so the hours max
                    // returns to 23.
                    SpinPropertyEditor spe=(SpinPropertyEditor)spinners.get(i);

                    if(spe==hourEdit) {
                        if(changedValue+(maxForHours*SECONDS_PER_HOUR)<maxTimePeriodInSeconds) {
                            spe.setMax(maxForHours);
                        }
                    }else
                    if(spe==minEdit) {
                        if(changedValue+(maxForMinutes*SECONDS_PER_MINUTE)<maxTimePeriodInSeconds) {
                            spe.setMax(maxForMinutes);
                        }
                    }else
                    if(spe==secEdit) {
                        if(changedValue+maxForSeconds<maxTimePeriodInSeconds) {
                            spe.setMax(maxForSeconds);
                        }
                    }
                }
            }
            // Both branches end by re-firing to this editor's own listeners after the limits are
            // adjusted.
            firePropertyChange();
        }
    }

    /**
     * For example, 1, 1, 1, 1 gives 86400 + 3600 + 60 + 1 = 90061.
     */
    private static int getTimePeriodInSeconds(int days,int hours,int minutes,
          int seconds) {
      return (days*SECONDS_PER_DAY)+(hours*SECONDS_PER_HOUR)+
              (minutes*SECONDS_PER_MINUTE)+seconds;
    }

    /**
     * "04:03:00:00 (D:H:M:S)" splits into "04:03:00:00" and " (D:H:M:S)", whose units select all
     * four tokens, giving 4*86400 + 3*3600 = 356400. Non-numeric tokens throw
     * NumberFormatException to the caller.
     */
    public static int toIntValue(String str) throws NumberFormatException{
       // Points at the character just before "(", which getValue's output places as a space.
       // Values of 0 or less, including when there is no "(", leave the whole string as numbers.
       int subs=str.indexOf('(')-1;
       String unitList="";
       if(subs>0) {
          unitList=str.substring(subs);
          str=str.substring(0,subs);
       }

       boolean hasDays=false,hasHours=false,hasMinutes=false,hasSeconds=false;
       // "(", ":" and ")" all split, leaving the single letters plus the leading space, which
       // matches no unit.
       StringTokenizer stk=new StringTokenizer(unitList,"(:)");
       String currentToken;
       while(stk.hasMoreTokens()) {
           currentToken=stk.nextToken();

           if(currentToken.equals("D")) hasDays=true;
           else if(currentToken.equals("H")) hasHours=true;
           else if(currentToken.equals("M")) hasMinutes=true;
           else if(currentToken.equals("S")) hasSeconds=true;
       }

       /**
         The time is parsed left from right - this is especially ugly in the
         case where (H:M:S) is only (M:S) and we have no unit list.
         Provide a stopgap (default rule). We assume a full unitlist
         exists whenever it is present.
        */

       stk=new StringTokenizer("0"+str,":");
       if( !(hasDays || hasHours || hasMinutes || hasSeconds) ) {
           // Without a unit list, the token count decides the fields. The fall-through is
           // intended: 4 tokens give D:H:M:S, 3 give H:M:S, 2 give M:S and 1 gives S. With the
           // prepended "0", "05" reads as 5 seconds.
           switch(stk.countTokens()) {
             case 0:
             case 1:
                 hasSeconds=true;
                 break;
             case 4:
                 hasDays=true;
             case 3:
                 hasHours=true;
             case 2:
                 hasMinutes=true;
                 hasSeconds=true;
                 break;

             // Five or more tokens read as D:H:M:S, and any extra tokens are ignored.
             default:
                 hasDays=true;
                 hasHours=true;
                 hasMinutes=true;
                 hasSeconds=true;
           }
       }

       int days=0,hours=0,minutes=0,seconds=0;

       // Tokens are consumed in D, H, M, S order, one per selected unit. If there are fewer tokens
       // than units, the exception is logged and the remaining units stay 0, so "01:30 (H:M:S)"
       // gives 5400.
       try {
         if(hasDays)
             days=Integer.parseInt(stk.nextToken());
         if(hasHours)
             hours=Integer.parseInt(stk.nextToken());
         if(hasMinutes)
             minutes=Integer.parseInt(stk.nextToken());
         if(hasSeconds)
             seconds=Integer.parseInt(stk.nextToken());
       }catch(NoSuchElementException nsee) {
           db.severe(nsee.toString());
       }

       return getTimePeriodInSeconds(days,hours,minutes,seconds);
    }

    /**
     * getHours and getMinutes return totals, while the InDay and InHour variants return the
     * remainder within the next larger unit. For 90061, getHours is 25 and getHoursInDay is 1.
     */
    public static int getDays(int value) { return value/SECONDS_PER_DAY; }
    public static int getHours(int value) { return value/SECONDS_PER_HOUR; }
    public static int getHoursInDay(int value) {
        return (value%SECONDS_PER_DAY)/SECONDS_PER_HOUR; }
    public static int getMinutes(int value) { return value/SECONDS_PER_MINUTE; }
    public static int getMinutesInHour(int value) {
        return (value%SECONDS_PER_HOUR)/SECONDS_PER_MINUTE; }
    public static int getSecondsInMinute(int value) { return value%SECONDS_PER_MINUTE; }

    /**
     * 90061 seconds prints as "01:01:01:01 (D:H:M:S)", text that toIntValue reads back.
     */
    public static String toStringDDHHMMSS(int seconds) {
        return (new StringBuffer())
               .append(nf.format(getDays(seconds))).append(':')
               .append(nf.format(getHoursInDay(seconds))).append(':')
               .append(nf.format(getMinutesInHour(seconds))).append(':')
               .append(nf.format(getSecondsInMinute(seconds)))
               .append(" (D:H:M:S)")
               .toString();
    }

    /**
     * Takes minutes, not seconds, so 135 prints as "02:15 (H:M)".
     */
    public static String toStringHHMM(int minutes) {
       int seconds=minutes*SECONDS_PER_MINUTE;
       return (new StringBuffer())
               .append(nf.format(getHours(seconds))).append(':')
               .append(nf.format(getMinutesInHour(seconds)))
               .append(" (H:M)")
               .toString();
    }

    /**
     * Prints total minutes and leftover seconds, so 125 prints as "02:05 (M:S)".
     */
    public static String toStringMMSS(int seconds) {
        return (new StringBuffer())
               .append(nf.format(getMinutes(seconds))).append(':')
               .append(nf.format(getSecondsInMinute(seconds)))
               .append(" (M:S)")
               .toString();
    }

    /**
     * Gives the same text as getValue, unit list included.
     */
    public String toString() {
        return (String)getValue();
    }

    /**
     * A single logger shared by all instances and by the static parser.
     */
    protected final static SDebug db = new SDebug("TimePeriodPropertyEditor");

}
