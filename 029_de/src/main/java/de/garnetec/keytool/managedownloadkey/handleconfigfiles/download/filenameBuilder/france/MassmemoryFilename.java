/*
 * Names a vehicle-unit download by parsing it in the constructor with FileDownload.run and then
 * reading the overview block. The name is the prefix, a three-character nation code, the sanitized
 * registration padded with underscores to 13, the UTC yyMMddHHmm of the unit's current time, and
 * an extension. Prefix and extension come from overridable methods, so SvaSpecificFilename can
 * reuse the layout.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.france;

import de.garnetec.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.garnetec.devices.digitaltachograph.download.FileDownload;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.abstractfilebuilder.AbstractMassmemoryFilename;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MassmemoryFilename extends AbstractMassmemoryFilename {

  String filePath     = "";
  long   downloadDate = 0;
  long   documentDate = System.currentTimeMillis() / 1000;

  /**
   * Konstruktor
   *
   *
   * @param oldFilename
   * @param oldDownloaddate
   */
  protected MassmemoryFilename(final String oldFilename, final long oldDownloaddate) {

    downloadDate = oldDownloaddate;
    filePath     = oldFilename;
    deviceMaster = new FileDownload(oldFilename);

    deviceMaster.run();
  }

  /** getFileName
   *
   * @return neuer Dateiname
   */
  public String getFileName() {

    DateFormat   df         = new SimpleDateFormat("yyMMddHHmm");

    df.setTimeZone(TimeZone.getTimeZone("UTC"));

    StringBuffer            fileName       = new StringBuffer();
    OverviewBlock overviewBlock   = null;
    String                   currentDateTimeDtco = "";
    String                   vrn                = "";
    String                  vrnNation           = "";

    if (deviceMaster.hasOverviewBlock()) {
      overviewBlock       = deviceMaster.getOverview();
      currentDateTimeDtco = df.format(new Date(overviewBlock.getCurrentDateTime() * 1000L));
      documentDate        = overviewBlock.getCurrentDateTime();
      vrn                 = sanitizeVrn(overviewBlock.getVrn(false));
      vrnNation           = getNationCodeWithPadding();
    } else {
      // Without an overview block the name uses UNKNOWN, WLD and the download date passed to the
      // constructor; WLD already has three characters, so it needs no padding.
      vrn                 = "UNKNOWN";
      vrnNation           = "WLD";
      currentDateTimeDtco = df.format(new Date(downloadDate * 1000));
      documentDate        = downloadDate;
    }
    fileName.append(getFilePrefix());

    fileName.append(vrnNation);
    fileName.append(vrn);
    // E.g. registration AB123 gets 8 underscores; a registration of 13 or more characters gets
    // none.
    fileName.append(getUnderscorePadding(vrn, 13));
    fileName.append(currentDateTimeDtco);
    fileName.append(getFileExtension());

    // Upper-casing the whole name also turns the prefix and extension to capitals.
    return fileName.toString().toUpperCase();
  }

  protected String getFilePrefix() {
    return "";
  }
  static final public String MASSMEMORY_FILE_EXTENSION = ".V1B";

  protected String getFileExtension() {
    return MASSMEMORY_FILE_EXTENSION;
  }

}
