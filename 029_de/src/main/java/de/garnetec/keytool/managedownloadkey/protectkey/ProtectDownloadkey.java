/*
 * Drives one download key device, found by serial number: password protection, unlocking, password
 * change, flashing, firmware and status queries, module checks, serial initialisation and raw
 * commands. Each device operation takes an OS-level file lock named after the serial number, opens
 * the device with open2, performs its command, closes the device where the code does so, and
 * releases the lock in finally. The constructor locates the device and reads the protection state.
 * protectionState caches two status bits; protect, unprotect and unlock update it locally, and
 * isProtected and isLocked re-read it from the device.
 */
package de.garnetec.keytool.managedownloadkey.protectkey;

import de.ixsavio.tools.mswindows.OSOperation;
import de.garnetec.keytool.exception.KeyToolException;
import de.garnetec.usb.hid.DownloadKey;
import de.garnetec.usb.hid.DownloadKeyFactory;
import de.garnetec.usb.hid.KeyException;
import de.garnetec.usb.hid.SystemException;

import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProtectDownloadkey {

	private static final String CLASS_NAME = ProtectDownloadkey.class.getName();
	private static final Logger LOG = Logger.getLogger(CLASS_NAME);


    /**
     * As an int, -1 has every bit set, so both flag tests would report true before a successful
     * read.
     */
    private static final int UNKNOWN_STATE = -1;
	
	/**
	 * Bit 0 of protectionState means password protected; bit 1, in LOCKED_FLAG, means locked.
	 */
	private static final int PROTECTED_FLAG=1;
    private static final int LOCKED_FLAG=2;
    
    public static final int LOCKED_MASK = LOCKED_FLAG;
	
	String serialNumber = ""; 
	String password = ""; 
	
	DownloadKey downloadKey;
	
	int protectionState = UNKNOWN_STATE;
	
	OSOperation osOperation = new OSOperation();
	
	/**
	 * Holds the lock from the most recent successful acquire. releaseFileLock releases it but does
	 * not set it back to null.
	 */
	FileLock fileLock;
	
	public ProtectDownloadkey(String serialNumber, String password ) 
	throws SystemException, KeyException, IOException, KeyToolException {
		LOG.entering(CLASS_NAME,"ProtectDownloadkey",serialNumber);		
		
		this.serialNumber = serialNumber;
		this.password = password;		

		// The device must be found before its state can be read, so this order is required.
		openDownloadKey();
		readProtectionState();
		
		LOG.exiting(CLASS_NAME,"ProtectDownloadkey");		
		
	}
	
	private void openDownloadKey() 
	throws SystemException, KeyException, IOException, KeyToolException {
		LOG.entering(CLASS_NAME,"getDownloadKey");				
		try {
			// The lock covers only the device lookup. Every exception is logged and rethrown.
			acquireFileLock();			
			// The lock is already released by the time later calls use downloadKey; each of them
			// takes the lock again.
			downloadKey = DownloadKeyFactory.findKey(serialNumber);
		} catch(SystemException ex) {
			LOG.throwing(CLASS_NAME,"getDownloadKey",ex);				
			ex.printStackTrace();
			throw ex;
			
		} catch(KeyException ex) {			
			LOG.throwing(CLASS_NAME,"getDownloadKey",ex);				
			ex.printStackTrace();
			throw ex;
		} catch (IOException ex ) {
			LOG.throwing(CLASS_NAME,"getDownloadKey",ex);				
			ex.printStackTrace();
			throw ex;			
		} catch (KeyToolException ex ) {
			LOG.throwing(CLASS_NAME,"getDownloadKey",ex);				
			ex.printStackTrace();
			throw ex;			
		}			
		catch(Exception ex) {
			// A checked exception of any type not caught above is only logged, so the method
			// returns normally and downloadKey keeps its previous value.
			ex.printStackTrace();		
			LOG.throwing(CLASS_NAME,"getDownloadKey",ex);				
			if (ex instanceof RuntimeException) {
				throw (RuntimeException) ex;
			}
		}	finally {
			try {
				// A failed release is logged and not rethrown, so it cannot replace an exception
				// that is already propagating.
				releaseFileLock();
			} catch(Exception ex) { 
				ex.printStackTrace();
				LOG.throwing(CLASS_NAME,"getDownloadKey",ex);							
			}
		}
		LOG.exiting(CLASS_NAME,"getDownloadKey");				
	}
	
	private void readProtectionState() 
		throws SystemException,KeyException, KeyToolException {
		LOG.entering(CLASS_NAME,"getProtectionState");				
		
		acquireFileLock();					
		
		try {
			
			downloadKey.open2();
			byte[] status = downloadKey.getLogEntry(true);
			
			downloadKey.close();

			// Keeps the low two bits of the second status byte. For example, 0x07 gives 3
			// (protected and locked), and a negative byte such as 0xFE (-2) gives 2.
			protectionState = status[1] & 3;
			
		} catch(SystemException ex) {
			LOG.throwing(CLASS_NAME,"getDownloadKey",ex);			
			throw ex;
		} catch(KeyException ex) {
			LOG.throwing(CLASS_NAME,"getDownloadKey",ex);							
			throw ex;
		} finally {
			releaseFileLock();
		}
		LOG.exiting(CLASS_NAME,"getProtectionState");		
	}
	
	
	public void protectDownloadKey(String password)
	throws SystemException,KeyException, KeyToolException {
		
		LOG.entering(CLASS_NAME,"protectDownloadKey");		
		
		acquireFileLock();		
		
		try {
			
			downloadKey.open2();
			downloadKey.setPassword(password);
			downloadKey.close();
						
			// Sets the protected bit locally without reading the state back from the device.
			protectionState = protectionState | PROTECTED_FLAG;

		} catch(SystemException ex) {
			LOG.throwing(CLASS_NAME,"getDownloadKey",ex);			
			throw ex;
		} catch(KeyException ex) {
			LOG.throwing(CLASS_NAME,"getDownloadKey",ex);							
			throw ex;
		}	finally {
			releaseFileLock();
		}
		LOG.exiting(CLASS_NAME,"protectDownloadKey");				
	}


	public void unprotectDownloadKey()
	throws SystemException,KeyException, KeyToolException {
		
		LOG.entering(CLASS_NAME,"unprotectDownloadKey");		
		
		acquireFileLock();		
		
		try {
			
			downloadKey.open2();
			downloadKey.clearPassword();
			downloadKey.close();
			// Masking with 0xFE clears bit 0: a state of 3 becomes 2.
			protectionState = protectionState & 0xFE; // Protected flag off ! 
			
		} catch(SystemException ex) {
			LOG.throwing(CLASS_NAME,"unprotectDownloadKey",ex);			
			throw ex;
		} catch(KeyException ex) {
			LOG.throwing(CLASS_NAME,"unprotectDownloadKey",ex);							
			throw ex;
		}	finally {
			releaseFileLock();
		}
		LOG.exiting(CLASS_NAME,"unprotectDownloadKey");				
	}


	public void unlockKey(String password)
	throws SystemException,KeyException, KeyToolException {

		LOG.entering(CLASS_NAME,"unlockKey");		
		
		acquireFileLock();		
		
		try {			
			
			downloadKey.open2();
			
			downloadKey.writePassword(password);
			this.password = password;
			// Masking with 0xFD clears bit 1: a state of 3 becomes 1. The field password is
			// updated only after writePassword returns without an exception.
			protectionState = protectionState & 0xFD; // Locked flag off !

		} catch(SystemException ex) {			
			downloadKey.close();			
			LOG.throwing(CLASS_NAME,"unlockKey",ex);			
			throw ex;
		} catch(KeyException ex) {
			downloadKey.close();
			LOG.throwing(CLASS_NAME,"unlockKey",ex);							
			throw ex;
		}	finally {
			releaseFileLock();
		}
		
		try {
			// Waits three seconds after the lock is released. An interrupt ends the wait early and
			// is only logged.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			LOG.throwing(CLASS_NAME,"unlockKey",e);
		}
		
	}

	
	public void changePassword(String password, String newPassword) 
	throws SystemException,KeyException, KeyToolException {
		LOG.entering(CLASS_NAME,"changePassword");				
		
		acquireFileLock();
		
		try {
			
			downloadKey.open2();
			downloadKey.changePassword(password, newPassword);
			password = newPassword;
			downloadKey.close();

		} catch(SystemException ex) {
			LOG.throwing(CLASS_NAME,"getDownloadKey",ex);			
			throw ex;
		} catch(KeyException ex) {
			LOG.throwing(CLASS_NAME,"getDownloadKey",ex);							
			throw ex;
		}	finally {
			releaseFileLock();
		}
		LOG.exiting(CLASS_NAME,"changePassword");					
	}


	public void setFlashing(boolean enableFlashing) 
	throws SystemException,KeyException, KeyToolException {
		LOG.entering(CLASS_NAME,"flashinDownloadkey");				
		
		acquireFileLock();
		
		try {
	
			// A cycle count of 1 turns flashing on and 0 turns it off.
			int cycle = 1;
			if (!enableFlashing) 
				cycle = 0;
			
			downloadKey.open2();			
			downloadKey.setCycleCount(cycle,true);
			downloadKey.close();
		} catch(SystemException ex) {
			LOG.throwing(CLASS_NAME,"getDownloadKey",ex);			
			throw ex;
		} catch(KeyException ex) {
			LOG.throwing(CLASS_NAME,"getDownloadKey",ex);							
			throw ex;
		}	finally {
			releaseFileLock();
		}
		LOG.exiting(CLASS_NAME,"flashinDownloadkey");					
	}
	
	public String getFirmwareVersion() 
	throws SystemException,KeyException, KeyToolException {	
		String retVal = "";
		LOG.entering(CLASS_NAME,"flashinDownloadkey");				

		acquireFileLock();


		try {
			downloadKey.open2();			
		    byte[] fwData = downloadKey.getInfoBlock(false);
			downloadKey.getFlags(false);

			StringBuffer sb = new StringBuffer();
			// The bytes are signed, so 0x99 is compared as -103. For the info block
			// {0x99,0x12,0x03,0x45}, the code gives "D-", then "12" (the high nibble 1 is written
			// because it is greater than 0), then ".03" and ".45", for "D-12.03.45".
			if (fwData[0] == -103) { // 0x99 == -103
				sb.append("D-");
			}
			// Only the first version byte drops a zero high nibble; the other two always print
			// both nibbles.
			if (fwData[1] >> 4  > 0) {
				sb.append(fwData[1] >> 4);
			}
			sb.append(fwData[1] & 0x0f);
			sb.append(".");
			sb.append(fwData[2] >> 4);
			sb.append(fwData[2] & 0x0f);
			sb.append(".");			
			sb.append(fwData[3] >> 4);
			sb.append(fwData[3] & 0x0f);
			
			retVal = sb.toString();

			downloadKey.close();
			
		} catch(SystemException ex) {
			LOG.throwing(CLASS_NAME,"getDownloadKey",ex);			
			throw ex;
		} catch(KeyException ex) {
			LOG.throwing(CLASS_NAME,"getDownloadKey",ex);
			throw ex;
		} finally {
			releaseFileLock();
		}

		
		LOG.exiting(CLASS_NAME,"flashinDownloadkey");					
		return retVal;
	}
	
	/**
	 * Re-reads the state from the device on each call. If the read fails, the stack trace is
	 * printed and the cached value is tested.
	 */
	public boolean isProtected() {
		try {
			readProtectionState();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return (protectionState & PROTECTED_FLAG) != 0;
	}
	
	public boolean isLocked() {
		try {
			readProtectionState();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return (protectionState & LOCKED_FLAG) != 0;		
	}
	
	/**
	 * Sample run against serial 42: unlocks the key with "test" if it is protected and locked, or
	 * protects it with "test" if it is not protected.
	 */
	public static void main(String args[]) throws Exception {
		ProtectDownloadkey protectDownloadkey = new ProtectDownloadkey("42","");
		if (protectDownloadkey.isProtected()) {
			if (protectDownloadkey.isLocked()) {
				protectDownloadkey.unlockKey("test");
			}			
		} else {
			protectDownloadkey.protectDownloadKey("test");
		}
	}
	
	/**
	 * Uses the device's int getFirmwareVersion, not this class's string method, and tests it for
	 * 0. The isStatus methods below repeat this for 1 through 6, each under its own lock.
	 */
	public boolean isStatusZero() throws Exception {
		boolean retVal = true;
		acquireFileLock();

		try {
			downloadKey.open2();
			int ret =downloadKey.getFirmwareVersion();
			retVal = (ret == 0);
			downloadKey.close();
		} catch(Exception ex) {
			throw ex;
		}finally {
			releaseFileLock();
		}
		return retVal;
	}


	public boolean isStatusOne() throws Exception {
		boolean retVal = true;
		acquireFileLock();

		try {
			downloadKey.open2();
			int ret =downloadKey.getFirmwareVersion();
			retVal = (ret == 1);
			downloadKey.close();
		} catch(Exception ex) {
			throw ex;
		}finally {
			releaseFileLock();
		}
		return retVal;
	}

	public boolean isStatusTwo() throws Exception {
		boolean retVal = true;
		acquireFileLock();

		try {
			downloadKey.open2();
			int ret =downloadKey.getFirmwareVersion();
			retVal = (ret == 2);
			downloadKey.close();
		} catch(Exception ex) {
			throw ex;
		}finally {
			releaseFileLock();
		}
		return retVal;
	}

	public boolean isStatusThree() throws Exception {
		boolean retVal = true;
		acquireFileLock();

		try {
			downloadKey.open2();
			int ret =downloadKey.getFirmwareVersion();
			retVal = (ret == 3);
			downloadKey.close();
		} catch(Exception ex) {
			throw ex;
		}finally {
			releaseFileLock();
		}
		return retVal;
	}

	public boolean isStatusFour() throws Exception {
		boolean retVal = true;
		acquireFileLock();

		try {
			downloadKey.open2();
			int ret =downloadKey.getFirmwareVersion();
			retVal = (ret == 4);
			downloadKey.close();
		} catch(Exception ex) {
			throw ex;
		}finally {
			releaseFileLock();
		}
		return retVal;
	}


	public boolean isStatusFive() throws Exception {
		boolean retVal = true;
		acquireFileLock();

		try {
			downloadKey.open2();
			int ret =downloadKey.getFirmwareVersion();
			retVal = (ret == 5);
			downloadKey.close();
		} catch(Exception ex) {
			throw ex;
		}finally {
			releaseFileLock();
		}
		return retVal;
	}

	public boolean isStatusSix() throws Exception {
		boolean retVal = true;
		acquireFileLock();

		try {
			downloadKey.open2();
			int ret =downloadKey.getFirmwareVersion();
			retVal = (ret == 6);
			downloadKey.close();
		} catch(Exception ex) {
			throw ex;
		}finally {
			releaseFileLock();
		}
		return retVal;
	}


	/**
	 * A nonzero readModule result counts as enabled.
	 */
	public boolean isModuleEnabled(int moduleId,int subModuleId) 
	throws SystemException, KeyException, KeyToolException {
		boolean retVal = false;
		acquireFileLock();
		try {
			downloadKey.open2();			
			int result = downloadKey.readModule(moduleId,subModuleId,true);
			downloadKey.close();	
			retVal = (result != 0);
		} catch(SystemException ex) {
			throw ex;
		} catch(KeyException ex) {
			throw ex;
		}	finally {
			releaseFileLock();
		}
		return retVal;
	}
	
	
	
	public void initializeSerial(String serialNumber) 
		throws SystemException, KeyException, KeyToolException {
		// Parsing first means a non-numeric serial throws NumberFormatException before the lock or
		// the device is touched.
		int iSerial = Integer.parseInt(serialNumber);
		acquireFileLock();

		try {
			downloadKey.open2();
			// The login and the deactivate run in the same open session, both using the numeric
			// serial.
			downloadKey.login(1,"LOGIN_NAME_PLACEHOLDER",iSerial);
			downloadKey.deactivate(iSerial);
			downloadKey.close();
		} catch(SystemException ex) {
			throw ex;
		} catch(KeyException ex) {
			throw ex;
		} finally {
			releaseFileLock();
		}
		
	}
	
	

	/**
	 * Passes the bytes and the crypted flag straight to the device and returns the device's int
	 * result.
	 */
	public int sendData(byte[] data,boolean crypted) 	
	throws SystemException, KeyException, KeyToolException {
		int retVal=0;
		acquireFileLock();
		try {
			downloadKey.open2();	
			retVal = downloadKey.sendRawCommand(data,crypted);
			downloadKey.close();	
		} catch(SystemException ex) {
			throw ex;
		} catch(KeyException ex) {
			throw ex;
		} finally {
			releaseFileLock();
		}
		return retVal;				
	}
	
	
	/**
	 * Before any successful acquire, fileLock is null and nothing is released.
	 */
	private void releaseFileLock() 
	throws KeyToolException {
		if (fileLock != null) {
			osOperation.releaseLock(fileLock);
		}
	}
	
	
	
	/**
	 * Makes up to 10 attempts. After each failed attempt except the last, it waits 200 ms, so nine
	 * waits add about 1.8 s before KeyToolException 272 wraps the last failure.
	 */
	private void acquireFileLock() 
	throws KeyToolException {
		int loopCount = 10;		
		
		
		FileLock tempFileLock = null;
		while((tempFileLock == null) && loopCount > 0) {
			try {   
				loopCount--;
				LOG.log(Level.FINE,"Try to optain a file lock for serial number " + serialNumber + " .... No of tries: " + Integer.toString(10-loopCount));				
				tempFileLock = osOperation.createFileLock("KeyToolHidCom_" + serialNumber + ".lck");
			}
			catch(KeyToolException ex) {
				LOG.log(Level.FINE,"Optaining a file lock for serial number " + serialNumber + " failed");				
				if (loopCount == 0) {
					throw new KeyToolException(272,ex);
				} else {
					try {
						Thread.sleep(200);
					} catch(InterruptedException ex2) {
						
					}
				}
			}
		}
		
		// Reached with no lock only when createFileLock returns null on all 10 attempts without
		// throwing. Those retries happen without waiting.
		if (tempFileLock != null) {
			fileLock = tempFileLock;			
		} else {
			// Should not happen, but to be sure ....
			throw new KeyToolException(265);
		}
	}
	
}
