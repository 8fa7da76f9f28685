package com.fennovex.barcode;

import com.syderix.image.BarcodeImage;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Codabar Barcode Generator. It includes start/stop characters (A, B, C, D) and
 * the wide-narrow ratio.
 * 
 * @see BarcodeImage
 */

public class Codabar extends AbstractLinear {
	/**
	 * Default for both start and stop; setters and applySettings fall back to it for any character
	 * other than A, B, C or D.
	 */
	public static char DEFAULT_START_CHAR = 'A';

	public static char DEFAULT_STOP_CHAR = 'A';

	private char startChar;

	private char stopChar;

	private float wideNarrowRatio;

	public Codabar() {
		sizeMode = 0;
		startChar = DEFAULT_START_CHAR;
		stopChar = DEFAULT_STOP_CHAR;
		wideNarrowRatio = 2f;
	}

	protected void applySettings(BarcodeImage barcodeImage) {
		super.applySettings(barcodeImage);
		// Width carries the symbology selector rather than a pixel width; 0 picks Codabar in
		// BarcodeImage.
		barcodeImage.setWidth(0);
		// Checked again here because the fields can be reached without the setters, so only A to D
		// reach the image.
		if (startChar != 'A' && startChar != 'B' && startChar != 'C'
				&& startChar != 'D') {
			startChar = DEFAULT_START_CHAR;
		}
		barcodeImage.setStartChar(startChar);
		if (stopChar != 'A' && stopChar != 'B' && stopChar != 'C'
				&& stopChar != 'D') {
			stopChar = DEFAULT_STOP_CHAR;
		}
		barcodeImage.setStopChar(stopChar);
		// The wide-narrow ratio travels in the module scale slot; no range check is made, so zero
		// or negative values pass through.
		barcodeImage.setModuleScale(wideNarrowRatio);
	}

	/**
	 * Construct Codabar barcodeSettings
	 * 
	 * @param request
	 *            Any {@link HttpServletRequest} with parameters
	 */
	public void constructBarcodeSettingFromServlet(HttpServletRequest request) {
		super.constructBarcodeSettingFromServlet(request);
		// An empty START-CHAR is ignored; only the first character counts, and anything outside A
		// to D becomes the default.
		if (request.getParameter("START-CHAR") != null
				&& request.getParameter("START-CHAR").length() > 0) {
			setStartChar(request.getParameter("START-CHAR").charAt(0));
		}
		if (request.getParameter("STOP-CHAR") != null
				&& request.getParameter("STOP-CHAR").length() > 0) {
			setStopChar(request.getParameter("STOP-CHAR").charAt(0));
		}
		// A non-numeric N throws NumberFormatException, and the value skips any check.
		if (request.getParameter("N") != null) {
			wideNarrowRatio = Float.parseFloat(request.getParameter("N"));
		}
	}

	/**
	 * Construct Codabar setting with Map loaded by iReport
	 */
	public void constructBarcodeSettingFromIReport(Map propertyMap) {
		super.constructBarcodeSettingFromIReport(propertyMap);
		if (propertyMap.get("START-CHAR") != null
				&& ((String) propertyMap.get("START-CHAR")).length() > 0) {
			setStartChar(((String) propertyMap.get("START-CHAR")).charAt(0));
		}
		if (propertyMap.get("STOP-CHAR") != null
				&& ((String) propertyMap.get("STOP-CHAR")).length() > 0) {
			setStopChar(((String) propertyMap.get("STOP-CHAR")).charAt(0));
		}
		if (propertyMap.get("N") != null) {
			wideNarrowRatio = Float.parseFloat((String) propertyMap.get("N"));
		}
	}

	/**
	 * Retrieve the value of start character. The start char can be A, B, C, and
	 * D.
	 * 
	 * @return the startChar
	 */
	public char getStartChar() {
		return startChar;
	}

	/**
	 * Set start char, which can be A, B, C, or D
	 * 
	 * @param startChar
	 *            the startChar to set
	 */
	public void setStartChar(char startChar) {
		if (startChar != 'A' && startChar != 'B' && startChar != 'C'
				&& startChar != 'D') {
			startChar = DEFAULT_START_CHAR;
		}
		this.startChar = startChar;
	}

	/**
	 * Retrieve the value of stop character. The stop char can be A, B, C, and
	 * D.
	 * 
	 * @return the stopChar
	 */
	public char getStopChar() {
		return stopChar;
	}

	/**
	 * Set stop char, which can be A, B, C, or D
	 * 
	 * @param stopChar
	 *            the stopChar to set
	 */
	public void setStopChar(char stopChar) {
		if (stopChar != 'A' && stopChar != 'B' && stopChar != 'C'
				&& stopChar != 'D') {
			stopChar = DEFAULT_STOP_CHAR;
		}
		this.stopChar = stopChar;
	}

	/**
	 * Fetch the N factor, which is the wide-narrow ratio.
	 * 
	 * @return the wideNarrowRatio
	 */
	public float getN() {
		return wideNarrowRatio;
	}

	/**
	 * Set N factor, the wide-narrow ratio.
	 */
	public void setN(float ratio) {
		wideNarrowRatio = ratio;
	}
}
