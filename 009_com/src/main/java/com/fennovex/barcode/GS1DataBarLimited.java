package com.fennovex.barcode;

import com.syderix.image.BarcodeImage;

/**
 * GS1DataBarLimited
 * 
 * @see BarcodeImage
 */

public class GS1DataBarLimited extends AbstractLinear {
	private boolean composite;

	public GS1DataBarLimited() {
		sizeMode = 64;
		composite = false;
	}

	protected void applySettings(BarcodeImage barcodeImage) {
		super.applySettings(barcodeImage);
		// Width 64 selects GS1 DataBar Limited; the composite flag is carried through the checksum
		// slot.
		barcodeImage.setWidth(64);
		barcodeImage.setChecksum(composite);
	}

	/**
	 * Whether to use composite
	 */
	public boolean isComposite() {
		return composite;
	}

	/**
	 * Whether to use composite
	 * 
	 * @param composite
	 */
	public void setComposite(boolean composite) {
		this.composite = composite;
	}
}
