/*
 * Finds the supported USB keys among the HID devices through native calls wrapped by HidInterface.
 * enumerateKeys steps a device-interface index from 0 until SetupDiEnumDeviceInterfaces returns
 * false. For each interface it opens the device path and reads its attributes, and it keeps a
 * device only when its vendor and product IDs are accepted. Kept handles go into DownloadKey
 * objects, and rejected handles are closed. findKey runs a fresh enumeration and opens, checks and
 * closes each key until one has the requested serial number.
 */
package de.garnetec.usb.hid;

import com.excelsior.xFunction.Argument;
import com.excelsior.xFunction.Pointer;
import com.excelsior.xFunction.xFunctionException;

import de.garnetec.usb.hid.lowlevel.HIDD_ATTRIBUTES;
import de.garnetec.usb.hid.lowlevel.HIDP_CAPS;
import de.garnetec.usb.hid.lowlevel.HidInterface;
import de.garnetec.usb.hid.lowlevel.SP_DEVICE_INTERFACE_DATA;
import de.garnetec.usb.hid.lowlevel.SP_DEVICE_INTERFACE_DETAIL_DATA;

import java.io.IOException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DownloadKeyFactory {
	private static final String CLASS_NAME = DownloadKeyFactory.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	/**
	 * A device must match one of these product IDs and also one of the two vendor IDs below.
	 */
	private static final short PRODUCT_ID_2 = 2;
	private static final short PRODUCT_ID_3 = 3;
	private static final short PRODUCT_ID_4 = 4;
	private static final short PRODUCT_ID_5 = 5;
	private static final short PRODUCT_ID_6 = 6;
	private static final short PRODUCT_ID_7 = 7;
	private static final short PRODUCT_ID_12 = 12;
	private static final short VENDOR_ID_PRIMARY = 0x16AD;
	private static final short VENDOR_ID_SECONDARY = 0x1eaf;

	/**
	 * Returns a Vector of DownloadKey, which is empty when nothing matches. An error on one device
	 * is printed and only skips that device, while an xFunctionException outside the inner
	 * handlers becomes a SystemException.
	 */
	public static Vector enumerateKeys() throws SystemException, KeyException {
		Vector keys = new Vector();
		try {
			Pointer pGuid = HidInterface.HidD_GetHidGuid();
			int error = HidInterface.GetLastError();
			Pointer pHdevInfoSet = HidInterface.SetupDiGetClassDevs(pGuid);
			error = HidInterface.GetLastError();

			boolean setupDiEnumSuccess = false;
			SP_DEVICE_INTERFACE_DATA hidData = new SP_DEVICE_INTERFACE_DATA();
			Pointer pHidData = Pointer.createPointerTo(hidData);
			int i = 0;

			// If this first probe at index 0 throws, setupDiEnumSuccess stays false, so the loop
			// is skipped and an empty Vector is returned.
			try {
				setupDiEnumSuccess = HidInterface.SetupDiEnumDeviceInterfaces(pGuid, pHdevInfoSet, i,
						pHidData);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			while (setupDiEnumSuccess) {
				try {
					SP_DEVICE_INTERFACE_DETAIL_DATA detail_data = new SP_DEVICE_INTERFACE_DETAIL_DATA();
					Pointer pDetail_data = Pointer.createPointerTo(detail_data);
					// The native call fills the structure behind the pointer, and deref reads it
					// back so that DevicePath is available.
					HidInterface.SetupDiGetDeviceInterfaceDetail(pHdevInfoSet, pHidData, pDetail_data);
					detail_data = (SP_DEVICE_INTERFACE_DETAIL_DATA) pDetail_data.deref();

					Pointer pFileName = (Pointer) Argument.create("short*", detail_data.DevicePath);
					int handle = -1;
					try {
						handle = HidInterface.CreateFile(pFileName);
					} catch (SystemException e) {
						i++;
						try {
							setupDiEnumSuccess = false;
							setupDiEnumSuccess = HidInterface.SetupDiEnumDeviceInterfaces(pGuid, pHdevInfoSet,
									i, pHidData);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						continue;
					}
					HIDD_ATTRIBUTES hidd_attributes = new HIDD_ATTRIBUTES();
					Pointer pHidd_attributes = Pointer.createPointerTo(hidd_attributes);
					HidInterface.HidD_GetAttributes(handle, pHidd_attributes);
					hidd_attributes = (HIDD_ATTRIBUTES) pHidd_attributes.deref();

					// For example, product 3 with VENDOR_ID_SECONDARY is kept, while product 8
					// with any vendor falls to the else branch and its handle is closed.
					if ((hidd_attributes.ProductID == PRODUCT_ID_3
							|| hidd_attributes.ProductID == PRODUCT_ID_2
							|| hidd_attributes.ProductID == PRODUCT_ID_4
							|| hidd_attributes.ProductID == PRODUCT_ID_5
							|| hidd_attributes.ProductID == PRODUCT_ID_6
							|| hidd_attributes.ProductID == PRODUCT_ID_7
							|| hidd_attributes.ProductID == PRODUCT_ID_12)
							&& (hidd_attributes.VendorID == VENDOR_ID_PRIMARY
									|| hidd_attributes.VendorID == VENDOR_ID_SECONDARY)) {
						Pointer pPreparsedData = Pointer.createPointerTo(0);
						HidInterface.HidD_GetPreparsedData(handle, pPreparsedData);
						HIDP_CAPS hidp_caps = new HIDP_CAPS();
						Pointer pHidp_caps = Pointer.createPointerTo(hidp_caps);
						HidInterface.HidD_GetCaps(pPreparsedData, pHidp_caps);
						// The caps are dereferenced into hidp_caps before the preparsed data is
						// freed on the next line.
						hidp_caps = (HIDP_CAPS) pHidp_caps.deref();
						HidInterface.HidD_FreePreparsedData(pPreparsedData);
						// retry reading the serial number a few times before giving up
						boolean finished = false;
						// This makes up to ten attempts 500 ms apart. A key is added only once
						// getSerialNumber(false) succeeds, and if every attempt throws
						// SystemException the loop ends without adding it.
						for (int _i = 0; _i < 10 && !finished; _i++) {
							try {
								LOGGER.log(Level.INFO,"DownloadkeyFactory.getDownloadkeys(): Try to obtain serialnumber. Try #" + _i);
								DownloadKey downloadKey = new DownloadKey(handle, hidp_caps, detail_data.DevicePath);
								downloadKey.getSerialNumber(false);
								keys.addElement(downloadKey);
								finished = true;
							} catch (SystemException ex) {
								if (_i >= 10){
									throw ex;
								}
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
								}
							}
						}
					} else {
						HidInterface.CloseHandle(handle);
					}
				} catch (Exception ex) {
					// Any other failure for this device, including a KeyException from reading the
					// serial, is printed and enumeration goes on.
					ex.printStackTrace();
				}

				i++;
				try {
					// The flag is reset first so that an exception from the next probe ends the
					// loop instead of leaving it true.
					setupDiEnumSuccess = false;
					setupDiEnumSuccess = HidInterface.SetupDiEnumDeviceInterfaces(pGuid, pHdevInfoSet, i,
							pHidData);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

			HidInterface.SetupDiDestroyDeviceInfoList(pHdevInfoSet);
			error = HidInterface.GetLastError();
			return keys;
		} catch (xFunctionException e) {
			// The exception is wrapped with code XFUNCTIONEXCEPTION so that callers only see the
			// package's own exception types.
			throw new SystemException(SystemException.XFUNCTIONEXCEPTION,"xFunctionException: "+e.getMessage());
		}


	}

	/**
	 * This method finds a KEY with a certain Serialnumber
	 * 
	 * @param serialNumber
	 *            The serial number of the key to be found.
	 * @return The found KEY
	 * @throws SystemException
	 * @throws KeyException
	 * @throws IOException
	 *             if no Key with this serial number is found.
	 */
	public static final DownloadKey findKey(String serialNumber) throws SystemException,KeyException, IOException {
		DownloadKey downloadKey = null;
		// Each call enumerates all devices anew. Integer.parseInt below throws
		// NumberFormatException for a non-numeric serialNumber.
		Vector foundKeys = enumerateKeys();
		int i = 0;
		int iSerialNumber = Integer.parseInt(serialNumber);
		boolean found = false;
		// The loop stops at the first match, and because i is incremented after each check the
		// match sits at i - 1. For example, a match at index 0 leaves i at 1 and returns get(0).
		while (i < foundKeys.size() && !found) {
			DownloadKey tmpKey = (DownloadKey)foundKeys.get(i);
			// Each key is opened for the check and closed again, so the returned key has been
			// closed.
			tmpKey.open2();
			found = (tmpKey.getSerialNumber(true) == iSerialNumber);
			tmpKey.close();
			i++;
		}
		if (found) {
			downloadKey = (DownloadKey)foundKeys.get(i - 1);
		} else {
			throw new IOException("KEY_NOT_FOUND_" + serialNumber);
		}
		return downloadKey;
	}

}
