package com.fennovex.barcode;

import com.syderix.image.BarcodeImage;
import com.fennovex.barcode.servlet.ParamUtil;

import java.awt.Color;
import java.awt.Font;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * This class defines the common property for all EAN/UPC barcodes
 */
public abstract class AbstractEANUPC extends AbstractLinear
{

	/**
	 * Supplement defaults: 0.8 relative height, spacing 15, and no supplement data.
	 */
	protected float supHeight = 0.8f;

	protected float supSpace = 15;

	protected String supData = "";

	protected Font topTextFont = new Font("Arial", Font.PLAIN, 11);

	protected Color topTextColor = Color.black;
	
	/**
	 * Apply common settings to a renderer.
	 * 
	 * @param pen the renderer for this barcode
	 */
	protected void applySettings(BarcodeImage pen)
	{
		// Base and linear settings go first; the supplement and top text settings are added after
		// them.
		super.applySettings(pen);
		
		// supplement data is only kept with 2 or 5 characters
		if (supData == null || supData.trim().length() != 2 && supData.trim().length() != 5)
		{
			supData = "";
		}
		// The untrimmed value is passed on even when the trimmed length was the one checked.
		pen.setAuthor(supData);

		pen.setBarHeightRatio(supHeight);
		pen.setBarHeight(supSpace);
		pen.setFont(topTextFont);
		pen.setHighlight(topTextColor);
	}

	/**
	 * Gets the supplement data.
	 * 
	 * @return The supplement data value
	 */
	public String getSupData()
	{
		return supData;
	}

	/**
	 * Sets the supplement data applied to the 
	 * barcode. The length of supplementData must be 
	 * 2 or 5. Otherwise the supplementData will be ignored.
	 * 
	 * @param supData The new supData to set
	 */
	public void setSupData(String supData)
	{
		// Stored as given; the length check only happens when the barcode is drawn.
		this.supData = supData;
	}

	/**
	 * @return  Get Supplement data length
	 */
	protected int getSupLength()
	{
		// Returns 2 or 5 for valid supplement data and 0 otherwise, including null; it agrees with
		// the check in applySettings.
		if (this.supData != null && (this.supData.trim().length() == 2
				|| this.supData.trim().length() == 5))
		{
			return this.supData.trim().length();
		}
		return 0;
	}

	/**
	 * @return Get  Relative height of Supplement compared to total bar heights Default: 0.8.
	 */
	public float getSupHeight()
	{
		return this.supHeight;
	}

	/**
	 * @param smallHeight Set  Relative height of Supplement compared to total bar heights Default: 0.8.
	 */
	public void setSupHeight(float smallHeight)
	{
		this.supHeight = smallHeight;
	}

	/**
	 * @return Distance from supplement bar to base of normal barcode
	 */
	public float getSupSpace()
	{
		return this.supSpace;
	}

	/**
	 * @param space Set Distance from supplement bar to base of normal barcode
	 */
	public void setSupSpace(float space)
	{
		this.supSpace = space;
	}

	/**
	 * Gets the topTextFont.
	 * 
	 * @return The topTextFont value
	 */
	public Font getTopTextFont()
	{
		return this.topTextFont;
	}

	/**
	 * Sets the topTextFont.
	 * 
	 * @param supplementFont The new topTextFont to set
	 */
	public void setTopTextFont(Font supplementFont)
	{
		this.topTextFont = supplementFont;
	}

	/**
	 * Gets the topTextColor.
	 * 
	 * @return The topTextColor value
	 */

	public java.awt.Color getTopTextColor()
	{
		return this.topTextColor;
	}

	/**
	 * Sets the topTextColor.
	 * 
	 * @param supplementColor The new topTextColor to set
	 */
	public void setTopTextColor(java.awt.Color supplementColor)
	{
		this.topTextColor = supplementColor;
	}
	
	/* (non-Javadoc)
	 * @see com.fennovex.barcode.AbstractBarcode#constructBarcodeSettingFromServlet(javax.servlet.http.HttpServletRequest)
	 */
	public void constructBarcodeSettingFromServlet(HttpServletRequest req)
	{
		super.constructBarcodeSettingFromServlet(req);
		
		if (req.getParameter("SUP-HEIGHT") != null)
		{
			this.supHeight = Float.parseFloat(req.getParameter("SUP-HEIGHT"));
		}
		if (req.getParameter("SUP-SPACE") != null)
		{
			this.supSpace = Float.parseFloat(req.getParameter("SUP-SPACE"));
		}
		
		// The raw value is stored; a length other than 2 or 5 is cleared later, at draw time.
		if (req.getParameter("SUP-DATA") != null)
		{
			this.supData = req.getParameter("SUP-DATA") ;
		}
		
		if (req.getParameter("TOP-TEXT-FONT") != null)
		{
			// The font format is whatever ParamUtil.convertFont accepts.
			this.topTextFont = ParamUtil.convertFont(req.getParameter("TOP-TEXT-FONT"));
		}
		
		if (req.getParameter("TOP-TEXT-COLOR") != null)
		{
			try
			{
				// A malformed color leaves the current top text color in place.
				this.topTextColor = Color.decode(req.getParameter("TOP-TEXT-COLOR"));
			}
			catch (NumberFormatException e)
			{
				//do nothing
			}
		}	
	}
	
	/* (non-Javadoc)
	 * @see com.fennovex.barcode.AbstractBarcode#constructBarcodeSettingFromIReport(java.util.Map)
	 */
	public void constructBarcodeSettingFromIReport(Map map)
	{
		super.constructBarcodeSettingFromIReport(map);
		
		if (map.get("SUP-HEIGHT") != null)
		{
			this.supHeight = Float.parseFloat((String) map.get("SUP-HEIGHT"));
		}
		if (map.get("SUP-SPACE") != null)
		{
			this.supSpace = Float.parseFloat((String) map.get("SUP-SPACE"));
		}
		
		if (map.get("SUP-DATA") != null)
		{
			// A non-String map value throws ClassCastException.
			this.supData = (String) map.get("SUP-DATA");
		}
		
		if (map.get("TOP-TEXT-FONT") != null)
		{
			this.topTextFont = ParamUtil.convertFont((String) map.get("TOP-TEXT-FONT"));
		}
		
		if (map.get("TOP-TEXT-COLOR") != null)
		{
			try
			{
				this.topTextColor = Color.decode((String) map.get("TOP-TEXT-COLOR"));
			}
			catch (NumberFormatException e)
			{
				//do nothing
			}
		}	
	}
}
