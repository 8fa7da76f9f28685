/*
 * Holds the release fields read from a jar manifest and derives two values at construction: the
 * text before the first dash of the specification version, and a version ordinal parsed by
 * ComparableFactory. A parse failure is swallowed, leaving the ordinal null, when the major
 * release number is null, empty or starts with '?'; otherwise it propagates. Equality and hashing
 * use the six release parts, while compareTo uses only the ordinal, so ordering and equality rest
 * on different fields. Each visible format comes from getExternalCustomerVisibleFormat.
 */
package sellatix.version;

import com.cisco.ctc.core.INgrp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Release information of a jar file, taken from its manifest.
 * Instances are compared by their manifest version ordinal.
 */

public final class Ngrp implements INgrp
	{
	/**
	 * Parses rebuild dates as year/month/day hour:minute:second. A single formatter is shared by
	 * every instance.
	 */
	protected static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private   String majorReleaseNumber = null;
	private   String maintenanceReleaseNumber = null;
	/**
	 * Text of the specification version before its first dash, or null when there is no dash.
	 */
	private   String majorMaintenanceFormat = null;
	/**
	 * Stays null when no specification version was given or when a tolerated parse failure
	 * occurred. compareTo then sorts it before any non-null ordinal.
	 */
	public Comparable versionOrdinal = null;
	private   String interimVersionNumber = null;
	private   String specificationVersionNumber = null;
	private   String specificationTitle = null;
	private   String majorRebuildDesignator  = null;
	private   String technologyReleaseDesignator  = null;
	private   String rebuildDesignator  = null;
	private   String rebuildDate        = null;
	private   String manifestClassPath;
	private   String mainClass;
	private   String implementationTitle;
	/**
	 * No constructor here sets this flag, so it stays false unless code in this package assigns
	 * it.
	 */
	boolean isEmpty;
	
	/**
	 * Leaves rebuild date, specification data, class path, main class and titles null. As a result
	 * no ordinal is parsed and majorMaintenanceFormat stays null.
	 */
	public Ngrp
		( String majorReleaseNumber,  String maintenanceReleaseNumber, String interimVersionNumber,
		  String majorRebuildDesignator, String technologyReleaseDesignator,  String rebuildDesignator)
		{
		this (majorReleaseNumber,maintenanceReleaseNumber, interimVersionNumber,
		      majorRebuildDesignator, technologyReleaseDesignator, rebuildDesignator, null, null, null, null, null);
		}
	
	public Ngrp( String majorReleaseNumber,  String maintenanceReleaseNumber, String interimVersionNumber,
		     String majorRebuildDesignator, String technologyReleaseDesignator,  String rebuildDesignator,
		     String rebuildDate, String specificationVersionNumber, String specificationTitl,
		     String aManifestClassPath, String aMainClass)
		{
		// Same as the full constructor with a null implementation title.
		this (majorReleaseNumber, maintenanceReleaseNumber, interimVersionNumber, majorRebuildDesignator, technologyReleaseDesignator, rebuildDesignator, rebuildDate, specificationVersionNumber, specificationTitl, aManifestClassPath, aMainClass, null);
		}
	
	public Ngrp( String majorReleaseNumber,  String maintenanceReleaseNumber, String interimVersionNumber,
		     String majorRebuildDesignator, String technologyReleaseDesignator,  String rebuildDesignator,
		     String rebuildDate, String specificationVersionNumber, String specificationTitl,
		     String aManifestClassPath, String aMainClass, String implementationTitle)
		{
		this.majorReleaseNumber = majorReleaseNumber;
		this.maintenanceReleaseNumber = maintenanceReleaseNumber;
		this.interimVersionNumber = interimVersionNumber;
		this.majorRebuildDesignator = majorRebuildDesignator;
		this.technologyReleaseDesignator = technologyReleaseDesignator;
		this.rebuildDesignator = rebuildDesignator;
		this.rebuildDate = rebuildDate;
		this.manifestClassPath = aManifestClassPath;
		this.mainClass = aMainClass;
		this.specificationVersionNumber=specificationVersionNumber;
		this.specificationTitle=specificationTitl;
		this.implementationTitle=implementationTitle;
	
		// Example: 1234-XXXX-00.00 yields 1234. A string starting with a dash yields the empty
		// string, and one with no dash leaves the field null.
		int index = (specificationVersionNumber == null ? -1 : specificationVersionNumber.indexOf("-"));
		if (index >= 0) this.majorMaintenanceFormat = specificationVersionNumber.substring(0,index);
	
		// NumberFormatException is a subclass of IllegalArgumentException, so its catch must come
		// first. Both catches apply the same rethrow rule.
		try
			{ this.versionOrdinal = specificationVersionNumber == null ? null : ComparableFactory.createManifestComparable(specificationVersionNumber); }
		catch (NumberFormatException nfe)
			{
			// tolerated when the major release number is missing or unknown ('?')
				if (this.majorReleaseNumber    != null && this.majorReleaseNumber.length()   >  0 && this.majorReleaseNumber.charAt(0) != '?')
						throw nfe;
			}
		catch (IllegalArgumentException iae)
			{
			// tolerated when the major release number is missing or unknown ('?')
				if (this.majorReleaseNumber    != null && this.majorReleaseNumber.length()   >  0 && this.majorReleaseNumber.charAt(0) != '?')
						throw iae;
			}
		}
	
        public boolean isEmpty() {
		return isEmpty;
        }
        
	/** List all parts in a customer visible format */
	public String getExternalCustomerVisibleFormat()
		{
		// Builds major(maintenance[.interim][majorRebuild])[technology][rebuild]. For example,
		// major 9, maintenance 20, interim 1 and technology X, with the other parts null, give
		// 9(20.1)X. A null major or maintenance value is appended as the text null, while other
		// null parts are left out.
		StringBuffer buf = new StringBuffer();
	
		buf.append(this.majorReleaseNumber);
	
		buf.append("(");
		buf.append(this.maintenanceReleaseNumber);
		buf.append(this.interimVersionNumber != null ? "." + this.interimVersionNumber : "");
		buf.append(this.majorRebuildDesignator != null ? this.majorRebuildDesignator : "");
		buf.append(")");
	
		buf.append(this.technologyReleaseDesignator != null ? this.technologyReleaseDesignator : "");
	
		buf.append(this.rebuildDesignator != null ? this.rebuildDesignator : "");

		return buf.toString();
		}
	
	public String getMajorMaintenanceFormat()
		{
		return this.majorMaintenanceFormat;
		}
	
	public Comparable getManifestVersionOrdinal()
		{
		return this.versionOrdinal;
		}
	
	/**
	 * Returns the raw specification version string the ordinal was parsed from, which may be null.
	 */
	public String getFullVersionFormat()
		{
		return this.specificationVersionNumber;
		}
	
	public String getSpecificationTitle()
		{
		return this.specificationTitle;
		}
		
	/** List all parts in a internal and developer friendly format */
	public String getInternalDeveloperVisibleFormat()
		{
		return this.getExternalCustomerVisibleFormat();
		}
		
	/** List all parts in a format suited for other representations */
	public String toString()
		{
		return this.getExternalCustomerVisibleFormat();
		}

	public String getMajorReleaseNumber()
		{ return this.majorReleaseNumber; }

	public String getMaintenanceReleaseNumber()
		{
		return this.maintenanceReleaseNumber;
		}

	public String getInterimVersionNumber()
		{
		return this.interimVersionNumber;
		}


	public String getMajorRebuildDesignator()
		{ return this.majorRebuildDesignator; }

	public String getTechnologyReleaseDesignator()
		{
		return this.technologyReleaseDesignator;
		}

	public String getRebuildDesignator()
		{ return this.rebuildDesignator; }

	public String getRebuildDate()
		{
		return this.rebuildDate;
		}

	public Date getRebuildDateAsDate()
		{
		String dateStr = this.getRebuildDate();
		// Everything from the first '(' on is dropped before parsing. Text that still fails to
		// parse yields the current time instead of an error.
		int space = dateStr.indexOf("(");
		if (space >= 0) { dateStr = dateStr.substring(0,space);}
		Date date = null;
		try	{ date = sdf.parse(dateStr); }
		catch (ParseException p) { date = new Date(); }
		return date;
		}
	
	/**
	 * Folds the same six release fields that equals compares, counting null as 0, so equal
	 * instances hash alike.
	 */
	public int hashCode()
		{ return 17 * (17 * (17 * (17 * (17 * (17 * 13 + (majorReleaseNumber == null ? 0 : majorReleaseNumber.hashCode()))
			   + (maintenanceReleaseNumber == null ? 0 : maintenanceReleaseNumber.hashCode()))
			   + (interimVersionNumber == null ? 0 : interimVersionNumber.hashCode()))
			   + (majorRebuildDesignator == null ? 0 : majorRebuildDesignator.hashCode()))
			   + (technologyReleaseDesignator == null ? 0 : technologyReleaseDesignator.hashCode()))
			   + (rebuildDesignator == null ? 0 : rebuildDesignator.hashCode());
		}

	public boolean equals(Object obj)
		{
		boolean val = false;
		if(obj instanceof Ngrp)
			{
			Ngrp that = (Ngrp) obj;
	
			// Each field pair must be both null or equal by String.equals. A null or non-Ngrp
			// argument gives false.
			val = (majorReleaseNumber == null ?
			       majorReleaseNumber == that.getMajorReleaseNumber() :
			       majorReleaseNumber.equals(that.getMajorReleaseNumber()))
			      && (maintenanceReleaseNumber == null ?
				 maintenanceReleaseNumber == that.getMaintenanceReleaseNumber() :
				 maintenanceReleaseNumber.equals(that.getMaintenanceReleaseNumber()))
			      && (interimVersionNumber == null ?
				 interimVersionNumber == that.getInterimVersionNumber() :
				 interimVersionNumber.equals(that.getInterimVersionNumber()))
			      && (majorRebuildDesignator == null ?
				 majorRebuildDesignator == that.getMajorRebuildDesignator() :
				 majorRebuildDesignator.equals(that.getMajorRebuildDesignator()))
			      && (technologyReleaseDesignator == null ?
				 technologyReleaseDesignator == that.getTechnologyReleaseDesignator() :
				 technologyReleaseDesignator.equals(that.getTechnologyReleaseDesignator()))
			      && (rebuildDesignator == null ?
				 rebuildDesignator == that.getRebuildDesignator() :
				 rebuildDesignator.equals(that.getRebuildDesignator()))
			      ;
			}
		return val;
		}
	
	public int compareTo(Object obj)
		{
		// Identity gives 0, and any non-Ngrp argument, null included, gives -1. For two Ngrp
		// instances only the ordinals decide: both null gives 0, and a non-null ordinal here
		// against a null one gives 1.
		int val = (this == obj) ? 0 : -1;
		if( val != 0)  if( obj instanceof Ngrp)
			{
			final Ngrp that = (Ngrp)obj;
			val = this.versionOrdinal == null ? (that.versionOrdinal == null ? 0 : -1)
			    : that.versionOrdinal == null ? 1 : this.versionOrdinal.compareTo(that.versionOrdinal);
			}
		return val;
		}
	
	public String getManifestClassPath()
		{
		return this.manifestClassPath;
		}
	
	public String getMainClass()
		{
		return this.mainClass;
		}

	public String getImplementationTitle()
		{
		return this.implementationTitle;
		}
	}
