/*
 * Reads version attributes from a jar manifest and compares dotted version strings. An instance
 * holds one Manifest, set by loadFromFile from a jar path or by loadFromClass, which turns the
 * path PackageInfo.packageLocation gives for the class into a plain file path and hands it to the
 * same jar reader; getAttribute and the version getters read from that manifest. Attributes come
 * only from the manifest section named "common", and a missing manifest, section or key yields the
 * caller's default. The static helpers split versions on dots or hand them to
 * Version.compareVersion.
 */
package com.obmevel.util;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class VersionInfo
{
	public static final String TITLE_ATTR = "Version-Title";
	public static final String MAX_ATTR = "Version-Max";
	public static final String MIN_ATTR = "Version-Min";
	public static final String DATE_ATTR = "Version-Date";
	public static final String BUILD_ATTR = "Version-Build";
	public static final String COPYRIGHT_ATTR = "Version-Copyright";

	/**
	 * Null until a load succeeds; each load replaces it, so a failed load leaves it null.
	 */
	private Manifest manifest = null;  
	
	public boolean loadFromClass(Class c)
	{
		manifest = readManifestFromClass(c);
		
		return (manifest != null);
	}
	
	public boolean loadFromFile(String jarFile)
	{
		manifest = readManifestFromFile(jarFile);
		
		return (manifest != null);
	}
	
	public Manifest getManifest2() { return manifest; } 

	public String getShortVersion()
	{
		// E.g. Version-Max 2 and Version-Min 5 give "2.5"; with nothing loaded the result is
		// "0.0".
		return getAttribute(MAX_ATTR, "0") + "." + getAttribute(MIN_ATTR, "0");
	}
	public String getFullVersion()
	{
		return getAttribute(MAX_ATTR, "0") + "." + getAttribute(MIN_ATTR, "0") + "." + getAttribute(BUILD_ATTR, "0");
	}

	public String getAttribute(String key, String defaultValue)
	{
		return readAttribute(getManifest2(), key, defaultValue);
	}

	public static String readAttribute(Manifest manifest, String key, String defaultValue)
	{
		String value = defaultValue;

		if (manifest != null) {
			// Without a "common" section every key yields defaultValue, whatever the main
			// attributes hold.
			Attributes attrs = manifest.getAttributes("common");
			if (attrs != null) {
				// Once the section exists, a missing key still gives defaultValue.
				String found = attrs.getValue(key);
				value = (found != null) ? found : defaultValue;
			}
		}
		
		return value;
	}
	
	private static Manifest readManifestFromFile(String path)
	{
		Manifest manifest = null;
		
		try {
			JarFile jf = new JarFile(new File(path));
			// A jar without a manifest, or an IOException from a missing or unreadable file, gives
			// null.
			manifest = jf.getManifest();
		} catch (IOException ioe) {
			//$codepro.audit.disable
		}
		
		return manifest;
	}
	
	@SuppressWarnings("unchecked")	
	private static Manifest readManifestFromClass(Class pkgClass)
	{
		Manifest manifest = null;
		String path = PackageInfo.packageLocation(pkgClass);
		
		// Drops the "file:" scheme and keeps the leading slash, e.g. "file:/a/b.jar" becomes
		// "/a/b.jar"; escapes such as %20 are decoded.
		if (path.indexOf("file:/") == 0) {
			path = URI.create(path).getPath();
		}
		
		System.out.println("loadManifest path: " + path);
		manifest = readManifestFromFile(path);
		System.out.println("Manifest: " + manifest);
		
		return manifest;
	}

// Version functions
	
	private static int parseVersionPart(String version, int position)
	{
		int value = 0;
		// Dots split the string and empty parts are skipped, so "1..2" has parts 1 and 2; an
		// absent position gives 0, e.g. getBuild("1.2") is 0. A non-numeric part at the chosen
		// position makes Integer.parseInt throw NumberFormatException.
		StringTokenizer st = new StringTokenizer(version, ".");
		int pos = 0;
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();
			if (pos == position) {
				value = Integer.parseInt(tok);
			}
			pos++;
		}
		
		return value;
	}

	/**
	 * Returns v1 when compareVersion reports it not smaller, so on equality v1 is returned.
	 */
	public Version maxVersion(Version v1, Version v2, boolean allowV4)
	{
		int compare = v1.compareVersion(v2, allowV4);
		return (compare >= 0) ? v1 : v2;
	}
	
	public static int getMajor(String version)
	{
		return parseVersionPart(version, 0);
	}
	public static int getMinor(String version)
	{
		return parseVersionPart(version, 1);
	}
	public static int getBuild(String version)
	{
		return parseVersionPart(version, 2);
	}
	
	public static boolean isGreaterThan(String newVersion, String oldVersion)
	{
		return isGreaterThan(newVersion, oldVersion, false);
	}

	public static boolean isGreaterThan(String newVersion, String oldVersion, boolean matchTail)
	{
		// A null on either side is never greater; otherwise matchTail goes to
		// Version.compareVersion unchanged and only a positive result means newVersion is greater.
		if ((newVersion == null) || (oldVersion == null)) {
			return false;
		}
		Version nv = new Version(newVersion);
		Version ov = new Version(oldVersion);
		return (nv.compareVersion(ov, matchTail) > 0);
	}

	public static boolean isEqual(String version1, String version2)
	{
		Version nv = new Version(version1);
		Version ov = new Version(version2);
		// Always compares with the matchTail flag set, unlike the two-argument isGreaterThan,
		// which passes false.
		return (nv.compareVersion(ov, true) == 0);
	}

	private static void printComparison(String nv, String ov)
	{
		System.out.println();
		System.out.println("OldVersion:" + ov + " Max=" + getMajor(ov)
				+ " Min=" + getMinor(ov) + " Build=" + getBuild(ov));
		System.out.println("NewVersion:" + nv + " Max=" + getMajor(nv)
				+ " Min=" + getMinor(nv) + " Build=" + getBuild(nv));
		boolean greater = isGreaterThan(nv, ov);
		System.out.println("isVersionGreaterThan(): " + nv + (greater ? " > " : " <= ") + ov);
	}

	/**
	 * Prints each pair with the new version first; args is not used.
	 */
	public static void runComparisonExamples(String[] args)
	{
		printComparison("1.0.145", "1.0.146");
		printComparison("1.0.145", "1.0.145");
		printComparison("1.0.148", "1.0.145");
		printComparison("1.1.148", "1.0.145");
		printComparison("1.1.148", "1.0");
		printComparison("1.2", "1.0.145");
		printComparison("2.1", "1.3.145");
		printComparison("2.0.203", "2.0.177");
	}
}
