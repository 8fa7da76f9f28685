package de.garnetec.usb.hid.lowlevel;

import com.excelsior.xFunction.Structure;

/**
 * The HIDP_CAPS structure HidP_GetCaps fills: the capabilities of a HID device, of which the
 * report lengths size the buffers of the download key protocol.
 */
public class HIDP_CAPS extends Structure {
	public short Usage;
	public short UsagePage;
	public short InputReportByteLength;
	public short OutputReportByteLength;
	public short FeatureReportByteLength;
	public short[] Reserved = new short[17];
	public short NumberLinkCollectionNodes;
	public short NumberInputButtonCaps;
	public short NumberInputValueCaps;
	public short NumberInputDataIndices;
	public short NumberOutputButtonCaps;
	public short NumberOutputValueCaps;
	public short NumberOutputDataIndices;
	public short NumberFeatureButtonCaps;
	public short NumberFeatureValueCaps;
	public short NumberFeatureDataIndices;

	public String defineLayout() {
		return "short Usage, short UsagePage, short InputReportByteLength, short OutputReportByteLength, "
				+ "short FeatureReportByteLength, short[17] Reserved, short NumberLinkCollectionNodes, "
				+ "short NumberInputButtonCaps, short NumberInputValueCaps, short NumberInputDataIndices, "
				+ "short NumberOutputButtonCaps, short NumberOutputValueCaps, short NumberOutputDataIndices, "
				+ "short NumberFeatureButtonCaps, short NumberFeatureValueCaps, short NumberFeatureDataIndices";
	}
}
