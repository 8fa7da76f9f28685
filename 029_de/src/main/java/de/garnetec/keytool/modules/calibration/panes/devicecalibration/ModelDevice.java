package de.garnetec.keytool.modules.calibration.panes.devicecalibration;

import de.ixsavio.tools.xml.AttributesImplUtf;
import de.ixsavio.tools.xml.XmlStream;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.ToXmlString;

import java.io.Serializable;

/**
 * The checks of the device in a calibration: the test speeds V1 to V3, the odometer check and the clock deviation.
 * Like the other pane models, isValid reports the alert state: true when no test speed is given.
 */
public class ModelDevice implements Serializable, Cloneable, ToXmlString
{
    public static final long serialVersionUID = 1L;

    /** Kept for clone(); analog and digital devices share the fields. */
    private boolean analog = false;

    private int v1;
    private int v2;
    private int v3;
    private long odometerChecking;
    private float clockDeviation;

    public ModelDevice(boolean isAnalog)
    {
        analog = isAnalog;
    }

    @Override
    public Object clone()
    {
        ModelDevice retVal = new ModelDevice(analog);
        retVal.v1 = v1;
        retVal.v2 = v2;
        retVal.v3 = v3;
        retVal.odometerChecking = odometerChecking;
        retVal.clockDeviation = clockDeviation;
        return retVal;
    }

    public boolean isValid()
    {
        return v1 == 0 && v2 == 0 && v3 == 0;
    }

    @Override public String toXmlString()
    {
        XmlStream xmlStream = new XmlStream();
        xmlStream.setValueStart("", "DEVICE");
        xmlStream.setValueStart(Integer.toString(v1), "V1");
        xmlStream.setValueEnd("", "V1");
        xmlStream.setValueStart(Integer.toString(v2), "V2");
        xmlStream.setValueEnd("", "V2");
        xmlStream.setValueStart(Integer.toString(v3), "V3");
        xmlStream.setValueEnd("", "V3");
        xmlStream.setValueStart(Long.toString(odometerChecking), "ODOMETER_CHECKING");
        xmlStream.setValueEnd("", "ODOMETER_CHECKING");
        xmlStream.setValueStart(Float.toString(clockDeviation), "CLOCK_DEVIATION");
        xmlStream.setValueEnd("", "CLOCK_DEVIATION");
        xmlStream.setValueEnd("", "DEVICE");
        return xmlStream.getXmlString();
    }

    public int getV1()
    {
        return v1;
    }

    public void setV1(int v1)
    {
        this.v1 = v1;
    }

    public int getV2()
    {
        return v2;
    }

    public void setV2(int v2)
    {
        this.v2 = v2;
    }

    public int getV3()
    {
        return v3;
    }

    public void setV3(int v3)
    {
        this.v3 = v3;
    }

    public long getOdometerChecking()
    {
        return odometerChecking;
    }

    public void setOdometerChecking(long odometerChecking)
    {
        this.odometerChecking = odometerChecking;
    }

    public float getClockDeviation()
    {
        return clockDeviation;
    }

    public void setClockDeviation(float clockDeviation)
    {
        this.clockDeviation = clockDeviation;
    }
}
