package com.fennovex.barcode;

import com.syderix.image.BarcodeImage;
import com.fennovex.barcode.servlet.ParamUtil;

import java.awt.Color;
import java.awt.Font;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * This class defines the common property for all linear barcodes
 */
public abstract class AbstractLinear extends AbstractBarcode
{

	/**
	 * Linear default: a 1.0 x dimension and 30.0 bar height.
	 */
	protected float xDimension = 1.0f;

    protected float yDimension = 30.0f;
    
	protected boolean addCheckSum = false;

	protected boolean showText = true;
	
	protected boolean showCheckSumChar = true;

	protected Font textFont = new Font("Arial", Font.PLAIN, 11);

	/**
	 * Default gap of 6 between the bars and the text.
	 */
	protected float textMargin = 6;

	protected java.awt.Color textColor = Color.black;
	
	/**
	 * Apply common settings to a renderer.
	 * 
	 * @param pen the renderer for this barcode
	 */
	protected void applySettings(BarcodeImage pen)
	{
		// Runs after the common settings; 2D and stacked subclasses then add their own settings
		// after these.
		super.applySettings(pen);
		
		// As in the base class, the renderer setter names differ from the settings: weight is x,
		// angle is y, visible is the checksum flag, hidden is show text, drawBorders is show
		// checksum character, maxSize is the text margin and borderColor is the text color.
		pen.setWeight(this.xDimension);
		pen.setAngle(this.yDimension);
		pen.setVisible(this.addCheckSum);
		pen.setHidden(this.showText);
		pen.setDrawBorders(this.showCheckSumChar);
		pen.setTitleFont(this.textFont);
		pen.setMaxSize(this.textMargin);
		pen.setBorderColor(this.textColor);
	}
	
	/**
	 * Indicates if the check sum character is added to the
	 * barcode data input.
	 * 
	 * @return boolean If return true, the check sum character 
	 * will be added to barcode.
	 */
	public boolean isAddCheckSum()
	{
		return this.addCheckSum;
	}

	/**
	 * Sets to indicate if the check sum character is added to the
	 * barcode data input.
	 * 
	 * @param addOnOff The new addCheckSum value to set
	 */
	public void setAddCheckSum(boolean addOnOff)
	{
		this.addCheckSum = addOnOff;
	}

	/**
	 * Returns true if the checksum character will display 
	 * in barcode text.
	 *  
	 * @return boolean If return true, check sum character 
	 * will display in barcode text.
	 */
	public boolean isShowCheckSumChar()
	{
		return this.showCheckSumChar;
	}

	/**
	 * Sets to indicate if the checksum character string will display
	 * on the bar-code text.
	 * 
	 * @param showOnOff The new indicator value to set
	 */
	public void setShowCheckSumChar(boolean showOnOff)
	{
		this.showCheckSumChar = showOnOff;
	}

	/**
	 * Indicate if the finally barcode text will display
	 * at barcode image. To show the barcode text is default
	 * setting. 
	 * 
	 * @return boolean If return true, barcode text will display at barcode image.
	 */
	public boolean isShowText()
	{
		return this.showText;
	}

	/**
	 * Sets to indicate if the barcode text will display at barcode image.
	 * The default setting is true.
	 * 
	 * @param showOnOff The new showText value to set
	 */
	public void setShowText(boolean showOnOff)
	{
		this.showText = showOnOff;
	}

	/**
	 * Returns the font of barcode text. 
	 * 
	 * @return Font
	 */
	public Font getTextFont()
	{
		return this.textFont;
	}

	/**
	 * Sets the font of barcode text.
	 * 
	 * @param myFont The new myFont value to set
	 */
	public void setTextFont(Font myFont)
	{
		this.textFont = myFont;
	}

	/**
	 * Returns the text margin of barcode text.
	 * 
	 * @return float 
	 */
	public float getTextMargin()
	{
		return this.textMargin;
	}

	/**
	 * Sets the text margin of barcode text (The margin between
	 * barcode text and barcode 1D bars ).   
	 * 
	 * @param margin The new margin value to set
	 */
	public void setTextMargin(float margin)
	{
		this.textMargin = margin;
	}
	
	/**
	 * Gets the x dimension value. <br>
	 * The x is a universal barcode unit of measurement. <br>
	 * It defines the width of the smallest feature in a symbology.
	 * 
	 * @return float
	 */
	public float getX()
	{
		return xDimension;
	}

	
	/**
	 * Sets the x dimension value. <br>
	 * 
	 * @param dimension
	 *            The float value of barcode X dimension
	 */
	public void setX(float dimension)
	{
		this.xDimension = dimension;
	}

	/**
	 * Gets the y dimension value. <br>
	 * The y is the height of the barcode bars.
	 * 
	 * @return float
	 */
	public float getY()
	{
		return yDimension;
	}

	/**
	 * Sets the y dimension value. <br>
	 * 
	 * @param dimension
	 *            The float value of barcode Y dimension
	 */
	public void setY(float dimension)
	{
		this.yDimension = dimension;
	}
	
	/**
	 * Gets the text color.
	 * 
	 * @return Color
	 */
	public java.awt.Color getTextColor()
	{
		return this.textColor;
	}

	/**
	 * Sets the text color.   
	 * 
	 * @param color The new textColor value to set
	 */
	public void setTextColor(java.awt.Color color)
	{
		this.textColor = color;
	}
	
	/* (non-Javadoc)
	 * @see com.fennovex.barcode.AbstractBarcode#constructBarcodeSettingFromServlet(javax.servlet.http.HttpServletRequest)
	 */
	public void constructBarcodeSettingFromServlet(HttpServletRequest req)
	{
		super.constructBarcodeSettingFromServlet(req);
		// Each value read here overrides the common settings already read by the base class.
		if (req.getParameter("X") != null)
		{
			this.xDimension = Float.parseFloat(req.getParameter("X"));
		}
		if (req.getParameter("Y") != null)
		{
			this.yDimension = Float.parseFloat(req.getParameter("Y"));
		}
		if (req.getParameter("ADD-CHECK-SUM") != null)
		{
			this.addCheckSum = ParamUtil.convertBoolean(req
					.getParameter("ADD-CHECK-SUM"), false);
		}
		// SHOW-TEXT and SHOW-CHECKSUM-CHAR default to true when the value cannot be converted,
		// while ADD-CHECK-SUM defaults to false.
		if (req.getParameter("SHOW-TEXT") != null)
		{
			this.showText = ParamUtil.convertBoolean(req
					.getParameter("SHOW-TEXT"), true);
		}
		if (req.getParameter("SHOW-CHECKSUM-CHAR") != null)
		{
			this.showCheckSumChar = ParamUtil.convertBoolean(req
					.getParameter("SHOW-CHECKSUM-CHAR"), true);
		}
		if (req.getParameter("TEXT-FONT") != null)
		{
			this.textFont = ParamUtil.convertFont(req.getParameter("TEXT-FONT"));
		}
		if (req.getParameter("TEXT-MARGIN") != null)
		{
			// A malformed margin throws NumberFormatException; only a malformed TEXT-COLOR is
			// ignored.
			this.textMargin = Float.parseFloat(req.getParameter("TEXT-MARGIN"));
		}
		if (req.getParameter("TEXT-COLOR") != null)
		{
			try
			{
				this.textColor = Color.decode(req.getParameter("TEXT-COLOR"));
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
		// Same keys and defaults as the servlet reader; map values must be Strings.
		if (map.get("X") != null)
		{
			this.xDimension = Float.parseFloat((String) map.get("X"));
		}
		if (map.get("Y") != null)
		{
			this.yDimension = Float.parseFloat((String) map.get("Y"));
		}
		if (map.get("ADD-CHECK-SUM") != null)
		{
			this.addCheckSum = ParamUtil.convertBoolean((String) map
					.get("ADD-CHECK-SUM"), false);
		}
		// An unreadable SHOW-TEXT value falls back to true, the same as the field default.
		if (map.get("SHOW-TEXT") != null)
		{
			this.showText = ParamUtil.convertBoolean((String) map.get("SHOW-TEXT"),
					true);
		}
		if (map.get("SHOW-CHECKSUM-CHAR") != null)
		{
			this.showCheckSumChar = ParamUtil.convertBoolean((String) map
					.get("SHOW-CHECKSUM-CHAR"), true);
		}
		if (map.get("TEXT-FONT") != null)
		{
			this.textFont = ParamUtil.convertFont((String) map.get("TEXT-FONT"));
		}
		if (map.get("TEXT-MARGIN") != null)
		{
			this.textMargin = Float.parseFloat((String) map.get("TEXT-MARGIN"));
		}
		if (map.get("TEXT-COLOR") != null)
		{
			try
			{
				this.textColor = Color.decode((String) map.get("TEXT-COLOR"));
			}
			catch (NumberFormatException e)
			{
				//do nothing
			}
		}
	}
}
