package com.fennovex.barcode;

import com.syderix.image.BarcodeImage;
import com.fennovex.barcode.servlet.ParamUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Code 39 Barcode Generator, in standard or extended form, with adjustable
 * inter-character gap and wide-narrow ratio.
 * 
 * @see BarcodeImage
 */

public class Code39 extends AbstractLinear {

	private boolean extension;

	private float interCharacterGap;

	private float wideNarrowRatio;

	private boolean showStartStopInText;

	public Code39() {
		sizeMode = 2;
		extension = false;
		interCharacterGap = 1f;
		wideNarrowRatio = 2f;
		showStartStopInText = true;
	}

	protected void applySettings(BarcodeImage barcodeImage) {
		super.applySettings(barcodeImage);
		// Extended Code 39 is code 4 and standard is 3; the width slot selects the symbology.
		if (extension) {
			barcodeImage.setWidth(4);
		} else {
			barcodeImage.setWidth(3);
		}
		// The gap ratio goes through the bar scale slot and the wide-narrow ratio through module
		// scale; 1.0 gap equals one narrow bar.
		barcodeImage.setBarScale(interCharacterGap);
		barcodeImage.setModuleScale(wideNarrowRatio);
		// Show-start-stop is carried by the fill bars flag.
		barcodeImage.setFillBars(showStartStopInText);
	}

	/**
	 * Construct code39 barcodeSettings
	 * 
	 * @param request
	 *            Any {@link HttpServletRequest} with parameters
	 */
	public void constructBarcodeSettingFromServlet(HttpServletRequest request) {
		super.constructBarcodeSettingFromServlet(request);
		if (request.getParameter("EXTENSION") != null) {
			// EXTENSION falls back to false if ParamUtil cannot read it, while
			// SHOW-START-STOP-IN-TEXT falls back to true, matching the constructor defaults.
			extension = ParamUtil.convertBoolean(request
					.getParameter("EXTENSION"), false);
		}
		if (request.getParameter("I") != null) {
			interCharacterGap = Float.parseFloat(request.getParameter("I"));
		}
		if (request.getParameter("N") != null) {
			wideNarrowRatio = Float.parseFloat(request.getParameter("N"));
		}
		if (request.getParameter("SHOW-START-STOP-IN-TEXT") != null) {
			showStartStopInText = ParamUtil.convertBoolean(request
					.getParameter("SHOW-START-STOP-IN-TEXT"), true);
		}
	}

	/**
	 * Construct code39 setting with Map loaded by iReport
	 */
	public void constructBarcodeSettingFromIReport(Map propertyMap) {
		super.constructBarcodeSettingFromIReport(propertyMap);
		// Map values must be Strings; another type throws ClassCastException on the cast.
		if (propertyMap.get("EXTENSION") != null) {
			extension = ParamUtil.convertBoolean((String) propertyMap
					.get("EXTENSION"), false);
		}
		if (propertyMap.get("I") != null) {
			interCharacterGap = Float
					.parseFloat((String) propertyMap.get("I"));
		}
		if (propertyMap.get("N") != null) {
			wideNarrowRatio = Float.parseFloat((String) propertyMap.get("N"));
		}
		if (propertyMap.get("SHOW-START-STOP-IN-TEXT") != null) {
			showStartStopInText = ParamUtil.convertBoolean(
					(String) propertyMap.get("SHOW-START-STOP-IN-TEXT"), true);
		}
	}

	public boolean isExtension() {
		return extension;
	}

	/**
	 * Enable extension code 39
	 * 
	 * @param extension
	 */
	public void setExtension(boolean extension) {
		this.extension = extension;
	}

	/**
	 * Return inter character gap factor. It specifies the inter-character gap
	 * size, expressed as a ratio of the width of a normal inter-character gap
	 * to the narrow bar width (e.g. 1.0 means the inter-character gap is the
	 * same width as the narrow bar width).
	 */
	public float getI() {
		return interCharacterGap;
	}

	/**
	 * Set inter character gap factor. It specifies the inter-character gap size,
	 * expressed as a ratio of the width of a normal inter-character gap to the
	 * narrow bar width (e.g. 1.0 means the inter-character gap is the same
	 * width as the narrow bar width).
	 */
	public void setI(float interCharacterGap) {
		this.interCharacterGap = interCharacterGap;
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

	/**
	 * Whether or not to show start and stop characters in human readable text
	 */
	public boolean isShowStartStopInText() {
		return showStartStopInText;
	}

	/**
	 * Set whether to show start-stop characters in human readable text
	 * 
	 * @param showStartStopInText
	 */
	public void setShowStartStopInText(boolean showStartStopInText) {
		this.showStartStopInText = showStartStopInText;
	}
}
