/*
 * Trunk-line model joining the DWDM line and optics-channel views, covering trail trace, OTN, FEC
 * and mapping settings, BER levels, working and active status, and proactive protection
 * thresholds. Most accessors declare NoSuchInterface and WrongInterfaceType, so callers must
 * handle a line that lacks the needed interface, and every setter but setMonitoringLevel also
 * declares ConfigError, DetailedConfigError or ProvisionError for a rejected value.
 */
package sellatix.cms.model;

public interface IDwdmTrkLineModel extends IDwdmLineModel, IOpticsChannelModel {
	public void setMonitoringLevel(int monitorLevel);
	public int getMonitoringLevel();

	public void setTTIFormat (int value) throws NoSuchInterface, WrongInterfaceType, ConfigError;
	public int getTTIFormat () throws NoSuchInterface, WrongInterfaceType;
	public int getTTIMode () throws NoSuchInterface, WrongInterfaceType;
	public void setTTIMode (int value) throws NoSuchInterface, WrongInterfaceType, ConfigError;
	public void setSendTTI (String tti) throws NoSuchInterface, WrongInterfaceType, ConfigError;
	public String getSendTTI () throws NoSuchInterface, WrongInterfaceType;
	public void setExpectedTTI (String tti)  throws NoSuchInterface, WrongInterfaceType, ConfigError;
	/**
	 * Expected and received traces come back as char arrays, while the send trace is a String;
	 * only the received trace declares InternalCommError.
	 */
	public char[] getExpectedTTI () throws NoSuchInterface, WrongInterfaceType;
	public char[] getReceivedTTI () throws NoSuchInterface, WrongInterfaceType, InternalCommError;
	
	public void setOTNData (boolean sendOTU, int value, int value2) throws NoSuchInterface, WrongInterfaceType, DetailedConfigError, ProvisionError;
	public boolean getOTNStatus () throws NoSuchInterface, WrongInterfaceType;
	public void setOTNStatus (boolean value)  throws NoSuchInterface, WrongInterfaceType, DetailedConfigError, AbstractCmsNoSuchEntityException, ProvisionError;
	public int getFECModeValue () throws NoSuchInterface, WrongInterfaceType;
	public void setFECModeValue (int value) throws NoSuchInterface, WrongInterfaceType, DetailedConfigError, AbstractCmsNoSuchEntityException;
	/**
	 * The SD BER level has both a getter and a setter; the SF level has only a getter.
	 */
	public short getOTNSdBerLevel () throws NoSuchInterface, WrongInterfaceType;
	public void setOTNSdBerLevel (short ber) throws NoSuchInterface, WrongInterfaceType, ConfigError;
	public short getOTNSfBerLevel () throws NoSuchInterface, WrongInterfaceType;
	public int getMappingTypeValue () throws NoSuchInterface, WrongInterfaceType;
	public void setMappingType (int value) throws NoSuchInterface, WrongInterfaceType, DetailedConfigError;
	
	public boolean isWorkingLine ();
	/**
	 * Unlike isWorkingLine, which declares no exceptions, the active check can also fail with
	 * UnsupportedOperation.
	 */
	public boolean isCurrentlyActive () throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

	public ITdmLineModel getITdmLineModel () throws WrongInterfaceType;

	public Object[] getTriggerThresholdsList ();

	public Object[] getRevertThresholdsList ();

	public int getProactiveProtection () throws NoSuchInterface, WrongInterfaceType;

	/**
	 * The four values are read one at a time but written together through setFrrAttributes, whose
	 * parameters run trigger threshold, revert threshold, trigger window, revert window.
	 */
	public int getTriggerThreshold () throws NoSuchInterface, WrongInterfaceType;
	public int getRevertThreshold () throws NoSuchInterface, WrongInterfaceType;
	public int getTriggerWindow () throws NoSuchInterface,  WrongInterfaceType;
 	public int getRevertWindow () throws NoSuchInterface,  WrongInterfaceType;

	public void setProactiveProtection(int disableValue) throws NoSuchInterface, WrongInterfaceType, DetailedConfigError ;

	public void setFrrAttributes (int triggerThreshold, int reverThrshld, int triggerWindow, int reverWindow) throws NoSuchInterface, WrongInterfaceType, ProvisionError;
}
