/*
 * Represents one trace log line: an id, a time in seconds since the epoch, a numeric module id
 * turned into a readable label, and the text. The label is fixed once in the constructor. The
 * getters return values shaped for display, and the time is rendered as a local time of day only.
 */
package de.ixsavio.keytools.tools;

class TraceEntry {

    /**
     * These fields are package-visible, and the shown code sets them only in the constructor.
     */
    int traceId = 0;
    long utcSeconds = 0;
    String moduleName = "";
    String value = "";

    public TraceEntry(int id, long utc, int moduleId, String text) {
        this.traceId = id;
        this.utcSeconds = utc;
        resolveModuleName(moduleId);
        this.value = text;
    }

    /**
     * Maps ids 0 to 26 to fixed module names and any other id to "UNKNOWN".
     */
    private void resolveModuleName(int moduleId) {

        switch (moduleId) {
            case 0:
                moduleName = "CMS_INIT";
                break;
            case 1:
                moduleName = "CMS_ADTCO";
                break;
            case 2:
                moduleName = "CMS_APC";
                break;
            case 3:
                moduleName = "CMS_ASET";
                break;
            case 4:
                moduleName = "CMS_ASTART";
                break;
            case 5:
                moduleName = "CMS_CONF";
                break;
            case 6:
                moduleName = "CMS_DCONF";
                break;
            case 7:
                moduleName = "CMS_DMA";
                break;
            case 8:
                moduleName = "CMS_FWU";
                break;
            case 9:
                moduleName = "CMS_HID";
                break;
            case 10:
                moduleName = "CMS_HWAL";
                break;
            case 11:
                moduleName = "CMS_CRYPT";
                break;
            case 12:
                moduleName = "CMS_LOG";
                break;
            case 13:
                moduleName = "CMS_LOWL";
                break;
            case 14:
                moduleName = "CMS_MD5";
                break;
            case 15:
                moduleName = "CMS_MMI";
                break;
            case 16:
                moduleName = "CMS_TRC";
                break;
            case 17:
                moduleName = "CMS_UART";
                break;
            case 18:
                moduleName = "CMS_UTILS";
                break;
            case 19:
                moduleName = "CMS_XML";
                break;
            case 20:
                moduleName = "CMS_DOCDRV";
                break;
            case 21:
                moduleName = "CMS_KWP";
                break;
            case 22:
                moduleName = "CMS_PARS";
                break;
            case 23:
                moduleName = "CMS_FS";
                break;
            case 24:
                moduleName = "CMS_OS";
                break;
            case 25:
                moduleName = "CMS_USB";
                break;
            case 26:
                moduleName = "CMS_ADCC";
                break;
            default:
                moduleName = "UNKNOWN";
        }
        // The numeric id is kept in front of the name, so 5 becomes "5: CMS_CONF" and 99 becomes
        // "99: UNKNOWN".
        moduleName = Integer.toString(moduleId) + ": " + moduleName;
    }

    public Integer getId() {
        // Boxes the id into a new Integer object on each call.
        return new Integer(traceId);
    }

    public java.lang.String getUtcTime() {

        java.text.DateFormat df;
        // Uses a time-only format in the default locale and time zone, so the date part of the
        // timestamp is dropped. For example, 3661 seconds shows one hour, one minute and one
        // second past midnight UTC, shifted to local time.
        df = java.text.SimpleDateFormat.getTimeInstance();

        return df.format(new java.util.Date(utcSeconds * 1000L));
    }

    public java.lang.String getModuleName() {
        return moduleName;
    }

    public java.lang.String getValue() {
        return value;
    }
}
