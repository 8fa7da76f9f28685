package com.fennovex.barcode;

import com.syderix.image.BarcodeImage;
import com.fennovex.barcode.servlet.ParamUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

// This is a 2D Barcode class
/** 
 * The {@code QRCode} class represents the 2D QR Code symbol. Users
 * may explicitly use {@link #setDataMode(int)} to set the data compaction method,
 * or call {@link #setData(String)} to specify the data.
 * <p>Sample code:</p><blockquote><pre>
 * QRCode barcode = new QRCode();
 * barcode.setData("[)>");
 * barcode.setDataMode(QRCode.M_BYTE);
 * barcode.setDataMode(QRCode.M_NUMERIC);
 * barcode.renderBarcode();
 * </pre></blockquote>
 *
 */
public class QRCode extends Abstract2DBarcode
{
    /** Automatically use the most efficient method to encode data */
    public static final int M_AUTO = 0;

    /** Alphanumeric data compaction mode */
    public static final int M_ALPHANUMERIC = 1;

    /** Byte data compaction mode */
    public static final int M_BYTE = 2;

    /** Numeric data compaction mode */
    public static final int M_NUMERIC = 3;

    /** Kanji data compaction mode */
    public static final int M_KANJI = 4;
    
    /** Data compaction in the customer mode (Note: Customer file may be checked with <code>setData(String)</code>) */
    public static final int M_CUSTOMER = 5;

    /** Low: Recover 7% of data -- default */
    public static int ECL_L = 0;

    /** Middle: Recover 15% of data */
    public static int ECL_M = 1;

    /** Quartile: Recover 25% of data */
    public static int ECL_Q = 2;

    /** High: Recover 30% of data */
    public static int ECL_H = 3;
    
    /** FNC1 position at 1st position of data */
    public static final int FNC1_1ST_POS = 1;
    /** FNC1 position at 2nd position of data */
    public static final int FNC1_2ND_POS = 2;

    // ECI_UNSPECIFIED (-1) means this barcode is not an Extended Channel Interpretation barcode
    public static final int ECI_UNSPECIFIED = -1;
    /**
     * The maximum ECI value is declared here, but the setters and parsers below do not check
     * values against it.
     */
    public static final int ECI_MAX_VALUE = 999999;
    // ECI_DEFAULT (3) is the initial ECI value of a new QRCode
    public static final int ECI_DEFAULT = 3;
    
    /**
     * As in PDF417, these fields travel to BarcodeImage unvalidated, through setters that apply no
     * range checks.
     */
    private int dataMode = M_AUTO;
    /**
     * ECL_L through ECL_H are mutable statics, not final. Their values are read when each instance
     * is created, so reassigning a constant changes the default for every QRCode created
     * afterwards.
     */
    private int ecl = ECL_L;
    /** ECI: Extended Channel Interpretation value */
    private int eci = ECI_DEFAULT; 
    /** FNC1 position in data */
    private int fnc1Mode = 0;
    /** Application Indicator code or the first two digit in the data */
    private int applicationIndicator = 0;
    /**
     * The structured append fields are forwarded whether or not structuredAppend is true. Symbol
     * count, index and parity are passed even when the flag is false.
     */
    private boolean structuredAppend = false;
    private int symbolCount = 0; // used in structured append
    private int symbolIndex = 0; // used in structured append
    private int parity = 0;    // used in structured append, 8-bit file ID/checksum for Structured Append barcodes
    private int version = 1;

    /**
     * Populate the properties for class BarcodeImage. The real encoding is done in class BarcodeImage. 
     * @param barcodeImage a BarcodeImage instance
     * 
     */
    protected void applySettings(BarcodeImage barcodeImage)
    {
        super.applySettings(barcodeImage);
        // The value 103 written as width identifies this object as QRCode to BarcodeImage and must
        // stay different from the values used by the other classes.
        barcodeImage.setWidth(103);
        // the following is used to implement class QRCode
        barcodeImage.setMargin(dataMode);   // use left_margin to store dataMode: text, byte, or numeric
        barcodeImage.setHeight(ecl);
        // Filled, depth, spacing and offset carry the structured append flag, the symbol count,
        // the symbol index and the parity, in that order.
        barcodeImage.setFilled(structuredAppend);
        barcodeImage.setDepth(symbolCount);
        barcodeImage.setSpacing(symbolIndex);
        barcodeImage.setOffset(parity);
        // Scale, rotation, opacity and lineWidth carry version, ECI, FNC1 mode and the Application
        // Indicator. The decoder side relies on this exact pairing.
        barcodeImage.setScale(version);
        barcodeImage.setRotation(eci);
        barcodeImage.setOpacity(fnc1Mode);
        barcodeImage.setLineWidth(applicationIndicator);
    }

    /**
     * Set barcode object properties from Servlet request parameters.
     * Usually, developers should NOT use this method in their own programs.
     * @param request HttpServletRequest for barcode object properties 
     */
    public void constructBarcodeSettingFromServlet(HttpServletRequest request) 
    {
        // Parameters are read only when present. A NumberFormatException on one key leaves the
        // earlier keys already assigned and the later ones unread.
        super.constructBarcodeSettingFromServlet(request);
        if (request.getParameter("DATA-MODE") != null)
        {
            dataMode = Integer.parseInt(request.getParameter("DATA-MODE"));
        }
        if (request.getParameter("ECL") != null)
        {
            ecl = Integer.parseInt(request.getParameter("ECL"));
        }
        if (request.getParameter("STRUCTURE-APPEND") != null)
        {
            // A present value that cannot be interpreted becomes false.
            structuredAppend = ParamUtil.convertBoolean(request.getParameter("STRUCTURE-APPEND"), false);
        }
        if (request.getParameter("SYMBOL-COUNT") != null)
        {
            symbolCount = Integer.parseInt(request.getParameter("SYMBOL-COUNT"));
        }
        if (request.getParameter("SYMBOL-INDEX") != null)
        {
            symbolIndex = Integer.parseInt(request.getParameter("SYMBOL-INDEX"));
        }
        if (request.getParameter("PARITY") != null)
        {
            parity = Integer.parseInt(request.getParameter("PARITY"));
        }
        if (request.getParameter("VERSION") != null)
        {
            version = Integer.parseInt(request.getParameter("VERSION"));
        }
        if (request.getParameter("ECI") != null)
        {
            // A parsed ECI value is stored as-is, even a value such as ECI_UNSPECIFIED (-1) or one
            // above ECI_MAX_VALUE.
            eci = Integer.parseInt(request.getParameter("ECI"));
        }
        if (request.getParameter("FNC1MODE") != null)
        {   // fnc1 mode: 0-none, 1-first position in data, 2-second position in data
            fnc1Mode = Integer.parseInt(request.getParameter("FNC1MODE"));
        }
        if (request.getParameter("AI") != null)
        {   // Application Indicator or application code
            applicationIndicator = Integer.parseInt(request.getParameter("AI"));
        }
    }

    /**
     * Set barcode properties from iReport or JasperReport barcode arguments.
     * Usually, developers should NOT use this method in their own programs.
     * @param arguments parameters for barcode properties 
     */
    public void constructBarcodeSettingFromIReport(Map arguments) 
    {
        // This mirrors the servlet method. A value in the map that is not a String throws
        // ClassCastException at the cast.
        super.constructBarcodeSettingFromIReport(arguments);
        if (arguments.get("DATA-MODE") != null)
        {
            dataMode = Integer.parseInt((String) arguments.get("DATA-MODE"));
        }
        if (arguments.get("ECL") != null)
        {
            ecl = Integer.parseInt((String) arguments.get("ECL"));
        }
        if (arguments.get("STRUCTURE-APPEND") != null)
        {
            structuredAppend = ParamUtil.convertBoolean((String) arguments.get("STRUCTURE-APPEND"), false);
        }
        if (arguments.get("SYMBOL-COUNT") != null)
        {
            symbolCount = Integer.parseInt((String) arguments.get("SYMBOL-COUNT"));
        }
        if (arguments.get("SYMBOL-INDEX") != null)
        {
            symbolIndex = Integer.parseInt((String) arguments.get("SYMBOL-INDEX"));
        }
        if (arguments.get("PARITY") != null)
        {
            parity = Integer.parseInt((String) arguments.get("PARITY"));
        }
        if (arguments.get("VERSION") != null)
        {
            version = Integer.parseInt((String) arguments.get("VERSION"));
        }
        if (arguments.get("ECI") != null)
        {
            eci = Integer.parseInt((String) arguments.get("ECI"));
        }
        if (arguments.get("FNC1MODE") != null)
        {   // fnc1 mode: 0-none, 1-first position in data, 2-second position in data
            fnc1Mode = Integer.parseInt((String) arguments.get("FNC1MODE"));
        }
        if (arguments.get("AI") != null)
        {   // Application Indicator or application code
            applicationIndicator = Integer.parseInt((String) arguments.get("AI"));
        }
    }

    /**
     * Get data mode (Alphanumeric, Numeric, Byte, or Kanji) for encoding barcode data
     * @return data mode: Alphanumeric, Numeric, Byte, or Kanji
     */
    public int getDataMode()
    {
        return dataMode;
    }

    /**
     * Set data mode (Alphanumeric, Byte, Numeric, or Kanji) for QR Code.<BR>
     * Use the most efficient mode for encoding when the data mode is M_AUTO.<BR>
     * @param dataMode The mode to encode data in QR code: Alphanumeric, Byte, Numeric, or Kanji
     */
    public void setDataMode(int dataMode)
    {
        this.dataMode = dataMode;
    }

    /**
     * Get error correction level for QRCode
     * @return error correction level
     */
    public int getEcl()
    {
        return ecl;
    }

    /**
     * Set error correction level for QRCode
     * @param ECLevel Error Correction Level
     */
    public void setEcl(int ECLevel)
    {
        this.ecl = ECLevel;
    }

    /**
     * Is structured append enabled or not?
     * @return true if structuredAppend is enabled, or false if disabled
     */
    public boolean isStructuredAppend()
    {
        return structuredAppend;
    }

    /**
     * Use Structured Append barcodes if set to true or false (default)
     * @param enabled true or false
     */
    public void setStructuredAppend(boolean enabled)
    {
        this.structuredAppend = enabled;
    }

    /**
     * Get Parity or 8-bit checksum
     * @return 8-bit checksum for Structured Append QR Code barcode
     */
    public int getParity()
    {
        return parity;
    }

    /**
     * Set parity or 8-bit checksum for Structured Append barcode.
     * @param parity 8-bit checksum for Structured Append QR Code barcode
     */
    public void setParity(int parity)
    {
        // The parity value is documented as 8-bit, but any int is stored unchanged.
        this.parity = parity;
    }

    /**
     * Get Symbol Count
     * @return Symbol Count
     */
    public int getSymbolCount()
    {
        return symbolCount;
    }

    /**
     * Set Symbol Count (used in Structured Append barcode).
     * The Symbol Count is the total number of barcodes in this Structured Append symbol
     * @param count Symbol Count
     */
    public void setSymbolCount(int count)
    {
        this.symbolCount = count;
    }

    /**
     * Get Symbol Index (or Symbol Sequence)
     * @return Symbol Index
     */
    public int getSymbolIndex()
    {
        return symbolIndex;
    }

    /**
     * Set barcode symbol index (used in Structured Append barcode)
     * @param index sequence index in this Structured Append symbol, such as 0, 1, ..., symbolCount - 1
     */
    public void setSymbolIndex(int index)
    {
        // The symbol index is not checked against symbolCount.
        this.symbolIndex = index;
    }

    /**
     * Get barcode symbol version (default 1)
     * @return version of QR Code
     */
    public int getVersion()
    {
        return version;
    }

    /**
     * Set barcode symbol version
     * 
     * @param ver  QR Code version
     */
    public void setVersion(int ver)
    {
        // No range check is done on the version number.
        this.version = ver;
    }

    /**
     * Get ECI value, which is used for an extended rules for a larger set of symbols
     * @return the ECI value for Extended Interpretation
     */
    public int getEci()
    {
        return eci;
    }

    /**
     * Set ECI (Extended Channel Interpretation) for an extended
     * rules for larger set of symbols. The default is {@code QRCode.ECI_DEFAULT} (3).
     * @param ECI the value of Extended Channel Interpretation
     */
    public void setEci(int ECI)
    {
        // The value is stored without being compared with ECI_MAX_VALUE or ECI_UNSPECIFIED.
        this.eci = ECI;
    }

    /**
     * Get Application Indicator
     * @return 2-digit Application Indicator
     */
    public int getApplicationIndicator()
    {
        return applicationIndicator;
    }

    /**
     * Set Application Indicator for AIM FNC1 Mode.
     * @param indicator 2-digit number for Application Indicator
     */
    public void setApplicationIndicator(int indicator)
    {
        this.applicationIndicator = indicator;
    }

    /**
     * Get FNC1 Mode.
     * 0 = No FNC1
     * 1 = GS1 Mode - when GS1 format data is put at the first position in the data field
     * 2 = AIM Mode - when FNC1 character is put at the second position in the data field
     * @return FNC1 Mode: 0, 1, or 2
     */
    public int getFnc1Mode()
    {
        return fnc1Mode;
    }

    /**
     * Set FNC1 Mode.
     * 0 = No FNC1
     * 1 = GS1 Format data is put at the first position in the data field
     * 2 = FNC1 is put at the second position in the data field
     * @param fnc1Mode The FNC1 Mode: 0, 1, or 2
     */
    public void setFnc1Mode(int fnc1Mode)
    {
        // Values other than 0, 1 or 2 are stored unchanged.
        this.fnc1Mode = fnc1Mode;
    }
}
