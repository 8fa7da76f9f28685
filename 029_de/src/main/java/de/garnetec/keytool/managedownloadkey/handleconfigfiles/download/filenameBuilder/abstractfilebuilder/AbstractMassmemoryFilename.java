package de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.abstractfilebuilder;

import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;

/**
 * Nation code and name helpers for vehicle unit downloads; deviceMaster must be set by the
 * subclass before use.
 */
public abstract class AbstractMassmemoryFilename {

  /**
   * liefert das Nationalitätskennzeichen des Fahrzeugs
   *
   * @return Nationalitätskennzeichen
   */
  protected String getNationCode() {
    String vrnNation    = "";
    int    nationNumeric = 0xff; // Integer code from card
    if (deviceMaster.hasOverviewBlock()) {
      nationNumeric = deviceMaster.getOverview().getVrnNation();
    }
    // Same mapping as for cards: 0xFD is EC, 0xFE EUR and 0xFF WLD, other values of 0x34 or more
    // are UNK, and lower values index nationCodes.
    if (nationNumeric >= 0x34) { // Spezialkennzeichen
      // Auswerten
      if (nationNumeric == 0xfd) {
        vrnNation = "EC";
      } else if (nationNumeric == 0xfe) {
        vrnNation = "EUR";
      } else if (nationNumeric == 0xff) {
        vrnNation = "WLD";
      } else {
        vrnNation = "UNK";
      }
    } else {
      vrnNation = nationCodes[nationNumeric];
    }
    return vrnNation;
  }

  /**
   * liefert das Nationalitätskennzeichen, mit Unterstrichen auf drei Zeichen aufgefüllt
   *
   * @return aufgefülltes Nationalitätskennzeichen
   */
  protected String getNationCodeWithPadding() {
    String vrnNation = getNationCode();
    vrnNation += underscorePadding[vrnNation.length()];
    return vrnNation;
  }

  /**
   * keeps only the characters A-Z, 0-9 and '.' of the uppercased input;
   * every other character after the first kept one becomes '_'
   *
   * (German Umlaute are saved underscores, so something may be getting wrong :-(
   *
   * @param input
   *
   * @return sanitized vrn
   */
  public static final String sanitizeVrn(final String input) {

    String sanitizedVrn            = "";
    String uppercaseStr     = input.toUpperCase();
    boolean firstValidCharFound = false;
    int     i                   = 0;

    sanitizedVrn = "";

    char ch = ' ';

    for (i = 0; i < uppercaseStr.length(); i++) {
      ch = uppercaseStr.charAt(i);
      if (((ch >= 'A') && (ch <= 'Z')) || ((ch >= '0') && (ch <= '9')) || (ch == '.')) {
        sanitizedVrn           += ch;
        firstValidCharFound = true;
      } else if (firstValidCharFound) {
        sanitizedVrn += '_';
      }
    }

    return sanitizedVrn;
  }

  /**
   * liefert die Unterstriche, die value auf maxLen Zeichen auffüllen
   *
   * @param value
   * @param maxLen
   *
   * @return Unterstriche zum Auffüllen
   */
  public String getUnderscorePadding(final String value, final int maxLen) {

    StringBuffer retVal = new StringBuffer();

    if (value.length() < maxLen) {
      for (int i = value.length(); i < maxLen; i++) {
        retVal.append('_');
      }
    }

    return retVal.toString();
  }

  private String[] nationCodes =
  {
    "", "A", "AL", "AND", "ARM", "AZ", "B", "BG", "BIH", "BY",
    "CH", "CY", "CZ", "D", "DK", "E", "EST", "F", "FIN", "FL",
    "FR", "UK", "GE", "GR", "H", "HR", "I", "IRL", "IS", "KZ", "L",
    "LT", "LV", "M", "MC", "MD", "MK", "N", "NL", "P", "PL", "RO",
    "RSM", "RUS", "S", "SK", "SLO", "TM", "TR", "UA", "V", "YU"
  };

  private final String[] underscorePadding =
  {
    "___", "__", "_", ""
  };

  protected DeviceMaster deviceMaster;
}
