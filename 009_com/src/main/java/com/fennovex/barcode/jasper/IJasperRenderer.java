package com.fennovex.barcode.jasper;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

/** The report-renderer hook: configured from the report's parameter map, drawn into a report area. */
public interface IJasperRenderer {
	void constructBarcodeSettingFromIReport(Map map);

	void drawBarcode(Graphics2D g2, Rectangle2D rect) throws Exception;
}
