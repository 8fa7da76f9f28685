package com.fennovex.barcode;

import com.syderix.image.BarcodeImage;
import com.fennovex.barcode.servlet.ParamUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/** 
 * The {@code PDF417} class represents the PDF417 2D barcode. Users
 * may explicitly use {@link #setDataMode(int)} to set the data compaction method,
 * or call {@link #setData(String)} to specify the data.
 * <p>Sample code:</p><blockquote><pre>
 * PDF417 barcode = new PDF417();
 * barcode.setData("[)>");
 * barcode.setDataMode(PDF417.M_BYTE);
 * barcode.setDataMode(PDF417.M_NUMERIC);
 * barcode.renderBarcode();
 * </pre></blockquote>
 *
 */
public class PDF417 extends Abstract2DBarcode
{
    /** Automatically use the most efficient method to encode data */
    public static final int M_AUTO = 0;
    /** Text data compaction mode */
    public static final int M_TEXT = 1;
    /** Byte data compaction mode */
    public static final int M_BYTE = 2;
    /** Numeric data compaction mode */
    public static final int M_NUMERIC = 3;
    /** Data compaction in the customer mode (Note: Customer file may be checked with <code>setData(String)</code>) */
    public static final int M_CUSTOMER = 4;
    
    /** Error correction level 0 */
    public static final int ECL_0 = 0;
    /** Error correction level 1 */
    public static final int ECL_1 = 1;
    /** Error correction level 2 */
    public static final int ECL_2 = 2;
    /** Error correction level 3 */
    public static final int ECL_3 = 3;
    /** Error correction level 4 */
    public static final int ECL_4 = 4;
    /** Error correction level 5 */
    public static final int ECL_5 = 5;
    /** Error correction level 6 */
    public static final int ECL_6 = 6;
    /** Error correction level 7 */
    public static final int ECL_7 = 7;
    /** Error correction level 8 */
    public static final int ECL_8 = 8;
    
    /**
     * Field values pass to BarcodeImage unchecked, so whatever value is set here, including one
     * outside the M_ constants, reaches the encoder unchanged.
     */
    private int dataMode = M_TEXT;
    private int ecl = ECL_2;
    private int rowCount = 3;
    private int columnCount = 5;
    private boolean truncated = false;  // for super bar code
    private boolean macro = false;      // for super bar code
    private int macroSegmentIndex = 0;  // for super bar code
    private int macroSegmentCount = 0;  // for super bar code
    private int macroFileIndex = 0;     // for super bar code
    private float xToYRatio = 0.3333333F;

    /**
     * Populate the properties for class BarcodeImage. The real encoding is done in class BarcodeImage.
     * @param barcodeImage a BarcodeImage instance
     * 
     */
    protected void applySettings(BarcodeImage barcodeImage)
    {
        super.applySettings(barcodeImage);
        // The value 101 written as width tells BarcodeImage to treat this object as PDF417. The
        // QRCode and UPCE classes use their own width values, so this number must stay unique to
        // this class.
        barcodeImage.setWidth(101);
        // the following is used to implement class PDF417
        barcodeImage.setMargin(dataMode);   // use left_margin to store dataMode: text, byte, or numeric
        barcodeImage.setHeight(ecl);
        barcodeImage.setX(rowCount);
        barcodeImage.setY(columnCount);
        // Locked, enabled, left, right and top carry the truncated flag and the three macro
        // values, in the same slot pattern.
        barcodeImage.setLocked(truncated);
        barcodeImage.setEnabled(macro);
        barcodeImage.setLeft(macroSegmentIndex);
        barcodeImage.setRight(macroSegmentCount);
        barcodeImage.setTop(macroFileIndex);
        // Angle holds the bar height derived from the module width, Y = X / ratio. With xDimension
        // 1 and the default ratio 0.3333333 it is about 3.0, and a ratio of 0.25 gives 4.0. A
        // ratio of zero divides a float by zero and yields Infinity, not an exception.
        barcodeImage.setAngle(xDimension / xToYRatio);
    }

    /**
     * Set barcode object properties from Servlet request parameters.
     * Usually, developers should NOT use this method in their own programs.
     * @param request HttpServletRequest for barcode object properties 
     */
    public void constructBarcodeSettingFromServlet(HttpServletRequest request) 
    {
        // The super call runs first, so any keys it reads are set before the PDF417-specific keys
        // below. A key that is absent leaves its field at the current value, because only non-null
        // parameters overwrite.
        super.constructBarcodeSettingFromServlet(request);
        if (request.getParameter("DATA-MODE") != null)
        {
            // Integer.parseInt throws NumberFormatException for any non-numeric value, including
            // an empty string. Fields assigned before the failing key keep their new values, while
            // the later ones are not read.
            dataMode = Integer.parseInt(request.getParameter("DATA-MODE"));
        }
        if (request.getParameter("ECL") != null)
        {
            ecl = Integer.parseInt(request.getParameter("ECL"));
        }
        if (request.getParameter("ROW-COUNT") != null)
        {   // PDF417
            rowCount = Integer.parseInt(request.getParameter("ROW-COUNT"));
        }
        if (request.getParameter("COLUMN-COUNT") != null)
        {   // PDF417
            columnCount = Integer.parseInt(request.getParameter("COLUMN-COUNT"));
        }
        if (request.getParameter("TRUNCATED") != null)
        {   // for super pdf417
            // A present value that convertBoolean cannot interpret falls back to false, not to the
            // current field value.
            truncated = ParamUtil.convertBoolean(request.getParameter("TRUNCATED"), false);
        }
        if (request.getParameter("MACRO") != null)
        {   // for super pdf417
            macro = ParamUtil.convertBoolean(request.getParameter("MACRO"), false);
        }
        if (request.getParameter("MACRO-SEGMENT-INDEX") != null)
        {   // for super pdf417
            macroSegmentIndex = Integer.parseInt(request.getParameter("MACRO-SEGMENT-INDEX"));
        }
        if (request.getParameter("MACRO-SEGMENT-COUNT") != null)
        {   // for super pdf417
            macroSegmentCount = Integer.parseInt(request.getParameter("MACRO-SEGMENT-COUNT"));
        }
        if (request.getParameter("MACRO-FILE-INDEX") != null)
        {   // for super pdf417
            macroFileIndex = Integer.parseInt(request.getParameter("MACRO-FILE-INDEX"));
        }
        if (request.getParameter("X-Y-RATIO") != null)
        {   // for super pdf417
            // Float.parseFloat accepts values such as "0.25". A value of 0 passes parsing but
            // makes the derived height in applySettings infinite.
            xToYRatio = Float.parseFloat(request.getParameter("X-Y-RATIO"));
        }
    }
    
    /**
     * Set barcode properties from iReport or JasperReport barcode arguments.
     * Usually, developers should NOT use this method in their own programs.
     * @param arguments parameters for barcode properties 
     */
    public void constructBarcodeSettingFromIReport(Map arguments) 
    {
        // This mirrors the servlet method key by key. Every value is cast to String, so a
        // non-String value in the map throws ClassCastException before parsing.
        super.constructBarcodeSettingFromIReport(arguments);
        if (arguments.get("DATA-MODE") != null)
        {
            dataMode = Integer.parseInt((String) arguments.get("DATA-MODE"));
        }
        if (arguments.get("ECL") != null)
        {
            ecl = Integer.parseInt((String) arguments.get("ECL"));
        }
        if (arguments.get("ROW-COUNT") != null)
        {   // PDF417
            rowCount = Integer.parseInt((String) arguments.get("ROW-COUNT"));
        }
        if (arguments.get("COLUMN-COUNT") != null)
        {   // PDF417
            columnCount = Integer.parseInt((String) arguments.get("COLUMN-COUNT"));
        }
        if (arguments.get("TRUNCATED") != null)
        {   // for super pdf417
            truncated = ParamUtil.convertBoolean((String) arguments.get("TRUNCATED"), false);
        }
        if (arguments.get("MACRO") != null)
        {   // for super pdf417
            macro = ParamUtil.convertBoolean((String) arguments.get("MACRO"), false);
        }
        if (arguments.get("MACRO-SEGMENT-INDEX") != null)
        {   // for super pdf417
            macroSegmentIndex = Integer.parseInt((String) arguments.get("MACRO-SEGMENT-INDEX"));
        }
        if (arguments.get("MACRO-SEGMENT-COUNT") != null)
        {   // for super pdf417
            macroSegmentCount = Integer.parseInt((String) arguments.get("MACRO-SEGMENT-COUNT"));
        }
        if (arguments.get("MACRO-FILE-INDEX") != null)
        {   // for super pdf417
            macroFileIndex = Integer.parseInt((String) arguments.get("MACRO-FILE-INDEX"));
        }
        if (arguments.get("X-Y-RATIO") != null)
        {   // for super pdf417
            xToYRatio = Float.parseFloat((String) arguments.get("X-Y-RATIO"));
        }
    }

    /**
     * Get the number of data columns in the PDF417 barcode
     * @return number of data columns
     */
    public int getColumnCount ()
    {
        return columnCount;
    }

    /**
     * Set the number of data columns in the PDF417 barcode.
     * @param columnCount number of data columns
     */
    public void setColumnCount (int columnCount)
    {
        // No range check is done here, so out-of-range or negative counts are left for the encoder
        // to handle.
        this.columnCount = columnCount;
    }

    /**
     * Get data mode (Text, Byte, or Numeric)
     * @return data mode: Text, Byte, or Numeric
     */
    public int getDataMode()
    {
        return dataMode;
    }

    /**
     * Set the Data Mode method for barcode data encoding.Use the most efficient method when the data mode is M_AUTO.
     * @param dataMode The mode (M_AUTO, M_TEXT, M_BYTE, M_NUMERIC) to encode data in PDF417 barcode: 
     */
    public void setDataMode(int dataMode)
    {
        // No check is made against the M_ constants.
        this.dataMode = dataMode;
    }

    /**
     * Get error correction level
     * @return error correction level
     */
    public int getEcl()
    {
        return ecl;
    }

    /**
     * Set the Error Correction Level (ECL) for an enhanced error detection and correction ability.
     * Valid value: ECL_0, ECL_1, ECL_2, ECL_3, ECL_4, ECL_5, ECL_6, ECL_7, or ECL_8.<BR>
     *
     * @param ECLevel Error Correction Level (Default: ECL_2)
     */
    public void setEcl(int ECLevel)
    {
        // No check is made that the value lies within ECL_0 to ECL_8.
        this.ecl = ECLevel;
    }

    /**
     * Get macro file state
     * @return TRUE to enable Macro File State, or FALSE to disable Macro File State
     */
    public boolean isMacro()
    {
        return macro;
    }

    /**
     * Creates a PDF417 barcode as a part of macro PDF417 barcode. Set <I>macroSegmentIndex</I>
     * to the appropriate PDF417 barcode object(0, 1, 2, ..., n)
     * @param macro Macro File State, true to enable Macro State, or false to disable Macro State.
     */
    public void setMacro(boolean macro)
    {
        this.macro = macro;
    }

    /**
     * Get file ID
     * @return a file id
     */
    public int getMacroFileIndex()
    {
        return macroFileIndex;
    }

    /**
     * Set file ID
     * @param fileId File ID (The default value is 0)
     */
    public void setMacroFileIndex(int fileId)
    {
        this.macroFileIndex = fileId;
    }

    /**
     * Get number of macro file segments
     * @return the number of macro file segments (0, 1, 2, 3, ..., n)
     */
    public int getMacroSegmentCount()
    {
        return macroSegmentCount;
    }

    /**
     * Set number of macro file segments.
     * @param segmentCount the number of macro file segments
     */
    public void setMacroSegmentCount(int segmentCount)
    {
        this.macroSegmentCount = segmentCount;
    }

    /**
     * Get current macro PDF417 segment index
     * @return current macro PDF417 segment index (0, 1, 2, ..., n)
     */
    public int getMacroSegmentIndex()
    {
        return macroSegmentIndex;
    }

    /**
     * Set segment index of a macro file. The valid value is 0, 1, 2, 3, ..., n.
     * @param macroSegmentIndex macro PDF417 segment index (0, 1, 2, ..., n)
     */
    public void setMacroSegmentIndex(int macroSegmentIndex)
    {
        this.macroSegmentIndex = macroSegmentIndex;
    }

    /**
     * Get the number of rows in the PDF417 barcode
     * @return the number of rows in the PDF417 barcode
     */
    public int getRowCount()
    {
        return rowCount;
    }

    /**
     * Set the number of data rows in the PDF417 barcode.
     * @param rowCount number of data rows
     */
    public void setRowCount(int rowCount)
    {
        this.rowCount = rowCount;
    }

    /**
     * Get truncated state
     * @return true or false
     */
    public boolean isTruncated()
    {
        return truncated;
    }

    /**
     * Set truncated state for Micro PDF417
     * @param truncated the Micro or Truncated PDF417 state (true/false)
     */
    public void setTruncated(boolean truncated)
    {
        this.truncated = truncated;
    }

    /**
     * Get X-to-Y ratio for barcode height adjustment.
     * @return X-to-Y ratio
     */
    public float getXtoYRatio() 
    {
        return xToYRatio;
    }

    /**
     * Set the X-to-Y ratio so that barcode height can be adjusted automatically.
     * <p>
     * Example of X dimension (module width) and Y dimension (module height):
     * X is 20% to 50% of Y, and 1/3 is recommended for the ratio. 
     * @param xToYRatio the X-to-Y ratio such as 0.5, 1/3, 0.25, 0.2
     */
    public void setXtoYRatio(float xToYRatio) 
    {
        // Zero and negative ratios are accepted here without any check.
        this.xToYRatio = xToYRatio;
    }
}
