package de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.inspection;

import de.ixsavio.tools.xml.AttributesImplUtf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.DownloadAttributes;

/**
 * Repräsentiert das Ergebnis einer Inspektion eines Kontrollgerätes.
 */
public class InspectionResult {

  /**
   * Marks a check result that was never set, which isUnchecked() tests for and which hasBreaches()
   * never counts, since only values above 0 count as a breach.
   */
  public static final int ID_UNCHECKED = -2;

  private DownloadAttributes downloadAttributes;



  private int drivingRestTime = ID_UNCHECKED;

  private int eventsFaults = ID_UNCHECKED;

  private int overspeeding = ID_UNCHECKED;



  /**
   * Leaves downloadAttributes null, so getVin, getVrn and toXmlString throw a NullPointerException
   * on an object built here.
   */
  public InspectionResult() {
    drivingRestTime = ID_UNCHECKED;
    eventsFaults = ID_UNCHECKED;
    overspeeding = ID_UNCHECKED;

  }



  /**
   * Also leaves downloadAttributes null, so only the check results can be read back safely.
   */
  public InspectionResult(int checkedDrivingRestTime, int checkedEventsFaults,
      int checkedOverspeeding) {

    drivingRestTime = checkedDrivingRestTime;
    eventsFaults = checkedEventsFaults;
    overspeeding = checkedOverspeeding;
  }



  /**
   * Leaves all three check results at ID_UNCHECKED, so isUnchecked() is true until setCheckResults
   * or the single setters run.
   */
  public InspectionResult(DownloadAttributes downloadAttributes) {
    this.downloadAttributes = downloadAttributes;
  }



  public void setCheckedDrivingRestTime(int checkedDrivingRestTime) {
    drivingRestTime = checkedDrivingRestTime;
  }



  public void setCheckedEventsFaults(int checkedEventsFaults) {
    eventsFaults = checkedEventsFaults;
  }



  public void setCheckedOverspeeding(int checkedOverspeeding) {
    overspeeding = checkedOverspeeding;
  }



  public int getCheckedDrivingRestTime() {
    return drivingRestTime;
  }



  public int getCheckedEventsFaults() {
    return eventsFaults;
  }



  public int getCheckedOverspeeding() {
    return overspeeding;
  }



  public String getVrn() {
    return downloadAttributes.getVrn();
  }



  public String getVin() {
    return downloadAttributes.getVin();
  }



  public void setCheckResults(int checkedDrivingRestTime, int checkedEventsFaults,
      int checkedOverspeeding) {
    drivingRestTime = checkedDrivingRestTime;
    eventsFaults = checkedEventsFaults;
    overspeeding = checkedOverspeeding;

  }



  /**
   * Es soll festgestellt werden ob auf Grund der hochgeladenen Daten eines Fahrzeuges
   * Verstöße vorliegen oder nicht.
   * 
   * @return true, wenn wenigstens ein Prüfergebnis größer 0 ist. Ansonsten false.
   */
  public boolean hasBreaches() {
    // ID_UNCHECKED (-2) and 0 both count as no breach, so an object with only unchecked results
    // returns false here.
    if (drivingRestTime > 0 || eventsFaults > 0 || overspeeding > 0) {
      return true;
    }
    return false;

  }



  /**
   * Es soll festgestellt werden ob auf Grund der hochgeladenen Daten eines Fahrzeuges
   * ungeprüfte Verstöße auftraten. Ungeprüfte Verletzungen haben den Wert ID_UNCHECKED.
   * 
   * @return true, wenn wenigstens ein Wert im Verletzungstest ID_UNCHECKED ist.
   */
  public boolean isUnchecked() {
    return (drivingRestTime == ID_UNCHECKED || eventsFaults == ID_UNCHECKED || overspeeding == ID_UNCHECKED);
  }



  /**
   * Konvertiert das Objekt in einen XML - String.
   * 
   * @param preLeadingTabs Anzahl der Tabulatoren, die vor allen Ausgabezeilen stehen soll.
   * 
   * @return Den XML - String.
   */
  public String toXmlString(int preLeadingTabs) {
    // Each level adds one tab, so preLeadingTabs 2 puts two tabs before the inspection line and
    // four before each result element.
    String tabs = "";

    for (int i = 0; i < preLeadingTabs; i++) {
      tabs = tabs + "\t";
    }

    StringBuffer strBuffer = new StringBuffer();

    // The date value is written without escaping, while filename, VIN and VRN go through
    // xmlEscape.
    strBuffer.append(tabs + "<" + "inspection" + " " + "date_time" + "=\""
        + downloadAttributes.getDateTime() + "\">\n");

    strBuffer.append(tabs + "\t<" + "inspection_vehicle");
    strBuffer.append(" filename=\"" + AttributesImplUtf.xmlEscape(downloadAttributes.getFilename()) + "\"");
    strBuffer.append(" date_time=\"" + downloadAttributes.getDateTime() + "\"");
    strBuffer.append(" vin=\"" + AttributesImplUtf.xmlEscape(getVin()) + "\"");
    strBuffer.append(" vrn=\"" + AttributesImplUtf.xmlEscape(getVrn()) + "\">\n");

    strBuffer.append(tabs + "\t\t<" + "driving_rest_time" + ">");
    // An unchecked result is written as -2, so a reader of this XML sees ID_UNCHECKED as a plain
    // number.
    strBuffer.append(Integer.toString(getCheckedDrivingRestTime()));
    strBuffer.append("</driving_rest_time>\n");

    strBuffer.append(tabs + "\t\t<" + "event_fault" + ">");
    strBuffer.append(Integer.toString(getCheckedEventsFaults()));
    strBuffer.append("</event_fault>\n");

    strBuffer.append(tabs + "\t\t<" + "overspeeding" + ">");
    strBuffer.append(Integer.toString(getCheckedOverspeeding()));
    strBuffer.append("</overspeeding>\n");
    strBuffer.append(tabs + "\t</" + "inspection_vehicle" + ">\n");
    strBuffer.append(tabs + "</" + "inspection" + ">\n");
    return strBuffer.toString();

  }
}
