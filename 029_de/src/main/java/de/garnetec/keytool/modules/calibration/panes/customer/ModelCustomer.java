package de.garnetec.keytool.modules.calibration.panes.customer;

import de.ixsavio.tools.xml.AttributesImplUtf;
import de.ixsavio.tools.xml.XmlStream;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.ToXmlString;

import java.io.Serializable;

/**
 * The customer of a calibration: owner, vehicle, tachograph and motion sensor as entered in the customer pane.
 * Like the other pane models, isValid reports the alert state: true when the customer name, VIN or VRN is empty.
 */
public class ModelCustomer implements Serializable, Cloneable, ToXmlString
{
    public static final long serialVersionUID = 1L;

    /** Kept for clone(); analog and digital devices share the fields. */
    private boolean analog = false;

    private String name = "";
    private String address = "";
    private String postalCode = "";
    private String city = "";
    private String phone = "";
    private String fax = "";
    private String vat = "";
    private String vin = "";
    private String vrn = "";
    private String brand = "";
    private String vehicleManufacturer = "";
    private String vehicleType = "";
    private String tachoType = "";
    private String tachoNumber = "";
    private String tachoManufacturingDate = "";
    private String sensorManufacturer = "";
    private String sensorSerial = "";
    private String sensorManufacturingDate = "";
    private long odometer;
    private long odometerAfter;
    private int speedRange;

    public ModelCustomer(boolean isAnalog)
    {
        analog = isAnalog;
    }

    @Override
    public Object clone()
    {
        ModelCustomer retVal = new ModelCustomer(analog);
        retVal.name = name;
        retVal.address = address;
        retVal.postalCode = postalCode;
        retVal.city = city;
        retVal.phone = phone;
        retVal.fax = fax;
        retVal.vat = vat;
        retVal.vin = vin;
        retVal.vrn = vrn;
        retVal.brand = brand;
        retVal.vehicleManufacturer = vehicleManufacturer;
        retVal.vehicleType = vehicleType;
        retVal.tachoType = tachoType;
        retVal.tachoNumber = tachoNumber;
        retVal.tachoManufacturingDate = tachoManufacturingDate;
        retVal.sensorManufacturer = sensorManufacturer;
        retVal.sensorSerial = sensorSerial;
        retVal.sensorManufacturingDate = sensorManufacturingDate;
        retVal.odometer = odometer;
        retVal.odometerAfter = odometerAfter;
        retVal.speedRange = speedRange;
        return retVal;
    }

    public boolean isValid()
    {
        return empty(name) || empty(vin) || empty(vrn);
    }

    private static boolean empty(String value)
    {
        return value == null || value.trim().length() == 0;
    }

    @Override public String toXmlString()
    {
        XmlStream xmlStream = new XmlStream();
        xmlStream.setValueStart("", "CUSTOMER");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(name), "NAME");
        xmlStream.setValueEnd("", "NAME");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(address), "ADDRESS");
        xmlStream.setValueEnd("", "ADDRESS");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(postalCode), "POSTAL_CODE");
        xmlStream.setValueEnd("", "POSTAL_CODE");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(city), "CITY");
        xmlStream.setValueEnd("", "CITY");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(phone), "PHONE");
        xmlStream.setValueEnd("", "PHONE");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(fax), "FAX");
        xmlStream.setValueEnd("", "FAX");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(vat), "VAT");
        xmlStream.setValueEnd("", "VAT");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(vin), "VIN");
        xmlStream.setValueEnd("", "VIN");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(vrn), "VRN");
        xmlStream.setValueEnd("", "VRN");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(brand), "BRAND");
        xmlStream.setValueEnd("", "BRAND");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(vehicleManufacturer), "VEHICLE_MANUFACTURER");
        xmlStream.setValueEnd("", "VEHICLE_MANUFACTURER");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(vehicleType), "VEHICLE_TYPE");
        xmlStream.setValueEnd("", "VEHICLE_TYPE");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(tachoType), "TACHO_TYPE");
        xmlStream.setValueEnd("", "TACHO_TYPE");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(tachoNumber), "TACHO_NUMBER");
        xmlStream.setValueEnd("", "TACHO_NUMBER");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(tachoManufacturingDate), "TACHO_MANUFACTURING_DATE");
        xmlStream.setValueEnd("", "TACHO_MANUFACTURING_DATE");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(sensorManufacturer), "SENSOR_MANUFACTURER");
        xmlStream.setValueEnd("", "SENSOR_MANUFACTURER");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(sensorSerial), "SENSOR_SERIAL");
        xmlStream.setValueEnd("", "SENSOR_SERIAL");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(sensorManufacturingDate), "SENSOR_MANUFACTURING_DATE");
        xmlStream.setValueEnd("", "SENSOR_MANUFACTURING_DATE");
        xmlStream.setValueStart(Long.toString(odometer), "ODOMETER");
        xmlStream.setValueEnd("", "ODOMETER");
        xmlStream.setValueStart(Long.toString(odometerAfter), "ODOMETER_AFTER");
        xmlStream.setValueEnd("", "ODOMETER_AFTER");
        xmlStream.setValueStart(Integer.toString(speedRange), "SPEED_RANGE");
        xmlStream.setValueEnd("", "SPEED_RANGE");
        xmlStream.setValueEnd("", "CUSTOMER");
        return xmlStream.getXmlString();
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getPostalCode()
    {
        return postalCode;
    }

    public void setPostalCode(String postalCode)
    {
        this.postalCode = postalCode;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getFax()
    {
        return fax;
    }

    public void setFax(String fax)
    {
        this.fax = fax;
    }

    public String getVat()
    {
        return vat;
    }

    public void setVat(String vat)
    {
        this.vat = vat;
    }

    public String getVin()
    {
        return vin;
    }

    public void setVin(String vin)
    {
        this.vin = vin;
    }

    public String getVrn()
    {
        return vrn;
    }

    public void setVrn(String vrn)
    {
        this.vrn = vrn;
    }

    public String getBrand()
    {
        return brand;
    }

    public void setBrand(String brand)
    {
        this.brand = brand;
    }

    public String getVehicleManufacturer()
    {
        return vehicleManufacturer;
    }

    public void setVehicleManufacturer(String vehicleManufacturer)
    {
        this.vehicleManufacturer = vehicleManufacturer;
    }

    public String getVehicleType()
    {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType)
    {
        this.vehicleType = vehicleType;
    }

    public String getTachoType()
    {
        return tachoType;
    }

    public void setTachoType(String tachoType)
    {
        this.tachoType = tachoType;
    }

    public String getTachoNumber()
    {
        return tachoNumber;
    }

    public void setTachoNumber(String tachoNumber)
    {
        this.tachoNumber = tachoNumber;
    }

    public String getTachoManufacturingDate()
    {
        return tachoManufacturingDate;
    }

    public void setTachoManufacturingDate(String tachoManufacturingDate)
    {
        this.tachoManufacturingDate = tachoManufacturingDate;
    }

    public String getSensorManufacturer()
    {
        return sensorManufacturer;
    }

    public void setSensorManufacturer(String sensorManufacturer)
    {
        this.sensorManufacturer = sensorManufacturer;
    }

    public String getSensorSerial()
    {
        return sensorSerial;
    }

    public void setSensorSerial(String sensorSerial)
    {
        this.sensorSerial = sensorSerial;
    }

    public String getSensorManufacturingDate()
    {
        return sensorManufacturingDate;
    }

    public void setSensorManufacturingDate(String sensorManufacturingDate)
    {
        this.sensorManufacturingDate = sensorManufacturingDate;
    }

    public long getOdometer()
    {
        return odometer;
    }

    public void setOdometer(long odometer)
    {
        this.odometer = odometer;
    }

    public long getOdometerAfter()
    {
        return odometerAfter;
    }

    public void setOdometerAfter(long odometerAfter)
    {
        this.odometerAfter = odometerAfter;
    }

    public int getSpeedRange()
    {
        return speedRange;
    }

    public void setSpeedRange(int speedRange)
    {
        this.speedRange = speedRange;
    }
}
