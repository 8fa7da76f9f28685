package com.fennovex.barcode;

import com.syderix.image.BarcodeImage;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Code 25 Barcode Generator.
 * 
 * @see BarcodeImage
 */

public class Code25 extends AbstractLinear {

	private float wideNarrowRatio;

	public Code25() {
		sizeMode = 4;
		wideNarrowRatio = 2f;
	}

	protected void applySettings(BarcodeImage barcodeImage) {
		super.applySettings(barcodeImage);
		// Width carries the symbology code, 2 for Code 25, rather than a size.
		barcodeImage.setWidth(2);
		// The ratio is passed without a range check; the default is 2.
		barcodeImage.setModuleScale(wideNarrowRatio);
	}

	/**
	 * Construct code25 barcodeSettings
	 * 
	 * @param request
	 *            Any {@link HttpServletRequest} with parameters
	 */
	public void constructBarcodeSettingFromServlet(HttpServletRequest request) {
		super.constructBarcodeSettingFromServlet(request);
		// A non-numeric N throws NumberFormatException before any later parameter is read.
		if (request.getParameter("N") != null) {
			wideNarrowRatio = Float.parseFloat(request.getParameter("N"));
		}
	}

	/**
	 * Construct code25 setting with Map loaded by iReport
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
