/*
 * Feeds download data that is already held in a ByteArrayOutputStream through the parsing of
 * AbstractDTCODownload, instead of reading it from a device. One static instance is reused:
 * getInstance or setInterface swaps in a new stream. readDownloadData then copies that stream's
 * bytes into the superclass and parses them. The card and SVA getters both return the superclass's
 * mass data.
 */
package de.garnetec.devices.digitaltachograph.download;

import de.ixsavio.tools.chipcard.pcsc.StateListenerIf;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.exception.DTCOInternalException;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Logger;

public class ByteArrayDownload extends AbstractDTCODownload implements DeviceMaster{

	/**
	 * Shared by all callers of getInstance; created on the first call and not replaced afterwards.
	 */
	static ByteArrayDownload byteArrayDownload = null;
	ByteArrayOutputStream byteArrayOutputStream = null;

	private ByteArrayDownload(ByteArrayOutputStream byteArrayOutputStream){
		// className, LOGGER and interfaceName are inherited fields, set here so logging uses this
		// class's name and the interface name reads BYTEARRAY.
		className = ByteArrayDownload.class.getName();
		LOGGER = Logger.getLogger(className);
		this.byteArrayOutputStream = byteArrayOutputStream;
		interfaceName = "BYTEARRAY";
		
	}

	public static final ByteArrayDownload getInstance(ByteArrayOutputStream byteArrayOutputStream){
		// A later call only replaces the stream; the existing instance and anything it already
		// holds are kept.
		if(byteArrayDownload != null){
			byteArrayDownload.setByteArrayData(byteArrayOutputStream);
		}else{
			byteArrayDownload = new ByteArrayDownload(byteArrayOutputStream);
		}		
		return byteArrayDownload;
	}	
	
	private void setByteArrayData(ByteArrayOutputStream byteArrayOutputStream){		
		this.byteArrayOutputStream = byteArrayOutputStream;
	}

	@Override
	public void cancelDownload() throws DTCOInternalException {
		
	}

	@Override
	public void readAdditionalDataAndOdometer() throws DTCOInternalException {
		
	}

	@Override
	public void readAdditionalDataAtVehicleStop() throws DTCOInternalException {
		
	}

	@Override
	public void readSevenDaysSpeedRecording() throws DTCOInternalException {
		
	}	
	
	
	@Override
	public void readDownloadData() throws ParsingException, DTCOInternalException, IOException {
		setMassdataRequest();
		// toByteArray copies what has been written to the stream so far, so bytes written after
		// this call are not parsed. A null stream throws NullPointerException here.
		setDownloadData(byteArrayOutputStream.toByteArray(), 1);
		parseMassData();		
	}
	
	
	@Override
	public void setInterface(String interfacename, ByteArrayOutputStream byteArrayOutputStream) throws DTCOInternalException {
		// Overwrites the BYTEARRAY name set in the constructor with whatever the caller passes.
		interfaceName = interfacename;
		this.byteArrayOutputStream = byteArrayOutputStream;
	}

	@Override
	public void registerStatiHandler(StateListenerIf statelistener) {
		
	}
	
	@Override
	public void removeStatiHandler(StateListenerIf statelistener) {

	}

	@Override
	public void readOverview() {

	}

	@Override
	public void readActivities() {

	}

	@Override
	public void readEventsAndFaults() {

	}

	@Override
	public void readDetailedSpeed() {

	}

	@Override
	public void readTechnicalData() {

	}

	@Override
	public void readCarddata() {

	}

	@Override
	public void readSpeedProfiles() {

	}

	@Override
	public void readHighResolutionSpeed() {

	}

	@Override
	public void readTraceBufferEntries() {
	}

	@Override
	public void readAdditionalInputs() {
	
	}
	
	@Override
	public void setMassdataRequest() {
		
	}
	
	@Override
	public void setCardDownloadRequest() {
		
	}

	@Override
	public void setDownloadDataRequest() {
		
	}

	@Override
	public byte[] getCardDownloadData() {
		// Returns the same superclass mass data as getSvaSpecific.
		return super.getMassData();
	}

	@Override
	public void setBlockDownload() {
		
	}
	
	@Override
	public void setSVASpecificDataRequest() {
	
	}
	
	@Override
	public byte [] getSvaSpecific() {
		return super.getMassData();
	}

}
