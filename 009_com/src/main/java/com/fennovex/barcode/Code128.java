package com.fennovex.barcode;

import com.syderix.image.BarcodeImage;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Code 128 Barcode Generator. Its three code sets A, B, C can be chosen
 * explicitly or automatically.
 * 
 * @see BarcodeImage
 */
public class Code128 extends AbstractLinear {
	public static final int SET_AUTO = 0;

	public static final int SET_A = 1;

	public static final int SET_B = 2;

	public static final int SET_C = 3;

	private int codeSet;

	private int fnc1Mode;

	private int applicationIndicator;

	public Code128() {
		// sizeMode and the width chosen in applySettings are separate codes; here they differ (12
		// vs 22 to 25).
		sizeMode = 12;
		codeSet = SET_AUTO;
		fnc1Mode = 0;
		applicationIndicator = 0;
	}

	protected void applySettings(BarcodeImage barcodeImage) {
		super.applySettings(barcodeImage);
		// Each code set maps to its own symbology code, e.g. SET_B gives 24; unknown values fall
		// back to the automatic code 22.
		if (codeSet == SET_AUTO) {
			barcodeImage.setWidth(22);
		} else if (codeSet == SET_A) {
			barcodeImage.setWidth(23);
		} else if (codeSet == SET_B) {
			barcodeImage.setWidth(24);
		} else if (codeSet == SET_C) {
			barcodeImage.setWidth(25);
		} else {
			barcodeImage.setWidth(22);
		}
		// FNC1 mode and application indicator are carried in the opacity and line width slots of
		// BarcodeImage.
		barcodeImage.setOpacity(fnc1Mode);
		barcodeImage.setLineWidth(applicationIndicator);
	}

	/**
	 * Construct Code128 barcodeSettings
	 * 
	 * @param request
	 *            Any {@link HttpServletRequest} with parameters
	 */
	public void constructBarcodeSettingFromServlet(HttpServletRequest request) {
		super.constructBarcodeSettingFromServlet(request);
		if (request.getParameter("CODE-SET") != null) {
			// CODE-SET is stored unchecked; a value outside 0 to 3 only takes effect as the
			// automatic fallback in applySettings.
			codeSet = Integer.parseInt(request.getParameter("CODE-SET"));
		}
		if (request.getParameter("FNC1MODE") != null) {
			fnc1Mode = Integer.parseInt(request.getParameter("FNC1MODE"));
		}
		if (request.getParameter("AI") != null) {
			applicationIndicator = Integer.parseInt(request
					.getParameter("AI"));
		}
	}

	/**
	 * Construct Code128 setting with Map loaded by iReport
	 */
	public void constructBarcodeSettingFromIReport(Map propertyMap) {
		super.constructBarcodeSettingFromIReport(propertyMap);
		// A non-String map value throws ClassCastException; a non-numeric one throws
		// NumberFormatException.
		if (propertyMap.get("CODE-SET") != null) {
			codeSet = Integer.parseInt((String) propertyMap.get("CODE-SET"));
		}
		if (propertyMap.get("FNC1MODE") != null) {
			fnc1Mode = Integer.parseInt((String) propertyMap.get("FNC1MODE"));
		}
		if (propertyMap.get("AI") != null) {
			applicationIndicator = Integer.parseInt((String) propertyMap
					.get("AI"));
		}
	}

	/**
	 * Retrieve the code set constant
	 * 
	 * @return int value
	 */
	public int getCodeSet() {
		return codeSet;
	}

	/**
	 * Set the code128 set. Expected values are
	 * {@link Code128#SET_AUTO},{@link Code128#SET_A},
	 * {@link Code128#SET_B},{@link Code128#SET_C}
	 * 
	 * @param codeSet
	 */
	public void setCodeSet(int codeSet) {
		this.codeSet = codeSet;
	}

	/**
	 * Retrieve the application indicator.
	 */
	public int getApplicationIndicator() {
		return applicationIndicator;
	}

	/**
	 * Set the application indicator
	 * 
	 * @param applicationIndicator
	 */
	public void setApplicationIndicator(int applicationIndicator) {
		this.applicationIndicator = applicationIndicator;
	}

	/**
	 * Get 128 FNC1 Mode
	 */
	public int getFnc1Mode() {
		return fnc1Mode;
	}

	/**
	 * Set 128 FNC1 Mode
	 * 
	 * @param mode
	 */
	public void setFnc1Mode(int mode) {
		fnc1Mode = mode;
	}
}
