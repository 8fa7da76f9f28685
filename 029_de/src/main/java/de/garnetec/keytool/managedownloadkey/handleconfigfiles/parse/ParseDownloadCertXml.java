/*
 * Turns a certificate XML document into DownloadCertData objects and hands them to a
 * DownloadDataInitIf container. startElement maps each element name to an integer tag id and
 * clears the text buffer. characters collects text while a known tag is current. endElement
 * converts that text and stores it on the current certificate. endDocument passes every collected
 * certificate to the container, keyed by its download filename. Parse errors and unreadable date
 * numbers set an inconsistency flag on the container before the exception goes on.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.parse;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadData;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataInitIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.DownloadCertData;

import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser zum Einlesen der Download-Zertifikate
 *
 *
 */
public class ParseDownloadCertXml extends DefaultHandler implements ErrorHandler {

  /**
   * Receives the finished certificates and the inconsistency flags; the constructor makes sure it
   * is never null.
   */
  private DownloadDataInitIf downloadData;

  private Properties properties = new Properties();

  /**
   * Id of the element whose text is being collected, or -1 when no known element is open;
   * endElement sets it back to -1 after every end tag.
   */
  private int currentTag = -1;

  /**
   * Name of the most recently started element, whether known or not; it is only used in the
   * invalid-number messages.
   */
  private String currentElement = "";

  // tag id consts

  public static final int certificatesTag = 0;

  /**
   * Grouping elements such as DOWNLOAD_CERT, CUSTOMER and VEHICLE get an id, as do DOWNLOAD_DATE
   * and the two _STR dates, but endElement has no case for them, so their text is dropped.
   */
  public static final int downloadCertTag = 1;

  public static final int downloadFilenameTag = 2;

  public static final int downloadDateTag = 3;

  public static final int customerTag = 4;

  public static final int customerNameTag = 5;

  public static final int customerAddressTag = 6;

  public static final int customerCardDetailsTag = 7;

  public static final int vehicleTag = 8;

  public static final int vinTag = 9;

  public static final int vrnTag = 10;

  public static final int vehicleManufacturerTag = 11;

  public static final int vehicleModelTag = 12;

  public static final int workshopTag = 13;

  public static final int workshopNameTag = 14;

  public static final int workshopAddressTag = 15;

  public static final int workshopApprovalTag = 16;

  public static final int workshopCardNumberTag = 17;

  public static final int workshopTechnicianNameTag = 18;

  public static final int workshopCertificateNumberTag = 19;

  public static final int recDownloadTag = 20;

  public static final int recDownloadDateSuppliedTag = 21;

  public static final int recDownloadDateSuppliedStrTag = 22;

  public static final int recDownloadDateOriginalTag = 23;

  public static final int recDownloadDateOriginalStrTag = 24;

  public static final int recDownloadDisplayTag = 25;

  public static final int recDownloadPrintTag = 26;

  public static final int recDownloadAnyTag = 27;

  public static final int recDownloadAllTag = 28;

  public static final int recDownloadDataSuppliedTag = 29;

  public static final int recDownloadReasonTag = 30;

  public static final int vehicleUnitTag = 31;

  public static final int vehicleUnitManufacturerTag = 32;

  public static final int vehicleUnitModelTag = 33;

  public static final int vehicleUnitLocationCabTag = 34;

  public static final int vehicleUnitDateManufacturingTag = 35;

  public static final int vehicleUnitApprovalMarkTag = 36;

  public static final int vehicleUnitVisibilityPlaqueTag = 37;

  public static final int vehicleUnitSerialNumberTag = 38;

  /**
   * Certificates in document order; endElement fills the list and only endDocument hands it to the
   * container.
   */
  ArrayList certs = new ArrayList();

  /**
   * Certificate that all field setters write into; it is replaced each time a DOWNLOAD_FILENAME
   * element ends.
   */
  DownloadCertData currentCert;

  String text = "";



  /**
   * Konstruktor
   */
  public ParseDownloadCertXml(DownloadDataInitIf downloadData) {

    // A null container is replaced by a fresh DownloadData, so later calls need no null check.
    if (downloadData != null) {
      this.downloadData = downloadData;
    } else {
      this.downloadData = new DownloadData("", "", "");
    }

  }



  public void characters(char[] ch, int start, int length) throws SAXException {
    if (currentTag != -1) {
      // SAX may deliver one element's text in several chunks, so the chunks are appended; while
      // currentTag is -1 nothing is kept, which keeps text empty then.
      text += new String(ch, start, length);
    }

  }



  public void endDocument() {
    int i;
    // addDownloadCert is called once per certificate in document order; how duplicate filenames
    // are handled is left to the container.
    for (i = 0; i < certs.size(); i++) {
      currentCert = (DownloadCertData) certs.get(i);
      downloadData.addDownloadCert(currentCert.getDownloadFilename(), currentCert);
    }
  }



  public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    long lValue = 0;
    // Only the two millisecond dates are parsed as numbers, e.g. text "0" gives new Date(0), the
    // epoch; the text is not trimmed, so surrounding whitespace or empty text fails parseLong.
    if (currentTag == recDownloadDateSuppliedTag || currentTag == recDownloadDateOriginalTag) {
      try {
        lValue = Long.parseLong(text);
      } catch (Exception ex) {
        // On a bad number the message is logged, the container's inspection-inconsistent flag is
        // set, and the SAXException aborts the parse, so endDocument does not deliver any
        // certificates.
        System.err.println("The value " + currentElement + "is invalid. Actual value is: " + text);
        downloadData.setInspectionXMLIsInconsistent();
        throw new SAXException("The value " + currentElement + "is invalid. Actual value is: "
            + text, ex);
      }
    }

    // Since currentTag is reset after every end tag, only the end tag of the innermost known
    // element reaches a case; a parent's end tag arrives with -1 and matches none.
    switch (currentTag) {
      case downloadFilenameTag:
        // Each certificate starts here, and every later field is written into it; the fields must
        // therefore follow a DOWNLOAD_FILENAME, because currentCert is null until the first one.
        currentCert = new DownloadCertData(text);
        certs.add(currentCert);
        break;


      case customerNameTag:
        currentCert.setCustomerName(text);
        break;


      case customerAddressTag:
        currentCert.setCustomerAddress(text);
        break;
      case customerCardDetailsTag:
        currentCert.setCustomerCardDetails(text);
        break;


      case vinTag:
        currentCert.setVin(text);
        break;


      case vrnTag:
        currentCert.setVrn(text);
        break;

      case vehicleManufacturerTag:
        currentCert.setVehicleManufacturer(text);
        break;


      case vehicleModelTag:
        currentCert.setVehicleModel(text);
        break;

      case workshopNameTag:
        currentCert.setWorkshopName(text);
        break;


      case workshopAddressTag:
        currentCert.setWorkshopAddress(text);
        break;


      case workshopApprovalTag:
        currentCert.setWorkshopApproval(text);
        break;


      case workshopCardNumberTag:
        currentCert.setWorkshopCardNumber(text);
        break;


      case workshopTechnicianNameTag:
        currentCert.setWorkshopTechnicianName(text);
        break;


      case workshopCertificateNumberTag:
        currentCert.setWorkshopCertificateNumber(text);
        break;


      case recDownloadDateSuppliedTag:
        currentCert.setRecDownloadDateSupplied(new Date(lValue));
        break;


      case recDownloadDateOriginalTag:
        currentCert.setRecDownloadDateOriginal(new Date(lValue));
        break;


      case recDownloadDisplayTag:
        // new Boolean(text) is true only for "true" in any letter case; any other text, including
        // "1" or an empty string, gives false.
        currentCert.setRecDownloadDisplay(new Boolean(text));
        break;


      case recDownloadPrintTag:
        currentCert.setRecDownloadPrint(new Boolean(text));
        break;


      case recDownloadAnyTag:
        currentCert.setRecDownloadAny(new Boolean(text));
        break;


      case recDownloadAllTag:
        currentCert.setRecDownloadAll(new Boolean(text));
        break;


      case recDownloadDataSuppliedTag:
        currentCert.setRecDownloadDisplay(new Boolean(text));
        break;


      case recDownloadReasonTag:
        currentCert.setRecDownloadReason(text);
        break;


      case vehicleUnitManufacturerTag:
        currentCert.setVehicleUnitManufacturer(text);
        break;


      case vehicleUnitModelTag:
        currentCert.setVehicleUnitModel(text);
        break;


      case vehicleUnitLocationCabTag:
        currentCert.setVehicleUnitLocationCab(text);
        break;


      case vehicleUnitDateManufacturingTag:
        // The manufacturing date is kept as raw text, unlike the two REC_DOWNLOAD dates, which are
        // parsed into Date objects.
        currentCert.setVehicleUnitDateManufacturing(text);
        break;


      case vehicleUnitApprovalMarkTag:
        currentCert.setVehicleUnitApprovalMark(text);
        break;


      case vehicleUnitVisibilityPlaqueTag:
        currentCert.setVehicleUnitVisibilityPlaque(new Boolean(text));
        break;


      case vehicleUnitSerialNumberTag:
        currentCert.setVehicleUnitSerialNumber(text);
        break;
    }

    // Clearing both values makes characters ignore text between this end tag and the next start
    // tag, such as whitespace before a sibling element.
    text = "";
    currentTag = -1;


  }



  public void error(SAXParseException exception) throws SAXException {

    // The download-cert flag is set first; DefaultHandler.error then ignores the recoverable
    // error, so parsing goes on.
    downloadData.setDownloadCertXMLIsInconsistent();
    super.error(exception);
  }



  public void fatalError(SAXParseException exception) throws SAXException {

    // The flag is set before DefaultHandler.fatalError throws the exception, which ends the parse.
    downloadData.setDownloadCertXMLIsInconsistent();
    super.fatalError(exception);
  }



  public void startElement(String namespaceURI, String localName, String qName, Attributes attrs)
      throws SAXException {
    // Stored for every element, known or not, so the error message names the element that started
    // last.
    currentElement = qName;

    int newTag = -1;

    // Each name is tested with its own if; the names are all different, so at most one matches and
    // the order of the tests does not matter.
    if (qName.equals("DOWNLOAD_CERT")) {
      newTag = downloadCertTag;
    }

    if (qName.equals("DOWNLOAD_FILENAME")) {
      newTag = downloadFilenameTag;
    }

    if (qName.equals("DOWNLOAD_DATE")) {
      newTag = downloadDateTag;
    }

    if (qName.equals("CUSTOMER")) {
      newTag = customerTag;
    }

    if (qName.equals("CUSTOMER_NAME")) {
      newTag = customerNameTag;
    }

    if (qName.equals("CUSTOMER_ADDRESS")) {
      newTag = customerAddressTag;
    }

    if (qName.equals("CUSTOMER_CARD_DETAILS")) {
      newTag = customerCardDetailsTag;
    }

    if (qName.equals("VEHICLE")) {
      newTag = vehicleTag;
    }

    if (qName.equals("VIN")) {
      newTag = vinTag;
    }

    if (qName.equals("VRN")) {
      newTag = vrnTag;
    }

    if (qName.equals("VEHICLE_MANUFACTURER")) {
      newTag = vehicleManufacturerTag;
    }

    if (qName.equals("VEHICLE_MODEL")) {
      newTag = vehicleModelTag;
    }

    if (qName.equals("WORKSHOP")) {
      newTag = workshopTag;
    }

    if (qName.equals("WORKSHOP_NAME")) {
      newTag = workshopNameTag;
    }

    if (qName.equals("WORKSHOP_ADDRESS")) {
      newTag = workshopAddressTag;
    }

    if (qName.equals("WORKSHOP_APPROVAL")) {
      newTag = workshopApprovalTag;
    }

    if (qName.equals("WORKSHOP_CARDNUMBER")) {
      newTag = workshopCardNumberTag;
    }

    if (qName.equals("WORKSHOP_TECHNICIAN_NAME")) {
      newTag = workshopTechnicianNameTag;
    }

    if (qName.equals("WORKSHOP_CERTIFICATE_NUMBER")) {
      newTag = workshopCertificateNumberTag;
    }

    if (qName.equals("REC_DOWNLOAD_DATE_SUPPLIED")) {
      newTag = recDownloadDateSuppliedTag;
    }

    if (qName.equals("REC_DOWNLOAD_DATE_SUPPLIED_STR")) {
      newTag = recDownloadDateSuppliedStrTag;
    }

    if (qName.equals("REC_DOWNLOAD_DATE_ORIGINAL")) {
      newTag = recDownloadDateOriginalTag;
    }

    if (qName.equals("REC_DOWNLOAD_DATE_ORIGINAL_STR")) {
      newTag = recDownloadDateOriginalStrTag;
    }

    if (qName.equals("REC_DOWNLOAD_DISPLAY")) {
      newTag = recDownloadDisplayTag;
    }

    if (qName.equals("REC_DOWNLOAD_PRINT")) {
      newTag = recDownloadPrintTag;
    }

    if (qName.equals("REC_DOWNLOAD_ANY")) {
      newTag = recDownloadAnyTag;
    }

    if (qName.equals("REC_DOWNLOAD_ALL")) {
      newTag = recDownloadAllTag;
    }

    if (qName.equals("REC_DOWNLOAD_DATA_SUPPLIED")) {
      newTag = recDownloadDataSuppliedTag;
    }

    if (qName.equals("REC_DOWNLOAD_REASON")) {
      newTag = recDownloadReasonTag;
    }

    if (qName.equals("VEHICLE_UNIT")) {
      newTag = vehicleUnitTag;
    }

    if (qName.equals("VEHICLE_UNIT_MANUFACTURER")) {
      newTag = vehicleUnitManufacturerTag;
    }

    if (qName.equals("VEHICLE_UNIT_MODEL")) {
      newTag = vehicleUnitModelTag;
    }

    if (qName.equals("VEHICLE_UNIT_LOCATION_CAB")) {
      newTag = vehicleUnitLocationCabTag;
    }

    if (qName.equals("VEHICLE_UNIT_DATE_MANUFACTURING")) {
      newTag = vehicleUnitDateManufacturingTag;
    }

    if (qName.equals("VEHICLE_UNIT_APPROVAL_MARK")) {
      newTag = vehicleUnitApprovalMarkTag;
    }

    if (qName.equals("VEHICLE_UNIT_VISIBILITY_PLAQUE")) {
      newTag = vehicleUnitVisibilityPlaqueTag;
    }

    if (qName.equals("VEHICLE_UNIT_SERIAL_NUMBER")) {
      newTag = vehicleUnitSerialNumberTag;
    }

    if (qName.equals("CERTIFICATES")) {
      newTag = certificatesTag;
    }

    if (qName.equals("REC_DOWNLOAD")) {
      newTag = recDownloadTag;
    }

    // Unknown names are printed to standard output and keep id -1, so their text is never
    // collected.
    if (newTag == -1) {
      System.out.println(qName);
    }

    // The buffer is cleared only when the id changes; when the id stays -1 the buffer is already
    // empty, because characters keeps nothing at -1.
    if (newTag != currentTag) {
      text = "";
      currentTag = newTag;
    }

  }


}
