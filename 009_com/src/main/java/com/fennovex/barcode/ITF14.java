package com.fennovex.barcode;

import com.syderix.image.BarcodeImage;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * ITF-14 Barcode Generator.
 * 
 * @see BarcodeImage
 */

public class ITF14 extends AbstractLinear {
	// horizontal bearer bars
	private float bearerBarHori;

	// vertical bearer bars
	private float bearerBarVert;

	// wide-narrow ratio
	private float wideNarrowRatio;

	public ITF14() {
		sizeMode = 15;
		bearerBarHori = 1f;
		bearerBarVert = 1f;
		wideNarrowRatio = 2f;
	}

	protected void applySettings(BarcodeImage barcodeImage) {
		super.applySettings(barcodeImage);
		// Width 18 selects ITF-14 while sizeMode is 15; the two codes are independent.
		barcodeImage.setWidth(18);
		barcodeImage.setModuleScale(wideNarrowRatio);
		// Priority 1 is set unconditionally for ITF-14.
		barcodeImage.setPriority(1);

		// bearer bar sizes are multiples of the X dimension
		barcodeImage.setRightMargin(bearerBarHori * xDimension);
		barcodeImage.setLeftMargin(bearerBarVert * xDimension);
	}

	/**
	 * Construct ITF14 barcodeSettings
	 * 
	 * @param request
	 *            Any {@link HttpServletRequest} with parameters
	 */
	public void constructBarcodeSettingFromServlet(HttpServletRequest request) {
		super.constructBarcodeSettingFromServlet(request);
		if (request.getParameter("N") != null) {
			wideNarrowRatio = Float.parseFloat(request.getParameter("N"));
		}
		// Bearer values are parsed without bounds; bad text throws NumberFormatException.
		if (request.getParameter("BEARER-BAR-HORI") != null) {
			bearerBarHori = Float.parseFloat(request
					.getParameter("BEARER-BAR-HORI"));
		}
		if (request.getParameter("BEARER-BAR-VERT") != null) {
			bearerBarVert = Float.parseFloat(request
					.getParameter("BEARER-BAR-VERT"));
		}
	}

	/**
	 * Construct ITF14 setting with Map loaded by iReport
	 */
	public void constructBarcodeSettingFromIReport(Map propertyMap) {
		super.constructBarcodeSettingFromIReport(propertyMap);
		// Map values must be Strings; anything else throws ClassCastException.
		if (propertyMap.get("N") != null) {
			wideNarrowRatio = Float.parseFloat((String) propertyMap.get("N"));
		}
		if (propertyMap.get("BEARER-BAR-HORI") != null) {
			bearerBarHori = Float.parseFloat((String) propertyMap
			// Hori means horizontal
					.get("BEARER-BAR-HORI"));
		}
		if (propertyMap.get("BEARER-BAR-VERT") != null) {
			bearerBarVert = Float.parseFloat((String) propertyMap
			// Vert means vertical
					.get("BEARER-BAR-VERT"));
		}
	}

	/**
	 * Retrieve the horizontal bearer bar size, as a multiple of the X
	 * dimension.
	 */
	public float getBearerBarHori() {
		return bearerBarHori;
	}

	/**
	 * Set the horizontal bearer bar size, as a multiple of the X dimension.
	 */
	public void setBearerBarHori(float bearerBarHori) {
		this.bearerBarHori = bearerBarHori;
	}

	/**
	 * Retrieve the vertical bearer bar size, as a multiple of the X dimension.
	 */
	public float getBearerBarVert() {
		return bearerBarVert;
	}

	/**
	 * Set the vertical bearer bar size, as a multiple of the X dimension.
	 */
	public void setBearerBarVert(float bearerBarVert) {
		this.bearerBarVert = bearerBarVert;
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
