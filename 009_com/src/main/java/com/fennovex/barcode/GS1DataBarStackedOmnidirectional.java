/*
 * Configures a BarcodeImage for GS1 DataBar Stacked Omnidirectional using the shared linear
 * settings plus one fixed value.
 */
package com.fennovex.barcode;

import com.syderix.image.BarcodeImage;

/**
 * GS1DataBarStackedOmnidirectional
 * 
 * @see BarcodeImage
 */

public class GS1DataBarStackedOmnidirectional extends AbstractLinear {
	public GS1DataBarStackedOmnidirectional() {
		sizeMode = 63;
	}

	protected void applySettings(BarcodeImage barcodeImage) {
		super.applySettings(barcodeImage);
		// Passes 63, the same number the constructor stores in sizeMode.
		barcodeImage.setWidth(63);
	}
}
