/*
 * Builds the place-record table for the vehicle unit's activities on one day and shows the
 * selected record's details in a panel. The constructor loads the activities block for the given
 * date and calls filterRecords, which keeps the records for the chosen card and then calls
 * getTableValue. getTableValue builds the rows, pushes them into the panel, registers this object
 * as the row selection listener and selects row 0. Each selection change then reads the row number
 * back from column 0 and fills the detail fields from placeRecords.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.activities;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.VuPlaceDailyWorkPeriodRecordIf;
import de.garnetec.devices.digitaltachograph.download.interfaces.ActivityOutOfRangeException;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.activities.JPanelActivitiesPlaceRecords;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class ActivitiesPlaceRecordsDataProvider extends BaseDataProvider implements ListSelectionListener
{
    /**
     * The panel is kept under this concrete type as well as in the inherited panel field, because
     * the table, selection and detail setters used below belong to this panel type.
     */
    JPanelActivitiesPlaceRecords placeRecordsPanel;
    ActivitiesBlock activitiesBlock;
    /**
     * Records left after filterRecords; both the table rows and the detail view index into this
     * array.
     */
    VuPlaceDailyWorkPeriodRecordIf[] placeRecords;
    long activityDate= 0;
    String cardNumber= "";
    
    public ActivitiesPlaceRecordsDataProvider(TranslationInterface translationInterface, DeviceMaster deviceMaster,
                                              JPanelActivitiesPlaceRecords jPanelActivitiesPlaceRecords, long activityDate,
                                              String cardNumber)
    {
        super(translationInterface, deviceMaster);
        this.placeRecordsPanel= jPanelActivitiesPlaceRecords;
        this.panel= jPanelActivitiesPlaceRecords;
        // The caller passes milliseconds, while the device and the records work in seconds, so the
        // date is divided by 1000 before the lookup.
        this.activityDate= activityDate/1000;
        this.cardNumber= cardNumber;
        try
        {
            // A date outside the recorded range is logged, and an empty block takes its place, so
            // filterRecords and the table still run and show an empty table.
            this.activitiesBlock= deviceMaster.getActivitieFrom(this.activityDate);
        }
        catch (ActivityOutOfRangeException ex)
        {
            GlobalData.getInstance().showInLogViewer(ex);
            this.activitiesBlock= new ActivitiesBlock();
        }
        filterRecords();
    }
    public TableValues getTableValue()
    {
        // Builds the on-screen variant and sets it into the panel at once, which also registers
        // the listener and selects the first row.
        return buildTableValues(false,true)[0];
    }
    @Override
    public TableValues[] buildTableValues(boolean print, boolean setValues)
    {
        // The screen table has five columns; printing adds odometer, entry type and equipment type
        // as columns 5 to 7.
        int colSize= 5;
        if (print)
        {
            colSize= 8;
        }
        Object[][] values;
        String[] colHeaders= new String[colSize];
        // entry count
        colHeaders[0]= " ";
        // place date
        colHeaders[1]= translation.getElementText("PLACE_DATE");
        // card number
        colHeaders[2]= translation.getElementText("CARD_NUMBER");
        // nation
        colHeaders[3]= translation.getElementText("NATION");
        // region
        colHeaders[4]= translation.getElementText("REGION");
        if (print)
        {
            colHeaders[5]= translation.getElementText("ODOMETER_VALUE");        
            colHeaders[6]= translation.getElementText("PLACEENTRY_TYPE");        
            colHeaders[7]= translation.getElementText("CARD_EQUIPMENT_TYPE");
        }
        if (this.placeRecords.length > 0)
        {
            values= new Object[this.placeRecords.length][colSize];
            for (int i= 0; i< this.placeRecords.length; i++)
            {
                // Entry times are in seconds, so they are multiplied by 1000 and read in UTC
                // before being wrapped for display and sorting.
                Calendar cal= new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                cal.setTimeInMillis(this.placeRecords[i].getEntryTime()*1000);
                DateWrapper dateWrapper= new DateWrapper(cal, 0, this.globalData.getActLocale());
                
                // Column 0 holds the 1-based row number as text; showSelectedRecord parses it and
                // subtracts one to find the record, so row "3" maps to placeRecords[2].
                values[i][0]= Integer.toString(i+1);
                values[i][1]= dateWrapper;

                // card number
                values[i][2]= this.valueTranslation.getNationAlphaShort(this.placeRecords[i].getCardIssuingMemberstate())+" / ";
                // The cell reads as the short issuing nation, a slash, then the converted card
                // number.
                values[i][2]= values[i][2] + this.deviceMaster.convertCardNumber(placeRecords[i].getFullCardIdentification(), true);

                // daily work period nation
                values[i][3]= this.valueTranslation.getNationAlphaShort(this.placeRecords[i].getDailyWorkPeriodCountry());

                // daily work period region
                values[i][4]= this.valueTranslation.getRegionAlphaShort(this.placeRecords[i].getDailyWorkPeriodRegion());

                if (print)
                {
                    // odometer value
                    values[i][5]= formatLongValue(this.placeRecords[i].getVehicleOdometerValue());
                    
                    // place entry type
                    values[i][6]= this.valueTranslation.getPlaceEntryType(this.placeRecords[i].getEntryTypeDailyWorkPeriod());

                    // equipment type
                    values[i][7]= this.valueTranslation.getEquipmentType(this.placeRecords[i].getCardType());
                }
            }
        }
        else
        {
            // With no records the table still gets ten rows of empty strings; showSelectedRecord
            // skips empty strings, so selecting one of these rows changes nothing.
            values= new Object[10][colSize];
            for (int i= 0; i< 10; i++)
            {
                
                for (int k= 0; k< colSize; k++)
                {
                    values[i][k]= "";
                }
            }
        }
        TableCellRenderer[] tableCellRenderers= new TableCellRenderer[colSize];
        int[] columnSizes= new int[colSize];
        for (int i= 0; i< colSize; i++)
        {
            tableCellRenderers[i]= null;
            columnSizes[i]= -1;
        }
        // Every column gets the default renderer and size -1, except column 0, whose size is set
        // to 0.
        columnSizes[0]= 0;

        TableValues[] tvs= { new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 1) };
        tvs[0].setSortingOrder(true);
        if (setValues)
        {
            this.placeRecordsPanel.setTableValues(tvs[0], 1, true, tableCellRenderers, columnSizes);
            // Called on each build with setValues true, so a rebuild adds this listener to the
            // panel again.
            this.placeRecordsPanel.addListSelectionListener(this);
            this.placeRecordsPanel.selectRow(0);
        }
        
        return tvs;
    }

    /**
     * An empty cardNumber keeps every place record; otherwise only records whose full card number
     * equals it exactly are kept. cardNumber must not be null, since its length is read.
     */
    public void filterRecords()
    {
        ArrayList arrayList= new ArrayList();
        VuPlaceDailyWorkPeriodRecordIf[] localVuPlaceDailyWorkPeriodRecords= this.activitiesBlock.getVuPlaceDailyWorkPeriodRecords();
        String localCardNumber= "";
        for (int i= 0; i< localVuPlaceDailyWorkPeriodRecords.length; i++)
        {
            localCardNumber= localVuPlaceDailyWorkPeriodRecords[i].getFullCardNumber();
            if ((this.cardNumber.length() == 0) ||
                ((this.cardNumber.length() > 0) &&
                 this.cardNumber.equals(localCardNumber)))
            {
                arrayList.add(localVuPlaceDailyWorkPeriodRecords[i]);
            }
        }
        // Copies the kept records into a typed array, in their original order.
        this.placeRecords= new VuPlaceDailyWorkPeriodRecordIf[arrayList.size()];
        for (int i= 0; i< placeRecords.length; i++)
        {
            this.placeRecords[i]= (VuPlaceDailyWorkPeriodRecordIf)arrayList.get(i);
        }
        // Rebuilding the table here is what makes the filtered records visible in the panel.
        getTableValue();
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        showSelectedRecord();
    }
    private void showSelectedRecord()
    {
        int placeRecordId;
        // Reads column 0 of the selected row, which holds the row number as text for real records
        // and an empty string for filler rows.
        Object obj= this.placeRecordsPanel.getRowSelectedItem(0);
        if ((obj instanceof String) &&
            (((String)obj).length() > 0))
        {
            placeRecordId= Integer.parseInt((String)obj)-1;
            if( placeRecordId < this.placeRecords.length)
            {
                VuPlaceDailyWorkPeriodRecordIf placeRecord= this.placeRecords[placeRecordId];
                // The detail view uses the long nation and region names, while the table shows the
                // short ones.
                this.placeRecordsPanel.setEntryTime(this.formatDateTime(placeRecord.getEntryTime()*1000));
                this.placeRecordsPanel.setCountry(this.valueTranslation.getNationAlphaLong(placeRecord.getDailyWorkPeriodCountry()));
                this.placeRecordsPanel.setDailyWorkRegion(this.valueTranslation.getRegionAlphaLong(placeRecord.getDailyWorkPeriodRegion()));
                this.placeRecordsPanel.setCardholderNameSpacer(this.deviceMaster.convertCardNumber(placeRecord.getFullCardIdentification()));
                this.placeRecordsPanel.setCardholderName(this.valueTranslation.getNationAlphaShort(placeRecord.getCardIssuingMemberstate()));
                this.placeRecordsPanel.setOdometer(this.formatLongValue(placeRecord.getVehicleOdometerValue()));
                this.placeRecordsPanel.setEquipmentType(this.valueTranslation.getEquipmentType(placeRecord.getCardType()));
                this.placeRecordsPanel.setPlaceEntryType(this.valueTranslation.getPlaceEntryType(placeRecord.getEntryTypeDailyWorkPeriod()));
            }
        }
    }
    @Override
    public String getTitle()
    {
        return this.translation.getElementText("PLACE_DATA");
    }
    @Override
    public String[] getDateRangeLabels()
    {
        String[] retVal= new String[1];
        retVal[0]= formatDateBound(0)+" - "+formatDateBound(1);
        return retVal;
    }
    /**
     * 0 gives the earliest entry time and any other value the latest, both formatted in the
     * locale's medium style. With no records the start stays Long.MAX_VALUE and the end stays
     * Long.MIN_VALUE; then an empty string is returned.
     */
    private String formatDateBound(int dateRange)
    {
        // Walks the records from last to first; with no records the loop does not run and the
        // sentinel start value is kept.
        int noOfDatasets= this.placeRecords.length-1;
        long compDateVal= 0;
        long actDateVal= 0;
        if (dateRange == 0)
        {
            compDateVal= Long.MAX_VALUE;
            while (noOfDatasets >= 0)
            {
                actDateVal= this.placeRecords[noOfDatasets].getEntryTime();
                // Entry times of 0 are skipped for the start bound, so times {0, 100, 50} give 50.
                if (actDateVal < compDateVal &&
                    actDateVal != 0)
                {
                    compDateVal= actDateVal;
                }
                noOfDatasets--;
            }
        }
        else
        {
            compDateVal= Long.MIN_VALUE;
            while (noOfDatasets >= 0)
            {
                actDateVal= this.placeRecords[noOfDatasets].getEntryTime();
                // For the end bound the value 0xFFFFFFFF is skipped, so times {0xFFFFFFFF, 100,
                // 50} give 100.
                if (actDateVal > compDateVal &&
                    actDateVal != 0xFFFFFFFFL)
                {
                    compDateVal= actDateVal;
                }
                noOfDatasets--;
            }
        }
        DateFormat df= SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, this.translation.getActLocale());
        // A bound still at its sentinel means no record qualified, for instance when every entry
        // time is 0 for the start bound, so the label half is left empty.
        if (compDateVal == Long.MAX_VALUE || compDateVal == Long.MIN_VALUE)
        {
            return "";
        }
        // Stored seconds are turned back into milliseconds for Date and formatted with medium date
        // and time style in the current locale.
        return df.format(new Date(compDateVal*1000));
        
    }
    @Override
    public String getExportFileName()
    {
        // The export file name comes from the translation file names under this key.
        return this.translation.getFilenames("EXP_MASS_ACTIVITIES_PLACE_RECORDS");
    }
}
