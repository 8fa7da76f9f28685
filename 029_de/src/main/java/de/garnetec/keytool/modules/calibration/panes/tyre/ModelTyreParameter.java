package de.garnetec.keytool.modules.calibration.panes.tyre;

import de.ixsavio.tools.xml.AttributesImplUtf;
import de.ixsavio.tools.xml.XmlStream;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.ToXmlString;

import java.io.Serializable;

/**
 * Wraps the Tyre record (size, pressure) and the Parameter record (width w, constant k, tyre
 * circumference l, previous k) of a calibration, with the reason of the calibration; value 1 to 4
 * are w, k, l and the previous k. Like the other pane models, isValid reports the alert state:
 * true when one of the records is incomplete.
 */
public class ModelTyreParameter implements Serializable, Cloneable, ToXmlString
{
    public static final long serialVersionUID = 1L;

    private Tyre tyre = new Tyre();

    private Parameter parameter = new Parameter();

    private String calibrationReason = "";

    @Override
    public Object clone()
    {
        ModelTyreParameter retVal = new ModelTyreParameter();
        retVal.tyre = (Tyre) tyre.clone();
        retVal.parameter = (Parameter) parameter.clone();
        retVal.calibrationReason = calibrationReason;
        return retVal;
    }

    public boolean isValid()
    {
        return tyre.isIncomplete() || parameter.isIncomplete();
    }

    public String getTyreSize()
    {
        return tyre.size;
    }

    public void setTyreSize(String size)
    {
        tyre.size = size;
    }

    public float getTyrePressure()
    {
        return tyre.pressure;
    }

    public void setTyrePressure(float pressure)
    {
        tyre.pressure = pressure;
    }

    /** Width w and constant k. */
    public void setValues(int w, int k)
    {
        parameter.width = w;
        parameter.k = k;
    }

    public int getValue1()
    {
        return parameter.width;
    }

    public int getValue2()
    {
        return parameter.k;
    }

    public int getValue3()
    {
        return parameter.l;
    }

    public void setValue3(int l)
    {
        parameter.l = l;
    }

    public int getValue4()
    {
        return parameter.oldK;
    }

    public void setValue4(int oldK)
    {
        parameter.oldK = oldK;
    }

    /** The reason of the calibration, noted with the tyre parameters. */
    public String getNote()
    {
        return calibrationReason;
    }

    public void setCalibrationReason(String calibrationReason)
    {
        this.calibrationReason = calibrationReason;
    }

    @Override public String toXmlString()
    {
        XmlStream xmlStream = new XmlStream();
        xmlStream.setValueStart("", "TYRE_PARAMETER");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(calibrationReason), "CALIBRATION_REASON");
        xmlStream.setValueEnd("", "CALIBRATION_REASON");
        xmlStream.setValueEnd("", "TYRE_PARAMETER");
        return xmlStream.getXmlString() + tyre.toXmlString() + parameter.toXmlString();
    }
}
