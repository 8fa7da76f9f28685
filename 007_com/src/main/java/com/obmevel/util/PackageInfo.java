package com.obmevel.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

/**
 * Encapsulates package info as a manifest, and provides utility methods.
 * <p>
 * Terminology: a "manifest" is the parsed representation of the actual key:value string.
 *
 */
public class PackageInfo {

	/** Keyword for the default section */
	public static final String SECTION_COMMON = "common";

	/** Standard manifest attributes: */
	public static final String PACKAGE_NAME = "Package-Name";
	public static final String PACKAGE_PATH = "Package-Path";
	/** Formatted version, "max.min.build" */
	public static final String VERSION = "Version";
	public static final String VERSION_VENDOR = "Version-Vendor";
	public static final String VERSION_MIN = "Version-Min";
	public static final String VERSION_MAX = "Version-Max";
	public static final String VERSION_BUILD = "Version-Build";
	public static final String VERSION_DATE = "Version-Date";
	public static final String VERSION_TITLE = "Version-Title";
	public static final String VERSION_COPYRIGHT = "Version-Copyright";

	// attributes (not properties)
	private Manifest manifest = null;
	private Class sourceClass = null;
	private String sourcePath = null;

	
	public static Package packageOf(Class c) {
		if (c == null) {
			return null;
		} else {
			return c.getPackage();
		}
	}
	
	/**
	 * Finds the location of the jar or unpacked web application holding
	 * the class's package, from the class loader's URL of the package directory.
	 * 
	 * @param clazz the class to inspect
	 * @return the path up to the jar's '!' marker or up to "WEB-INF", or null
	 */
	public static String packageLocation(Class clazz) {
		String packageLocation = null;
		int pathDivider = -1;
		Package p = packageOf(clazz);
		if (p==null) {
			return null;
		}
		try {
			// convert package names into a class loader URL
			String packName = p.getName();
			String loaderName = packName.replace('.','/');
			// A leading "/" makes the lookup absolute from the class path root instead of relative
			// to the class's own package.
			URL url = clazz.getResource("/"+loaderName);
			// strip off internal jar pathway
			pathDivider = url.getFile().indexOf("!"); // internal marker for embedded jar file
			if (pathDivider > -1) {
				packageLocation = url.getFile().substring(0,pathDivider);
			}
			else
			{
				// Without '!', the path up to "WEB-INF" is taken as the web application root.
				pathDivider = url.getFile().indexOf("WEB-INF"); // inner marker for an unpacked web packaging
				if (pathDivider > -1) {
					packageLocation = url.getFile().substring(0,pathDivider);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// (packageLocation may be 'null' at this point)
		return packageLocation;
	}


	/**
	 * Open the jar holding the class's package.
	 *
	 * @param clazz
	 * @return the open jar stream, or null
	 */
	public static JarInputStream openJarStream(Class clazz)
	{
		String jarPath = null;
		JarInputStream jarFile = null;

		jarPath = packageLocation(clazz);
		if (jarPath==null) {
			return null;
		}

		// A location from the WEB-INF branch normally has no "jar" in it, so only jar locations
		// are opened here.
		if (jarPath.indexOf("jar") < 0) {
			// can't handle non-jar.
			return null;
		}

		try {
			// The location keeps its URL scheme, for example "file:", so it is opened as a URL and
			// not as a file path.
			URL u = new URL(jarPath);
			jarFile = new JarInputStream(u.openStream());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jarFile;

	}



	public static Manifest readJarManifest(Class clazz) {
		
		JarInputStream jarFile;
		Manifest mf = null;
		jarFile = openJarStream(clazz);
		if (jarFile==null) {
			return null;
		}

		try {
			// JarInputStream reads the manifest when it is opened, so the stream can be closed as
			// soon as this returns.
			mf = jarFile.getManifest();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			
			if (jarFile != null){
				try {
					jarFile.close();
				} catch (Exception e) {
					//TODO: are we cool to ignore problems on a readonly stream?
				}
			}
		}
		
		return mf;
	}


	/** 
	 * Reads a manifest from the META-INF directory under the package location,
	 * as found in an unpacked web application.
	 * 
	 * @param clazz currently only for identifying the runtime package path
	 * @return the manifest, if found
	 */
	public static Manifest readFileManifest(Class clazz) {
		
		Manifest mf = null;
		InputStream str = null;
		File[] f;
		
		String packPath = packageLocation(clazz);
		if (packPath==null) {
			return null;
		}
		
		try {
			// listFiles returns null when the directory is missing; the loop's
			// NullPointerException is then caught and null is returned.
			f = (new File(new URI(packPath).getPath()+"/META-INF")).listFiles();
			for(int i = 0; i < f.length; i++)
			{
				if ("MANIFEST.MF".equalsIgnoreCase(f[i].getName()))
				{
					str = f[i].toURL().openStream();
					// If several entries match regardless of case, the last one read wins.
					mf = new Manifest(str);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			
			if (str != null){
				try {
					str.close();
				} catch (Exception e) {
					//TODO: are we cool to ignore problems on a readonly stream?
				}
			}
		}
		
		return mf;
	}
	
	/**
	 * Reads the manifest from the class's jar, or else from a META-INF directory.
	 * 
	 * @param clazz
	 * @return the manifest, or null
	 */
	public static Manifest findManifest(Class clazz) {
		Manifest mf = null;
		
		// Jar packaging is tried first; the META-INF directory is read only when no jar manifest
		// is found.
		mf = readJarManifest(clazz);
		if (mf==null) {
			// fall back to an unpacked META-INF directory:
			mf = readFileManifest(clazz);
		}
	
		return mf;
	}

	
	/**
	 * Utility method to serialize a manifest to a byte array.
	 * 
	 * @param m
	 * @return the bytes, or null
	 */
	public static byte[] manifestBytes(Manifest m) {
		ByteArrayOutputStream bos = null;
		byte[] bytes = null;
		if (m==null) return null;
		try {
			bos = new ByteArrayOutputStream();
			m.write(bos);
			bytes = bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bytes;
	}

	/**
	 * Scan and serialize the Manifest for the given class
	 * @param clazz reference to a class to scan for packaging info
	 * @return byte array (!)
	 */
	public static byte[] classManifestBytes(Class clazz) {
		Manifest mf = PackageInfo.findManifest(clazz);
		return manifestBytes(mf);
	}
	
	// ====================================
	// Factory and Instance Methods
	// ====================================

	/**
	 * 
	 * @param _bytes
	 * @return
	 */
	public static PackageInfo fromBytes(byte[] _bytes) {
		PackageInfo vm = new PackageInfo();
		vm.readManifest(_bytes);
		return vm;
	}

	/**
	 * 
	 * @param mf
	 * @return
	 */
	public static PackageInfo fromManifest(Manifest mf) {
		PackageInfo vm = new PackageInfo();
		vm.setManifest(mf);
		return vm;
	}

	/**
	 * 
	 * @param clazz
	 * @return
	 */
	public static PackageInfo fromClass(Class clazz) {
		PackageInfo vm = new PackageInfo();
		vm.loadFromClass(clazz);
		return vm;
	}
	
	/**
	 * Sets the private attribute.
	 * 
	 * @param _mf
	 * @return true if the manifest exists
	 */
	public boolean setManifest(Manifest _mf) {
		manifest = _mf;
		return manifest != null;
	}
	
	/**
	 * read-only accessor
	 * @return
	 */
	public Manifest getManifest() {
		return this.manifest;
	}

	/**
	 * 
	 * @param clazz
	 * @return
	 */
	public boolean loadFromClass(Class clazz) {
		sourceClass = clazz;
		manifest = findManifest(clazz);
		// The path is stored even when no manifest is found, so the package name and path stay
		// available.
		sourcePath = packageLocation(clazz);
		return manifest != null;
	}

	public boolean readManifest(byte[] _bytes) {
		boolean isRead = false;
		// TODO: throw some error conditions, or keep ignoring bad use cases?
		if (_bytes == null || _bytes.length == 0) {
			return isRead;
		}

		Manifest mf = new Manifest();
		try {
			mf.read(new ByteArrayInputStream(_bytes));
			setManifest(mf);
			isRead = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isRead;
	}

	
	public byte[] toBytes() {
		return manifestBytes(manifest);
	}
	
	public Class getSourceClass() {
		return sourceClass;
	}
	
	/**
	 * 
	 * @param section
	 * @param name
	 * @return
	 */
	public String getAttribute(String section, String name) {
		String value = null;
		if (manifest==null) {
			return value;
		}
		// Only the named section is read; "common" is a named section, not the manifest's main
		// attributes.
		Attributes a = manifest.getAttributes(section);
		if (a==null) {
			return value;
		}
		return a.getValue(name);	
	}

	// convenience shortcut methods:	
	
	public String getVersionVendor() {
		return getAttribute(SECTION_COMMON, VERSION_VENDOR);
	}
	public String getVersionMin() {
		return getAttribute(SECTION_COMMON, VERSION_MIN);
	}
	public String getVersionMax() {
		return getAttribute(SECTION_COMMON, VERSION_MAX);
	}
	public String getVersionBuild() {
		return getAttribute(SECTION_COMMON, VERSION_BUILD);
	}
	public String getVersionDate() {
		return getAttribute(SECTION_COMMON, VERSION_DATE);
	}
	public String getVersionTitle() {
		return getAttribute(SECTION_COMMON, VERSION_TITLE);
	}
	public String getVersionCopyright() {
		return getAttribute(SECTION_COMMON, VERSION_COPYRIGHT);
	}
	public String getVersion() {
		// Missing parts show as the text "null", for example "null.null.null" when there is no
		// manifest.
		return ""+this.getVersionMax()+"."+this.getVersionMin()+"."+this.getVersionBuild();
	}
	/**
	 * @return the last file name in the sourcePath
	 */
	public String getPackageName() {
		int packageIdx = 0;
		if (sourcePath==null) {
			return null;
		}
		// Example: "/apps/lib/tool.jar" gives "tool.jar".
		packageIdx = sourcePath.lastIndexOf('/');
		if (packageIdx>-1) {
			packageIdx ++;
		} else {
			packageIdx = 0;
		}
		return sourcePath.substring(packageIdx);
	}
	public String getPackagePath() {
		return sourcePath;
	}

	/**
	 * Provide a convenience method to project the attributes into a Properties
	 * object that might be reasonable in casual code.
	 * 
	 * TODO: couldn't figure out a way to loop through the Attributes map
	 * and populate this
	 * @return a Properties mapping of the read attributes
	 */
	public Properties toProperties() {
		Properties p = new Properties();
		// Concatenating with "" turns a null value into the text "null", because Properties does
		// not accept null values.
		p.setProperty(PACKAGE_NAME, ""+this.getPackageName());
		p.setProperty(PACKAGE_PATH, ""+this.getPackagePath());
		p.setProperty(VERSION, ""+this.getVersion());
		p.setProperty(VERSION_BUILD, ""+this.getVersionBuild());
		p.setProperty(VERSION_COPYRIGHT, ""+this.getVersionCopyright());
		p.setProperty(VERSION_DATE, ""+this.getVersionDate());
		p.setProperty(VERSION_MAX, ""+this.getVersionMax());
		p.setProperty(VERSION_MIN, ""+this.getVersionMin());
		p.setProperty(VERSION_TITLE, ""+this.getVersionTitle());
		p.setProperty(VERSION_VENDOR, ""+this.getVersionVendor());
		return p;
	}
}
