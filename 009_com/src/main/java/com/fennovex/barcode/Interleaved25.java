package com.fennovex.barcode;

import com.syderix.image.BarcodeImage;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Interleaved 25 Barcode Generator.
 * 
 * @see BarcodeImage
 */

public class Interleaved25 extends AbstractLinear {
	private float wideNarrowRatio;

	public Interleaved25() {
		sizeMode = 5;
		wideNarrowRatio = 2f;
	}

	protected void applySettings(BarcodeImage barcodeImage) {
		super.applySettings(barcodeImage);
		// Width 19 selects Interleaved 2 of 5 while sizeMode is 5; the two codes are independent.
		barcodeImage.setWidth(19);
		// The ratio is forwarded with no range check; the default is 2.
		barcodeImage.setModuleScale(wideNarrowRatio);
	}

	/**
	 * Construct Interleaved25 barcodeSettings
	 * 
	 * @param request
	 *            Any {@link HttpServletRequest} with parameters
	 */
	public void constructBarcodeSettingFromServlet(HttpServletRequest request) {
		super.constructBarcodeSettingFromServlet(request);
		// A non-numeric N throws NumberFormatException.
		if (request.getParameter("N") != null) {
			wideNarrowRatio = Float.parseFloat(request.getParameter("N"));
		}
	}

	/**
	 * Construct Interleaved25 setting with Map loaded by iReport
	 */
	public void constructBarcodeSettingFromIReport(Map propertyMap) {
		super.constructBarcodeSettingFromIReport(propertyMap);
		// The map value must be a String, or the cast fails.
		if (propertyMap.get("N") != null) {
			wideNarrowRatio = Float.parseFloat((String) propertyMap.get("N"));
		}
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
