/*
 * Groups the five models of one calibration record (workshop, customer, device, manipulation and
 * tyre parameters) and offers flat getters and setters that forward each value to the model that
 * owns it. The constructor passes the analog flag to four models, while the tyre model comes from
 * its field initializer. clone rebuilds the record from each model's own clone. toXmlString joins
 * the models' XML fragments under a CALIBRATION element with a formatted date and a type label.
 * hasChanges ORs the models' isValid results.
 */
package de.garnetec.keytool.modules.calibration.common;

import de.ixsavio.tools.xml.AttributesImplUtf;
import de.ixsavio.tools.xml.XmlStream;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.ToXmlString;
import de.garnetec.keytool.modules.calibration.panes.customer.ModelCustomer;
import de.garnetec.keytool.modules.calibration.panes.devicecalibration.ModelDevice;
import de.garnetec.keytool.modules.calibration.panes.manipulation.ModelManipulation;
import de.garnetec.keytool.modules.calibration.panes.tyre.ModelTyreParameter;
import de.garnetec.keytool.modules.calibration.panes.workshop.ModelWorkshop;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.tree.TreePath;

/**
 * Class CalibrationData is the main point for calibration
 */
public class CalibrationData implements Serializable, Cloneable, ToXmlString {
  /**
   * setWorkshop can replace this model. Every workshop delegate below dereferences this field, so
   * it must not be null while those delegates are in use.
   */
  ModelWorkshop workshop;
  ModelCustomer customer;
  ModelDevice device;
  ModelManipulation manipulation;
  /**
   * Created by the no-argument constructor in this initializer, which runs before the constructor
   * body. Unlike the other four models, it never receives the analog flag.
   */
  ModelTyreParameter tyreParameter = new ModelTyreParameter();

  /**
   * Grows with every appendTreePath call and is never cleared by this class.
   */
  String treeText = "";
  /**
   * Seconds since the epoch, truncated by the integer division; for example, 1234567 ms becomes
   * 1234. toXmlString multiplies by 1000 again, so the sub-second part is lost.
   */
  long calibrationTime = System.currentTimeMillis() / 1000;
  boolean analog = false;

  /**
   * Deserialization only accepts streams written with the same value. Changing it makes previously
   * written instances fail to load.
   */
  private static final long serialVersionUID = 4118047720703665840L;

  /**
   * The flag is stored and also passed to four of the models. clone later hands the stored flag to
   * the new instance.
   */
  public CalibrationData(boolean isAnalog) {
    this.analog = isAnalog;
    this.workshop = new ModelWorkshop(isAnalog);
    this.device = new ModelDevice(isAnalog);
    this.manipulation = new ModelManipulation(isAnalog);
    this.customer = new ModelCustomer(isAnalog);
  }

  /**
   * Appends each path component's toString followed by a tab; for example, a path Root, Vehicle
   * adds "Root\tVehicle\t". A second call appends after the first, so several paths run together
   * in one string.
   */
  public void appendTreePath(TreePath treePath) {
    for (int i = 0; i < treePath.getPathCount(); i++) {
      treeText = treeText + treePath.getPathComponent(i).toString() + "\t";

    }
  }

  public String getTreeText() {
    return treeText;
  }

  /**
   * Sets the calibration time value.
   * 
   * @param oldTimeValue the time value to set
   */
  public void setCalibrationTime(long oldTimeValue) {
    // The value must be in seconds, matching the field's unit, because toXmlString multiplies it
    // by 1000 to build the date.
    this.calibrationTime = oldTimeValue;
  }

  public long getCalibrationTime() {
    return calibrationTime;
  }

  /**
   * Returns the customer model.
   * 
   * @return model customer
   */
  public ModelCustomer getCustomer() {
    return customer;
  }

  /**
   * Sets the customer model.
   * 
   * @param customer the customer model
   */
  public void setCustomer(ModelCustomer customer) {
    // Stores the reference as given. Every customer delegate below reads through this instance, so
    // replacing it redirects all of them.
    this.customer = customer;
  }

  /**
   * Returns the device model.
   * 
   * @return the device model
   */
  public ModelDevice getDevice() {
    return device;
  }

  /**
   * Sets the device model.
   * 
   * @param device the device model to set
   */
  public void setDevice(ModelDevice device) {
    this.device = device;
  }

  /**
   * Returns the manipulation model.
   * 
   * @return the manipulation model
   */
  public ModelManipulation getManipulation() {
    return manipulation;
  }

  /**
   * Sets the manipulation model.
   * 
   * @param manipulation the model to set
   */
  public void setManipulation(ModelManipulation manipulation) {
    this.manipulation = manipulation;
  }

  /**
   * Returns the tyre parameter.
   * 
   * @return the tyreParameter
   */
  public ModelTyreParameter getTyreParameter() {
    return tyreParameter;
  }

  /**
   * Sets the tyre parameter.
   * 
   * @param tyre the tyreParameter to set
   */
  public void setTyreParameter(ModelTyreParameter tyre) {
    this.tyreParameter = tyre;
  }

  /**
   * Like every flat accessor in this class, it forwards directly to the owning model, so it throws
   * NullPointerException if that model was set to null.
   */
  public String getCustomerName() {
    return customer.getName();
  }

  public void setCustomerName(String name) {
    customer.setName(name);
  }

  public String getCustomerAddress() {
    return customer.getAddress();
  }

  public void setCustomerAddress(String address) {
    customer.setAddress(address);
  }

  public String getCustomerPostalCode() {
    return customer.getPostalCode();
  }

  public void setCustomerPostalCode(String plz) {
    customer.setPostalCode(plz);
  }

  public String getCustomerCity() {
    return customer.getCity();
  }

  public void setCustomerCity(String ort) {
    customer.setCity(ort);
  }

  public String getVin() {
    return customer.getVin();
  }

  public void setVin(String vin) {
    customer.setVin(vin);
  }

  public String getVrn() {
    return customer.getVrn();
  }

  public void setVrn(String vrn) {
    customer.setVrn(vrn);
  }

  public String getVehicleManufacturer() {
    return customer.getVehicleManufacturer();
  }

  public void setVehicleManufacturer(String vehicleManufacturer) {
    customer.setVehicleManufacturer(vehicleManufacturer);
  }

  public String getVehicleType() {
    return customer.getVehicleType();
  }

  public void setVehicleType(String vehicleType) {
    customer.setVehicleType(vehicleType);
  }

  public String getTachoType() {
    return customer.getTachoType();
  }

  public void setTachoType(String tachoType) {
    customer.setTachoType(tachoType);
  }

  public String getTachoNumber() {
    return customer.getTachoNumber();
  }

  public void setTachoNumber(String tachoNumber) {
    customer.setTachoNumber(tachoNumber);
  }

  /**
   * The odometer and speed range values live on the customer model, not on the device model.
   */
  public long getOdometerAfter() {
    return customer.getOdometerAfter();
  }

  public void setOdometerAfter(long odometerAfter) {
    customer.setOdometerAfter(odometerAfter);
  }

  public int getSpeedRange() {
    return customer.getSpeedRange();
  }

  public void setSpeedRange(int speedRange) {
    customer.setSpeedRange(speedRange);
  }

  public float getClockDeviation() {
    return device.getClockDeviation();
  }

  public long getOdometerChecking() {
    return device.getOdometerChecking();
  }

  /**
   * The three device values are forwarded unchanged as int. The device model stores them.
   */
  public int getDeviceValue1() {
    return device.getV1();
  }

  public int getDeviceValue2() {
    return device.getV2();
  }

  public int getDeviceValue3() {
    return device.getV3();
  }

  public void setClockDeviation(float clockDeviation) {
    device.setClockDeviation(clockDeviation);
  }

  public void setOdometerChecking(long odometerChecking) {
    device.setOdometerChecking(odometerChecking);
  }

  public void setDeviceValue1(int v1) {
    device.setV1(v1);
  }

  public void setDeviceValue2(int v2) {
    device.setV2(v2);
  }

  public void setDeviceValue3(int v3) {
    device.setV3(v3);
  }

  public String getRemarks() {
    return manipulation.getRemarks();
  }

  public void setRemarks(String remarks) {
    manipulation.setRemarks(remarks);
  }

  public boolean isManipulationDetected() {
    return manipulation.isManipulationDetected();
  }

  /**
   * Reads the manipulation model's isDeviceOk flag under another name. setDeviceManipulationFree
   * writes the same flag.
   */
  public boolean isDeviceManipulationFree() {
    return manipulation.isDeviceOk();
  }

  public void setManipulationDetected(boolean manipulationDetected) {
    manipulation.setManipulationDetected(manipulationDetected);
  }

  public void setDeviceManipulationFree(boolean deviceHasNoManipulation) {
    manipulation.setDeviceOk(deviceHasNoManipulation);
  }

  public boolean isBatteryExchanged() {
    return manipulation.isBatteryExchanged();
  }

  public boolean isCardSlotsCleaned() {
    return manipulation.isCardSlotsCleaned();
  }

  public void setBatteryExchanged(boolean batteryExchanged) {
    manipulation.setBatteryExchanged(batteryExchanged);
  }

  public void setCardSlotsCleaned(boolean cardSlotsCleaned) {
    manipulation.setCardSlotsCleaned(cardSlotsCleaned);
  }

  /**
   * The tyre accessors read and write the model held in tyreParameter. setTyreParameter can swap
   * that model, which redirects all of them.
   */
  public String getTyreSize() {
    return tyreParameter.getTyreSize();
  }

  public void setTyreSize(String tyreSize) {
    tyreParameter.setTyreSize(tyreSize);
  }

  public float getTyrePressure() {
    return tyreParameter.getTyrePressure();
  }

  public void setTyrePressure(float tyrePressure) {
    tyreParameter.setTyrePressure(tyrePressure);
  }

  public int getTyreValue1() {
    return tyreParameter.getValue1();
  }

  public void setTyreValues(int w, int k) {
    tyreParameter.setValues(w, k);
  }

  public int getTyreValue2() {
    return tyreParameter.getValue2();
  }

  public int getTyreValue3() {
    return tyreParameter.getValue3();
  }

  public void setTyreValue3(int l) {
    tyreParameter.setValue3(l);
  }

  public int getTyreValue4() {
    return tyreParameter.getValue4();
  }

  public void setTyreValue4(int old) {
    tyreParameter.setValue4(old);
  }

  public String getTyreNote() {
    return tyreParameter.getNote();
  }

  public void setCalibrationReason(String calReason) {
    tyreParameter.setCalibrationReason(calReason);
  }

  /**
   * Creates a clone of this instance.
   */
  @Override
  public Object clone() {
    // The constructor first builds fresh models, and the lines below replace them with clones of
    // this instance's models. The copy therefore holds whatever objects each model's clone
    // returns, not the originals.
    CalibrationData retVal = new CalibrationData(this.analog);

    retVal.workshop = (ModelWorkshop) this.workshop.clone();
    retVal.customer = (ModelCustomer) this.customer.clone();
    retVal.device = (ModelDevice) this.device.clone();
    retVal.manipulation = (ModelManipulation) this.manipulation.clone();
    retVal.tyreParameter = (ModelTyreParameter) this.tyreParameter.clone();

    // A String is immutable, so sharing the reference is enough. The time and the flag are
    // primitives copied by value.
    retVal.treeText = this.treeText;
    retVal.calibrationTime = this.calibrationTime;
    retVal.analog = this.analog;

    return retVal;
  }

  /**
   * Writes a freshly built digital instance through ObjectOutputStream and prints any IOException
   * to standard error. The finally block closes the file stream and swallows any exception there,
   * including the NullPointerException raised when the stream never opened.
   */
  public static void main(String[] args) {
    CalibrationData cal = new CalibrationData(false);

    OutputStream fos = null;
    try {
      fos = new FileOutputStream("C:\\Serializable.obj");
      ObjectOutputStream objectOut = new ObjectOutputStream(fos);
      objectOut.writeObject(cal);
    } catch (IOException e) {
      System.err.println(e);
    } finally {
      try {
        fos.close();
      } catch (Exception e1) {
      }
    }
  }

  /**
   * Returns true as soon as any one of the five models reports isValid true. The OR
   * short-circuits, so later models are not queried once an earlier one returns true.
   */
  public boolean hasChanges() {
    return workshop.isValid() || customer.isValid() || device.isValid() || manipulation.isValid()
        || tyreParameter.isValid();
  }

  @Override
  public String toXmlString() {
    // Uses medium style in the JVM's default locale, so the date text in the XML changes with the
    // locale the program runs under.
    DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());

    String xml = "";

    XmlStream xmlStream = new XmlStream();
    // Only the document start and the opening CALIBRATION element go through XmlStream. Its text
    // is read once, and everything after that is plain string concatenation, including the closing
    // tag.
    xmlStream.startDocument();

    xmlStream.startElement("CALIBRATION", "CALIBRATION", "CALIBRATION", new AttributesImplUtf());

    // The type label comes from the translation resources, so the CALIBRATION_TYPE text depends on
    // the loaded language and the analog flag.
    String calType = "";
    if (analog) {
      calType = TranslationCalibration.getString("RPT_CAL_TYPE_ANALOG");
    } else {
      calType = TranslationCalibration.getString("RPT_CAL_TYPE_DIGITAL");
    }
    xml = xmlStream.getXmlString();

    // The stored seconds are turned back into milliseconds for Date. The formatted text is
    // escaped, so characters such as & or < in a localized date keep the markup well formed.
    xml = xml + "<CALIBRATION_DATE>" + AttributesImplUtf.xmlEscape(df.format(new Date(calibrationTime * 1000)))
        + "</CALIBRATION_DATE>\n";
    xml = xml + "<CALIBRATION_TYPE>" + AttributesImplUtf.xmlEscape(calType) + "</CALIBRATION_TYPE>\n";
    // Each model adds its own fragment in this fixed order: workshop, customer, device,
    // manipulation, then tyre parameters.
    xml = xml + workshop.toXmlString();
    xml = xml + customer.toXmlString();
    xml = xml + device.toXmlString();
    xml = xml + manipulation.toXmlString();
    xml = xml + tyreParameter.toXmlString();
    xml = xml + "</CALIBRATION>";
    return xml;
  }

  /**
   * Card holder, card number and seal values are read straight from the workshop model; this class
   * keeps no copy of them.
   */
  public String getCardHolderFirstName() {
    return this.workshop.getCardHolderFirstName();
  }

  public String getCardHolderSurName() {
    return this.workshop.getCardHolderSurName();
  }

  public String getCardNumber() {
    return this.workshop.getCardNumber();
  }

  public String getSealNumber() {
    return this.workshop.getSealNumber();
  }

  public String getWorkshopName() {
    return this.workshop.getName();
  }

  public String getWorkshopAddress() {
    return this.workshop.getAddress();
  }

  public void setCardHolderFirstName(String cardHolderFirstName) {
    this.workshop.setCardHolderFirstName(cardHolderFirstName);
  }

  public void setCardHolderSurName(String cardHolderSureName) {
    this.workshop.setCardHolderSurName(cardHolderSureName);
  }

  public void setCardNumber(String cardNumber) {
    this.workshop.setCardNumber(cardNumber);
  }

  public void setSealNumber(String sealNumber) {
    this.workshop.setSealNumber(sealNumber);
  }

  public void setWorkshopName(String workshopName) {
    this.workshop.setName(workshopName);
  }

  public void setWorkshopAddress(String workshopAddress) {
    this.workshop.setAddress(workshopAddress);
  }

  /**
   * @return the workshop
   */
  public ModelWorkshop getWorkshop() {
    return this.workshop;
  }

  /**
   * @param workshop the workshop to set
   */
  public void setWorkshop(ModelWorkshop workshop) {
    this.workshop = workshop;
  }

  public boolean isAnalog() {
    return this.analog;
  }

  /**
   * Changes only the flag that toXmlString and clone read. The models keep the analog setting they
   * were built with.
   */
  public void setAnalog(boolean isAnalog) {
    this.analog = isAnalog;
  }

  /**
   * Sensor serial, manufacturer and manufacturing date are stored on the customer model alongside
   * the vehicle data.
   */
  public void setSensorSerial(String sensorSerial) {
    customer.setSensorSerial(sensorSerial);
  }

  public String getSensorSerial() {
    return customer.getSensorSerial();
  }

  public String getSensorManufacturer() {
    return customer.getSensorManufacturer();
  }

  public void setSensorManufacturer(String sensorManufacturer) {
    customer.setSensorManufacturer(sensorManufacturer);
  }

  public String getSensorManufacturingDate() {
    return customer.getSensorManufacturingDate();
  }

  public void setSensorManufacturingDate(String sensorManufacturingDate) {
    customer.setSensorManufacturingDate(sensorManufacturingDate);
  }

  public void setPhone(String phone) {
    customer.setPhone(phone);
  }

  public void setFax(String fax) {
    customer.setFax(fax);
  }

  public void setVat(String vat) {
    customer.setVat(vat);
  }

  public void setOdometer(long odometer) {
    customer.setOdometer(odometer);
  }

  public void setBrand(String brand) {
    customer.setBrand(brand);
  }

  public void setTachoManufacturingDate(String tachoManufacturingDate) {
    customer.setTachoManufacturingDate(tachoManufacturingDate);
  }

  public String getFax() {
    return customer.getFax();
  }

  public String getTachoManufacturingDate() {
    return customer.getTachoManufacturingDate();
  }

  public String getBrand() {
    return customer.getBrand();
  }

  public long getOdometer() {
    return customer.getOdometer();
  }

  public String getPhone() {
    return customer.getPhone();
  }

  public String getVat() {
    return customer.getVat();
  }

  public String getWorkshopPhone() {
    return workshop.getPhone();
  }

  public String getWorkshopFax() {
    return workshop.getFax();
  }

  public String getWorkshopApproval() {
    return workshop.getApproval();
  }

  public String getTechnicianAuthorisationNo() {
    return workshop.getTechnicianAuthorisationNo();
  }

  public void setWorkshopPhone(String workshopPhone) {
    workshop.setPhone(workshopPhone);
  }

  public void setWorkshopFax(String workshopFax) {
    workshop.setFax(workshopFax);
  }

  public void setWorkshopApproval(String workshopApproval) {
    workshop.setApproval(workshopApproval);
  }

  public void setTechnicianAuthorisationNo(String technicianAuthorisationNo) {
    workshop.setTechnicianAuthorisationNo(technicianAuthorisationNo);
  }

  /**
   * The report serial number and the next calibration date are stored on the manipulation model,
   * not on the workshop or customer model.
   */
  public void setReportSerialNo(String reportSerialNo) {
    manipulation.setReportSerialNo(reportSerialNo);
  }

  public String getReportSerialNo() {
    return manipulation.getReportSerialNo();
  }

  public void setNextCalDate(String nextCalDate) {
    manipulation.setNextCalDate(nextCalDate);
  }

  public String getNextCalDate() {
    return manipulation.getNextCalDate();
  }

}
