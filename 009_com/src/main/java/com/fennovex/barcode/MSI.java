package com.fennovex.barcode;

import com.syderix.image.BarcodeImage;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * MSI Barcode Generator with selectable checksum type.
 * 
 * @see BarcodeImage
 */

public class MSI extends AbstractLinear {
	private int checksumType;
	public static final int CHECKSUM_AUTO = 0;
	public static final int CHECKSUM_10 = 1;
	public static final int CHECKSUM_11 = 2;
	public static final int CHECKSUM_1010 = 3;
	public static final int CHECKSUM_1110 = 4;

	public MSI() {
		sizeMode = 16;
		checksumType = CHECKSUM_AUTO;
	}

	protected void applySettings(BarcodeImage barcodeImage) {
		super.applySettings(barcodeImage);
		// Each checksum type maps to its own symbology code 31 to 35, e.g. CHECKSUM_11 gives 33;
		// unknown values fall back to the automatic code 31.
		if (checksumType == CHECKSUM_AUTO) {
			barcodeImage.setWidth(31);
		} else if (checksumType == CHECKSUM_10) {
			barcodeImage.setWidth(32);
		} else if (checksumType == CHECKSUM_11) {
			barcodeImage.setWidth(33);
		} else if (checksumType == CHECKSUM_1010) {
			barcodeImage.setWidth(34);
		} else if (checksumType == CHECKSUM_1110) {
			barcodeImage.setWidth(35);
		} else {
			barcodeImage.setWidth(31);
		}
	}

	/**
	 * Construct MSI barcodeSettings
	 * 
	 * @param request
	 *            Any {@link HttpServletRequest} with parameters
	 */
	public void constructBarcodeSettingFromServlet(HttpServletRequest request) {
		super.constructBarcodeSettingFromServlet(request);
		if (request.getParameter("CHECKSUM-TYPE") != null) {
			// CHECKSUM-TYPE is stored unchecked, and a non-numeric value throws
			// NumberFormatException.
			checksumType = Integer.parseInt(request
					.getParameter("CHECKSUM-TYPE"));
		}
	}

	/**
	 * Construct MSI setting with Map loaded by iReport
	 */
	public void constructBarcodeSettingFromIReport(Map propertyMap) {
		super.constructBarcodeSettingFromIReport(propertyMap);
		if (propertyMap.get("CHECKSUM-TYPE") != null) {
			checksumType = Integer.parseInt((String) propertyMap
					.get("CHECKSUM-TYPE"));
		}
	}

	/**
	 * Get current checksum settings
	 */
	public int getChecksumType() {
		return checksumType;
	}

	/**
	 * Set checksum type. Expected values are
	 * {@link MSI#CHECKSUM_AUTO},{@link MSI#CHECKSUM_10}
	 * ,{@link MSI#CHECKSUM_11}
	 * ,{@link MSI#CHECKSUM_1010} or {@link MSI#CHECKSUM_1110}.
	 * 
	 * @param checksumType
	 */
	public void setChecksumType(int checksumType) {
		// Out-of-range values are kept as given and only treated as automatic when applied.
		this.checksumType = checksumType;
	}
}
