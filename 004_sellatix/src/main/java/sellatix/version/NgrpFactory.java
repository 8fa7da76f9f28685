/*
 * Turns jar manifest attributes into an Ngrp. createNgrp takes the Build-version section and the
 * main attributes. getNgrpFromAttr reads the six NGRP release attributes from that section, picks
 * a full version string from the specification or implementation version, and hands everything to
 * the Ngrp constructor, which parses the ordinal. If the section exists but lacks any of the six
 * attributes, the call fails with AttrNotPresentException; if the section is missing, each value
 * becomes ???.
 */
package sellatix.version;

import com.cisco.ctc.core.CoreException;
import com.cisco.ctc.core.INgrp;

import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Builds Ngrp objects from the attributes of a jar manifest.
 */
 
public class NgrpFactory
	{
	static final String JAR_BUILD_INFORMATION_SECTION = "Build-version";
	static final String JAR_BUILD_INFORMATION_VERSION= "Implementation-version";

	static final String NGRP_MAJOR_RLS                = "NGRP-Major-Release";
	static final String NGRP_MAINT_RLS                = "NGRP-Maintenance-Release";
	static final String NGRP_INTERIM_VER              = "NGRP-Interim-Version-Number";
	static final String NGRP_MAJOR_REBUILD_DES        = "NGRP-Major-Rebuild-Designator";
	static final String NGRP_MAJOR_TECH_RLS_DES       = "NGRP-Technology-Release-Designator";
	static final String NGRP_REBUILD_DES              = "NGRP-Rebuild-Designator";
	
	/**
	 * Marks an unknown value, both for a missing section and as the default attribute name in
	 * AttrNotPresentException.
	 */
	static final String UNKNOWN = "???";

/*
 * exposed methods	
 */		

	/** 
	 * Create an NGRP object with all of it's various fields.
	 */
	public static INgrp createNgrp(Manifest manifest, String manifestClassPath)
		
		throws CoreException
		{
		final Attributes attrs = manifest.getAttributes(JAR_BUILD_INFORMATION_SECTION);
		final Attributes manifestAttrs = manifest.getMainAttributes();

		final String specificationTitl=manifestAttrs.getValue(Attributes.Name.SPECIFICATION_TITLE);
		// The implementation version is passed to getNgrpFromAttr as specificationVersionNumber
		// and ends up as the rebuild date.
		final String specificationVersionNumber = manifestAttrs.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
		return getNgrpFromAttr(specificationTitl,attrs,manifestAttrs,specificationVersionNumber,manifestClassPath);	}
	
    public static Ngrp getNgrpFromAttr( final String specificationTitl, final Attributes attrs,final Attributes manifestAttrs,
	        final String specificationVersionNumber,final String manifestClassPath)
            throws AttrNotPresentException {
        final String majorReleaseNumber = getAttribute(attrs, NGRP_MAJOR_RLS);
		final String maintenanceReleaseNumber = getAttribute(attrs, NGRP_MAINT_RLS);
		final String interimVersionNumber = getAttribute(attrs, NGRP_INTERIM_VER);
		final String majorRebuildDesignator = getAttribute(attrs, NGRP_MAJOR_REBUILD_DES);
		final String technologyReleaseDesignator = getAttribute(attrs, NGRP_MAJOR_TECH_RLS_DES);
		final String rebuildDesignator = getAttribute(attrs, NGRP_REBUILD_DES);
		final String rebuildDate = specificationVersionNumber;

		// a specification version of "1.0" means the full version is derived from the implementation version
		final String specVerTwo = manifestAttrs.getValue(Attributes.Name.SPECIFICATION_VERSION);
		// By default the full version is the Specification-Version value, which may be null.
		String fullVersionFormat=specVerTwo;
		if (specVerTwo!=null&&specVerTwo.equals("1.0")) {
		    final String implVersion = manifestAttrs.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
		    fullVersionFormat=implVersion;
            final int index = implVersion==null?-1:implVersion.indexOf("-");
            // Example: implementation version abc-1234 gives 1234-XXXX-00.00. With no dash, or a
            // dash at index 0, the implementation version is used whole.
            if (index>0) {
                String temp=implVersion.substring(index+1);
                fullVersionFormat=temp+"-XXXX-00.00";

            }

		}

		final String mainClass = manifestAttrs.getValue(Attributes.Name.MAIN_CLASS);
		final String implementationTitle = manifestAttrs.getValue(Attributes.Name.IMPLEMENTATION_TITLE);
		return new Ngrp(majorReleaseNumber,
				maintenanceReleaseNumber,
				interimVersionNumber,
				majorRebuildDesignator,
				technologyReleaseDesignator,
				rebuildDesignator,
				rebuildDate,
				fullVersionFormat,
				specificationTitl,
				manifestClassPath,
				mainClass,
				implementationTitle);
		}

	public static String getAttribute(final Attributes attrs, final String name)
		throws AttrNotPresentException
		{
		// A missing section gives ???, and its leading '?' lets the Ngrp constructor ignore a
		// failed ordinal parse.
		if (attrs == null) return UNKNOWN;
		
		final Attributes.Name attrName = new Attributes.Name(name);
		// Presence is checked by key, so an attribute that is present with an empty value returns
		// the empty string rather than throwing.
		if (!attrs.containsKey(attrName))
			{
			throw new AttrNotPresentException(name);
			}
		return attrs.getValue(attrName);
		}
	

/**	
 * ctor
 */
 
	private NgrpFactory() { }

/**
 * Thrown when the manifest lacks a required attribute.
 */
	public static class AttrNotPresentException extends CoreException
		{
		/**
		 * The message then names the attribute as ???.
		 */
		AttrNotPresentException()
			{ this(UNKNOWN); }
	
		AttrNotPresentException(String name)
			{ super("The attribute " + name + " was not found in the manifest."); }
		}
	}
