/*
 * Wraps one Manipulation record and passes each getter and setter through to its fields. It turns
 * the record's two status flags into localized messages via TranslationCalibration. The analog
 * flag given to the constructor is kept so that reset and clone can build a new Manipulation of
 * the same kind. XML output, hashCode and equals all go to the wrapped record, and analog plays no
 * part in equality.
 */
package de.garnetec.keytool.modules.calibration.panes.manipulation;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.ToXmlString;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import java.io.Serializable;

public class ModelManipulation implements Serializable, ToXmlString
{
    public static final long serialVersionUID = -4329202085532073258L;

    private Manipulation manipulation;
    /**
     * The constructor always overwrites this default; reset and clone read it back to rebuild the
     * record.
     */
    private boolean analog = false;
    
    public ModelManipulation(boolean isAnalog) 
    {
        analog = isAnalog;
        manipulation = new Manipulation(isAnalog);
    }
    
    public void reset()
    {
        manipulation = null;
        // Every value set earlier is dropped, and the new record is built with the stored analog
        // flag.
        manipulation = new Manipulation(analog);
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    {
        ModelManipulation retVal = new ModelManipulation(analog);
        // The constructor's fresh record is replaced by a clone of this one, so the copy carries
        // the current values instead of defaults.
        retVal.manipulation = (Manipulation)this.manipulation.clone();
        return retVal;
    }
    
    public boolean isValid()
    {
        // Validity is taken entirely from the wrapped record's alert state.
        return manipulation.isInAlertState();    
    }
    
    public String getManipulationMessage()
    {
        // True selects the DETECTED key and false the NOT_DETECTED key; the text depends on the
        // current translation.
        return (manipulation.manipulationDetected) ? 
                TranslationCalibration.translate("MOD_CAL_MANIPULATION_DETECTED") :
                TranslationCalibration.translate("MOD_CAL_MANIPULATION_NOT_DETECTED");
    }

    public String getDeviceStatusMessage()
    {
        return (manipulation.deviceOk) ? 
                TranslationCalibration.translate("MOD_CAL_DEVICE_OK") :
                TranslationCalibration.translate("MOD_CAL_DEVICE_NOT_OK");
    }
    
    public boolean isManipulationDetected()
    {
        return manipulation.manipulationDetected;
    }
    
    public boolean isDeviceOk()
    {
        return manipulation.deviceOk;
    }

    public void setManipulationDetected(boolean manipulationDetected)
    {
        manipulation.manipulationDetected = manipulationDetected;
    }

    public void setDeviceOk(boolean deviceHasNoManipulation)
    {
        // The value is stored straight into deviceOk, which getDeviceStatusMessage and isDeviceOk
        // read.
        manipulation.deviceOk = deviceHasNoManipulation;
    }

    public boolean isBatteryExchanged()
    {
        return manipulation.batteryExchanged;
    }

    public boolean isCardSlotsCleaned()
    {
        return manipulation.cardSlotCleaned;
    }

    public void setBatteryExchanged(boolean batteryExchanged)
    {
        manipulation.batteryExchanged = batteryExchanged;
    }

    public void setCardSlotsCleaned(boolean cardSlotsCleaned)
    {
        manipulation.cardSlotCleaned = cardSlotsCleaned;
    }

    public void setRemarks(String remarks)
    {
        manipulation.remarks = remarks;
    }
    
    public String getRemarks()
    {
        return manipulation.remarks;
    }

    public void setReportSerialNo(String reportSerialNo)
    {
        // The value is stored in the record's reportNumber field, which getReportSerialNo reads
        // back.
        manipulation.reportNumber = reportSerialNo;
    }

    public void setNextCalDate(String nextCalDate)
    {
        manipulation.nextCalDate = nextCalDate;
    }
    
    public String getNextCalDate()
    {
        return manipulation.nextCalDate;
    }
    
    public String getReportSerialNo()
    {
        return manipulation.reportNumber;
    }

    @Override
    public String toXmlString()
    {
        return manipulation.toXmlString();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // A null record gives 31*1+0 = 31; otherwise the result is 31 plus the record's hash.
        result = prime * result
                + ((manipulation == null) ? 0 : manipulation.hashCode());
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // With an exact class match, a subclass instance is never equal to this class.
        if (getClass() != obj.getClass())
            return false;
        ModelManipulation other = (ModelManipulation)obj;
        // Two wrappers whose records are both null count as equal.
        if (manipulation == null)
        {
            if (other.manipulation != null)
                return false;
        }
        else if (!manipulation.equals(other.manipulation))
            return false;
        return true;
    }

}
