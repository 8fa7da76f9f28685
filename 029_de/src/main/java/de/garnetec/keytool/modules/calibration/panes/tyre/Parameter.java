/*
 * Holds one set of integer calibration values (width, k, l and oldK) with value equality, an
 * ordering, a copy and an XML form. equals and hashCode use all four fields. compareParameter,
 * which compareTo delegates to, orders by width, then k, then l, and takes no account of oldK.
 * isIncomplete flags a set in which width, k or l is still 0.
 */
package de.garnetec.keytool.modules.calibration.panes.tyre;

import de.ixsavio.tools.xml.XmlStream;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.ToXmlString;

import java.io.Serializable;

/**
 * The Class Parameter.
 */
class Parameter
implements Comparable, Serializable, ToXmlString
{

	/** The serial version constant. */
	public static final long SERIAL_VERSION_ID = -8201642545391977755L;
	
	/**
	 * All four fields start at 0, which isIncomplete reads as not yet entered; oldK is not checked
	 * there.
	 */
	int width=0;
    int k=0;
    int l=0;
    int oldK = 0;
    
    
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + k;
		result = prime * result + oldK;
		result = prime * result + l;
		result = prime * result + width;
		return result;
	}
	@Override
	protected Object clone()
    {
		// Builds the copy field by field instead of calling super.clone, so no
		// CloneNotSupportedException can arise although the class does not implement Cloneable.
		Parameter retVal = new Parameter();
		retVal.k = k;
		retVal.oldK = oldK;
		retVal.l = l;
		retVal.width = width;
		return retVal;
    }
	
	 /**
 	 * To xml string.
 	 *
 	 * @return the string
 	 */
 	@Override public String toXmlString()
	    {
	        // The values are integers and need no escaping, so they go straight into W, K, K_OLD
	        // and L inside PARAMETER; each start is paired with an end of the same tag.
	        XmlStream xmlStream = new XmlStream();
	        xmlStream.setValueStart("", "PARAMETER");
	        xmlStream.setValueStart(Integer.toString(width), "W");
	        xmlStream.setValueEnd("", "W");
	        xmlStream.setValueStart(Integer.toString(k), "K");
	        xmlStream.setValueEnd("", "K");
	        xmlStream.setValueStart(Integer.toString(oldK), "K_OLD");
	        xmlStream.setValueEnd("", "K_OLD");
	        xmlStream.setValueStart(Integer.toString(l), "L");
	        xmlStream.setValueEnd("", "L");
	        xmlStream.setValueEnd("", "PARAMETER");
	        return xmlStream.getXmlString();
	    }
	 
	 /**
 	 * Checks if is incomplete.
 	 *
 	 * @return true, if is incomplete
 	 */
 	public boolean isIncomplete()
	 {
		 boolean retVal = false;
		 // A zero in either k or l marks the set incomplete, e.g. k=8000, l=0 gives true.
		 retVal |= (k == 0 || l == 0);
		 retVal |= (width == 0);
		 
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
		Parameter other = (Parameter) obj;
		if (k != other.k)
			return false;
		if (oldK != other.oldK)
			return false;
		if (l != other.l)
			return false;
		if (width != other.width)
			return false;
		return true;
	}
 
 
   public int compareParameter(Parameter obj)
    {
    	Parameter other = obj;
    	
       if(this == other)
    	   return 0;
    
	   // A null argument counts as smaller than this object.
	   if(other == null)
		   return 1;
		  
        int retVal = 0;
       
        // signum reduces the difference to -1, 0 or 1, e.g. width 205 against 195 gives 10 and so
        // 1; only on a tie do k and then l decide.
        retVal = (int)Math.signum(width - other.width);
        if(retVal == 0)
        {
        	retVal = (int)Math.signum(k - other.k);
        	if(retVal == 0)	
        	{
        		retVal = (int)Math.signum(l - other.l);
        	}
        }

        return retVal;
    }

	
	@Override
	public int compareTo(Object arg0)
	{
		// An argument that is not a Parameter fails the cast with ClassCastException.
		return compareParameter((Parameter)arg0);
	}

}
