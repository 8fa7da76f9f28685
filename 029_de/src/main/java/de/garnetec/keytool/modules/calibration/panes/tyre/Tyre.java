/*
 * Holds a tyre size text and an inflation pressure with value equality, ordering by size then
 * pressure, a copy and an XML form with the size escaped. isIncomplete reports a blank size or a
 * zero pressure.
 */
package de.garnetec.keytool.modules.calibration.panes.tyre;

import de.ixsavio.tools.xml.AttributesImplUtf;
import de.ixsavio.tools.xml.XmlStream;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.ToXmlString;

import java.io.Serializable;

/**
 * The Class Tyre.
 */
class Tyre
implements Comparable, Serializable, Cloneable, ToXmlString
{
	
	/** The serial version constant. */
	public static final long SERIAL_VERSION_ID = -4185250188532168427L;
	String size = "";
    float pressure = 0;
    
    
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Pressure is scaled by 100 and truncated to an int, e.g. 2.5 becomes 250; equal floats
		// give the same hash, matching the exact pressure comparison in equals.
		result = prime * result + (int)(pressure * 100);
		result = prime * result + ((size == null) ? 0 : size.hashCode());
		return result;
	}
	@Override
	protected Object clone()
    {
		Tyre retVal = new Tyre();
		retVal.pressure = pressure;
		// Strings cannot change, so sharing the size reference still leaves the copy independent.
		retVal.size = size;
		return retVal;
    }
	
	/**
	 * Checks if is incomplete.
	 *
	 * @return true, if is incomplete
	 */
	public boolean isIncomplete()
	 {
		 boolean retVal = false;
		 // trim makes a size made only of spaces count as missing.
		 retVal |= (size == null || size.trim().length() == 0);
		 retVal |= (pressure == 0);
		 
		 return retVal;
	 }
	 /* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Tyre other = (Tyre) obj;
		if (pressure != other.pressure)
			return false;
		if (size == null) {
			if (other.size != null)
				return false;
		} else if (!size.equals(other.size))
			return false;
		return true;
	}

	public int compareTyre(Tyre o)
    {
    	Tyre o2 = o;
       if(this == o2)
    	   return 0;
       else
       {
    	   if(o2 == null)
    		   return 1;
    		  
            int retVal = 0;
           
            // Sizes compare as text, character by character, so "205/55R16" sorts before
            // "225/45R17"; a null size on either side makes this call throw NullPointerException.
            retVal = size.compareTo(o2.size);
            if(retVal == 0)
            {
            // signum keeps fractional differences: 2.2 against 2.5 gives -0.3, which a plain int
            // cast would turn into 0, but signum makes it -1.
            retVal = (int)Math.signum(pressure - o2.pressure);
            }

            return retVal;
        }
    }
    /**
     * To xml string.
     *
     * @return the string
     */
    @Override public String toXmlString()
    {
        XmlStream xmlStream = new XmlStream();
        xmlStream.setValueStart("", "TYRE");
        // The size is free text, so it is escaped before going into TYRE_SIZE; the pressure is
        // written with Float.toString, e.g. 2.5 as "2.5".
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(size), "TYRE_SIZE");
        xmlStream.setValueEnd("", "TYRE_SIZE");
        xmlStream.setValueStart(Float.toString(pressure), "TYRE_PRESSURE");
        xmlStream.setValueEnd("", "TYRE_PRESSURE");
        xmlStream.setValueEnd("", "TYRE");
        return xmlStream.getXmlString();
    }

	@Override
	public int compareTo(Object arg0)
	{
		return compareTyre((Tyre)arg0);
	}

}
