package com.fennovex.barcode;

import com.syderix.image.BarcodeImage;
import com.syderix.image.core.encoding.error.EpsGraphics2D;
import com.fennovex.barcode.jasper.IJasperRenderer;
import com.fennovex.barcode.servlet.IBarcodeServlet;
import com.fennovex.barcode.servlet.ParamUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * This class defines the common property for all barcodes
 */
public abstract class AbstractBarcode implements IBarcodeServlet,
		IJasperRenderer, Serializable
{

	/**
	 * Serializable base for all barcodes; each field keeps its default until a setter, a request
	 * parameter or a report map value replaces it.
	 */
	protected int sizeMode = 1;

	protected String data = "";

	protected boolean processTilde = false;

	protected boolean autoResize = false;
	
	protected int barAlignment = 1;

	/**
	 * The unit code goes through toRendererUnit before reaching the renderer, so its values are
	 * not passed to the renderer as they stand.
	 */
	protected int uom = 0;

	protected float leftMargin = 0;

	protected float rightMargin = 0;

	protected float topMargin = 0;

	protected float bottomMargin = 0;

	/**
	 * Default 72 is passed to the renderer through setRows.
	 */
	protected int resolution = 72;

	protected int rotate = 0;

	protected float barcodeWidth = 0;

	protected float barcodeHeight = 0;

	protected Color backColor = Color.white;

	protected Color foreColor = Color.black;

	/**
	 * Replaced with a new object after every draw, so a reference obtained before drawing does not
	 * show later results.
	 */
	protected GeneratedBarcodeInfo barcodeInfo = new GeneratedBarcodeInfo();

	protected BarcodeImage renderer;
	
	/**
	 * A new renderer is built for every draw so that settings changed since the last draw take
	 * effect; subclasses contribute through applySettings.
	 */
	private void initRenderer() {
		renderer = new BarcodeImage();
		applySettings(renderer);
	}

	/**
	 * Apply common settings to a renderer.
	 * 
	 * @param pen the renderer for this barcode
	 */
	protected void applySettings(BarcodeImage pen)
	{
		// The setter names on the renderer do not match the settings they carry; the mapping below
		// pairs each field with its renderer property and must stay in step with captureInfo.
		pen.setTitle(this.data);
		pen.setBold(this.processTilde);
		pen.setUnderlined(this.autoResize);
		pen.setAlignment(this.barAlignment);
		// The unit code is remapped before being passed on, see toRendererUnit.
		pen.setDpi(toRendererUnit(this.uom));
		pen.setScaleX(this.leftMargin);
		pen.setScaleY(this.rightMargin);
		pen.setSkew(this.topMargin);
		pen.setMinSize(this.bottomMargin);
		pen.setRows(this.resolution);
		pen.setCount(this.rotate);
		pen.setRatio(this.barcodeWidth);
		pen.setZoom(this.barcodeHeight);
		pen.setForeground(this.foreColor);
		pen.setBackground(this.backColor);
	}

	/**
	 * Reads the barcode settings from the request parameters.
	 * 
	 * @param req the servlet request
	 */
	public void constructBarcodeSettingFromServlet(HttpServletRequest req)
	{
		// Each parameter is applied only when present, so absent parameters keep the current
		// values rather than resetting them.
		if (req.getParameter("DATA") != null)
		{
			this.data = req.getParameter("DATA");
		}
		if (req.getParameter("PROCESS-TILDE") != null)
		{
			this.processTilde = ParamUtil.convertBoolean(req
					.getParameter("PROCESS-TILDE"), false);
		}
		if (req.getParameter("AUTO-RESIZE") != null)
		{
			this.autoResize = ParamUtil.convertBoolean(req
					.getParameter("AUTO-RESIZE"), false);
		}
		if (req.getParameter("BAR-ALIGNMENT") != null)
		{
			// Integer.parseInt and Float.parseFloat throw NumberFormatException on malformed
			// values; the settings read before the failure stay applied and the later ones are
			// skipped.
			this.barAlignment = Integer.parseInt(req.getParameter("BAR-ALIGNMENT"));
		}
		if (req.getParameter("UOM") != null)
		{
			this.uom = Integer.parseInt(req.getParameter("UOM"));
		}

		if (req.getParameter("LEFT-MARGIN") != null)
		{
			this.leftMargin = Float.parseFloat(req.getParameter("LEFT-MARGIN"));
		}
		if (req.getParameter("RIGHT-MARGIN") != null)
		{
			this.rightMargin = Float.parseFloat(req.getParameter("RIGHT-MARGIN"));
		}
		if (req.getParameter("TOP-MARGIN") != null)
		{
			this.topMargin = Float.parseFloat(req.getParameter("TOP-MARGIN"));
		}
		if (req.getParameter("BOTTOM-MARGIN") != null)
		{
			this.bottomMargin = Float.parseFloat(req.getParameter("BOTTOM-MARGIN"));
		}

		if (req.getParameter("RESOLUTION") != null)
		{
			this.resolution = Integer.parseInt(req.getParameter("RESOLUTION"));
		}

		if (req.getParameter("ROTATE") != null)
		{
			this.rotate = Integer.parseInt(req.getParameter("ROTATE"));
		}

		if (req.getParameter("BARCODE-WIDTH") != null)
		{
			this.barcodeWidth = Float.parseFloat(req.getParameter("BARCODE-WIDTH"));
		}
		if (req.getParameter("BARCODE-HEIGHT") != null)
		{
			this.barcodeHeight = Float.parseFloat(req.getParameter("BARCODE-HEIGHT"));
		}

		// Colors are the only values whose parse errors are swallowed; a malformed color leaves
		// the previous color in place.
		if (req.getParameter("BACK-COLOR") != null)
		{
			try
			{
				this.backColor = Color.decode(req.getParameter("BACK-COLOR"));
			}
			catch (NumberFormatException e)
			{
				//do nothing;
			}
		}
		if (req.getParameter("FORE-COLOR") != null)
		{
			try
			{
				this.foreColor = Color.decode(req.getParameter("FORE-COLOR"));
			}
			catch (NumberFormatException e)
			{
				//do nothing;
			}
		}
	}

	/**
	 * Reads the barcode settings from the report parameter map.
	 * 
	 * @param map the report parameters
	 */
	public void constructBarcodeSettingFromIReport(Map map)
	{
		// Mirrors the servlet reader key for key, but the map values must be Strings or the cast
		// throws ClassCastException.
		if (map.get("DATA") != null)
		{
			this.data = (String) map.get("DATA");
		}
		if (map.get("PROCESS-TILDE") != null)
		{
			this.processTilde = ParamUtil.convertBoolean((String) map
					.get("PROCESS-TILDE"), false);
		}
		if (map.get("AUTO-RESIZE") != null)
		{
			this.autoResize = ParamUtil.convertBoolean((String) map.get("AUTO-RESIZE"),
					false);
		}
		if (map.get("BAR-ALIGNMENT") != null)
		{
			this.barAlignment = Integer.parseInt((String) map.get("BAR-ALIGNMENT"));
		}
		if (map.get("UOM") != null)
		{
			this.uom = Integer.parseInt((String) map.get("UOM"));
		}

		if (map.get("LEFT-MARGIN") != null)
		{
			this.leftMargin = Float.parseFloat((String) map.get("LEFT-MARGIN"));
		}
		if (map.get("RIGHT-MARGIN") != null)
		{
			this.rightMargin = Float.parseFloat((String) map.get("RIGHT-MARGIN"));
		}
		if (map.get("TOP-MARGIN") != null)
		{
			this.topMargin = Float.parseFloat((String) map.get("TOP-MARGIN"));
		}
		if (map.get("BOTTOM-MARGIN") != null)
		{
			this.bottomMargin = Float.parseFloat((String) map.get("BOTTOM-MARGIN"));
		}

		if (map.get("RESOLUTION") != null)
		{
			this.resolution = Integer.parseInt((String) map.get("RESOLUTION"));
		}

		if (map.get("ROTATE") != null)
		{
			this.rotate = Integer.parseInt((String) map.get("ROTATE"));
		}

		if (map.get("BARCODE-WIDTH") != null)
		{
			this.barcodeWidth = Float.parseFloat((String) map.get("BARCODE-WIDTH"));
		}
		if (map.get("BARCODE-HEIGHT") != null)
		{
			this.barcodeHeight = Float.parseFloat((String) map.get("BARCODE-HEIGHT"));
		}

		// A malformed color string is ignored and the earlier color is kept.
		if (map.get("BACK-COLOR") != null)
		{
			try
			{
				this.backColor = Color.decode((String) map.get("BACK-COLOR"));
			}
			catch (NumberFormatException e)
			{
				//do nothing;
			}
		}
		if (map.get("FORE-COLOR") != null)
		{
			try
			{
				this.foreColor = Color.decode((String) map.get("FORE-COLOR"));
			}
			catch (NumberFormatException e)
			{
				//do nothing;
			}
		}
	}

	/**
	 * Translate measurement unit to the suitable unit for renderer.
	 * 
	 * @param unit the measurement unit of this barcode
	 * @return the mapped value for the specified measurement unit
	 */
	private int toRendererUnit(int unit) {
		// Swaps codes 1 and 2: 0 to 0, 1 to 2, 2 to 1. Any other value, including negatives, falls
		// back to 0.
		if (unit == 0)
			return 0;
		else if (unit == 1)
			return 2;
		else if (unit == 2)
			return 1;
		else return 0;
	}

	/**
	 * Returns the barcode height setting.
	 * 
	 * @return float
	 */
	public float getBarcodeHeight()
	{
		return this.barcodeHeight;
	}

	/**
	 * Sets the barcode height.
	 * 
	 * @param height The new barcodeheight to set
	 */
	public void setBarcodeHeight(float height)
	{
		this.barcodeHeight = height;
	}

	/**
	 * Returns the barcode informations, such as: barcode dimensions,
	 * barcode data, etc.
	 * 
	 * @return GeneratedBarcodeInfo
	 */
	public GeneratedBarcodeInfo getBarcodeInfo()
	{
		return this.barcodeInfo;
	}

	/**
	 * Returns the barcode width setting.
	 * 
	 * @return float
	 */
	public float getBarcodeWidth()
	{
		return this.barcodeWidth;
	}

	/**
	 * Sets the barcode width.
	 * 
	 * @param width The new barcodeWidth to set
	 */
	public void setBarcodeWidth(float width)
	{
		this.barcodeWidth = width;
	}

	/**
	 * Returns the bottomMargin property of barcode
	 * 
	 * @return float
	 */
	public float getBottomMargin()
	{
		return this.bottomMargin;
	}

	/**
	 * Sets the new bottomMargin value of barcode
	 * 
	 * @param height The new value to setting
	 */
	public void setBottomMargin(float height)
	{
		this.bottomMargin = height;
	}

	/**
	 * Returns the barcode data string
	 * 
	 * @return String
	 */
	public String getData()
	{
		return this.data;
	}

	/**
	 * Sets the data string of barcode. The barcode image data will
	 * be changed with a different data setting. 
	 * 
	 * @param code The new data string to setting
	 */
	public void setData(String code)
	{
		this.data = code;
	}

	/**
	 * Indicates if the tilde (~) character in the input data is processed.
	 * 
	 * @return boolean
	 */
	public boolean isProcessTilde()
	{
		return this.processTilde;
	}

	/**
	 * Sets to indicate if process tilde character in barcode input data string.
	 * 
	 * @param onoff The new indicator value to set
	 */
	public void setProcessTilde(boolean onoff)
	{
		this.processTilde = onoff;
	}

	/**
	 * Returns the left margin of barcode
	 * 
	 * @return float
	 */
	public float getLeftMargin()
	{
		return this.leftMargin;
	}

	/**
	 * Sets the left margin of barcode.
	 * 
	 * @param margin The new lefMargin value to set
	 */
	public void setLeftMargin(float margin)
	{
		this.leftMargin = margin;
	}

	/**
	 * Returns the resolution property of barcode image such as 72
	 * 
	 * @return int
	 */
	public int getResolution()
	{
		return this.resolution;
	}

	/**
	 * Sets the resolution property of barcode image  
	 * 
	 * @param value The new resolution value to set
	 */
	public void setResolution(int value)
	{
		this.resolution = value;
	}

	/**
	 * Returns the right margin of barcode 
	 * 
	 * @return float
	 */
	public float getRightMargin()
	{
		return this.rightMargin;
	}

	/**
	 * Sets the right margin of barcode.
	 * 
	 * @param margin The new rightMargin value to set
	 */
	public void setRightMargin(float margin)
	{
		this.rightMargin = margin;
	}

	/**
	 * Returns the rotation setting of barcode image
	 * 
	 * @return int
	 */
	public int getRotate()
	{
		return this.rotate;
	}

	/**
	 * Sets the rotation setting of barcode image.
	 * 
	 * @param rotation The new rotate value to set
	 */
	public void setRotate(int rotation)
	{
		this.rotate = rotation;
	}

	/**
	 * Returns the top margin setting of barcode image.
	 * Default zero.
	 * 
	 * @return float
	 */
	public float getTopMargin()
	{
		return this.topMargin;
	}

	/**
	 * Sets the top margin value of barcode image.   
	 * 
	 * @param margin The new topMargin value to set
	 */
	public void setTopMargin(float margin)
	{
		this.topMargin = margin;
	}

	/**
	 * Returns the unit of measurement 
	 * 
	 * @return int
	 */
	public int getUom()
	{
		return this.uom;
	}

	/**
	 * Sets the measurement unit 
	 * 
	 * @param value The new unit of measurement to set
	 */
	public void setUom(int value)
	{
		this.uom = value;
	}

	/**
	 * Indicates whether or not the auto-resize feature of
	 * barcode is enabled.
	 * 
	 * @return boolean If return true, auto-resize is enabled.
	 */
	public boolean isAutoResize()
	{
		return this.autoResize;
	}

	/**
	 * Sets the indicator to enable auto-resize feature.
	 * 
	 * @param onoff The new indicator value to set
	 */
	public void setAutoResize(boolean onoff)
	{
		this.autoResize = onoff;
	}

	/**
	 * Returns the barcode bar alignment
	 * 
	 * @return int
	 */
	public int getBarAlignment()
	{
		return this.barAlignment;
	}

	/**
	 * Sets the barcode bar alignment. The default is 1.
	 * 
	 * @param value The new alignment value in integer
	 */
	public void setBarAlignment(int value)
	{
		this.barAlignment = value;
	}

	/**
	 * Gets the background color value.
	 * 
	 * @return Color
	 */
	public Color getBackColor()
	{
		return this.backColor;
	}

	/**
	 * Sets the background color. The default setting is white.  
	 * 
	 * @param color The new backColor value to set
	 */
	public void setBackColor(Color color)
	{
		this.backColor = color;
	}

	/**
	 * Gets the foreground color (barcode color).
	 * 
	 * @return Color
	 */
	public Color getForeColor()
	{
		return this.foreColor;
	}

	/**
	 * Sets the foreground color. 
	 * The default color setting is black.  
	 * 
	 * @param color The new foreColor value to set
	 */
	public void setForeColor(Color color)
	{
		this.foreColor = color;
	}

	/**
	 * Draws the barcode with the current settings into the given stream.
	 * 
	 * @param stream The common OutputStream that to be written on the image.
	 * @return the result reported by the renderer
	 * @exception java.lang.Exception thrown if an unrecoverable exception occurs
	 */
	public boolean drawBarcode(OutputStream stream) throws Exception
	{
		// drawBarcode, drawBarcodeToBytes, drawBarcode2EPS and the Graphics2D variant all follow
		// the same order: a new renderer, then drawing, then captureInfo, so the info reflects the
		// renderer that drew.
		initRenderer();

        // Returns the renderer's own result without checking it; the stream is neither flushed nor
        // closed here.
        boolean rc = renderer.writeTo(stream);
        
        captureInfo(renderer);
        
        return rc;
	}
	
	
	/**
	 * Draws the barcode with the current settings into an image.
	 * 
	 * @return the barcode image
	 * @exception java.lang.Exception thrown if an unrecoverable exception occurs
	 */
	public BufferedImage drawBarcode() throws Exception
	{
		initRenderer();

		// captureInfo runs after rendering so the captured sizes come from the finished image.
		BufferedImage cache = renderer.renderImage();
		
        captureInfo(renderer);
        
        return cache;
	}

	/**
	 * Draws the barcode with the current settings into a byte array.
	 * 
	 * @return A byte[] representation of the barcode image, or null if drawing failed.
	 */
	public byte[] drawBarcodeToBytes()throws Exception
	{
		// drawBarcode below builds a new renderer of its own, so this renderer is discarded and
		// captureInfo runs twice on the renderer that drew.
		initRenderer();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean rc = this.drawBarcode(out);
		
		captureInfo(renderer);
		
		// A false result from the renderer yields null rather than the partial bytes.
		if (rc)
		{
			return out.toByteArray();
		}
		return null;
	}

	/**
	 * Draws the barcode with the current settings into a file.
	 * 
	 * @param fileName String the file name of generated barcode image.
	 * @return the result reported by the renderer
	 * @exception java.lang.Exception thrown if an unrecoverable exception occurs
	 */
	public boolean drawBarcode(String fileName) throws Exception
	{
		initRenderer();

		// The file name is passed to the renderer unchanged; this method does not choose the image
		// format.
		boolean rc = renderer.saveAs(fileName);
		
        captureInfo(renderer);
        
		return rc;
	}

	/**
	 * Outputs Barcode object into EPS format with a specific full file name. 
	 * 
	 * @param fileName The full barcode file name (Following with .eps as extension name).
	 * @exception java.lang.Exception thrown if an unrecoverable exception occurs
	 */
	public void drawBarcode2EPS(String fileName) throws Exception
	{		
		// Drawing goes into an EPS graphics context, and its text form is written to the file.
		Graphics2D g2 = new EpsGraphics2D();
		
		initRenderer();
		
		// The target area is barcodeWidth by barcodeHeight; with their defaults of 0 the area is
		// empty.
		this.renderer.paintInto(g2, new Rectangle2D.Float(0, 0, barcodeWidth, barcodeHeight));

        captureInfo(renderer);

        String epsString = g2.toString();
		try
		{
			// check if the file is existing, if yes, delete it
			File file = new File(fileName);
			// An existing file is deleted first; a failed delete is ignored and the file is then
			// overwritten by FileOutputStream.
			if (file.exists())
			{
				file.delete();
			}

			PrintStream outputMap = new PrintStream(new FileOutputStream(file));
			outputMap.println(epsString);
			// The stream is closed only on success; if println throws, the stream is left open.
			outputMap.close();
		}
		catch (Exception ex)
		{
			// Every failure is wrapped in a plain Exception with the original as its cause.
			throw new Exception(ex);
		}

	}

	/**
	 * Method to draw the barcode using Graphics2D to a specific 
	 * rectangle area.
	 * 
	 * @param g2 an instance of Graphics2D
	 * @param rect to draw barcode
	 * @exception java.lang.Exception thrown if an unrecoverable exception occurs
	 */
	public void drawBarcode(Graphics2D g2, java.awt.geom.Rectangle2D rect)
			throws Exception
	{	
		initRenderer();

		this.renderer.paintInto(g2, rect);
		
		captureInfo(renderer);
	}

	/**
	 * Captures the values after drawing: data from the title, height from tracking, width from
	 * leading, and pixel sizes from row height and column width.
	 */
	private void captureInfo(BarcodeImage pen) {
		barcodeInfo = new GeneratedBarcodeInfo();
        barcodeInfo.setData(pen.getTitle());
        barcodeInfo.setHeight(pen.getTracking());
        barcodeInfo.setWidth(pen.getLeading());
        barcodeInfo.setHeightInPixel(pen.getRowHeight());
        barcodeInfo.setWidthInPixel(pen.getColumnWidth());
	}
}
