package com.fennovex.barcode;

import com.syderix.image.BarcodeImage;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * This class defines the common property for two dimensional stacked barcodes
 */
public abstract class Abstract2StackedCode extends AbstractLinear
{

	/**
	 * Default 0.4 means a short bar is 40 percent of a tall bar.
	 */
	protected float shortTallRatio = 0.4f;
	
	/**
	 * Apply common settings to a renderer.
	 * 
	 * @param pen the renderer for this barcode
	 */
	protected void applySettings(BarcodeImage pen)
	{
		super.applySettings(pen);
		// Applied after the linear settings, adding the bar width ratio on top of them.
		pen.setBarWidthRatio(shortTallRatio);
	}

	/* 
	 * (non-Javadoc)
	 * @see com.fennovex.barcode.AbstractLinear#constructBarcodeSettingFromServlet(javax.servlet.http.HttpServletRequest)
	 */
	public void constructBarcodeSettingFromServlet(HttpServletRequest req)
	{
		super.constructBarcodeSettingFromServlet(req);
		// A malformed ratio throws NumberFormatException from Float.parseFloat and stops reading
		// further settings.
		if (req.getParameter("SHORT-TALL-RATIO") != null)
		{
			this.shortTallRatio = Float.parseFloat(req.getParameter("SHORT-TALL-RATIO"));
		}
	}

	/* 
	 * (non-Javadoc)
	 * @see com.fennovex.barcode.AbstractLinear#constructBarcodeSettingFromIReport(java.util.Map)
	 */
	public void constructBarcodeSettingFromIReport(Map map)
	{
		super.constructBarcodeSettingFromIReport(map);

		// A non-String value throws ClassCastException on the cast.
		if (map.get("SHORT-TALL-RATIO") != null)
		{
			this.shortTallRatio = Float.parseFloat((String) map.get("SHORT-TALL-RATIO"));
		}
	}
	
	/**
	 * @return  Get size of short bar compared to tall bar - Default: 0.4.
	 */
	public float getShortTallRatio()
	{
		return this.shortTallRatio;
	}

	/**
	 * @param smallRatio Set size of small bar compared to tall bar - Default: 0.4.
	 */
	public void setShortTallRatio(float smallRatio)
	{
		this.shortTallRatio = smallRatio;
	}
}
