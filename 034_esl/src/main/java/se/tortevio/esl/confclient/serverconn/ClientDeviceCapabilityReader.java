/*
 * Client-side capability lookup that fetches every DeviceCapabilities object from an internal
 * reader the first time it is needed. It caches them in a map keyed by the default driver's type
 * id. Each lookup method fills the cache before reading from it.
 */
package se.tortevio.esl.confclient.serverconn;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import se.tortevio.basesupport.pojo.labelinfo.ValidESLBarcode;
import se.tortevio.esl.type.AbstractDeviceCapabilityReader;
import se.tortevio.esl.type.DeviceCapabilities;
import se.tortevio.esl.type.DeviceCapabilityReaderInternal;
import se.tortevio.esl.type.EslDriverType;
import se.tortevio.esl.type.EslFeature;

class ClientDeviceCapabilityReader extends AbstractDeviceCapabilityReader{

	/**
	 * If two capabilities share a default driver type, the one read later overwrites the earlier
	 * one.
	 */
	private Map<Integer, DeviceCapabilities> driverMap = new HashMap<>( );
	private DeviceCapabilityReaderInternal dcr;

	ClientDeviceCapabilityReader(DeviceCapabilityReaderInternal  dcr){
		this.dcr = dcr;
	}

	public void initialize() throws IllegalArgumentException {

	}

	// Lazily fills the cache, keyed by the default driver type
	private Map<Integer, DeviceCapabilities> getDriverMap(){
		// The fetch runs again whenever the map is still empty, for example when the previous
		// fetch returned nothing.
		if(driverMap.isEmpty()){
			for(DeviceCapabilities dc : dcr.getAllDeviceCapabilitiesForClientConfiguration()) {
				driverMap.put(dc.getDefaultDriver().getType(), dc);
			}
		}
		return driverMap;
	}

	@Override
	public DeviceCapabilities getDeviceCapabilities(int typeId) {
		getDriverMap();
		// Returns null for a type id that no capability has as its default driver type.
		return driverMap.get(typeId);
	}

	public Collection<DeviceCapabilities> getAllDeviceCapabilities() {
		getDriverMap();
		// Returns the map's live value view instead of a copy.
		return driverMap.values();
	}

	@Override
	public Collection<DeviceCapabilities> getAllDeviceCapabilitiesForClientConfiguration() {
		getDriverMap();
		return driverMap.values();
	}

	public boolean isDeviceTypeSupported(ValidESLBarcode barcode) {
		// A barcode is supported when its PL type id is a default driver type in the cache.
		return getDriverMap().containsKey(barcode.getPLTypeId());
	}

	public EslDriverType getExtendedDriver(ValidESLBarcode barcode) {
		throw new UnsupportedOperationException("getExtendedDriver not yet implemented for remote calls");
	}

	public boolean hasFeature(EslFeature eslFeature, ValidESLBarcode barcode) {
		throw new UnsupportedOperationException("hasFeature not yet implemented for remote calls");
	}
}
