/*
 * Holds the result of a manipulation check: detection and device flags, card slot and battery
 * service flags, remarks, report number, next calibration date and whether the device is analog.
 * equals lets callers detect edits, and isInAlertState reports missing required input. toXmlString
 * writes the data as a MANIPULATION element. FieldControl decides whether report number and next
 * date are required and whether the date is written to XML, and the analog flag drops the flag
 * elements and the remarks rule.
 */
package de.garnetec.keytool.modules.calibration.panes.manipulation;

import de.ixsavio.tools.xml.AttributesImplUtf;
import de.ixsavio.tools.xml.XmlStream;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.ToXmlString;
import de.garnetec.keytool.modules.calibration.panes.specific.FieldControl;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import java.io.Serializable;

class Manipulation implements Comparable<Object>, Serializable, Cloneable, ToXmlString {
  /**
   * Each instance creates its own FieldControl, which is consulted in isInAlertState and
   * toXmlString.
   */
  private FieldControl fieldControl = new FieldControl();
  public static final long serialVersionUID = 6672196501088174063L;
  protected int typeIndex = 0;
  protected int modeIndex = 1;
  protected boolean manipulationDetected = false;
  protected boolean deviceOk = false;
  protected boolean cardSlotCleaned = false;
  protected boolean batteryExchanged = false;
  /**
   * Strings start as "" rather than null, which equals relies on because it calls equals on them
   * directly.
   */
  protected String remarks = "";
  protected String reportNumber = "";
  protected String nextCalDate = "";
  private boolean isAnalog = false;

  public Manipulation(boolean isAnalog) {
    this.isAnalog = isAnalog;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((remarks == null) ? 0 : remarks.hashCode());
    result = prime * result + ((reportNumber == null) ? 0 : reportNumber.hashCode());
    result = prime * result + ((nextCalDate == null) ? 0 : nextCalDate.hashCode());
    result = prime * result + modeIndex;
    result = prime * result + typeIndex;
    result = prime * result + (deviceOk ? 1231 : 1237);
    result = prime * result + (manipulationDetected ? 1231 : 1237);
    result = prime * result + (cardSlotCleaned ? 1231 : 1237);
    result = prime * result + (batteryExchanged ? 1231 : 1237);
    result = prime * result + (isAnalog ? 1231 : 1237);
    return result;
  }

  @Override
  protected Object clone() {
    // Builds a new instance field by field; strings are shared, which is harmless because String
    // is immutable.
    Manipulation retVal = new Manipulation(isAnalog);
    retVal.batteryExchanged = batteryExchanged;
    retVal.cardSlotCleaned = cardSlotCleaned;
    retVal.deviceOk = deviceOk;
    retVal.manipulationDetected = manipulationDetected;
    retVal.remarks = remarks;
    retVal.reportNumber = reportNumber;
    retVal.nextCalDate = nextCalDate;
    retVal.isAnalog = isAnalog;
    return retVal;
  }

  // remarks are required for digital devices unless everything is in order
  public boolean isInAlertState() {
    // Example: digital device, deviceOk false, remarks "  " trims to empty and gives true. The
    // same values on an analog device give false.
    boolean isInAlertState = !isAnalog && (manipulationDetected || !batteryExchanged || !cardSlotCleaned || !deviceOk) &&
        (remarks == null || remarks.trim().length() == 0);
    // These checks apply to analog devices too. They do not trim, so a report number of spaces
    // counts as filled.
    if(fieldControl.isReportNoRequired()) {
      isInAlertState = isInAlertState || reportNumber == null || reportNumber.length() == 0;
    }
    if(fieldControl.isManipulationNextCalDateRequired()) {
      isInAlertState = isInAlertState || nextCalDate == null || nextCalDate.length() == 0;
    }
    return isInAlertState;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Requires the exact same runtime class, so instances of different subclasses are never equal.
    if (getClass() != obj.getClass())
      return false;
    Manipulation other = (Manipulation) obj;
    // Compares the four flags, the analog flag and the three strings; this is what tells
    // CollapsiblePaneManipulation whether an edit changed anything.
    if (deviceOk != other.deviceOk)
      return false;
    if (manipulationDetected != other.manipulationDetected)
      return false;
    if (cardSlotCleaned != other.cardSlotCleaned)
      return false;
    if (batteryExchanged != other.batteryExchanged)
      return false;
    if (isAnalog != other.isAnalog)
      return false;
    if (!remarks.equals(other.remarks))
      return false;
    if (!reportNumber.equals(other.reportNumber))
      return false;
    if (!nextCalDate.equals(other.nextCalDate))
      return false;
    return true;
  }

  public int compareData(Manipulation other) {
    // Returns 0 when all listed fields match and 1 otherwise; it never returns a negative value.
    // The strings are compared with ==, which tests identity.
    return manipulationDetected == other.manipulationDetected && remarks == other.remarks
        && reportNumber == other.reportNumber && nextCalDate == other.nextCalDate
        && deviceOk == other.deviceOk
        && cardSlotCleaned == other.cardSlotCleaned && batteryExchanged == other.batteryExchanged && isAnalog == other.isAnalog ? 0
        : 1;
  }

  @Override
  public String toXmlString() {
    // Picks a message for each flag before the XML is built; these messages are only written for
    // digital devices.
    String strManipulationMsg = manipulationDetected ? TranslationCalibration.a("MOD_CAL_MANIPULATION_DETECTED") :
        TranslationCalibration.a("MOD_CAL_MANIPULATION_NOT_DETECTED");
    String strDeviceIsOKMsg = deviceOk ? TranslationCalibration.a("MOD_CAL_DEVICE_OK") :
        TranslationCalibration.a("MOD_CAL_DEVICE_NOT_OK");
    String strBatteryChangedMsg = batteryExchanged ?
        TranslationCalibration.a("MOD_CAL_COMMON_WORK_BATTERY_CHANGED") :
            TranslationCalibration.a("MOD_CAL_COMMON_WORK_BATTERY_NOT_CHANGED");
    String strCardSlotCleanedMsg = cardSlotCleaned ? TranslationCalibration.a("MOD_CAL_SERVICE_CARDSLOT_CLEANED") :
        TranslationCalibration.a("MOD_CAL_SERVICE_CARDSLOT_NOT_CLEANED");
    // Each element is opened with its value and then closed with the same tag, all inside a
    // MANIPULATION element.
    XmlStream xmlStream = new XmlStream();
    xmlStream.setValueStart("", "MANIPULATION");
    if (!isAnalog) {
      // Boolean values are written as "true" or "false"; text values pass through
      // AttributesImplUtf.xmlEscape first.
      xmlStream.setValueStart(Boolean.toString(manipulationDetected), "MANIPULATION_DETECTED");
      xmlStream.setValueEnd("", "MANIPULATION_DETECTED");
      xmlStream.setValueStart(AttributesImplUtf.xmlEscape(strManipulationMsg), "MANIPULATION_DETECTED_MSG");
      xmlStream.setValueEnd("", "MANIPULATION_DETECTED_MSG");
      xmlStream.setValueStart(Boolean.toString(deviceOk), "DEVICE_IS_OK");
      xmlStream.setValueEnd("", "DEVICE_IS_OK");
      xmlStream.setValueStart(AttributesImplUtf.xmlEscape(strDeviceIsOKMsg), "DEVICE_IS_OK_MSG");
      xmlStream.setValueEnd("", "DEVICE_IS_OK_MSG");
      xmlStream.setValueStart(Boolean.toString(cardSlotCleaned), "CARD_SLOT_CLEANED");
      xmlStream.setValueEnd("", "CARD_SLOT_CLEANED");
      xmlStream.setValueStart(AttributesImplUtf.xmlEscape(strCardSlotCleanedMsg), "CARD_SLOT_CLEANED_MSG");
      xmlStream.setValueEnd("", "CARD_SLOT_CLEANED_MSG");
      xmlStream.setValueStart(Boolean.toString(batteryExchanged), "BATTERY_EXCHANGED");
      xmlStream.setValueEnd("", "BATTERY_EXCHANGED");
      xmlStream.setValueStart(AttributesImplUtf.xmlEscape(strBatteryChangedMsg), "BATTERY_EXCHANGED_MSG");
      xmlStream.setValueEnd("", "BATTERY_EXCHANGED_MSG");
    }
    // Remarks and report number are written for both analog and digital devices.
    xmlStream.setValueStart(AttributesImplUtf.xmlEscape(remarks), "REMARKS");
    xmlStream.setValueEnd("", "REMARKS");
    xmlStream.setValueStart(AttributesImplUtf.xmlEscape(reportNumber), "REPORT_NUMBER");
    xmlStream.setValueEnd("", "REPORT_NUMBER");
    // The date element is written only when FieldControl requires it.
    if(fieldControl.isManipulationNextCalDateRequired()) {
      xmlStream.setValueStart(AttributesImplUtf.xmlEscape(nextCalDate), "NEXT_CAL_DATE");
      xmlStream.setValueEnd("", "NEXT_CAL_DATE");
    }
    xmlStream.setValueEnd("", "MANIPULATION");

    return xmlStream.getXmlString();
  }

  @Override
  public int compareTo(Object other) {
    // Delegates to compareData, so the result is 0 or 1. A non-Manipulation argument makes the
    // cast throw ClassCastException.
    return compareData((Manipulation) other);
  }

}
