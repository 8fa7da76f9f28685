/*
 * Serves tachograph data from a file instead of a device, behind the same DeviceMaster interface
 * as the serial-port downloader. readDownloadData opens the file named by interfaceName, reports
 * three progress states to the listeners held in stateListener, stores the bytes and parses them
 * as mass data. Because the whole file is parsed in one go, the request setters, cancel and the
 * single-block reads do nothing, and the card and SVA getters return the mass data. getInstance
 * keeps a shared instance, but the public constructor also allows separate ones.
 */
package de.garnetec.devices.digitaltachograph.download;

import de.ixsavio.tools.chipcard.pcsc.StateListenerIf;
import de.ixsavio.tools.chipcard.pcsc.StatusEvent;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.garnetec.devices.digitaltachograph.common.block.additionalinputstates.AdditionalInputStatesBlock;
import de.garnetec.devices.digitaltachograph.common.block.detailedspeed.DetailedSpeedBlock;
import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.EventsAndFaultsBlock;
import de.garnetec.devices.digitaltachograph.common.block.highresolutionspeed.HighResolutionSpeedBlock;
import de.garnetec.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.garnetec.devices.digitaltachograph.common.block.revolutionprofiles.RevolutionProfilesBlock;
import de.garnetec.devices.digitaltachograph.common.block.speedprofiles.SpeedProfilesBlock;
import de.garnetec.devices.digitaltachograph.common.block.technicaldata.CalibrationRecord;
import de.garnetec.devices.digitaltachograph.common.block.technicaldata.TechnicalDataBlock;
import de.garnetec.devices.digitaltachograph.common.block.tracebufferentry.BufferEntryDataBlock;
import de.garnetec.devices.digitaltachograph.common.exception.DTCOInternalException;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

public class FileDownload extends AbstractDTCODownload implements DeviceMaster {

    private final static String CLASSNAME = FileDownload.class.getName();
    /**
     * Instance logger used by the printOut debug methods, all at FINE level.
     */
    Logger logger = Logger.getLogger(CLASSNAME);
    /**
     * Shared instance for getInstance; later calls only change its file name.
     */
    static FileDownload fileDownload = null;
    public final static int ID_OPEN = 0x00;
    public final static int ID_READ = 0x01;
    public final static int ID_CLOSE = 0x02;
    /**
     * Listeners keyed by their toString() value, so two listeners with equal strings share one
     * slot, and removal also matches by string.
     */
    Hashtable stateListener = new Hashtable();

    /**
     * Constructor that takes the name of the file to read the tachograph
     * data from.
     * 
     * @param interfacename
     * <code>String</code> name of the file holding the tachograph data
     */
    public FileDownload(String interfacename) {

        className = DTCODownload.class.getName();
        LOGGER = Logger.getLogger(className);
        this.interfaceName = interfacename;
    }

    protected final static FileDownload getInstance(String interfacename)
        throws DTCOInternalException{
        if(fileDownload != null) {
            fileDownload.setInterface(interfacename, null);
        } else {
            fileDownload = new FileDownload(interfacename);
        }
        return fileDownload;
    }

    /**
     * File reads ignore request modes; like the other request setters, this ends in the empty
     * setDownloadDataRequest.
     */
    public void setMassdataRequest() {
        setDownloadDataRequest();
    }

    /**
     * This method sets the name of the file the tachograph data is read from.
     */
    public void setInterface(String interfacename, ByteArrayOutputStream bos) {
        this.interfaceName = interfacename;
    }

    public void setCardDownloadRequest() {
        setDownloadDataRequest();
    }

    public void setSVASpecificDataRequest() {
        setDownloadDataRequest();
    }

    public void setBlockDownload() {
    }

    public void setDownloadDataRequest() {
    }

    /**
     * This method reads the whole file and parses its content as mass data.
     * 
     * @throws IOException
     * if I/O Exception on reading the file occurred
     * @throws ParsingException
     * if the tacho-file is not valid
     */
    public synchronized void readDownloadData() throws FileNotFoundException, IOException,
        ParsingException {
        // reset() empties the listener table and then runs the inherited reset, all before
        // anything is read.
        reset();
        FileInputStream fis = new FileInputStream(new File(interfaceName));
        // The buffer size comes from available() on the newly opened stream, and one read call
        // fills it.
        byte[] downloadData = new byte[fis.available()];
        // States 0, 4 and 8 go to every listener in the table, and the file read happens between
        // the second and the third.
        sendState(0, "OPEN_CONNECTION");
        sendState(4, "REQUEST_UPLOAD");
        fis.read(downloadData, 0, downloadData.length);
        sendState(8, "CLOSE_CONNECTION");
        fis.close();
        // Stored tagged 8 and then parsed as mass data by the inherited parser; a malformed file
        // comes out as ParsingException.
        setDownloadData(downloadData, 8);
        this.parseMassData();
    }

    /**
     * This method logs the overview block. This method is used for debugging
     * purposes.
     * 
     * @param overview
     * <code>OverviewBlock</code> containing user data
     */
    public void printOutOverview(OverviewBlock overview) {
        logger.fine("********** OverviewBlock found! **********");
        logger.fine("\tCompanyName: " + overview.getCompanyName());
        logger.fine("\tCurrentDateAndTime: " + overview.getCurrentDateTime());
        logger.fine("\tVIN: " + overview.getVin());
        logger.fine("\tVRN: " + overview.getVrn());
    }

    /**
     * This method logs an activity block. This method is used for debugging
     * purposes.
     * 
     * @param activity
     * <code>ActivitiesBlock</code> containing user data
     */
    public void printOutActivity(ActivitiesBlock activity) {
        logger.fine("********** ActivitiesBlock found! **********");
        logger.fine("\tActivityDate: " + activity.getActivityDate());
    }

    public void printOutDetailedSpeed(DetailedSpeedBlock detailedspeed) {
        logger.fine("********** DetailedSpeedblock found! **********");
    }

    /**
     * Logs the header fields and then each calibration record. The loop follows the returned
     * array's length; the count only decides whether the array is fetched at all.
     */
    public void printOutTechnicalData(TechnicalDataBlock technical) {

        int noOfCalibrations = technical.getNoOfCalibrationRecords();
        logger.fine("********** TechnicalDataBlock found! **********");
        logger.fine("\tManufacturer name : " + technical.getManufacturerName());
        logger.fine("\tManufacturer address : " + technical.getManufacturerAddress());
        logger.fine("\tNumber of calibration records : " + technical.getNoOfCalibrationRecords());
        logger.fine("\tVU part number : " + technical.getVuPartNumber());
        if (noOfCalibrations > 0) {
            CalibrationRecord[] records = technical.getCalibrationRecords();
            for (int i = 0; i < records.length; i++) {
                logger.fine("\t\tCalibration record " + i + ": ");
                logger.fine("\t\t\tWorkshopname : " + records[i].getWorkshopName());
                logger.fine("\t\t\tWorkshopaddress : " + records[i].getWorkshopAddress());
                logger.fine("\t\t\tCalibrationrecord- VIN : " + records[i].getVin());
                logger.fine("\t\t\tCalibrationrecord- VRN : " + records[i].getVrn());
                logger.fine("\t\t\tCalibrationrecord- K : " + records[i].getK());
                logger.fine("\t\t\tCalibrationrecord- L : " + records[i].getL());
            }

        }
    }

    public void printOutEventsAndFaults(EventsAndFaultsBlock eventsandfaults) {
        logger.fine("********** EventsAndFaultsBlock found! **********");
    }
    
    public void printOutSpeedProfileData(SpeedProfilesBlock speedProfilesBlock) {
        logger.fine("********** printOutSpeedProfileData found! **********");
    }
    
    public void printOutHighResolutionData(HighResolutionSpeedBlock highResolutionSpeedBlock) {
        logger.fine("********** printOutHighResolutionData found! **********");
    }
    
    public void printOutRevolutionData(RevolutionProfilesBlock revolutionProfilesBlock) {
        logger.fine("********** printOutRevolutionData found! **********");
    }
    
    public void printOutAdditionalStatesData(AdditionalInputStatesBlock additionalStates) {
        logger.fine("********** printOutAdditionalStatesData found! **********");
    }
    
    public void printOutTraceBufferEntryData(BufferEntryDataBlock bufferEntryData) {
        logger.fine("********** printOutTraceBufferEntryData found! **********");
    }

    /**
     * This method registers a StateListener. The StateListener is informed
     * about the current state of the download.
     * 
     * @param statelistener
     * <code>StateListenerIf</code> that registers for the Download-State message
     * from the FileDownload class.
     */
    public void registerStatiHandler(StateListenerIf statelistener) {
        // Registering the same listener again just replaces its entry.
        stateListener.put(statelistener.toString(), statelistener);
    }

    /**
     * This method removes a StateListener. The StateListener is no longer
     * informed about the download.
     * 
     * @param statelistener
     * <code>StateListenerIf</code> that is removed as the Download-StateListener
     */
    public void removeStatiHandler(StateListenerIf statelistener) {
        stateListener.remove(statelistener.toString());
    }

    public void cancelDownload() {
        // No Method for downloading tacho from file implemented
    }

    /**
     * Builds a new StatusEvent with the message and state for each listener, in Hashtable
     * enumeration order, and calls each listener on the calling thread.
     */
    public void sendState(int state, String message) {
        Enumeration e = stateListener.elements();
        while (e.hasMoreElements()) {
            ((StateListenerIf) e.nextElement()).statusArrived(new StatusEvent(message, state));
        }
    }

    /**
     * This method resets the download parameters and removes all registered
     * StateListeners.
     */
    public void reset() {
        stateListener.clear();
        super.reset();
    }

    /**
     * Manual run that reads and parses one fixed file path and prints the stack trace of any
     * exception.
     */
    public static void main(String args[]) {
        try {
            FileDownload fileDownload = new FileDownload("c:\\TISCompact\\DownloadArchive\\Backup\\S_20060125_1600_      CE123RS_    123456789ABCD.DDD");
            fileDownload.readDownloadData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Single-block reads do nothing for a file; all data comes from readDownloadData.
     */
    public void readOverview() {
    }

    public void readActivities() {
    }

    public void readEventsAndFaults() {
    }

    public void readTechnicalData() {
    }

    public void readDetailedSpeed() {
    }

    public void readCarddata() {
    }

    public void readSpeedProfiles() {
    }

    public void readHighResolutionSpeed() {
    }

    public void readAdditionalInputs() {
    }

    public void readTraceBufferEntries() {
    }

    /**
     * Card and SVA data are not separated here; both getters return what getMassData() returns.
     */
    public byte[] getCardDownloadData() {
        return super.getMassData();
    }

    public byte[] getSvaSpecific() {
        return super.getMassData();
    }
    
    /**
     * Like the other single-block reads, this does nothing, despite the declared exception.
     */
    public void readAdditionalDataAndOdometer() throws DTCOInternalException {
    }
    
    public void readAdditionalDataAtVehicleStop() throws DTCOInternalException {
    }
    
    public void readSevenDaysSpeedRecording() throws DTCOInternalException {
    }
}
