/*
 * Configures a BarcodeImage for GS1 DataBar Expanded, with no settings of its own beyond one fixed
 * value.
 */
package com.fennovex.barcode;

import com.syderix.image.BarcodeImage;

/**
 * GS1 DataBar Expanded
 * 
 * @see BarcodeImage
 */

public class GS1DataBarExpanded extends AbstractLinear {
	public GS1DataBarExpanded() {
		sizeMode = 65;
	}

	protected void applySettings(BarcodeImage barcodeImage) {
		super.applySettings(barcodeImage);
		// Passes 65, matching the sizeMode set in the constructor.
		barcodeImage.setWidth(65);
	}
}
