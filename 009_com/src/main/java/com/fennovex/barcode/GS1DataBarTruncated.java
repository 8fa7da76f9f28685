/*
 * Configures a BarcodeImage for GS1 DataBar Truncated using the shared linear settings plus one
 * fixed value.
 */
package com.fennovex.barcode;

import com.syderix.image.BarcodeImage;

/**
 * GS1DataBarTruncated
 * 
 * @see BarcodeImage
 */

public class GS1DataBarTruncated extends AbstractLinear {
	public GS1DataBarTruncated() {
		sizeMode = 61;
	}

	protected void applySettings(BarcodeImage barcodeImage) {
		super.applySettings(barcodeImage);
		// Passes 61, matching the constructor's sizeMode.
		barcodeImage.setWidth(61);
	}
}
