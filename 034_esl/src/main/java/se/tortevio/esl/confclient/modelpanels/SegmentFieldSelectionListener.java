/*
 * Receives the names of the segment fields picked in a segment preview.
 */
package se.tortevio.esl.confclient.modelpanels;

import java.util.List;

import se.tortevio.pricerlabel.driver.SegmentFieldName;

public interface SegmentFieldSelectionListener {
	void fieldSelectionChanged(List<SegmentFieldName> fields); 
}
