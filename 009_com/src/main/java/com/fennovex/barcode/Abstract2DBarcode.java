package com.fennovex.barcode;

import com.syderix.image.BarcodeImage;
import com.fennovex.barcode.servlet.ParamUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * This class defines the common property for two dimensional barcodes
 */
public abstract class Abstract2DBarcode extends AbstractBarcode
{

	/**
	 * Defaults to 2.0, against 1.0 for linear barcodes; this field hides AbstractLinear's field of
	 * the same name, not shares it.
	 */
	protected float xDimension = 2.0f;

	/**
	 * Apply common settings to a renderer.
	 * 
	 * @param pen the renderer for this barcode
	 */
	protected void applySettings(BarcodeImage pen)
	{
		// Runs after the base settings so that processTilde, already set as bold by the base
		// class, is applied again here.
		super.applySettings(pen);
		pen.setWeight(xDimension);
		// The angle receives xDimension too; 2D barcodes have no separate y dimension.
		pen.setAngle(this.xDimension);
		pen.setBold(this.processTilde);
	}

	/* 
	 * (non-Javadoc)
	 * @see com.fennovex.barcode.AbstractBarcode#constructBarcodeSettingFromServlet(javax.servlet.http.HttpServletRequest)
	 */
	public void constructBarcodeSettingFromServlet(HttpServletRequest req)
	{
		super.constructBarcodeSettingFromServlet(req);
		// Float.parseFloat throws NumberFormatException on a malformed value; it is not caught
		// here, unlike the colors.
		if (req.getParameter("X") != null)
		{
			this.xDimension = Float.parseFloat(req.getParameter("X"));
		}
		// PROCESS-TILDE was already read by the base class; reading it again gives the same
		// result.
		if (req.getParameter("PROCESS-TILDE") != null)
		{
			this.processTilde = ParamUtil.convertBoolean(req
					.getParameter("PROCESS-TILDE"), false);
		}
	}

	/* 
	 * (non-Javadoc)
	 * @see com.fennovex.barcode.AbstractBarcode#constructBarcodeSettingFromIReport(java.util.Map)
	 */
	public void constructBarcodeSettingFromIReport(Map map)
	{
		super.constructBarcodeSettingFromIReport(map);

		// The value is cast to String, so a map entry of any other type throws ClassCastException.
		if (map.get("X") != null)
		{
			this.xDimension = Float.parseFloat((String) map.get("X"));
		}
		if (map.get("PROCESS-TILDE") != null)
		{
			this.processTilde = ParamUtil.convertBoolean((String) map
					.get("PROCESS-TILDE"), false);
		}
	}

	/**
	 * @return true if process tilde or false.
	 */
	public boolean isProcessTilde()
	{
		return this.processTilde;
	}

	/**
	 * @param tilde process tilde or not.
	 */
	public void setProcessTilde(boolean tilde)
	{
		this.processTilde = tilde;
	}

	
	/**
	 * Gets the x dimension value. <br>
	 * 
	 * @return float
	 */
	public float getX()
	{
		return xDimension;
	}

	
	/**
	 * set the x dimension value. <br>
	 * 
	 * @param dimension
	 *            The float value of X dimension
	 */
	public void setX(float dimension)
	{
		xDimension = dimension;
	}
}
