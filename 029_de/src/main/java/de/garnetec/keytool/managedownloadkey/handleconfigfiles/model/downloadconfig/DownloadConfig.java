/*
 * Holds which parts of a download are requested as a set of boolean flags, plus how activities are
 * limited in time, and turns that selection into the XML body of a request. The setDownload
 * methods and the time setters recompute completeDownload through updateCompleteFlag.
 * appendXmlBody checks that flag first: when set, it writes a fixed full element list; otherwise
 * it writes one element per enabled flag. A copy of a default configuration can be attached with
 * setDefaultConfig, and a configuration that still equals it follows along when the default
 * changes. equals, hashCode, clone, copyTo and setConfig all work on the same flag and time
 * fields.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig;

/**
 * Configuration of which data shall be downloaded.
 */
public class DownloadConfig {

    /**
     * Both defaults are Unix seconds fixed once when the class is initialised, not per call.
     * DEFAULT_FROM lies 10 * 24 * 3600 = 864000 seconds, ten days, before DEFAULT_TO. Because they
     * come from the clock, each run of the program gets different defaults, and equals compares
     * them like any other timestamp.
     */
    public static final long DEFAULT_FROM = System.currentTimeMillis() / 1000 - (10 * 24 * 3600);
    public static final int DEFAULT_LAST_DAYS = 10;
    public static final long DEFAULT_TO = System.currentTimeMillis() / 1000;

    /**
     * These are the values for activityType. appendXmlBody maps them to the sincelast, lastdays,
     * fromto and all attribute values, and writes any unknown value as all.
     */
    public static final int ID_ALL = 0;
    public static final int ID_FROM_TO = 3;
    public static final int ID_LAST_DAYS = 2;
    public static final int ID_SINCE_LAST_DOWNLOAD = 1;

    public static final String STR_ATTR_ACTIVITIES_TYPE = "activitiestype";
    public static final String STR_ATTR_ALL = "all";
    public static final String STR_ATTR_BEGIN = "begin";
    public static final String STR_ATTR_DAYS = "days";
    public static final String STR_ATTR_END = "end";
    public static final String STR_ATTR_FROMTO = "fromto";
    public static final String STR_ATTR_LASTDAYS = "lastdays";
    public static final String STR_ATTR_SINCELAST = "sincelast";
    public static final String STR_XML_168_HOURS_SPEED_RECORDING = "longtermspeedrecording";

    public static final String STR_XML_ACTIVITIES = "activities";
    public static final String STR_XML_ADDITIONAL_INPUT = "additionalinput";
    public static final String STR_XML_ADDITIONAL_INPUT_AT_VEHICLE_STOP = "additionaldataatvehiclestop";

    public static final String STR_XML_CARD_DOWNLOAD = "carddownload";
    public static final String STR_XML_COMPLETE = "complete";

    public static final String STR_XML_DEFAULT = "default";
    public static final String STR_XML_DETAILED_SPEED = "detailedspeed";
    public static final String STR_XML_EVENTS_AND_FAULTS = "eventsfaults";
    public static final String STR_XML_HIGH_RESOLUTION_SPEED = "highresolutionspeed";
    public static final String STR_XML_OVERVIEW = "overview";
    public static final String STR_XML_REVOLUTION_PROFILE = "revolutionprofiles";
    public static final String STR_XML_SPEED_PROFILE = "speedprofiles";
    public static final String STR_XML_SVA_SPECIFIC = "sva";
    public static final String STR_XML_TECHNICAL_DATA = "technicaldata";
    public static final String STR_XML_TRACE_BUFFER = "tracebuffer";
    public static final String STR_ATTR_VERSION = "version";

    /**
     * The initial state asks for the core parts and the card, with activities since the last
     * download. completeDownload starts true, so appendXmlBody writes the full fixed list until a
     * setter recomputes the flag.
     */
    protected int activityType = DownloadConfig.ID_SINCE_LAST_DOWNLOAD;
    protected boolean completeDownload = true;

    /**
     * Package-private copy of the default configuration, set by setDefaultConfig and compared in
     * isDefaultConfig; it stays null until the first such call.
     */
    DownloadConfig defaultConfig;
    protected boolean download168HrsSpeedRecording = false;
    protected boolean downloadActivities = true;
    protected boolean downloadAdditionalInput = false;
    protected boolean downloadAdditionalInputAtVehicleStop = false;
    protected boolean downloadCard = true;
    protected boolean downloadDetailedSpeed = true;
    protected boolean downloadEventsAndFaults = true;
    protected boolean downloadHighResolutionSpeed = false;
    protected boolean downloadOverview = true;
    protected boolean downloadRevolutionProfile = false;
    protected boolean downloadSpeedProfile = false;
    protected boolean downloadTechnicalData = true;
    protected boolean downloadTraceBuffer = false;

    protected long fromTimestamp = DownloadConfig.DEFAULT_FROM;
    /**
     * Only meaningful for ID_LAST_DAYS; setActivityType keeps it at 0 for every other type.
     */
    protected int lastDays = 0;

    protected long toTimestamp = DownloadConfig.DEFAULT_TO;
    private int namingConvention = 0;
    /**
     * Set by setVdoTraceBufferLicensed and read by setCompleteDownload and isCompletedownload. It
     * is not part of equals, hashCode, clone or copyTo.
     */
    private boolean traceBufferLicensed = false;

    /**
     * Constructor
     *
     * @param langId int
     */
    public DownloadConfig(int langId) {
        super();
        // Runs after the field initialisers, so the convention is applied on top of the defaults
        // above.
        setConfigForCountry(langId);
    }

    /**
     * Set country param.
     *
     * @param langId int
     */
    public void setConfigForCountry(int langId) {
        // Only convention 2 changes a flag, switching detailed speed on. Any other value leaves
        // downloadDetailedSpeed as it is, unlike setNamingConvention with initialSetting, which
        // turns it off.
        namingConvention = langId;

        switch (namingConvention) {
            case 2: //this convention downloads detailed speed
                downloadDetailedSpeed = true; 
                break;
            default: break;
        }
    }

    /**
     * Appends the XML for the body of the download configuration
     *
     * @param strBuf                   the StringBuffer where XML content should be appended to
     * @param vdoTraceBufferIsLicensed indicates whether VDO trace buffer should be downloaded if configured
     */
    protected void appendXmlBody(StringBuffer strBuf, boolean vdoTraceBufferIsLicensed) {
        // When completeDownload is set, six core elements are written regardless of the individual
        // flags, with activities forced to all. The speed and revolution profiles, the other SVA
        // parts and the trace buffer are not written in this branch.
        if (completeDownload) {
            strBuf.append("\n\t" + "<" + STR_XML_OVERVIEW + " />");
            strBuf.append("\n\t" + "<" + STR_XML_TECHNICAL_DATA + " />");
            strBuf.append("\n\t" + "<" + STR_XML_ACTIVITIES + " " + STR_ATTR_ACTIVITIES_TYPE + "=");

            strBuf.append("\"" + STR_ATTR_ALL + "\"");
            strBuf.append(">\n\t</" + STR_XML_ACTIVITIES + ">");
            strBuf.append("\n\t" + "<" + STR_XML_EVENTS_AND_FAULTS + " />");
            strBuf.append("\n\t" + "<" + STR_XML_DETAILED_SPEED + " />");
            strBuf.append("\n\t" + "<" + STR_XML_CARD_DOWNLOAD + " />");
        } else {

            // True if any flag other than downloadCard is set, including downloadOverview itself.
            // So a card-only selection gets no overview element, while only downloadActivities
            // being true still writes overview even when downloadOverview is false.
            boolean hasAnyNonDefaultEntry =
                downloadOverview ||
                    downloadTechnicalData ||
                    downloadActivities ||
                    downloadEventsAndFaults ||
                    downloadDetailedSpeed ||
                    downloadSpeedProfile ||
                    downloadRevolutionProfile ||
                    downloadHighResolutionSpeed ||
                    downloadAdditionalInput ||
                    downloadAdditionalInputAtVehicleStop ||
                    download168HrsSpeedRecording ||
                    downloadTraceBuffer;
            if (hasAnyNonDefaultEntry) {
                strBuf.append("\n\t" + "<" + STR_XML_OVERVIEW + " />");
            }
            if (downloadTechnicalData) {
                strBuf.append("\n\t" + "<" + STR_XML_TECHNICAL_DATA + " />");
            }
            if (downloadActivities) {

                strBuf.append("\n\t" + "<" + STR_XML_ACTIVITIES + " " + STR_ATTR_ACTIVITIES_TYPE + "=");
                // For example, ID_LAST_DAYS with lastDays 10 writes activitiestype="lastdays"
                // days="10", and ID_FROM_TO writes begin and end as the stored seconds values.
                switch (activityType) {
                    case ID_SINCE_LAST_DOWNLOAD:
                        strBuf.append("\"" + STR_ATTR_SINCELAST + "\"");
                        break;

                    case ID_LAST_DAYS:
                        strBuf.append("\"" + STR_ATTR_LASTDAYS + "\" " + STR_ATTR_DAYS + "=\"" + Integer.toString(getLastDays()) + "\"");
                        break;

                    case ID_FROM_TO:
                        strBuf.append(
                            "\"" + STR_ATTR_FROMTO + "\" "
                                + STR_ATTR_BEGIN + "=\"" + Long.toString(getFrom()) + "\" "
                                + STR_ATTR_END + "=\"" + Long.toString(getTo()) + "\"");
                        break;

                    case ID_ALL:
                    default:
                        strBuf.append("\"" + STR_ATTR_ALL + "\"");
                        break;
                }
                strBuf.append(">\n\t</" + STR_XML_ACTIVITIES + ">");
            }
            if (downloadEventsAndFaults) {
                strBuf.append("\n\t" + "<" + STR_XML_EVENTS_AND_FAULTS + " />");
            }
            if (downloadDetailedSpeed) {
                strBuf.append("\n\t" + "<" + STR_XML_DETAILED_SPEED + " />");
            }
            if (downloadCard) {
                strBuf.append("\n\t" + "<" + STR_XML_CARD_DOWNLOAD + " />");
            }

            if (downloadSpeedProfile) {
                strBuf.append("\n\t" + "<" + STR_XML_SPEED_PROFILE + " />");
            }

            if (downloadRevolutionProfile) {
                strBuf.append("\n\t" + "<" + STR_XML_REVOLUTION_PROFILE + " />");
            }

            if (downloadHighResolutionSpeed) {
                strBuf.append("\n\t" + "<" + STR_XML_HIGH_RESOLUTION_SPEED + " />");
            }

            if (downloadAdditionalInput) {
                strBuf.append("\n\t" + "<" + STR_XML_ADDITIONAL_INPUT + " />");
            }

            if (downloadAdditionalInputAtVehicleStop) {
                strBuf.append("\n\t" + "<" + STR_XML_ADDITIONAL_INPUT_AT_VEHICLE_STOP + " />");
            }

            if (download168HrsSpeedRecording) {
                strBuf.append("\n\t" + "<" + STR_XML_168_HOURS_SPEED_RECORDING + " />");
            }

            // The trace buffer needs both the configured flag and the licence the caller passes
            // in; the traceBufferLicensed field is not consulted here.
            if (downloadTraceBuffer && vdoTraceBufferIsLicensed) {
                strBuf.append("\n\t" + "<" + STR_XML_TRACE_BUFFER + " />");
            }
        }
    }

    /**
     * Complete here means five core parts plus activities of type all; overview and the SVA parts
     * do not count. For example, all five core flags true with activityType ID_SINCE_LAST_DOWNLOAD
     * gives false. isCompletedownload uses a wider rule and overwrites the same field.
     */
    private void updateCompleteFlag() {
        this.completeDownload =
            this.downloadActivities &&
                this.downloadCard &&
                this.downloadDetailedSpeed &&
                this.downloadEventsAndFaults &&
                this.downloadTechnicalData &&
                this.activityType == ID_ALL;
    }

    /**
     * Clear all config.
     */
    public void clearAll() {
        // Turns every part off but leaves activityType, lastDays, the timestamps and
        // completeDownload unchanged, and does not call updateCompleteFlag.
        this.downloadActivities = false;
        this.downloadEventsAndFaults = false;
        this.downloadTechnicalData = false;
        this.downloadDetailedSpeed = false;
        this.downloadCard = false;
        this.downloadSpeedProfile = false;
        this.downloadRevolutionProfile = false;
        this.downloadHighResolutionSpeed = false;
        this.downloadAdditionalInput = false;
        this.downloadAdditionalInputAtVehicleStop = false;
        this.download168HrsSpeedRecording = false;
        this.downloadTraceBuffer = false;

        this.downloadOverview = false;

    }

    @Override
    public Object clone() {
        // Builds a new instance with the same naming convention, then copies the flags, time
        // settings and completeDownload over whatever the constructor set. The result is a plain
        // DownloadConfig even when called on a subclass, and its defaultConfig and
        // traceBufferLicensed keep their initial values.
        DownloadConfig downloadConfig = new DownloadConfig(this.namingConvention);

        downloadConfig.downloadOverview = this.downloadOverview;
        downloadConfig.downloadActivities = this.downloadActivities;
        downloadConfig.downloadEventsAndFaults = this.downloadEventsAndFaults;
        downloadConfig.downloadTechnicalData = this.downloadTechnicalData;
        downloadConfig.downloadDetailedSpeed = this.downloadDetailedSpeed;
        downloadConfig.downloadCard = this.downloadCard;
        downloadConfig.downloadSpeedProfile = this.downloadSpeedProfile;
        downloadConfig.downloadRevolutionProfile = this.downloadRevolutionProfile;
        downloadConfig.downloadHighResolutionSpeed = this.downloadHighResolutionSpeed;
        downloadConfig.downloadAdditionalInput = this.downloadAdditionalInput;
        downloadConfig.downloadAdditionalInputAtVehicleStop = this.downloadAdditionalInputAtVehicleStop;
        downloadConfig.download168HrsSpeedRecording = this.download168HrsSpeedRecording;
        downloadConfig.downloadTraceBuffer = this.downloadTraceBuffer;

        downloadConfig.activityType = this.activityType;
        downloadConfig.fromTimestamp = this.fromTimestamp;
        downloadConfig.toTimestamp = this.toTimestamp;
        downloadConfig.completeDownload = completeDownload;
        downloadConfig.lastDays = this.lastDays;

        return downloadConfig;
    }

    /**
     * Copies values to a second DownloadConfig.
     *
     * @param downloadConfig DownloadConfig to copy to.
     */
    public void copyTo(DownloadConfig downloadConfig) {

        // Copies the same fields as clone into an existing object; the target keeps its
        // namingConvention, defaultConfig and traceBufferLicensed.
        downloadConfig.downloadOverview = this.downloadOverview;
        downloadConfig.downloadActivities = this.downloadActivities;
        downloadConfig.downloadEventsAndFaults = this.downloadEventsAndFaults;
        downloadConfig.downloadTechnicalData = this.downloadTechnicalData;
        downloadConfig.downloadDetailedSpeed = this.downloadDetailedSpeed;
        downloadConfig.downloadCard = this.downloadCard;
        downloadConfig.downloadSpeedProfile = this.downloadSpeedProfile;
        downloadConfig.downloadRevolutionProfile = this.downloadRevolutionProfile;
        downloadConfig.downloadHighResolutionSpeed = this.downloadHighResolutionSpeed;
        downloadConfig.downloadAdditionalInput = this.downloadAdditionalInput;
        downloadConfig.downloadAdditionalInputAtVehicleStop = this.downloadAdditionalInputAtVehicleStop;
        downloadConfig.download168HrsSpeedRecording = this.download168HrsSpeedRecording;
        downloadConfig.downloadTraceBuffer = this.downloadTraceBuffer;

        downloadConfig.activityType = this.activityType;
        downloadConfig.fromTimestamp = this.fromTimestamp;
        downloadConfig.toTimestamp = this.toTimestamp;
        downloadConfig.completeDownload = completeDownload;
        downloadConfig.lastDays = this.lastDays;
    }

    /**
     * Compares every flag, activityType, lastDays, both timestamps and completeDownload, and
     * ignores namingConvention, traceBufferLicensed and defaultConfig. An argument of another type
     * makes the cast throw ClassCastException, and a CarDownloadConfig is compared only on these
     * inherited fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        DownloadConfig other = (DownloadConfig) obj;
        if (activityType != other.activityType) {
            return false;
        }
        if (downloadActivities != other.downloadActivities) {
            return false;
        }
        if (downloadCard != other.downloadCard) {
            return false;
        }
        if (downloadDetailedSpeed != other.downloadDetailedSpeed) {
            return false;
        }
        if (downloadEventsAndFaults != other.downloadEventsAndFaults) {
            return false;
        }
        if (downloadSpeedProfile != other.downloadSpeedProfile) {
            return false;
        }
        if (downloadRevolutionProfile != other.downloadRevolutionProfile) {
            return false;
        }
        if (downloadHighResolutionSpeed != other.downloadHighResolutionSpeed) {
            return false;
        }
        if (downloadAdditionalInput != other.downloadAdditionalInput) {
            return false;
        }
        if (downloadAdditionalInputAtVehicleStop != other.downloadAdditionalInputAtVehicleStop) {
            return false;
        }
        if (download168HrsSpeedRecording != other.download168HrsSpeedRecording) {
            return false;
        }
        if (downloadTraceBuffer != other.downloadTraceBuffer) {
            return false;
        }
        if (downloadTechnicalData != other.downloadTechnicalData) {
            return false;
        }
        if (downloadOverview != other.downloadOverview) {
            return false;
        }
        if (fromTimestamp != other.fromTimestamp) {
            return false;
        }
        if (lastDays != other.lastDays) {
            return false;
        }
        if (toTimestamp != other.toTimestamp) {
            return false;
        }
        if (completeDownload != other.completeDownload) {
            return false;
        }
        return true;
    }

    public final int getActivityType() {
        return activityType;
    }

    /**
     * Gets timestamp from.
     *
     * @return timestamp
     */
    public final long getFrom() {
        return fromTimestamp;
    }

    public final int getLastDays() {
        return lastDays;
    }

    /**
     * Get timestamp to.
     *
     * @return long
     */
    public final long getTo() {
        return toTimestamp;
    }

    /**
     * Returns download configuration as XML for create config request.
     *
     * @param vdoTraceBufferIsLicensed indicates whether VDO trace buffer should be downloaded if configured
     * @return XML for this object
     */
    public String getXmlString(boolean vdoTraceBufferIsLicensed) {
        // Wraps the body in a default element. CarDownloadConfig overrides this to wrap the same
        // body in a vehicle element carrying escaped vin and vrn attributes.
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("\n<" + STR_XML_DEFAULT + ">");
        appendXmlBody(strBuf, vdoTraceBufferIsLicensed);
        strBuf.append("\n</" + STR_XML_DEFAULT + ">");
        return strBuf.toString();
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal configurations hash alike. 1231 and 1237 are
        // the values Boolean.hashCode gives for true and false, and each long is folded to an int
        // by XOR of its high and low 32 bits.
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + activityType;
        result = PRIME * result + (downloadOverview ? 1231 : 1237);
        result = PRIME * result + (downloadActivities ? 1231 : 1237);
        result = PRIME * result + (downloadCard ? 1231 : 1237);
        result = PRIME * result + (downloadDetailedSpeed ? 1231 : 1237);
        result = PRIME * result + (downloadEventsAndFaults ? 1231 : 1237);
        result = PRIME * result + (downloadSpeedProfile ? 1231 : 1237);
        result = PRIME * result + (downloadRevolutionProfile ? 1231 : 1237);
        result = PRIME * result + (downloadHighResolutionSpeed ? 1231 : 1237);
        result = PRIME * result + (downloadAdditionalInput ? 1231 : 1237);
        result = PRIME * result + (downloadAdditionalInputAtVehicleStop ? 1231 : 1237);
        result = PRIME * result + (download168HrsSpeedRecording ? 1231 : 1237);
        result = PRIME * result + (downloadTraceBuffer ? 1231 : 1237);
        result = PRIME * result + (downloadTechnicalData ? 1231 : 1237);
        result = PRIME * result + (completeDownload ? 1231 : 1237);
        result = PRIME * result + (int) (fromTimestamp ^ (fromTimestamp >>> 32));
        result = PRIME * result + (int) lastDays;
        result = PRIME * result + (int) (toTimestamp ^ (toTimestamp >>> 32));
        return result;
    }

    public final boolean isCompletedownload() {
        // Recomputes and stores completeDownload under a stricter rule than updateCompleteFlag.
        // Every flag except the trace buffer must be set, including overview and all SVA parts,
        // and activityType must be ID_ALL. Calling this getter therefore changes the state that
        // appendXmlBody and equals read.
        completeDownload =
            (downloadActivities && downloadOverview && downloadEventsAndFaults && downloadTechnicalData && downloadDetailedSpeed
                && downloadCard && downloadSpeedProfile && downloadRevolutionProfile && downloadHighResolutionSpeed
                && downloadAdditionalInput && downloadAdditionalInputAtVehicleStop && download168HrsSpeedRecording)
                && (activityType == ID_ALL);
        if (traceBufferLicensed) {
            completeDownload = completeDownload && downloadTraceBuffer; // strict completeness for trace buffer only for licensed users
        }
        return completeDownload;
    }

    public boolean isDefaultConfig() {
        // Without an attached default, nothing counts as default.
        if (this.defaultConfig == null) {
            return false;
        }
        // Compares with the stored clone through equals, so the timestamps and completeDownload
        // must match too.
        return this.equals(defaultConfig);
    }

    public boolean isDownload168HrsSpeedRecording() {
        return download168HrsSpeedRecording;
    }

    public final boolean isDownloadActivities() {
        return downloadActivities;
    }

    public boolean isDownloadAdditionalInput() {
        return downloadAdditionalInput;
    }

    public boolean isDownloadAdditionalInputAtVehicleStop() {
        return downloadAdditionalInputAtVehicleStop;
    }

    public final boolean isDownloadCard() {
        return downloadCard;
    }

    public final boolean isDownloadDetailedSpeed() {
        return downloadDetailedSpeed;
    }

    public final boolean isDownloadEventsAndFaults() {
        return downloadEventsAndFaults;
    }

    public boolean isDownloadHighResolutionSpeed() {
        return downloadHighResolutionSpeed;
    }

    /**
     * Has the overview to be downloaded?
     * The overview has to be downloaded if other factors have to be downloaded.
     *
     * @return Overview shall be downloaded
     */
    public boolean isDownloadOverview() {

        int num = 0;
        // num is 1 when any part other than card and overview is selected.
        num = downloadActivities || downloadEventsAndFaults || downloadTechnicalData || downloadDetailedSpeed
            || downloadSpeedProfile || downloadRevolutionProfile
            || downloadHighResolutionSpeed || downloadAdditionalInput || downloadAdditionalInputAtVehicleStop
            || download168HrsSpeedRecording
            ? 1 : 0;

        // Like isCompletedownload, this getter writes the field. Overview is forced on whenever
        // another part is selected, and also when card download is off; for example, with
        // everything cleared it returns true.
        if (num == 1) {
            downloadOverview = true;
        } else if (!downloadCard) {
            // with card download only, downloadOverview is left as is
            downloadOverview = true;
        }
        return downloadOverview;
    }

    public boolean isDownloadRevolutionProfile() {
        return downloadRevolutionProfile;
    }

    public boolean isDownloadSpeedProfile() {
        return downloadSpeedProfile;
    }

    public final boolean isDownloadTechnicalData() {
        return downloadTechnicalData;
    }

    public boolean isDownloadTraceBuffer() {
        return downloadTraceBuffer;
    }

    /**
     * Reset all config.
     */
    public void reset() {
        // Returns to the since-last-download selection with detailed speed off and
        // completeDownload false, without touching downloadOverview. setConfigForCountry runs
        // last, so convention 2 switches detailed speed back on.
        this.downloadActivities = true;
        this.downloadEventsAndFaults = true;
        this.downloadTechnicalData = true;
        this.downloadDetailedSpeed = false;
        this.downloadCard = true;
        this.downloadSpeedProfile = false;
        this.downloadRevolutionProfile = false;
        this.downloadHighResolutionSpeed = false;
        this.downloadAdditionalInput = false;
        this.downloadAdditionalInputAtVehicleStop = false;
        this.download168HrsSpeedRecording = false;
        this.downloadTraceBuffer = false;

        this.activityType = DownloadConfig.ID_SINCE_LAST_DOWNLOAD;
        this.lastDays = 0;
        this.fromTimestamp = DownloadConfig.DEFAULT_FROM;
        this.toTimestamp = DownloadConfig.DEFAULT_TO;
        this.completeDownload = false;
        setConfigForCountry(namingConvention);
    }

    /**
     * Set activity config.
     *
     * @param activityType int
     */
    public final void setActivityType(int activityType) {
        // Keeps lastDays consistent with the type. Any type other than ID_LAST_DAYS clears it to
        // 0. Switching to ID_LAST_DAYS with no positive count sets DEFAULT_LAST_DAYS, so a
        // lastDays of 0 becomes 10 while a stored 7 is kept.
        this.activityType = activityType;
        if (activityType != ID_LAST_DAYS) {
            lastDays = 0;
        } else {
            if (lastDays <= 0) {
                lastDays = DEFAULT_LAST_DAYS;
            }
        }
        // Setting ID_ALL makes the configuration complete here if the five core parts are already
        // on.
        updateCompleteFlag();
    }

    public final void setCompleteDownload() {

        // Turns every part on and selects all activities, but turns on the trace buffer only when
        // traceBufferLicensed was set beforehand, so setVdoTraceBufferLicensed must be called
        // first. completeDownload is set directly rather than through updateCompleteFlag.
        this.downloadOverview = true;
        this.downloadActivities = true;
        this.downloadEventsAndFaults = true;
        this.downloadTechnicalData = true;
        this.downloadDetailedSpeed = true;
        this.downloadCard = true;
        this.downloadSpeedProfile = true;
        this.downloadRevolutionProfile = true;
        this.downloadHighResolutionSpeed = true;
        this.downloadAdditionalInput = true;
        this.downloadAdditionalInputAtVehicleStop = true;
        this.download168HrsSpeedRecording = true;
        this.downloadTraceBuffer = traceBufferLicensed;

        this.activityType = DownloadConfig.ID_ALL;
        this.lastDays = 0;
        this.fromTimestamp = DownloadConfig.DEFAULT_FROM;
        this.toTimestamp = DownloadConfig.DEFAULT_TO;
        this.completeDownload = true;
    }

    public void setConfig(DownloadConfig defaultConfig) {
        // Copies the same fields as copyTo, in the opposite direction, from the given
        // configuration into this one.
        this.downloadOverview = defaultConfig.downloadOverview;
        this.downloadActivities = defaultConfig.downloadActivities;
        this.downloadEventsAndFaults = defaultConfig.downloadEventsAndFaults;
        this.downloadTechnicalData = defaultConfig.downloadTechnicalData;
        this.downloadDetailedSpeed = defaultConfig.downloadDetailedSpeed;
        this.downloadCard = defaultConfig.downloadCard;
        this.downloadSpeedProfile = defaultConfig.downloadSpeedProfile;
        this.downloadRevolutionProfile = defaultConfig.downloadRevolutionProfile;
        this.downloadHighResolutionSpeed = defaultConfig.downloadHighResolutionSpeed;
        this.downloadAdditionalInput = defaultConfig.downloadAdditionalInput;
        this.downloadAdditionalInputAtVehicleStop = defaultConfig.downloadAdditionalInputAtVehicleStop;
        this.download168HrsSpeedRecording = defaultConfig.download168HrsSpeedRecording;
        this.downloadTraceBuffer = defaultConfig.downloadTraceBuffer;

        this.activityType = defaultConfig.activityType;
        this.lastDays = defaultConfig.lastDays;
        this.fromTimestamp = defaultConfig.fromTimestamp;
        this.toTimestamp = defaultConfig.toTimestamp;
        this.completeDownload = defaultConfig.completeDownload;
    }

    public void setDefaultConfig(DownloadConfig defaultConfig) {
        // Checks against the previous default before replacing it. If this configuration still
        // equals the old default, it takes over the new default's values; otherwise the user's
        // changes are kept. On the first call defaultConfig is null, so the values stay as they
        // are. A clone is stored, so later changes to the argument do not affect the comparison.
        if (isDefaultConfig()) {
            setConfig(defaultConfig);
        }
        this.defaultConfig = (DownloadConfig) defaultConfig.clone();
    }

    /**
     * Sets preference if the SVA long term 168 hours speed profile should be downloaded.
     *
     * @param download168HrsSpeedRecording if the SVA long term 168 hours speed profile should be downloaded
     */
    public void setDownload168HrsSpeedRecording(boolean download168HrsSpeedRecording) {
        this.download168HrsSpeedRecording = download168HrsSpeedRecording;
        // Every setDownload method calls updateCompleteFlag after the change. For the SVA and
        // trace buffer setters, the result depends only on the core flags and activityType, not on
        // the field just changed.
        updateCompleteFlag();
    }

    /**
     * Sets preference if activities shall be downloaded.
     *
     * @param downloadActivities if activities shall be downloaded
     */
    public final void setDownloadActivities(boolean downloadActivities) {
        this.downloadActivities = downloadActivities;
        updateCompleteFlag();
    }

    /**
     * Sets preference if the SVA additional input shall be downloaded.
     *
     * @param downloadAdditionalInput if the SVA additional input shall be downloaded
     */
    public void setDownloadAdditionalInput(boolean downloadAdditionalInput) {
        this.downloadAdditionalInput = downloadAdditionalInput;
        updateCompleteFlag();
    }

    /**
     * Sets preference if the SVA additional input at vehicle stop shall be downloaded.
     *
     * @param downloadAdditionalInputAtVehicleStop if the SVA additional input at vehicle stop shall be downloaded
     */
    public void setDownloadAdditionalInputAtVehicleStop(boolean downloadAdditionalInputAtVehicleStop) {
        this.downloadAdditionalInputAtVehicleStop = downloadAdditionalInputAtVehicleStop;
        updateCompleteFlag();
    }

    /**
     * Sets preference if cards shall be downloaded.
     *
     * @param downloadCard if cards shall be downloaded
     */
    public final void setDownloadCard(boolean downloadCard) {
        this.downloadCard = downloadCard;
        updateCompleteFlag();
    }

    /**
     * Sets preference if detailed speed profile shall be downloaded.
     *
     * @param downloadDetailedSpeed if detailed speed profile shall be downloaded
     */
    public final void setDownloadDetailedSpeed(boolean downloadDetailedSpeed) {
        this.downloadDetailedSpeed = downloadDetailedSpeed;
        updateCompleteFlag();
    }

    /**
     * Sets preference if events and faults shall be downloaded.
     *
     * @param downloadEventsAndFaults if events and faults shall be downloaded
     */
    public final void setDownloadEventsAndFaults(boolean downloadEventsAndFaults) {
        this.downloadEventsAndFaults = downloadEventsAndFaults;
        updateCompleteFlag();
    }

    /**
     * Sets preference if the SVA high resolution speed profile shall be downloaded.
     *
     * @param downloadHighResolutionSpeed if the SVA high resolution speed profile shall be downloaded
     */
    public void setDownloadHighResolutionSpeed(boolean downloadHighResolutionSpeed) {
        this.downloadHighResolutionSpeed = downloadHighResolutionSpeed;
        updateCompleteFlag();
    }

    /**
     * Sets preference if overview shall be downloaded.
     *
     * @param downloadOverview if overview shall be downloaded
     */
    public void setDownloadOverview(boolean downloadOverview) {
        this.downloadOverview = downloadOverview;
        updateCompleteFlag();
    }

    /**
     * Sets preference if the SVA revolution profile shall be downloaded.
     *
     * @param downloadRevolutionProfile if the SVA revolution profile shall be downloaded
     */
    public void setDownloadRevolutionProfile(boolean downloadRevolutionProfile) {
        this.downloadRevolutionProfile = downloadRevolutionProfile;
        updateCompleteFlag();
    }

    /**
     * Sets preference if the SVA speed profile shall be downloaded.
     *
     * @param downloadSpeedProfile if the SVA speed profile shall be downloaded
     */
    public void setDownloadSpeedProfile(boolean downloadSpeedProfile) {
        this.downloadSpeedProfile = downloadSpeedProfile;
        updateCompleteFlag();
    }

    /**
     * Sets preference if technical data shall be downloaded.
     *
     * @param downloadTechnicalData if technical data shall be downloaded
     */
    public final void setDownloadTechnicalData(boolean downloadTechnicalData) {
        this.downloadTechnicalData = downloadTechnicalData;
        updateCompleteFlag();
    }

    /**
     * Sets preference if the trace buffer shall be downloaded.
     *
     * @param downloadTraceBuffer if the trace buffer shall be downloaded
     */
    public void setDownloadTraceBuffer(boolean downloadTraceBuffer) {
        this.downloadTraceBuffer = downloadTraceBuffer;
        updateCompleteFlag();
    }

    /**
     * Set timestamp from to
     *
     * @param from long
     * @param to long
     */
    public final void setFromTo(long from, long to) {
        // Zero stands for an unset bound and maps to the class-load defaults; for example,
        // setFromTo(0, 0) gives the ten-day window ending at DEFAULT_TO. Negative values are
        // stored as given.
        if (from == 0) {
            fromTimestamp = DEFAULT_FROM;
        } else {
            fromTimestamp = from;
        }
        if (to == 0) {
            toTimestamp = DEFAULT_TO;
        } else {
            toTimestamp = to;
        }
        updateCompleteFlag();
    }

    /**
     * Set last days to
     *
     * @param lastDays int
     */
    public final void setLastDays(int lastDays) {

        // Non-positive counts fall back to DEFAULT_LAST_DAYS, so 0 or -3 become 10. activityType
        // is not changed, so the count reaches the XML only when ID_LAST_DAYS is selected.
        if (lastDays > 0) {
            this.lastDays = lastDays;
        } else {
            this.lastDays = DEFAULT_LAST_DAYS;
        }
        updateCompleteFlag();
    }

    public boolean isSvaSpecificDownloadConfigured() {
        // True if any of the six SVA-specific parts is selected; the trace buffer is not counted.
        boolean retVal = downloadSpeedProfile || downloadRevolutionProfile
            || downloadHighResolutionSpeed || downloadAdditionalInput
            || downloadAdditionalInputAtVehicleStop || download168HrsSpeedRecording;
        return retVal;
    }

    public boolean isMassmemoryDownloadConfigured() {
        // True if any part in this group is selected; card download and the SVA parts are not
        // counted.
        boolean retVal = downloadOverview || downloadActivities || downloadEventsAndFaults
            || downloadTechnicalData || downloadDetailedSpeed;
        return retVal;
    }

    /**
     * Tells the DownloadConfig if VDO Trace Buffer is licensed. In that case the VDO trace buffer is
     * also taken into account for the isCompletedownload method.
     * @param vdoTraceBufferIsLicensed true, if VDO Trace Buffer is licensed and can be downloaded,
     *      false otherwise
     */
    public void setVdoTraceBufferLicensed(boolean vdoTraceBufferIsLicensed) {
        // Only stored here. setCompleteDownload and isCompletedownload read it later, while
        // getXmlString takes the licence as its own argument.
        traceBufferLicensed = vdoTraceBufferIsLicensed;
    }

    public void setNamingConvention(int namingConvention, boolean initialSetting) {
        // The convention is always stored, but the detailed-speed flag is rewritten only when
        // initialSetting is true: convention 2 switches it on and any other value switches it off.
        // Unlike the setDownload setters, this does not recompute completeDownload.
        this.namingConvention = namingConvention;
        if (initialSetting) {
            if (this.namingConvention == 2)  {
                this.downloadDetailedSpeed = true; 
            } else {
                this.downloadDetailedSpeed = false; 
            }
        }
    }
}
