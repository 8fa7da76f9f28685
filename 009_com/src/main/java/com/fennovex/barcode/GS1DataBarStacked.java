/*
 * Configures a BarcodeImage for GS1 DataBar Stacked using the shared linear settings plus one
 * fixed value.
 */
package com.fennovex.barcode;

import com.syderix.image.BarcodeImage;

/**
 * GS1DataBar Stacked
 * 
 * @see BarcodeImage
 */

public class GS1DataBarStacked extends AbstractLinear {
	public GS1DataBarStacked() {
		sizeMode = 62;
	}

	protected void applySettings(BarcodeImage barcodeImage) {
		super.applySettings(barcodeImage);
		// 62 matches the constructor's sizeMode.
		barcodeImage.setWidth(62);
	}
}
