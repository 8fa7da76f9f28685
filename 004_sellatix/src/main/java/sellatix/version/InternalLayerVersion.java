/*
 * Represents a named layer version as one integer sequence and orders versions by that integer.
 * Constructors either scale a short number by 100 and cap it at 999900, or copy name and sequence
 * from an InternalLayerVersion that ComparableFactory built from a build number or manifest
 * string. Every constructor then mirrors sequence into the public psequence. compareTo accepts
 * instances of this class and also same-named classes from another class loader, reading their
 * psequence by reflection. equals, hashCode and toString all rest on name and sequence.
 */
package sellatix.version;

import sellatix.util.ComparisonUtil;
import sellatix.util.KDebug;

public final class InternalLayerVersion implements Comparable
{
	//
	// constants
	//
	private static final KDebug db = new KDebug("InternalLayerVersion");
	/**
	 * Fully qualified name of this class, taken from Class.forName. compareTo matches foreign
	 * objects' class names against it to spot copies of this class loaded by another class loader.
	 */
	private static final String MY_NAME = classForName("sellatix.version.InternalLayerVersion").getName();

	private static java.text.DecimalFormat sixDigitFormat = new java.text.DecimalFormat("000000");
	/**
	 * isUnavailable tests against this value, and the scaling constructor leaves it unscaled.
	 */
	public static final int  UNAVAILABLE       = -1;
	public static final int     MMX            = 330;
	public static final int HAWK            = 400;
        /**
         * Built through the scaling constructor, so its sequence is 40000, not 400. The same holds
         * for every other object constant below.
         */
        public static final InternalLayerVersion HAWK_OBJ     = new InternalLayerVersion("hawk", HAWK); 
	public static final int         EURO            = 410;
        public static final InternalLayerVersion EURO_OBJ     = new InternalLayerVersion("euro", EURO); 
	public static final int  BLUESTEEL        = 430;
	public static final int     CHIEF            = 450;
	public static final int   PATRIOT            = 460;
	public static final int    CHIEF2             = 470;
	public static final int  MAVERICK       = 500;
        public static final InternalLayerVersion MAVERICK_OBJ = new InternalLayerVersion("maverick",MAVERICK); 
	public static final int SHILLING           = 502;           
	public static final int RUBLE              = 505;
        public static final InternalLayerVersion OLDEST_UNIFIED_ELE_VERSION = new InternalLayerVersion("chief2",CHIEF2);
	public static final int  MARINER          = 700;
        public static final InternalLayerVersion MARINER_OBJ  = new InternalLayerVersion("mariner",MARINER);
	public static final int  CONQUEROR        = 800;
        public static final InternalLayerVersion CONQUEROR_OBJ = new InternalLayerVersion("conqueror",CONQUEROR);
	public static final int CUNCTATOR         = 850;
        public static final InternalLayerVersion CUNCTATOR_OBJ = new InternalLayerVersion("cunctator",CUNCTATOR);
	public static final int BADGER            = 900;
        public static final InternalLayerVersion BADGER_OBJ    = new InternalLayerVersion("badger",BADGER);
	public static final int CPTCOOK           = 910;
        public static final InternalLayerVersion CPTCOOK_OBJ   = new InternalLayerVersion("cptcook",CPTCOOK);
	public static final int MARCOPOLO         = 920;
        public static final InternalLayerVersion MARCOPOLO_OBJ = new InternalLayerVersion("marcopolo",MARCOPOLO);
        /**
         * Refers to the same instance as MARCOPOLO_OBJ, so the identity checks in compareTo and
         * equals treat the two as one object.
         */
        public static final InternalLayerVersion LATEST_VER_OBJ = MARCOPOLO_OBJ; 

	// add newer versions above

	//  jar names
	public static final String IF       = "if";
	public static final String NET      = "net";
	public static final String ELE      = "ele";
	public static final String ORB      = "orb";
	public static final String LAUNCHER = "launcher";
	public static final String COMPAT   = "compat";
	public static final String NE       = "ne";

	public static final int ERN_MIN    =   10000;  // non-negative versions below this get multiplied by 100

	//
	// data
	//
	private String name;
	private int sequence;
   	public  final int psequence;	// read by name via reflection in compareTo
	private String originalVersionStr;

	//
	// constructors
	//
	public InternalLayerVersion( final String layerName,
					   final int layerVersion,
					   final String originalVersionStr)
		{
		this.originalVersionStr = originalVersionStr;

		// short version numbers are scaled up; the result is capped at 999900
		int ver = layerVersion;
		// Examples: 410 becomes 41000 and 12345 stays as is. -1 and any other negative value stay
		// unscaled, because the test needs ver > -1.
		if ( ver < ERN_MIN  &&  ver > -1 ) ver*=100;
		// 9999, the largest input that gets scaled, becomes exactly 999900, so the cap only clamps
		// direct inputs such as 1000000.
		if ( ver > 999900 )                  ver = 999900;

		// A null name becomes empty so that hashCode and isCoreJarFile can later call methods on
		// it.
		this.name   = layerName == null ? "" : layerName;
		this.sequence = ver;
		psequence = sequence;       // immunize against poach      
		}

	public InternalLayerVersion( final String layerName,
					   final int print)
		{ this(layerName, print, null); }

	public String getOriginalVersionStr()
		{ return this.originalVersionStr; }

	public boolean isUnavailable() { return this.sequence == UNAVAILABLE; }

	/**
	 * Skips scaling and sets sequence to UNAVAILABLE, so isUnavailable returns true. The name is
	 * stored as given, null included.
	 */
	public InternalLayerVersion(final String layerName)
		{
		this.name = layerName;
		sequence  = UNAVAILABLE;
		psequence = sequence;       // immunize against poach
		}

public InternalLayerVersion( final String layerName,
	final IBuildInformation bi )
	{
	final String originalVer = bi.getNgrp().getMajorReleaseNumber() + bi.getNgrp().getMaintenanceReleaseNumber();
    // Only the separator is dropped. For example, "04" + "1.0" gives "041.0", which becomes
    // "0410", and "09" + "20" stays "0920".
    final String rebuiltVer = originalVer.replace(".", ""); // drops the separator
	// ComparableFactory parses the rebuilt string in the INTERNAL format. Only an
	// InternalLayerVersion result is accepted; any other type ends in IllegalStateException.
	final Comparable comp = ComparableFactory.createComparable( layerName, VersionFormatEnum.INTERNAL, rebuiltVer );
	if ( comp instanceof InternalLayerVersion )
		copyState( (InternalLayerVersion)comp );
	else
		throw

		new IllegalStateException(
			"this implementation of ILV requires the Comparable be an instanceof InternalLayerVersion, not: " +
			comp.getClass().getName() );
		
	// psequence is final and gets one assignment per constructor, so it is set here, after
	// copyState has filled in sequence.
	psequence = sequence;       // immunize against poach
	}

public InternalLayerVersion( final String layerName,
			final String manifestVersion )
	{
	final Comparable comp = ComparableFactory.createComparable( layerName, VersionFormatEnum.MANIFEST_FULL_VERSION, manifestVersion );

	if ( comp instanceof InternalLayerVersion )
		copyState( (InternalLayerVersion)comp );
	else
		throw
			new IllegalStateException(
			 "this implementation of ILV requires the Comparable be an instanceof InternalLayerVersion"
			 +", not: " + comp.getClass().getName() );
		
	psequence = sequence;       // immunize against poach
	}

	public InternalLayerVersion( final Comparable comp )
		{
		if ( comp instanceof InternalLayerVersion )
			{
			copyState( (InternalLayerVersion)comp );
			}
		else
			throw

				new IllegalStateException(
					"this implementation of ILV requires the Comparable be an instanceof InternalLayerVersion, not: "
					 + comp.getClass().getName() );
			
		psequence = sequence;   // immunize against poach
		}

	public InternalLayerVersion( final String layerName,
				     final Comparable comp )
		{
		if ( comp instanceof InternalLayerVersion )
			{
			copyState( (InternalLayerVersion)comp );
			}
		else
			throw
				new IllegalStateException(
				"this implementation of ILV requires the Comparable be an instanceof InternalLayerVersion, not: "
				+comp.getClass().getName() );
			
		psequence = sequence;   // immunize against poach
		// Assigned after copyState so that the given layerName replaces the copied name while the
		// copied sequence is kept.
		this.name = layerName;
		}

	/**
	 * Copies only name and sequence; originalVersionStr is not carried over, and the calling
	 * constructor sets psequence.
	 */
	private void copyState( final InternalLayerVersion ver )
		{ 
		name     = ver.name;
		sequence = ver.sequence;
		}
	
	//
	// compare methods
	//
	
	public int compareTo( Object obj )
		{
		// The result is 0 for the same instance. Otherwise the other object's sequence is found
		// and passed with this one to ComparisonUtil.compare, and null or any failing or
		// unsupported case returns -1.
		int val = 0;
		if ( this != obj )
			{
			int thatSeq = 0;
			if (obj instanceof InternalLayerVersion)
				thatSeq = ((InternalLayerVersion)obj).sequence;
			else
				{
				if (obj == null)
					return -1;
				else
					{
					Class     objClass = null;
												   
					objClass = obj.getClass();

					// same class name loaded by another class loader
					if ( objClass.getName().equals( MY_NAME ) )
						{
						// getField finds only public fields, which is why psequence is public, and
						// Field.get boxes the int as an Integer. A lookup, access or cast failure
						// returns -1 and prints a stack trace only when debugging is on.
						try { thatSeq = ((Integer)objClass.getField("psequence").get(obj)).intValue(); }	
						catch (ClassCastException ce)
							{
							if (db.on())
								KDebug.printStackTrace(ce);
							return -1;
							}
						catch (NoSuchFieldException nfe)
							{
							if (db.on())
								KDebug.printStackTrace(nfe);
							return -1;
							}
						catch (IllegalAccessException iae)
							{
							if (db.on())
								KDebug.printStackTrace(iae);
							return -1;
							}
						}
					else
						{
						// Objects of unrelated classes are logged as severe and answered with -1.
						db.severe("ILV: unsupported compare type: "+obj.getClass().getName());
						return -1;
						}
					}
				}
			val = ComparisonUtil.compare(this.sequence,thatSeq);
			}
		return val;
		}

	public String getLayerName() 
		{ return this.name; }

	/**
	 * Undoes the scaling with integer division: 41000 gives 410, 12345 gives 123, and -1 gives 0.
	 */
	public int getLayerVersion() 
		{ return this.sequence/100; }

	public String getLayerVersionString() 
		{ 
		return sixDigitFormat.format(this.sequence).toString(); 
		}
	public String prettyDottedString()
		{ return com.cisco.ctc.core.CoreVersionUtil.instance().prettyDottedString(this); }
	public Comparable getLayerComparable() 
		{ return this; } 

	/**
	 * Combines name and sequence, the fields equals relies on, so equal instances hash alike. The
	 * name must not be null here.
	 */
	public int hashCode() { return 13 * (13 * 7 + name.hashCode()) + sequence; }
	public boolean equals(Object obj)
		{
		boolean val = false;
		if(this == obj)
			val = true;
		else
			{
			if(obj instanceof InternalLayerVersion)
				{
				InternalLayerVersion that = (InternalLayerVersion) obj;
				// Needs identical layer names and a compareTo result of 0, which for two instances
				// of this class means ComparisonUtil finds their sequences equal.
				val =  (  ( this.getLayerName().equals ( that.getLayerName()  ) )
						  && ( 0 == this.getLayerComparable().compareTo ( that.getLayerComparable() ) )
					  );
				}
			}
		return val;
		}

	public boolean isCoreJarFile()
		{
		boolean val = false;
		// Only orb, launcher, if and net count as core; ele, compat, ne and every other name do
		// not. The match is case sensitive.
		if  (    (this.name.equals(ORB         ))
				 || (this.name.equals(LAUNCHER    ))
				 || (this.name.equals(IF          ))
				 || (this.name.equals(NET         ))
			 )
			{
			val = true;
			}
		return val;
		}
	
	public String toString()
		{
		final String lname = getLayerName();
		// Example: name euro with sequence 41000 gives EURO.v.41000, while an empty or null name
		// leaves only the number.
		String layer = lname == null  ||  lname.length() < 1  ?  "" : lname.toUpperCase() + ".v.";
		return layer + this.sequence;
		}

	public String prettyString()
		{
		String s = "ILV: name=" + name + "  sequence=" + sequence;
		return s;
		}


  /**
   * Loads a class by name during static initialization. A missing class becomes a
   * NoClassDefFoundError caused by the ClassNotFoundException, and any Throwable is passed through
   * rethrow, so no throws clause is needed.
   */
  static Class classForName(String className){try{try{return Class.forName(className);}catch(ClassNotFoundException cnfe){throw new NoClassDefFoundError().initCause(cnfe);}}catch(Throwable t){throw rethrow(t);}}
  /**
   * The cast to T is erased at run time, so t is thrown unchanged, checked or not. The
   * RuntimeException return type only lets callers write throw rethrow(t).
   */
  @SuppressWarnings("unchecked") private static <T extends Throwable> RuntimeException rethrow(Throwable t)
    throws T
    { throw (T) t; }
}
