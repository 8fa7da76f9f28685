package de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig;

import de.ixsavio.tools.xml.AttributesImplUtf;

/**
 * Vehicle-specific download configuration: wraps the shared XML body in a vehicle element carrying
 * VIN and VRN.
 */
public class CarDownloadConfig extends DownloadConfig implements Comparable {

    public static final String STR_XML_VEHICLE = "vehicle";
    public static final String STR_ATTR_VIN = "vin";
    public static final String STR_ATTR_VRN = "vrn";

    private String vin = "";
    private String vrn = "";

    /**
     * Constructor
     *
     * @param namingConvention naming convention
     */
    public CarDownloadConfig(int namingConvention) {
        super(namingConvention);
    }

    /**
     * Get Vehicle identification number.
     *
     * @return vin
     */
    public final String getVin() {
        return vin;
    }

    /**
     * Get vehicle registration number.
     *
     * @return vrn
     */
    public final String getVrn() {
        return vrn;
    }

    /**
     * Set Vehicle identification number.
     *
     * @param vin to set
     */
    public final void setVin(String vin) {
        // A null argument throws here; surrounding whitespace is stripped before storing.
        this.vin = vin.trim();
    }

    /**
     * Set vehicle registration number.
     *
     * @param vrn to set
     */
    public final void setVrn(String vrn) {
        // A null argument throws here; surrounding whitespace is stripped before storing.
        this.vrn = vrn.trim();
    }

    /**
     * Returns download configuration as XML for download request
     *
     * @param vdoTraceBufferIsLicensed indicates whether VDO trace buffer should be downloaded if configured
     * @return XML for this object
     */
    @Override
    public String getXmlString(boolean vdoTraceBufferIsLicensed) {
        StringBuffer strBuf = new StringBuffer();
        String xmlVin = AttributesImplUtf.xmlEscape(vin);
        String xmlVrn = AttributesImplUtf.xmlEscape(vrn);
        // Both attribute values are escaped so quotes or angle brackets in them cannot break the
        // vehicle element.
        strBuf.append("\n<" + STR_XML_VEHICLE + " " + STR_ATTR_VIN + "=\"" + xmlVin + "\" " + STR_ATTR_VRN + "=\"" + xmlVrn + "\">");
        appendXmlBody(strBuf, vdoTraceBufferIsLicensed);
        strBuf.append("\n</" + STR_XML_VEHICLE + ">");
        return strBuf.toString();
    }

    @Override
    public int compareTo(Object o) {
        // Sorts on the concatenation of VIN and VRN, so "AB"+"C" and "A"+"BC" compare equal.
        String val1 = vin + vrn;
        // Throws ClassCastException if o is not a CarDownloadConfig.
        String val2 = ((CarDownloadConfig) o).vin + ((CarDownloadConfig) o).vrn;
        return val1.compareTo(val2);
    }

    public boolean isDefaultConfig(DownloadConfig downloadConfig) {
        // Uses the inherited equals, which ignores VIN and VRN, so only the download settings are
        // compared.
        return this.equals(downloadConfig);
    }

}
