/*
 * Shared helpers for naming card downloads, reading the issuing-nation code and a reference date
 * from the CardDataInterface that subclasses must assign to cardData before calling them. The
 * nation code is looked up in a 52-entry abbreviation table. getCardDate picks a timestamp in
 * seconds by checking, in order, a preset downloadDate, the latest activity on the card, the
 * session open time and finally the clock.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.abstractfilebuilder;

import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardActivityDailyRecord;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;

public abstract class AbstractCardFilename {

  protected long downloadDate = 0;
  protected CardDataInterface cardData = null;

  /**
   * Reads the issuing member state only for card types 1 and 2. For other types, a missing
   * identification file or a parse error, the value stays 0xFF and yields WLD.
   */
  protected String getNationCode(int cardType) {
    String vrnNation = "";
    int nationNumeric = 0xFF;
    try {
      if (cardData.hasEfIdentification()) {
        if (cardType == 1) { // Fahrerkarte
          nationNumeric = cardData.getEfIdentificationDriver().getCardIssuingMemberstate();
        } else if (cardType == 2) { // Werkstattkarte
          nationNumeric = cardData.getEfIdentificationWorkshop().getCardIssuingMemberstate();
        }
      }
    } catch (ParsingException e) {
      e.printStackTrace();
    }
    // Codes 0x34 and above lie past the end of nationCodes, which holds 52 entries, so they are
    // mapped separately and anything not listed becomes UNK.
    if (nationNumeric >= 0x34) { // Spezialkennzeichen
      // Auswerten
      if (nationNumeric == 0xFD) {
        vrnNation = "EC";
      } else if (nationNumeric == 0xFE) {
        vrnNation = "EUR";
      } else if (nationNumeric == 0xFF) {
        vrnNation = "WLD";
      } else {
        vrnNation = "UNK";
      }
    } else {
      vrnNation = nationCodes[nationNumeric];
    }
    return vrnNation;
  }

  protected String getNationCodeWithPadding(int cardType) {
    String vrnNation = getNationCode(cardType);
    // Pads the code with underscores to three characters, e.g. "D" becomes "D__" and "EUR" stays
    // as is; the padding index equals the code length.
    vrnNation += underscorePadding[vrnNation.length()];
    return vrnNation;
  }

  public long getCardDate() {
    long retVal = System.currentTimeMillis() / 1000;
    try {
      // A nonzero downloadDate takes precedence over anything read from the card.
      if (downloadDate != 0) {
        retVal = downloadDate;
      } else if (cardData.hasEfDriverActivityData()) {
        CardActivityDailyRecord[] activities = cardData.getEfDriverActivityData().getAllActivityDailyRecords();
        long latestActivityDate = 0;
        long actActivityDate = 0;
        int latestActivity = -1;
        for (int k = 0; k < activities.length; k++) {
          actActivityDate = activities[k].getActivityRecordDate();
          if (actActivityDate > latestActivityDate) {
            latestActivityDate = actActivityDate;
            latestActivity = k;
          }
        }
        if (latestActivity >= 0) {
          ActivityChangeInfoIf[] activityChangeInfos = activities[latestActivity].getActivityChangeInfo();
          long baseDate = latestActivityDate;
          for (int k = 0; k < activityChangeInfos.length; k++) {
            // Each change time is added as minutes to the record's date, so a change at 480 on a
            // record dated 1000000 gives 1000000 + 28800 = 1028800.
            actActivityDate = baseDate + activityChangeInfos[k].getTimeOfChange() * 60;
            if (actActivityDate > latestActivityDate) {
              latestActivityDate = actActivityDate;
            }
          }
        }
        // If every record date is 0, latestActivity stays -1 and the session open time or the
        // current time is used instead.
        if (latestActivityDate != 0) {
          retVal = latestActivityDate;
        } else if (cardData.hasEfCurrentUssage() && cardData.getEfCurrentUssage() != null
            && cardData.getEfCurrentUssage().getSessionOpenTime() != 0) {
          retVal = cardData.getEfCurrentUssage().getSessionOpenTime();
        }
      } else if (cardData.hasEfCurrentUssage() && cardData.getEfCurrentUssage() != null) {
        if (cardData.getEfCurrentUssage().getSessionOpenTime() != 0) {
          retVal = cardData.getEfCurrentUssage().getSessionOpenTime();
        } else {
          retVal = System.currentTimeMillis() / 1000;
        }
      } else {
        retVal = System.currentTimeMillis() / 1000;
      }
    } catch (ParsingException e) {
      // On a parse error the current time set at entry is returned, unless a later value was
      // already assigned.
      e.printStackTrace();
    }
    return retVal;
  }

  private String[] nationCodes = {
      "", "A", "AL", "AND", "ARM", "AZ", "B", "BG", "BIH", "BY",
      "CH", "CY", "CZ", "D", "DK", "E", "EST", "F", "FIN",		"FL",
      "FR", "UK", "GE", "GR", "H", "HR", "I", "IRL", "IS", "KZ",
      "L", "LT", "LV", "M", "MC", "MD", "MK", "N", "NL", "P",
      "PL", "RO", "RSM", "RUS", "S", "SK", "SLO", "TM", "TR", "UA",
      "V", "YU"}; // Integer code from card

  private final String[] underscorePadding = {"___", "__", "_", ""};
}
