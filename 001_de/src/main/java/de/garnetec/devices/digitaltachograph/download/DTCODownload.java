/*
 * Downloads tachograph data over a serial port through the native DtcoHalJNI layer and hands the
 * raw bytes to the inherited parsing code. Callers first choose what to fetch with the
 * set...Request methods, which OR bits into downloadRequest: 1 for mass data, 2 for SVA-specific
 * data, 4 for card data and 8 for reading block by block. They then call readDownloadData, which
 * visits bits 1, 2 and 4 in that order and dispatches to getMassStorage, getSvaStorage and
 * getCardStorage. Each of these either asks the device for one combined block mask or, in block
 * mode, calls the single-block read methods. getInstance keeps one shared instance and
 * reconfigures it, and the canceled flag set by cancelDownload stops the remaining reads.
 */
package de.garnetec.devices.digitaltachograph.download;

import de.ixsavio.tools.chipcard.pcsc.StateListenerIf;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.exception.DTCOInternalException;
import de.garnetec.devices.digitaltachograph.download.dtcohal.DtcoHalJNI;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Logger;

public class DTCODownload extends AbstractDTCODownload implements DeviceMaster {

    /**
     * Shared instance returned by getInstance; it is created on the first call, and later calls
     * only point it at a new port.
     */
    private static DTCODownload dtcoDownload = null;
    /**
     * Block-id mask sent to the device for SVA-specific data when block mode is off; it stays 0
     * until setSVASpecificDataRequest sets it, and reset() leaves it unchanged.
     */
    private int svaBlockIds = 0;

    /**
     * Bit set of pending requests: 1 mass, 2 SVA-specific, 4 card, 8 block-by-block mode. The
     * setters only OR bits in, so requests accumulate until reset() restores 1 or
     * setDownloadBlocksRequest overwrites the set with 8.
     */
    public int downloadRequest = 1;
    /**
     * Block-id mask for card data, used by getCardStorage when block mode is off; 32 matches the
     * id that readCarddata asks for.
     */
    public int blockIds = 0;

    /**
     * Native device handle created in the constructor; port selection, downloads, cancel and
     * listener registration all go through it.
     */
    DtcoHalJNI dtco = null;

    /**
     * Constructor that takes the <code>interfacename</code> of the interface to
     * download from the digital tachograph (com1: to com4: supported)
     *
     */
    private DTCODownload(String interfacename) throws DTCOInternalException {

        className = DTCODownload.class.getName();
        LOGGER = Logger.getLogger(className);
        LOGGER.entering(className, "DTCODownload", interfacename);
        // The native handle must exist before setInterface, because setInterface passes the port
        // index to it.
        dtco = new DtcoHalJNI();
        setInterface(interfacename, null);
        LOGGER.exiting(className, "DTCODownload");
    }

    protected final static DTCODownload getInstance(String interfacename)
            throws DTCOInternalException {
        // Later calls reuse the instance and only switch its port, so earlier request bits, the
        // cancel flag and parsed data keep their values.
        if (dtcoDownload != null) {
            dtcoDownload.setInterface(interfacename, null);
        } else {
            dtcoDownload = new DTCODownload(interfacename);
        }
        return dtcoDownload;
    }

    /**
     * This method sets the interface that is used to download the tachograph
     * data from.
     *
     * @param interfacename
     * <code>com1:</code> to <code>com4:</code> for Com-Port1 to Com-Port4;
     * any other value selects Com-Port1
     * @param byteArrayOutputStream
     * not used
     */
    public void setInterface(String interfacename, ByteArrayOutputStream byteArrayOutputStream)
            throws DTCOInternalException {
        LOGGER.entering(className, "setInterface", interfacename);
        this.interfaceName = interfacename;
        // Matching ignores case, so "com2:" and "COM2:" both select index 1. The colon is part of
        // the name, so "COM2" falls through to index 0. A null name throws from toUpperCase.
        if (interfacename.toUpperCase().equals("COM1:")) {
            dtco.setCommInterface((byte) 0);
        } else if (interfacename.toUpperCase().equals("COM2:")) {
            dtco.setCommInterface((byte) 1);
        } else if (interfacename.toUpperCase().equals("COM3:")) {
            dtco.setCommInterface((byte) 2);
        } else if (interfacename.toUpperCase().equals("COM4:")) {
            dtco.setCommInterface((byte) 3);
        } else {
            dtco.setCommInterface((byte) 0);
        }
        LOGGER.exiting(className, "setInterface");
    }

    /**
     * This method sets the request mode to MASS mode which will trigger the
     * download of the mass data from the DTCO the next time the readDownloadData()
     * method is called.
     */
    public void setMassdataRequest() {
        LOGGER.entering(className, "setMassdataRequest");
        // Only adds bit 1, so SVA or card bits set earlier stay set; parsed data from an earlier
        // read is cleared.
        downloadRequest |= 1;
        this.clearParsedData();
        LOGGER.exiting(className, "setMassdataRequest");
    }

    /**
     * This method sets the request mode to BLOCK mode which will trigger the
     * download of single blocks from the DTCO the next time the readDownloadData()
     * method is called.
     */
    public void setBlockDownload() {
        LOGGER.entering(className, "setBlockDownload");
        // Clears an earlier cancel so that the next readDownloadData is not skipped;
        // setMassdataRequest does not do this.
        canceled = false;
        // Bit 8 requests no data by itself; it switches getMassStorage, getSvaStorage and
        // getCardStorage to their single-block reads.
        downloadRequest |= 8;
        this.clearParsedData();
        LOGGER.exiting(className, "setBlockDownload");
    }

    /**
     * This method sets the request to download the card-specific data.
     */
    public void setCardDownloadRequest() {
        LOGGER.entering(className, "setCardDownloadRequest");
        canceled = false;
        // 6 sets bits 2 and 4, so the SVA step also runs for a card request; 32 is the same block
        // id that readCarddata uses.
        blockIds = 32;
        downloadRequest |= 6;
        this.clearParsedData();
        LOGGER.exiting(className, "setCardDownloadRequest");
    }

    /**
     * This method sets the request to download the SVA-specific data.
     */
    public void setSVASpecificDataRequest() {
        LOGGER.entering(className, "setSVASpecificDataRequest");
        canceled = false;
        // Mask that getSvaStorage passes to getDataBlocks when block mode is off.
        svaBlockIds = 1985;
        downloadRequest |= 2;
        this.clearParsedData();
        LOGGER.exiting(className, "setSVASpecificDataRequest");
    }

    /**
     * This method sets the download-request to MASS download mode.
     *
     */
    public void setDownloadDataRequest() {
        LOGGER.entering(className, "setDownloadDataRequest");
        canceled = false;
        // Clears canceled first and then delegates, since setMassdataRequest itself leaves
        // canceled untouched.
        this.setMassdataRequest();
        LOGGER.exiting(className, "setDownloadDataRequest");
    }

    public void setDownloadBlocksRequest(int blockid) {
        LOGGER.entering(className, "setDownloadBlocksRequest");
        canceled = false;
        blockIds = blockid;
        // This assigns rather than ORs, so any mass, SVA or card bit is dropped. readDownloadData
        // then dispatches none of its three steps until a set...Request method ORs one back in.
        // Parsed data is not cleared here.
        downloadRequest = 8;
        LOGGER.exiting(className, "setDownloadBlocksRequest");
    }

    /**
     * This method cancels the Download. Utility Routine to abort a running
     * reading of the Tachograph data.
     *
     * @throws DTCOInternalException if the device could not cancel the download
     */
    public void cancelDownload() throws DTCOInternalException {
        LOGGER.entering(className, "cancelDownload************************************************");
        System.out.println("cancelDownload: CancelDownload");
        // Set before the device is asked to stop, so the read loop and the single-block reads that
        // check the flag issue no further requests.
        canceled = true;
        dtco.cancelDownload();
        // Passes null data to setDownloadData, tagged with the whole current request mask rather
        // than a single bit.
        this.setDownloadData(null, downloadRequest);
        System.out.println("cancelDownload: DownloadCanceled!");
        LOGGER.exiting(className, "cancelDownload");
    }

    /**
     * This method downloads the requested data (mass, SVA-specific and card
     * data) from the DTCO and parses it unless the download was canceled or
     * an exception was recorded.
     */
    public synchronized void readDownloadData() throws IOException, DTCOInternalException, ParsingException {
        LOGGER.entering(className, "readDownloadData");
        // i walks the single bits 1, 2 and 4, so downloadRequest & i is either 0 or i and each
        // pass runs at most one step. Example: with downloadRequest 9 (mass in block mode) only
        // the first pass does any work.
        int i = 1;
        // Drops an exception recorded by an earlier run, because getException() below decides
        // whether parsing happens.
        this.clearException();
        // walk through the request bits 1 (mass), 2 (SVA-specific) and 4 (card)
        while (i <= 0x04 && canceled == false) {
            try {
                switch (downloadRequest & i) {
                    case 1:
                        getMassStorage();
                        break;
                    case 2:
                        getSvaStorage();
                        break;
                    case 4:
                        getCardStorage();
                        break;
                }
            } catch (DTCOInternalException ex) {
                // An exception from a step is logged and rethrown, which ends the loop: later
                // request bits are not visited and parseMassData is not reached.
                if ((downloadRequest & i) != 6) {
                    LOGGER.throwing(className, "readDownloadData", ex);
                    throw ex;
                }
            }
            i = i << 0x01;
        }
        // The final parse runs only when no cancel happened and no exception is recorded in the
        // inherited exception state.
        if (canceled == false && this.getException() == null) {
            this.parseMassData();
        }
        LOGGER.exiting(className, "readDownloadData");
    }

    public void getMassStorage() 
            throws DTCOInternalException {
        // Holds only the most recent failure, but every read is still attempted, so one failing
        // block does not stop the others.
        DTCOInternalException exception = null;
        // Block mode reads the five mass blocks one at a time, with technical data last.
        if ((downloadRequest & 8) != 0) {
            try {
                readOverview();
            } catch (DTCOInternalException ex) {
                exception = ex;
            }
            try {
                readActivities();
            } catch (DTCOInternalException ex) {
                exception = ex;
            }
            try {
                readDetailedSpeed();
            } catch (DTCOInternalException ex) {
                exception = ex;
            }
            try {
                readEventsAndFaults();
            } catch (DTCOInternalException ex) {
                exception = ex;
            }
            try {
                readTechnicalData();
            } catch (DTCOInternalException ex) {
                exception = ex;
            }
        } else {
            // Otherwise one device call fetches the whole mass download, and the result is stored
            // tagged 1.
            try {
                dtco.getMassStorage();
                this.setDownloadData(dtco.getData(), 1);
            } catch (DTCOInternalException ex) {
                exception = ex;
            }
        }
        // Parses whatever massStorage holds, even after a failed read. A parse failure is wrapped
        // and replaces any earlier download exception.
        if (massStorage.size() > 0) {
            try {
                parseMassData(massStorage.toByteArray());
            } catch (ParsingException ex) {
                exception = new DTCOInternalException(ex);
            }
        }
        if (exception != null) {
            throw exception;
        }
    }

    public void getSvaStorage()
            throws DTCOInternalException, ParsingException {
        // The check below reads technicalData, so this step depends on technical data parsed
        // before it; readDownloadData visits the mass step (bit 1) before this one.
        boolean isDTCO = false;
        DTCOInternalException exception = null;
        // SVA-specific blocks are only read from devices whose VU part number contains "1381"
        if (hasTechnicalData() == true && technicalData.hasParsedData() == true) {
            if (technicalData.getVuPartNumber() != null && technicalData.getVuPartNumber().indexOf("1381") != -1) {
                isDTCO = true;
            }
        }
        // If the part-number check fails, nothing is downloaded and the method returns without an
        // exception.
        if (isDTCO) {
            // Block mode reads four SVA blocks one at a time and keeps the last failure.
            if ((downloadRequest & 8) != 0) {
                try {
                    readAdditionalInputs();
                } catch (DTCOInternalException ex) {
                    exception = ex;
                }
                try {
                    readHighResolutionSpeed();
                } catch (DTCOInternalException ex) {
                    exception = ex;
                }
                try {
                    readSpeedProfiles();
                } catch (DTCOInternalException ex) {
                    exception = ex;
                }
                try {
                    this.readTraceBufferEntries();
                } catch (DTCOInternalException ex) {
                    exception = ex;
                }
            } else {
                try {
                    // svaBlockIds is still 0 here unless setSVASpecificDataRequest set it.
                    dtco.getDataBlocks(svaBlockIds);
                    setDownloadData(dtco.getData(), 2);
                } catch (DTCOInternalException ex) {
                    exception = ex;
                }
            }
        }
        if (exception != null) {
            throw exception;
        }
    }

    public void getCardStorage() 
            throws DTCOInternalException {
        DTCOInternalException exception = null;
        // Block mode reads the overview block again before reading the card block.
        if ((downloadRequest & 8) != 0) {
            try {
                readOverview();
            } catch (DTCOInternalException ex) {
                exception = ex;
            }
            try {
                readCarddata();
            } catch (DTCOInternalException ex) {
                exception = ex;
            }
        } else {
            try {
                // Stored tagged 6, the card request bits, while readCarddata tags its data 4.
                dtco.getDataBlocks(blockIds);
                setDownloadData(dtco.getData(), 6);
            } catch (DTCOInternalException ex) {
                exception = ex;
            }
        }
        if (exception != null) {
            throw exception;
        }
    }

    /**
     * This method registers a StateListener. The StateListener is informed
     * about the current state of the download.
     *
     * @param statelistener
     * <code>StateListenerIf</code> that registers for the Download-State
     * message from the DTCODownload class.
     */
    public void registerStatiHandler(StateListenerIf statelistener) {
        LOGGER.entering(className, "registerStatiHandler");
        dtco.registerStatiHandler(statelistener);
        LOGGER.exiting(className, "registerStatiHandler");
    }

    /**
     * This method removes a StateListener. The StateListener is no longer
     * informed about the download.
     *
     * @param statelistener
     * <code>StateListenerIf</code> that is removed as the
     * Download-StateListener
     */
    public void removeStatiHandler(StateListenerIf statelistener) {
        LOGGER.entering(className, "removeStatiHandler");
        dtco.removeStatiHandler(statelistener);
        LOGGER.exiting(className, "removeStatiHandler");
    }

    /**
     * This method resets the download parameters.
     */
    public void reset() {
        LOGGER.entering(className, "reset");
        // Back to mass-only, non-block and not canceled; svaBlockIds is not reset.
        downloadRequest = 1;
        canceled = false;
        blockIds = 0;
        super.reset();
        LOGGER.exiting(className, "reset");
    }

    /**
     * Each single-block read below does nothing after a cancel. Otherwise it asks the device for
     * one block id and stores the result tagged 1 for mass blocks, 2 for SVA blocks or 4 for card
     * data.
     */
    public void readOverview()
            throws DTCOInternalException {
        if (canceled == false) {
            dtco.getDataBlocks(1);
            this.setDownloadData(dtco.getData(), 1);
        }
    }

    public void readActivities()
            throws DTCOInternalException {
        if (canceled == false) {
            dtco.getDataBlocks(2);
            this.setDownloadData(dtco.getData(), 1);
        }
    }

    public void readEventsAndFaults()
            throws DTCOInternalException {
        if (canceled == false) {
            dtco.getDataBlocks(4);
            this.setDownloadData(dtco.getData(), 1);
        }
    }

    public void readTechnicalData()
            throws DTCOInternalException {
        if (canceled == false) {
            dtco.getDataBlocks(8);
            this.setDownloadData(dtco.getData(), 1);
        }
    }

    public void readDetailedSpeed()
            throws DTCOInternalException {
        if (canceled == false) {
            dtco.getDataBlocks(16);
            this.setDownloadData(dtco.getData(), 1);
        }
    }

    public void readCarddata()
            throws DTCOInternalException {
        try {
            if (canceled == false) {
                dtco.getDataBlocks(32);
                this.setDownloadData(dtco.getData(), 4);
            }
        } catch (DTCOInternalException ex) {
            // Only the DTCO_ERR_DATA_NOT_AVAILABLE message is swallowed, so getCardStorage does
            // not fail on it; any other error is rethrown.
            if (!ex.getMessage().equals("DTCO_ERR_DATA_NOT_AVAILABLE")) {
                throw ex;
            }
        }
    }

    public void readSpeedProfiles()
            throws DTCOInternalException {
        if (canceled == false) {
            dtco.getDataBlocks(64);
            this.setDownloadData(dtco.getData(), 2);
        }
    }

    public void readHighResolutionSpeed()
            throws DTCOInternalException {
        if (canceled == false) {
            dtco.getDataBlocks(128);
            this.setDownloadData(dtco.getData(), 2);
        }
    }

    public void readAdditionalInputs()
            throws DTCOInternalException {
        if (canceled == false) {
            dtco.getDataBlocks(512);
            this.setDownloadData(dtco.getData(), 2);
        }
    }

    public void readTraceBufferEntries()
        throws DTCOInternalException {
        if (canceled == false) {
            dtco.getDataBlocks(1024);
            this.setDownloadData(dtco.getData(), 2);
        }
    }
    
    /**
     * These three SVA reads follow the same pattern with block ids 2048, 4096 and 8192;
     * getSvaStorage does not call them.
     */
    public void readAdditionalDataAndOdometer() throws DTCOInternalException{
        if (canceled == false) {
            dtco.getDataBlocks(2048);
            this.setDownloadData(dtco.getData(), 2);
        }
    }
    
    public void readAdditionalDataAtVehicleStop() throws DTCOInternalException{
        if (canceled == false) {
            dtco.getDataBlocks(4096);
            this.setDownloadData(dtco.getData(), 2);
        }
    }
    
    public void readSevenDaysSpeedRecording() throws DTCOInternalException{
        if (canceled == false) {
            dtco.getDataBlocks(8192);
            this.setDownloadData(dtco.getData(), 2);
        }
    }
}
