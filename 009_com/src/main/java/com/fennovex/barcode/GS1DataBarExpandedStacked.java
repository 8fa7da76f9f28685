/*
 * Configures a BarcodeImage for GS1 DataBar Expanded Stacked, adding the fixed value 66 and one
 * adjustable setting, segmentSize, after the shared linear settings.
 */
package com.fennovex.barcode;

import com.syderix.image.BarcodeImage;

/**
 * GS1DataBarExpandedStacked
 * 
 * @see BarcodeImage
 */

public class GS1DataBarExpandedStacked extends AbstractLinear {
	/**
	 * Starts at 22 and is never range-checked, so any int given to the setter reaches setGridSize
	 * unchanged.
	 */
	private int segmentSize;

	public GS1DataBarExpandedStacked() {
		sizeMode = 66;
		segmentSize = 22;
	}

	protected void applySettings(BarcodeImage barcodeImage) {
		super.applySettings(barcodeImage);
		barcodeImage.setWidth(66);
		// Read at apply time, so a setSegmentSize call made before applySettings takes effect.
		barcodeImage.setGridSize(segmentSize);
	}

	/**
	 * Retrieve segment size
	 */
	public int getSegmentSize() {
		return segmentSize;
	}

	/**
	 * Set segment size
	 * 
	 * @param segmentSize
	 */
	public void setSegmentSize(int segmentSize) {
		this.segmentSize = segmentSize;
	}

}
