package com.fennovex.barcode;

import com.syderix.image.BarcodeImage;
import com.fennovex.barcode.servlet.ParamUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Data Matrix Barcode Generator.
 * 
 * @see BarcodeImage
 */

public class DataMatrix extends Abstract2DBarcode {
	/**
	 * Data mode constants 0 to 7 are passed through unchecked; setDataMode accepts any int.
	 */
	public static final int M_AUTO = 0;

	public static final int M_ASCII = 1;

	public static final int M_C40 = 2;

	public static final int M_TEXT = 3;

	public static final int M_X12 = 4;

	public static final int M_EDIFACT = 5;

	public static final int M_BASE256 = 6;

	public static final int M_CUSTOMER = 7;

	/**
	 * Format constants run 0 to 23 for square sizes in ascending order, then 24 to 29 for
	 * rectangular ones; the index, not the side length, is stored.
	 */
	public static final int F_10X10 = 0;

	public static final int F_12X12 = 1;

	public static final int F_14X14 = 2;

	public static final int F_16X16 = 3;

	public static final int F_18X18 = 4;

	public static final int F_20X20 = 5;

	public static final int F_22X22 = 6;

	public static final int F_24X24 = 7;

	public static final int F_26X26 = 8;

	public static final int F_32X32 = 9;

	public static final int F_36X36 = 10;

	public static final int F_40X40 = 11;

	public static final int F_44X44 = 12;

	public static final int F_48X48 = 13;

	public static final int F_52X52 = 14;

	public static final int F_64X64 = 15;

	public static final int F_72X72 = 16;

	public static final int F_80X80 = 17;

	public static final int F_88X88 = 18;

	public static final int F_96X96 = 19;

	public static final int F_104X104 = 20;

	public static final int F_120X120 = 21;

	public static final int F_132X132 = 22;

	public static final int F_144X144 = 23;

	public static final int F_8X18 = 24;

	public static final int F_8X32 = 25;

	public static final int F_12X26 = 26;

	public static final int F_12X36 = 27;

	public static final int F_16X36 = 28;

	public static final int F_16X48 = 29;

	/**
	 * Defaults are automatic encoding and the smallest square format, 10x10.
	 */
	private int dataMode = M_AUTO;

	private int formatMode = F_10X10;

	private int fnc1Mode;

	private int applicationIndicator;

	/**
	 * Structured append fields, symbol count, index and file ID, are forwarded as they are with no
	 * consistency check, e.g. an index beyond count.
	 */
	private boolean structuredAppend = false;

	private int symbolCount = 0;

	private int symbolIndex = 0;

	private int fileID = 0;

	public DataMatrix() {
		fnc1Mode = 0;
		applicationIndicator = 0;
	}

	protected void applySettings(BarcodeImage barcodeImage) {
		super.applySettings(barcodeImage);
		// Width 102 selects Data Matrix; the remaining settings are carried in margin, bottom,
		// filled, depth, spacing, padding, opacity and line width slots, so the pairing here must
		// match what BarcodeImage reads.
		barcodeImage.setWidth(102);
		barcodeImage.setMargin(dataMode);
		barcodeImage.setBottom(formatMode);
		barcodeImage.setFilled(structuredAppend);
		barcodeImage.setDepth(symbolCount);
		barcodeImage.setSpacing(symbolIndex);
		barcodeImage.setPadding(fileID);
		barcodeImage.setOpacity(fnc1Mode);
		barcodeImage.setLineWidth(applicationIndicator);
	}

	/**
	 * Construct DataMatrix barcodeSettings
	 * 
	 * @param request
	 *            Any {@link HttpServletRequest} with parameters
	 */
	public void constructBarcodeSettingFromServlet(HttpServletRequest request) {
		super.constructBarcodeSettingFromServlet(request);
		// Each parameter is applied in turn; a non-numeric value throws NumberFormatException,
		// leaving fields set earlier in this call changed.
		if (request.getParameter("DATA-MODE") != null) {
			dataMode = Integer.parseInt(request.getParameter("DATA-MODE"));
		}
		if (request.getParameter("FORMAT-MODE") != null) {
			formatMode = Integer.parseInt(request.getParameter("FORMAT-MODE"));
		}
		// STRUCTURE-APPEND defaults to false when ParamUtil cannot interpret the text.
		if (request.getParameter("STRUCTURE-APPEND") != null) {
			structuredAppend = ParamUtil.convertBoolean(request
					.getParameter("STRUCTURE-APPEND"), false);
		}
		if (request.getParameter("SYMBOL-COUNT") != null) {
			symbolCount = Integer.parseInt(request.getParameter("SYMBOL-COUNT"));
		}
		if (request.getParameter("SYMBOL-INDEX") != null) {
			symbolIndex = Integer.parseInt(request.getParameter("SYMBOL-INDEX"));
		}
		if (request.getParameter("FILE-ID") != null) {
			fileID = Integer.parseInt(request.getParameter("FILE-ID"));
		}
		if (request.getParameter("FNC1MODE") != null) {
			fnc1Mode = Integer.parseInt(request.getParameter("FNC1MODE"));
		}
		if (request.getParameter("AI") != null) {
			applicationIndicator = Integer.parseInt(request
					.getParameter("AI"));
		}
	}

	/**
	 * Construct DataMatrix setting with Map loaded by iReport
	 */
	public void constructBarcodeSettingFromIReport(Map propertyMap) {
		super.constructBarcodeSettingFromIReport(propertyMap);
		// Map values must be Strings; anything else throws ClassCastException on the cast.
		if (propertyMap.get("DATA-MODE") != null) {
			dataMode = Integer.parseInt((String) propertyMap.get("DATA-MODE"));
		}
		if (propertyMap.get("FORMAT-MODE") != null) {
			formatMode = Integer
					.parseInt((String) propertyMap.get("FORMAT-MODE"));
		}
		if (propertyMap.get("STRUCTURE-APPEND") != null) {
			structuredAppend = ParamUtil.convertBoolean((String) propertyMap
					.get("STRUCTURE-APPEND"), false);
		}
		if (propertyMap.get("SYMBOL-COUNT") != null) {
			symbolCount = Integer
					.parseInt((String) propertyMap.get("SYMBOL-COUNT"));
		}
		if (propertyMap.get("SYMBOL-INDEX") != null) {
			symbolIndex = Integer
					.parseInt((String) propertyMap.get("SYMBOL-INDEX"));
		}
		if (propertyMap.get("FILE-ID") != null) {
			fileID = Integer.parseInt((String) propertyMap.get("FILE-ID"));
		}
		if (propertyMap.get("FNC1MODE") != null) {
			fnc1Mode = Integer.parseInt((String) propertyMap.get("FNC1MODE"));
		}
		if (propertyMap.get("AI") != null) {
			applicationIndicator = Integer.parseInt((String) propertyMap
					.get("AI"));
		}
	}

	/**
	 * Get Data Mode
	 */
	public int getDataMode() {
		return dataMode;
	}

	/**
	 * Set Data Mode. Expected values are {@link DataMatrix#M_AUTO},
	 * {@link DataMatrix#M_ASCII},
	 * {@link DataMatrix#M_C40},{@link DataMatrix#M_TEXT},{@link DataMatrix#M_X12}
	 * ,{@link DataMatrix#M_EDIFACT},{@link DataMatrix#M_BASE256} and
	 * {@link DataMatrix#M_CUSTOMER}.
	 * 
	 * @param dataMode
	 */
	public void setDataMode(int dataMode) {
		this.dataMode = dataMode;
	}

	/**
	 * Get FileID
	 */
	public int getFileID() {
		return fileID;
	}

	/**
	 * Set FileID
	 * 
	 * @param id
	 */
	public void setFileID(int id) {
		fileID = id;
	}

	/**
	 * Get Format Mode
	 */
	public int getFormatMode() {
		return formatMode;
	}

	/**
	 * Set Format Mode. Expected values are: {@link DataMatrix#F_10X10},
	 * {@link DataMatrix#F_12X12}, {@link DataMatrix#F_14X14},
	 * {@link DataMatrix#F_16X16}, {@link DataMatrix#F_18X18},
	 * {@link DataMatrix#F_20X20}, {@link DataMatrix#F_22X22},
	 * {@link DataMatrix#F_24X24}, {@link DataMatrix#F_26X26},
	 * {@link DataMatrix#F_32X32}, {@link DataMatrix#F_36X36},
	 * {@link DataMatrix#F_40X40}, {@link DataMatrix#F_44X44},
	 * {@link DataMatrix#F_48X48}, {@link DataMatrix#F_52X52},
	 * {@link DataMatrix#F_64X64}, {@link DataMatrix#F_72X72},
	 * {@link DataMatrix#F_80X80}, {@link DataMatrix#F_88X88},
	 * {@link DataMatrix#F_96X96}, {@link DataMatrix#F_104X104},
	 * {@link DataMatrix#F_120X120}, {@link DataMatrix#F_132X132},
	 * {@link DataMatrix#F_144X144}, {@link DataMatrix#F_8X18},
	 * {@link DataMatrix#F_8X32}, {@link DataMatrix#F_12X26},
	 * {@link DataMatrix#F_12X36}, {@link DataMatrix#F_16X36},
	 * {@link DataMatrix#F_16X48}.
	 * 
	 * @param formatMode
	 */
	public void setFormatMode(int formatMode) {
		this.formatMode = formatMode;
	}

	/**
	 * Check to see if we use structured append mode
	 */
	public boolean isStructuredAppend() {
		return structuredAppend;
	}

	/**
	 * Set structured append mode
	 * 
	 * @param structuredAppend
	 */
	public void setStructuredAppend(boolean structuredAppend) {
		this.structuredAppend = structuredAppend;
	}

	/**
	 * Get symbol count
	 */
	public int getSymbolCount() {
		return symbolCount;
	}

	/**
	 * Set symbol count
	 * 
	 * @param count
	 */
	public void setSymbolCount(int count) {
		symbolCount = count;
	}

	/**
	 * Get symbol index
	 */
	public int getSymbolIndex() {
		return symbolIndex;
	}

	/**
	 * Set symbol index
	 * 
	 * @param symbolIndex
	 */
	public void setSymbolIndex(int symbolIndex) {
		this.symbolIndex = symbolIndex;
	}

	/**
	 * Retrieve the application indicator.
	 */
	public int getApplicationIndicator() {
		return applicationIndicator;
	}

	/**
	 * Set the application indicator
	 * 
	 * @param applicationIndicator
	 */
	public void setApplicationIndicator(int applicationIndicator) {
		this.applicationIndicator = applicationIndicator;
	}

	/**
	 * Get FNC1 Mode
	 */
	public int getFnc1Mode() {
		return fnc1Mode;
	}

	/**
	 * Set FNC1 Mode
	 * 
	 * @param mode
	 */
	public void setFnc1Mode(int mode) {
		fnc1Mode = mode;
	}
}
