/*
 * Configures a BarcodeImage for plain GS1 DataBar by adding one fixed value after the shared
 * linear settings.
 */
package com.fennovex.barcode;

import com.syderix.image.BarcodeImage;

/**
 * Plain GS1DataBar
 * 
 * @see BarcodeImage
 */

public class GS1DataBar extends AbstractLinear {
	public GS1DataBar() {
		sizeMode = 60;
	}

	protected void applySettings(BarcodeImage barcodeImage) {
		super.applySettings(barcodeImage);
		// Passes 60, the same number the constructor stores in sizeMode.
		barcodeImage.setWidth(60);
	}
}
