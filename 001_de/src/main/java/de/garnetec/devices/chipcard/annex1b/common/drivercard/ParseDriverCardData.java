/*
 * Walks a byte array that holds a run of blocks, each opened by a two-byte FID and a flag byte,
 * and gives each block to the matching elementary-file object, which parses from the current
 * position and returns the position after its block. Blocks whose flag byte is 0x01 are skipped by
 * a fixed 133 bytes without being parsed. The objects built on the way are kept in fields and
 * handed out through the Annex1bControlCardIf getters, and dataParsed records that a pass reached
 * the end of the array. The application identification block must come before the events, faults,
 * driver activity, vehicles used and places blocks, because their record counts or lengths are
 * read from it.
 */
package de.garnetec.devices.chipcard.annex1b.common.drivercard;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentificationCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCaCertificateCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCalibration;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCardCertificateCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfControlActivityData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCurrentUsage;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfDriverActivityData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfDrivingLicenseInfo;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfEventsData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfFaultsData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfIcCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfIccCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfPlaces;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfSpecificConditions;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfVehicleUsed;
import de.garnetec.devices.chipcard.annex1b.companycard.elementaryfile.EfCompanyActivityData;
import de.garnetec.devices.chipcard.annex1b.controlcard.EfControlerActivityData;
import de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile.EfApplicationIdentification;
import de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile.EfCardDownloadDriver;
import de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.EfCardDownloadWorkshop;
import de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.garnetec.devices.chipcard.exception.CommonChipcardException;
import de.garnetec.devices.chipcard.exception.ParsingException;

public class ParseDriverCardData implements Annex1bControlCardIf {
    /**
     * Each of these fields stays null until parseData meets a block with its FID, and is
     * reassigned whenever that FID appears again, so the last block of a kind wins.
     */
    EfIccCommon efIcc = null;
    EfIcCommon efIc = null;
    EfApplicationIdentification efApplicationIdentification = null;
    EfCardCertificateCommon efCardCertificate = null;
    EfCaCertificateCommon efCaCertificate = null;
    EfIdentificationDriver efIdentificationDriver = null;
    EfCardDownloadDriver efCardDownload = null;
    EfDrivingLicenseInfo efDrivingLicenseInfo = null;
    EfEventsData efEventsData = null;
    EfFaultsData efFaultsData = null;
    EfDriverActivityData efDriverActivityData = null;
    EfVehicleUsed efVehicleUsed = null;
    EfPlaces efPlaces = null;
    EfCurrentUsage efCurrentUsage = null;
    EfControlActivityData efControlActivityData = null;
    EfSpecificConditions efSpecificConditions = null;

    /**
     * Compared with the unsigned two-byte value read at the start of each block in parseData; as
     * switch case labels they must all differ, or the class does not compile.
     */
    private static final int FID_EF_ICC = 0x02;
    private static final int FID_EF_IC = 0x05;
    private static final int FID_EF_APPLICATION_IDENTIFICATION = 0x0501;
    private static final int FID_EF_CARD_CERTIFICATE = 0xC100;
    private static final int FID_EF_CA_CERTIFICATE = 0xC108;
    private static final int FID_EF_IDENTIFICATION = 0x0520;
    private static final int FID_EF_CARD_DOWNLOAD = 0x050E;
    private static final int FID_EF_DRIVING_LICENSE_INFO = 0x0521;
    private static final int FID_EF_EVENTS_DATA = 0x0502;
    private static final int FID_EF_FAULTS_DATA = 0x0503;
    private static final int FID_EF_DRIVER_ACTIVITY_DATA = 0x0504;
    private static final int FID_EF_VEHICLES_USED = 0x0505;
    private static final int FID_EF_PLACES = 0x0506;
    private static final int FID_EF_CURRENT_USAGE = 0x0507;
    private static final int FID_EF_CONTROL_ACTIVITY_DATA = 0x0508;
    private static final int FID_EF_EF_SPECIFIC_CONDITIONS = 0x0522;

    /**
     * Set to true only after the parse loop in parseData ends without an exception; no shown code
     * sets it back to false, so a failed later pass leaves the true from an earlier one.
     */
    protected boolean dataParsed = false;

    /**
     * The field holds the driver-card EfApplicationIdentification, returned here through its
     * common supertype; it is null before parseData has parsed FID 0x0501.
     */
    @Override
    public EfApplicationIdentificationCommon getEfApplicationIdentification() {
        return efApplicationIdentification;
    }

    @Override
    public EfCardCertificateCommon getEfCardCertificate() {
        return efCardCertificate;
    }

    @Override
    public EfCaCertificateCommon getEfCaCertificate() {
        return efCaCertificate;
    }

    @Override
    public EfIdentificationDriver getEfIdentificationDriver() {
    	return efIdentificationDriver;
    }

    /**
     * This class keeps a driver identification but no workshop identification field, so there is
     * nothing else to return here.
     */
    @Override
    public EfIdentificationWorkshop getEfIdentificationWorkshop() {
        return null;
    }

    @Override
    public EfDrivingLicenseInfo getEfDrivingLicenseInfo() {
    	return efDrivingLicenseInfo;
    }

    @Override
    public EfEventsData getEfEventsData() {
    	return efEventsData;
    }

    @Override
    public EfFaultsData getEfFaultsData() {
    	return efFaultsData;
    }

    @Override
    public EfDriverActivityData getEfDriverActivityData() {
    	return efDriverActivityData;
    }

    @Override
    public EfVehicleUsed getEfVehicleUsed() {
    	return efVehicleUsed;
    }

    @Override
    public EfPlaces getEfPlaces() {
    	return efPlaces;
    }

    /**
     * Returns the object built from the last FID 0x0507 block, or null if parseData has not met
     * one.
     */
    public EfCurrentUsage getEfCurrentUsage() {
    	return efCurrentUsage;
    }

    @Override
    public EfControlActivityData getEfControlActivityData() {
        return efControlActivityData;
    }

    @Override
    public EfSpecificConditions getEfSpecificConditions() {
    	return efSpecificConditions;
    }

    @Override
    public int parseData(byte[] downloadData, int parseposition)
            throws ParsingException {
        // Cursor into downloadData; every switch branch replaces it with the value the block
        // parser returns, so each parser must move it past its block, or the loop reads the same
        // block again.
        int position = parseposition;
        int fid = 0;
        boolean checksum = false;

        // parse all
        while (position < downloadData.length) {
            // The FID is the unsigned value of the two bytes at the cursor; if fewer than three
            // bytes remain, the array reads here or on the next line throw
            // ArrayIndexOutOfBoundsException and not a ParsingException.
            fid = Convert.convertUnsignedByteArrayToInt(downloadData, position, 2);
            // Only the exact value 0x01 in the third byte marks a block to skip; any other flag
            // value sends the block to the switch.
            checksum = downloadData[position + 2] == 0x01;

            // skip checksum blocks
            if (checksum) {
                // The whole block, its three header bytes included, is taken as 133 bytes long,
                // whatever its FID; for example, a flagged block at position 1000 sends the loop
                // on to position 1133.
                position += 133;
                continue;
            }

            // Each case picks the parser by FID and passes it the array and the block's start
            // position, so each parser reads its own header and payload and reports where the next
            // block begins.
            switch (fid) {
                case FID_EF_ICC:
                    // getInstance is called afresh for every block met, and the result is stored
                    // before parsing, so the field is already replaced even if parseData on it
                    // then throws.
                    efIcc = EfIccCommon.getInstance();
                    position = efIcc.parseData(downloadData, position);
                    break;

                case FID_EF_IC:
                    efIc = EfIcCommon.getInstance();
                    position = efIc.parseData(downloadData, position);
                    break;

                case FID_EF_APPLICATION_IDENTIFICATION:
                    efApplicationIdentification = EfApplicationIdentification.getInstance();
                    position = efApplicationIdentification.parseData(downloadData, position);
                    break;


                // This case and the next four read a size from the application identification
                // parsed earlier; if a stream has the events block before FID 0x0501, the parse
                // stops here even when 0x0501 follows later.
                case FID_EF_EVENTS_DATA:
                    if (efApplicationIdentification != null) {
                        // The number of events per type from the application identification sizes
                        // the events object before it reads its bytes.
                        efEventsData = EfEventsData.getInstance(efApplicationIdentification.getNoOfEventsPerType());
                        position = efEventsData.parseData(downloadData, position);
                    } else {
                        throw new ParsingException("EfApplicationIdentification not initialized!");
                    }
                    break;

                case FID_EF_FAULTS_DATA:
                    if (efApplicationIdentification != null) {
                        // The faults object is sized by the number of faults per type in the same
                        // way the events object is.
                        efFaultsData = EfFaultsData.getInstance(efApplicationIdentification.getNoOfFaultsPerType());
                        position = efFaultsData.parseData(downloadData, position);
                    } else {
                        throw new ParsingException("EfApplicationIdentification not initialized!");
                    }
                    break;

                case FID_EF_DRIVER_ACTIVITY_DATA:
                    if (efApplicationIdentification != null) {
                        // Driver activity is sized by the activity structure length, not by a
                        // record count as the neighbouring cases are.
                        efDriverActivityData = EfDriverActivityData.getInstance(efApplicationIdentification.getActivityStructureLength());
                        position = efDriverActivityData.parseData(downloadData, position);
                    } else {
                        throw new ParsingException("EfApplicationIdentification not initialized!");
                    }
                    break;

                case FID_EF_VEHICLES_USED:
                    if (efApplicationIdentification != null) {
                        // The vehicle records count from the application identification tells the
                        // object how many records to expect.
                        efVehicleUsed = EfVehicleUsed.getInstance(efApplicationIdentification.getNoOfCardVehicleRecords());
                        position = efVehicleUsed.parseData(downloadData, position);
                    } else {
                        throw new ParsingException("EfApplicationIdentification not initialized!");
                    }
                    break;

                case FID_EF_PLACES:
                    if (efApplicationIdentification != null) {
                        // The place records count sizes the places object.
                        efPlaces = EfPlaces.getInstance(efApplicationIdentification.getNoOfCardPlaceRecords());
                        position = efPlaces.parseData(downloadData, position);
                    } else {
                        throw new ParsingException("EfApplicationIdentification not initialized!");
                    }
                    break;

                case FID_EF_CURRENT_USAGE:
                    // Current usage, control activity, card download, certificates, identification
                    // and driving licence info take no size, so they parse whether or not the
                    // application identification has been seen.
                    efCurrentUsage = EfCurrentUsage.getInstance();
                    position = efCurrentUsage.parseData(downloadData, position);
                    break;

                case FID_EF_CONTROL_ACTIVITY_DATA:
                    efControlActivityData = EfControlActivityData.getInstance();
                    position = efControlActivityData.parseData(downloadData, position);
                    break;

                case FID_EF_CARD_DOWNLOAD:
                    // The driver variant of the card download object is built here;
                    // getEfCardDownloadDriver hands out this field.
                    efCardDownload = EfCardDownloadDriver.getInstance();
                    position = efCardDownload.parseData(downloadData, position);
                    break;

                case FID_EF_CA_CERTIFICATE:
                    efCaCertificate = EfCaCertificateCommon.getInstance();
                    position = efCaCertificate.parseData(downloadData, position);
                    break;

                case FID_EF_IDENTIFICATION:
                    efIdentificationDriver = EfIdentificationDriver.getInstance();
                    position = efIdentificationDriver.parseData(downloadData, position);
                    break;

                case FID_EF_DRIVING_LICENSE_INFO:
                    efDrivingLicenseInfo = EfDrivingLicenseInfo.getInstance();
                    position = efDrivingLicenseInfo.parseData(downloadData, position);
                    break;

                case FID_EF_CARD_CERTIFICATE:
                    efCardCertificate = EfCardCertificateCommon.getInstance();
                    position = efCardCertificate.parseData(downloadData, position);
                    break;

                case FID_EF_EF_SPECIFIC_CONDITIONS:
                    // Unlike the other sized blocks, specific conditions get a fixed 56 and no
                    // value from the application identification, so this block does not depend on
                    // block order.
                    efSpecificConditions = EfSpecificConditions.getInstance(56);
                    position = efSpecificConditions.parseData(downloadData, position);
                    break;

                default:
                    // Any FID not listed above ends the whole parse; the message prints the second
                    // FID byte as a signed Java byte, so 0xC1 would show as -63, followed by the
                    // block position.
                    throw new ParsingException("Unknown SID " + downloadData[position + 1] + "at Position " + position);
            }
        }
        // Reached only once position is at or past the array length; the position returned can lie
        // past the end, for example when a 133-byte skip starts 10 bytes before the end and
        // returns length plus 123.
        dataParsed = true;
        return position;
    }

    @Override
    public void setData(byte[] data) {
        throw new RuntimeException("Not implemented!");
    }

    /**
     * True once any call of parseData has run its loop to the end; it says nothing about which
     * blocks were present.
     */
    @Override
    public boolean hasParsedData() {
        return dataParsed;
    }

    @Override
    public void readDataFromFile() throws CommonChipcardException {
    }

    @Override
    public boolean hasEfICC() {
    	return false;
    }

    @Override
    public boolean hasEfIC() {
    	return false;
    }

    @Override
    public byte[] getDataEfIcc() {
        return new byte[0];
    }

    @Override
    public byte[] getDataEfIc() {
        return new byte[0];
    }

    @Override
    public byte[] getDataEfApplicationIdentification() {
        return new byte[0];
    }

    @Override
    public byte[] getDataEfCardCertificate() {
        return new byte[0];
    }

    @Override
    public byte[] getDataEfCACertificate() {
        return new byte[0];
    }

    @Override
    public byte[] getDataEfIdentification() {
        return new byte[0];
    }

    @Override
    public byte[] getDataEfCardDownload() {
        return new byte[0];
    }

    @Override
    public byte[] getDataEfDrivingLicenceInfo() {
        return new byte[0];
    }

    @Override
    public byte[] getDataEfEvents() {
        return new byte[0];
    }

    @Override
    public byte[] getDataEfFaults() {
        return new byte[0];
    }

    @Override
    public byte[] getDataEfDriverActivity() {
        return new byte[0];
    }

    @Override
    public byte[] getDataEfVehiclesUsed() {
        return new byte[0];
    }

    @Override
    public byte[] getDataEfPlaces() {
        return new byte[0];
    }

    @Override
    public byte[] getDataEfCurrentUsage() {
        return new byte[0];
    }

    @Override
    public byte[] getDataEfControlActivity() {
        return new byte[0];
    }

    @Override
    public byte[] getDataEfSpecificConditions() {
        return new byte[0];
    }

    @Override
    public byte[] getHashEfIcc() {
        return new byte[0];
    }

    @Override
    public byte[] getHashEfIc() {
        return new byte[0];
    }

    @Override
    public byte[] getHashEfApplicationIdentification() {
        return new byte[0];
    }

    @Override
    public byte[] getHashEfCardCertificate() {
        return new byte[0];
    }

    @Override
    public byte[] getHashEfCACertificate() {
        return new byte[0];
    }

    @Override
    public byte[] getHashEfIdentification() {
        return new byte[0];
    }

    @Override
    public byte[] getHashEfCardDownload() {
        return new byte[0];
    }

    @Override
    public byte[] getHashEfDrivingLicenceInfo() {
        return new byte[0];
    }

    @Override
    public byte[] getHashEfEvents() {
        return new byte[0];
    }

    @Override
    public byte[] getHashEfFaults() {
        return new byte[0];
    }

    @Override
    public byte[] getHashEfDriverActivity() {
        return new byte[0];
    }

    @Override
    public byte[] getHashEfVehiclesUsed() {
        return new byte[0];
    }

    @Override
    public byte[] getHashEfPlaces() {
        return new byte[0];
    }

    @Override
    public byte[] getHashEfCurrentUsage() {
        return new byte[0];
    }

    @Override
    public byte[] getHashEfControlActivity() {
        return new byte[0];
    }

    @Override
    public byte[] getHashEfSpecificConditions() {
        return new byte[0];
    }

    @Override
    public boolean hasEfCompanyActivityData() {
        return false;
    }

    @Override
    public boolean hasEfControlerActivityData() {
        return false;
    }

    @Override
    public boolean hasEfIdentification() {
        return false;
    }

    @Override
    public boolean hasEfDrivingLicenseInfo() {
        return false;
    }

    @Override
    public boolean hasEfEventsData() {
        return false;
    }

    public boolean hasEfIFaultsData() {
        return false;
    }

    @Override
    public boolean hasEfFaultsData() {
        return false;
    }

    @Override
    public boolean hasEfDriverActivityData() {
        return false;
    }

    @Override
    public boolean hasEfVehicleUsed() {
        return false;
    }

    @Override
    public boolean hasEfPlaces() {
        return false;
    }

    @Override
    public boolean hasEfCurrentUssage() {
        return false;
    }

    @Override
    public boolean hasEfControlActivityData() {
        return false;
    }

    @Override
    public boolean hasEfSpecificConditions() {
        return false;
    }

    @Override
    public boolean hasEfApplicationIdentification() {
        return false;
    }

    @Override
    public boolean hasEfCaCertificate() {
        return false;
    }

    @Override
    public boolean hasEfCardCertificate() {
        return false;
    }

    @Override
    public byte[] getDataEfControllerActivity() {
        return new byte[0];
    }

    @Override
    public byte[] getDataEfCompanyActivity() {
        return new byte[0];
    }

    @Override
    public byte[] getHashEfControlerActivity() {
        return new byte[0];
    }

    @Override
    public byte[] getHashEfCompanyActivity() {
        return new byte[0];
    }

    @Override
    public EfControlerActivityData getEfControlerActivityData() throws ParsingException {
        return null;
    }

    @Override
    public EfCompanyActivityData getEfCompanyActivityData() throws ParsingException {
        return null;
    }

    /**
     * Returns the driver card download object from the last FID 0x050E block, or null if parseData
     * has not met one or has not been called.
     */
    @Override
    public EfCardDownloadDriver getEfCardDownloadDriver() throws ParsingException {
        return efCardDownload;
    }

    @Override
    public EfCardDownloadWorkshop getEfCardDownloadWorkshop() throws ParsingException {
        return null;
    }

    public boolean hasEfCardDownload() {
        return false;
    }

    @Override
    public boolean hasEfCardDownloadDriver() {
        return false;
    }

    @Override
    public boolean hasEfCardDownloadWorkshop() {
        return false;
    }

    @Override
    public boolean hasEfCalibration() {
        return false;
    }

    @Override
    public EfIcCommon getEfIc() throws ParsingException {
        return null;
    }

    @Override
    public EfIccCommon getEfIcc() throws ParsingException {
        return null;
    }

    @Override
    public EfCurrentUsage getEfCurrentUssage() throws ParsingException {
        return null;
    }

	/**
	 * This class has no calibration field and parseData has no calibration FID, so no parsed
	 * calibration data can exist here.
	 */
	@Override
	public EfCalibration getEfCalibration() {
		return null;
	}

	/**
	 * Returns null, whereas the other getData methods return an empty array, so callers that loop
	 * over all of them must check for null here.
	 */
	@Override
	public byte[] getDataEfCalibration() {
		return null;
	}

	@Override
	public byte[] getHashEfCalibration() {
		return null;
	}
}
