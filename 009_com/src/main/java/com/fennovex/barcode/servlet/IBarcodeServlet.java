package com.fennovex.barcode.servlet;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;

/** A barcode that a servlet configures from request parameters and draws into a response stream. */
public interface IBarcodeServlet {
	void constructBarcodeSettingFromServlet(HttpServletRequest req);

	boolean drawBarcode(OutputStream stream) throws Exception;
}
