/*
 * Reads build and NGRP version data from a jar manifest found through a class loader, and keeps
 * the parsed values for the IBuildInformation getters. Construction picks the manifest: a loader
 * of exactly one local .jar is opened directly; otherwise each META-INF/MANIFEST.MF resource of
 * the loader is tried in order, filtered by jar name when isForCTC is set. A manifest is kept only
 * when checkManifest matches its Specification-Title. checkManifest records the Build-version
 * section, title and path in fields that _init then parses, and any failure leaves UNKNOWN markers
 * with an empty Ngrp. Two static collections are shared by all instances: manifest URLs to skip
 * for platform loaders, and the Ngrp of each system-loader class path.
 */
package sellatix.version;

import sellatix.launcher.CmsClassLoader;
import sellatix.util.DebugManager;
import sellatix.util.KDebug;

import com.cisco.ctc.core.ClassLoaderEnum;
import com.cisco.ctc.core.CoreConstants;
import com.cisco.ctc.core.INgrp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Parent of all types of jar build information, read from the
 * manifest of a jar file.
 *
 */
public abstract class AbstractJarBuildInformation implements IBuildInformation {

	/**
	 * Attribute of the Build-version section; when present, its value becomes the
	 * emma.coverage.out.file system property.
	 */
	private static final String JAR_COVERAGE_OUTPUT_FILE =
			"Emma-Output-File";

	/**
	 * Name of the manifest section that checkManifest stores in attrs and that _init parses.
	 */
	private static final String JAR_BUILD_INFORMATION_SECTION =
		"Build-version";

	/**
	 * Read from the Build-version section; only UNKNOWN or "1.0" is accepted, and any other value
	 * makes the build information empty.
	 */
	private static final String JAR_BUILD_INFORMATION_VERSION =
		"Implementation-version";

	private static final String JAR_BUILD_SPECIFICATIION_VERSION =
		"Specification-Version";

	private static final String JAR_VERSION_VIEW =
	"Version-View";

	private static final String JAR_VERSION_TSTAMP =
	"Version-Timestamp";

	private static final String JAR_SOURCE_TYPE =
		"Source-type";

	private static final String NGRP_MAJOR_RLS =
		"NGRP-Major-Release";

	private static final String NGRP_MAINT_RLS =
		"NGRP-Maintenance-Release";

	private static final String NGRP_INTERIM_VER =
		"NGRP-Interim-Version-Number";

	private static final String NGRP_MAJOR_REBUILD_DES =
		"NGRP-Major-Rebuild-Designator";

	private static final String NGRP_MAJOR_TECH_RLS_DES =
		"NGRP-Technology-Release-Designator";

	private static final String NGRP_REBUILD_DES =
		"NGRP-Rebuild-Designator";

	public static final String ELEMENT_MANIFEST = ClassLoaderEnum.ELE.manifestPrefix;
	public static final String INTERFACE_MANIFEST =ClassLoaderEnum.IF.manifestPrefix;
	public static final String LAUNCHER_MANIFEST = ClassLoaderEnum.SYSTEM.manifestPrefix;
	public static final String NETWORK_MANIFEST = ClassLoaderEnum.NET.manifestPrefix;


	/**
	 * Marker stored in the string fields when no usable manifest is found; attribute values read
	 * through NgrpFactory are also compared against it.
	 */
	private static final String UNKNOWN = "???";
	private static final String MANIFEST_NAME = "META-INF/MANIFEST.MF";

	/**
	 * Manifest URLs rejected by the CTC jar-name filter during a search of a core loader, so later
	 * searches skip them without opening them again.
	 */
	protected static HashSet<URL> nonCtcResources = new HashSet<URL>();

	/**
	 * Ngrp of each SYSTEM-kind instance, keyed by the class path of its accepted manifest; written
	 * at the end of _init even when the information is empty.
	 */
	protected static HashMap<String, INgrp> systemNgrps = new HashMap<String, INgrp>();

	static {
		DebugManager.instance();
	}

	protected static KDebug db = new KDebug("AbstractJarBuildInformation");
	/**
	 * The Build-version section of the accepted manifest, set by checkManifest; null when the
	 * manifest has no such section.
	 */
	private Attributes attrs;
	private String sourceType;
	private String branchPath;
	/**
	 * Seconds since 1970; 0 when the attribute is unknown, and Long.MIN_VALUE for empty
	 * information.
	 */
	private long timeStamp;
	private Ngrp ngrp;

	/**
	 * @param title the text the manifest's specification title must contain
	 */
	public AbstractJarBuildInformation(String title) {
		// Leaves isForCTC false, so no jar-name filter applies; the manifest is searched in the
		// loader of the concrete subclass.
		init(title, this.getClass().getClassLoader(), null);
	}

	/**
	 * @param title the text the manifest's specification title must contain
	 */
	public AbstractJarBuildInformation(String title, ClassLoader loader) {
		this(title, loader, false, null);	// default to never being a platform/ctc jar
	}

	/**
	 * Main attributes of the last non-null manifest that checkManifest examined, accepted or not,
	 * so after a failed search they can describe a rejected manifest.
	 */
	private Attributes mainattrs;
	/**
	 * When true, getManifest skips jar files whose base name is neither all uppercase nor contains
	 * CTC.
	 */
	private boolean isForCTC;
	private String specTitle;
	/**
	 * Path of the accepted manifest's jar or directory, or the canonical jar path when the jar is
	 * read directly; used as the key into systemNgrps.
	 */
	private String classPath;
	// check for CTC Jarfiles is driven by isForCTC flag

	public AbstractJarBuildInformation(String title, ClassLoader loader, boolean isForCTC, ClassLoaderEnum classLoaderEnum) {
		// Assigned before init because the jar-name filter reads this flag during the manifest
		// search.
		this.isForCTC = isForCTC;
		init(title, loader, classLoaderEnum);
	}

	public static INgrp getSystemNgrp(String classPath) {
		return systemNgrps.get(classPath);
	}

	private void init(String title, ClassLoader loader, final ClassLoaderEnum classLoaderEnum) {
		if (loader instanceof URLClassLoader) {
			URLClassLoader u = (URLClassLoader)loader;
			URL[] urls = u.getURLs();
			// a loader of exactly one local jar file is read directly
			if (urls != null && urls.length == 1) {
				URL u2 = urls[0];
				if (u2.getProtocol().equals("file")) {
					// Decodes escapes such as %20 into characters so that the File names the real
					// jar on disk.
					String filename = URLDecoder.decode(u2.getPath());
					if (filename.endsWith(".jar")) {
						File jarfile = new File(filename);
						JarFile jr = null;
						try {
							jr = new JarFile(jarfile);
							String fullname = jarfile.getCanonicalPath();
							init(title, jr, fullname, classLoaderEnum);
						} catch (IOException x) {
							Exception x2 =
								new Exception("error processing jar file: " + jarfile, x);
							db.printStackTrace(x2);
							// An unreadable jar yields empty information; the finally block still
							// closes the file.
							makeEmptyBuildInformation();
						} finally {
							if (jr != null)
								try {
									jr.close();
								} catch (IOException ex) {
									db.printStackTrace(ex);
								}
						}
						// Whether or not the direct read succeeded, the loader's resources are not
						// searched.
						return;
					}
				}
			}
		}
		// Any other loader, or a single URL that is not a local .jar, is searched through its
		// manifest resources.
		_init(title, getManifest(title, loader, classLoaderEnum), classLoaderEnum);
	}

	/**
	 * The manifest comes from the opened jar, with the canonical path as classPath; a jar without
	 * a manifest gives null and so empty information.
	 */
	private void init(String title, JarFile jr, String jarfile, final ClassLoaderEnum classLoaderEnum) throws IOException {
		Manifest manifest = jr.getManifest();
		_init(title, checkManifest(title, manifest, jarfile), classLoaderEnum);
	}

	private void _init(String title, Manifest manifest, ClassLoaderEnum classLoaderEnum) {
		if (manifest != null) try {
			if(attrs == null){
				if (db.on())
					db.println("old ill-formed Build-version handling this as thought one didn't exist");
			}

			// An AttrNotPresentException from any getAttribute in this block, other than the
			// coverage one, is caught below and empties the information.
			String oldWayver = getAttribute(attrs, 	JAR_BUILD_INFORMATION_VERSION);

			// only an unknown or 1.0 Build-version section is accepted
			if(!(oldWayver.equals(UNKNOWN) || oldWayver.equals("1.0"))){
				throw new InvalidImplVersionException(title);
			}

			// Build the buildversion information here
			String val = mainattrs.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
			String sourceTypeAttr = getAttribute(attrs, JAR_SOURCE_TYPE);
			sourceType = sourceTypeAttr;
			String pathAttr = getAttribute(attrs, JAR_VERSION_VIEW);
			branchPath = pathAttr;
			String timeAttr = getAttribute(attrs, JAR_VERSION_TSTAMP);
			// Long.decode accepts decimal, hex and octal: "1200000000" gives 1200000000 and "0x10"
			// gives 16; a malformed value throws, and the generic handler empties everything.
			timeStamp = timeAttr.equals(UNKNOWN) ? 0 : Long.decode(timeAttr).longValue();
			ngrp = getNgrpFromAttr(attrs, mainattrs, val, classPath);
			if (db.isFinestEnabled())
				db.finest("NGRP created: "+ngrp);

			try {
				// Sets a JVM-wide property; failures here are only logged and do not empty the
				// build information.
				System.setProperty("emma.coverage.out.file",
					getAttribute(attrs, JAR_COVERAGE_OUTPUT_FILE));
			} catch (NgrpFactory.AttrNotPresentException ae ) {
				// if there is no emma output file just don't set it
			} catch (Exception e) {
				db.fine(e.getMessage());
			}
		} catch (InvalidImplVersionException x) {
			if (db.isFineEnabled())
				db.printStackTrace(x);
			makeEmptyBuildInformation();
		} catch (NgrpFactory.AttrNotPresentException x) {
			if (db.isFineEnabled())
				db.printStackTrace(x);
			makeEmptyBuildInformation();
		} catch (Exception ex) {
			db.printStackTrace(ex);

			makeEmptyBuildInformation();
		} else
			makeEmptyBuildInformation();
		// Runs after success and after failure, so a system loader without an accepted manifest
		// stores an empty Ngrp, under a null key when classPath was never set.
		if(classLoaderEnum != null &&classLoaderEnum.equals(ClassLoaderEnum.SYSTEM) ){
			systemNgrps.put(classPath, ngrp);
		}

	}

	/**
	 * Returns the first manifest among the loader's resources that checkManifest accepts, or null.
	 * Any loader is searched; its URLs are listed in the debug output only for a URLClassLoader.
	 */
	private Manifest getManifest(String title, ClassLoader loader, final ClassLoaderEnum classLoaderEnum) {
		Manifest manifest = null;
		// Loaders of other types are still searched; only the debug listing of URLs is empty for
		// them.
		URLClassLoader u = (loader instanceof URLClassLoader) ? (URLClassLoader)loader : null;
		URL urls[] = (u != null) ? u.getURLs() : new URL[0];
		if (db.on()) {
			String l = loader.getClass().getName();
			String prettyTitle = title;
			db.println("Looking for manifest for " + title
					+ " in CL: " + l + " with title: '" + prettyTitle
					+ "' with " + urls.length + " CL URLs");
		}
		if (db.isFinestEnabled()) {
			for (URL url : urls)
				db.finest("  URL: " + url);
		}

		Enumeration manifests = null;
		try {
			manifests = loader.getResources(MANIFEST_NAME);
		} catch (IOException ioex) {
			db.printStackTrace(ioex);
		}
		if (manifests != null) {

			// without a given class loader kind, derive it from the loader
			final ClassLoaderEnum le = classLoaderEnum != null ? classLoaderEnum :
				(loader instanceof CmsClassLoader) ?
				 ((CmsClassLoader)loader).getClassLoaderKey().getClassLoaderEnum()
				 : ((CoreConstants.scl.equals(loader)) ? ClassLoaderEnum.SYSTEM : null);

			// Only loaders of a core kind read and fill the nonCtcResources cache.
			final boolean isPlatform = le != null && le.isCore;
			// Stops at the first accepted manifest, so when several match, the loader's resource
			// order decides which one wins.
			while (manifests.hasMoreElements() && manifest == null){
				URL m = (URL) manifests.nextElement();
				if (isPlatform && nonCtcResources.contains(m))
					continue;
				manifest = getManifest(title, m, isPlatform);
			}
		}
		return manifest;
	}

	private Manifest getManifest(String title, URL m,
			boolean isPlatform) {
		Manifest manifest = null;
		InputStream in = null;
		String prot = m.getProtocol();
		String path = null, fullpath = null, pathkey = null, jarkey = null;
		try {
			boolean jarProtocol = prot.equals("jar");
			if (jarProtocol) {
				URL mm = m;
				jarkey = mm.toExternalForm();
				fullpath = mm.getPath();
				pathkey = fullpath;
				try {
					// For jar:file:/a/b.jar!/META-INF/MANIFEST.MF the inner URL is
					// file:/a/b.jar!/META-INF/MANIFEST.MF; its protocol is file, and its path cut
					// at "!/" is /a/b.jar.
					URL zUrl = new URL(fullpath);
					prot = zUrl.getProtocol();
					path = zUrl.getPath();
					int n = path.indexOf("!/");
					if (n > 0)
						path = path.substring(0, n);
				} catch (MalformedURLException mfe) {
					db.println("manifest problem with resource: " + m);
					db.printStackTrace(mfe);
					return manifest;
				}
			} else { // plain resource URL
				pathkey = m.toExternalForm();
				fullpath = m.getPath();
				path = fullpath;
				// For a directory entry such as /classes/META-INF/MANIFEST.MF, path becomes
				// /classes/.
				if (path.endsWith(MANIFEST_NAME))
					path = path.substring(0, path.length() - MANIFEST_NAME.length());
			}
			if (db.isFinerEnabled())
				db.finer("Trying CP URL: " + pathkey);
			// Directories and http resources are read without the jar-name filter; only the final
			// checkManifest below judges them.
			if ((!path.endsWith(".jar")) || (prot.equals("http"))) {
				manifest = new Manifest();
				try {
					manifest.read(in = m.openStream());
				} catch (IOException ioex) {
					db.println("manifest problem with resource: " + m);
					db.printStackTrace(ioex);
					return manifest;
				}
			} else if ((! jarProtocol) && (!prot.equals("file"))) {
				// only file and jar resources are read
			} else {
				if (isForCTC) {
					// compare the jar name without its extension
					File file = new File(path);
					String pathname = file.getName();
					int idx = pathname.lastIndexOf(".");
					if (idx < 0)
						return manifest;
					pathname = pathname.substring(0, idx);
					String upcase = pathname.toUpperCase();

					// Example: ctc-core.jar gives ctc-core, whose uppercase CTC-CORE contains CTC,
					// so it is read; ABC.jar is already all uppercase and is read; util.jar gives
					// UTIL and is skipped.
					if (pathname.equals(upcase))
						;
					else if (upcase.indexOf("CTC") < 0) {
						if (db.isFinestEnabled())
							db.finest("skipping non-CTC jar: " + pathname);
						if (isPlatform) {
							// Cached only for platform searches, matching the skip test in the
							// resource loop.
							nonCtcResources.add(m);
						}
						return manifest;
					}
				}
				// jarkey is null only for a plain file URL whose path ends in .jar; jar: URLs skip
				// this check.
				if (jarkey == null) {
					String urlPath = URLDecoder.decode(m.getPath());
					File file = new File(urlPath);
					try {
						// only checks that a jar URL can be formed
						new URL("jar:" + file.toURL() + "!/" + MANIFEST_NAME);
					} catch (MalformedURLException mfe) {
						db.println("manifest problem with resource: " + m);
						db.printStackTrace(mfe);
						return manifest;
					}
				}
				try {
					manifest = new Manifest();
					// If reading fails, manifest stays the new, possibly partly filled object, and
					// it is still checked after the finally block.
					manifest.read(in = m.openStream());
					manifest = checkManifest(title, manifest, path);
				} catch(IOException ioex) {
					db.println("manifest problem with resource: " + m);
					db.printStackTrace(ioex);
				} catch (RuntimeException rx) {
					if (db.on()) {
						db.println("unexpected manifest problem with resource: " + m);
						db.printStackTrace(rx);
					}
				}
			}
		} finally {
			// Closes the stream opened by whichever branch read the manifest, including on the
			// early returns.
			if (in != null)
				try {
					in.close();
				} catch (IOException iox) {
					db.printStackTrace(iox);
				}
		}
		// Every path that reaches here is checked again; repeating the check on an accepted
		// manifest returns it again and sets the same fields.
		Manifest m2 = checkManifest(title, manifest, path);
		if (m2 == null)
			db.fine("Manifest not found");
		return m2;
	}

	private Manifest checkManifest(String title, Manifest manifest, String path) {
		if (manifest == null)
			return manifest;	// if this is null, nothing in checkManifest will change it
		Manifest validatedManifest = null;
		mainattrs = manifest.getMainAttributes();
		String className = mainattrs.getValue(Attributes.Name.SPECIFICATION_TITLE);
		if (db.isFinestEnabled())
			db.finest("Manifest spec title: " + className);
		if (className == null)
			db.finest("No Specification-Title in manifest");
		else {
			// Only the spec title is lowercased; the title is matched as given. "CTC Core
			// Launcher" with title "launcher" contains "ctc " and "launcher" and is accepted,
			// while "CTCCore" lacks the space and is rejected.
			String lcName = className.toLowerCase(Locale.ENGLISH);
			if (lcName.indexOf("ctc ") >= 0 &&
					(title == null || lcName.indexOf(title) >= 0)) {
						if (db.on())
							db.println("Manifest " + className + " found");
						attrs = manifest.getAttributes(JAR_BUILD_INFORMATION_SECTION);
						specTitle = className;
						classPath = path;
						validatedManifest = manifest;
					}
		}
		return validatedManifest;
	}

	public Attributes getMainAttributes(){
		return mainattrs;
	}
	public String getClassPath(){
		return classPath;
	}
	/* (non-Javadoc)
	 * @see sellatix.version.IBuildInformation#getSourceType()
	 */
	public String getSourceType() {
		return sourceType;
	}
	/* (non-Javadoc)
	 * @see sellatix.version.IBuildInformation#getTimeStamp()
	 */
	public long getTimeStamp() {
		return timeStamp;
	}
	/* (non-Javadoc)
	 * @see sellatix.version.IBuildInformation#getDate()
	 */
	public Date getDate() {
		// Converts seconds to milliseconds; for Long.MIN_VALUE the product overflows to exactly 0,
		// the same epoch date as an unknown time stamp.
		return new Date(timeStamp * 1000L);
	}
	/* (non-Javadoc)
	 * @see sellatix.version.IBuildInformation#getBranchPath()
	 */
	public String getBranchPath() {
		return branchPath;
	}
	/* (non-Javadoc)
	 * @see sellatix.version.IBuildInformation#getNgrp()
	 */
	public Ngrp getNgrp() {
		return ngrp;
	}

	private String getAttribute(Attributes attrs, String key) throws NgrpFactory.AttrNotPresentException {
		return NgrpFactory.getAttribute(attrs, key);
	}

	private Ngrp getNgrpFromAttr(final Attributes attrs, final Attributes mainAttrs,
			final String val, final String classPath) throws NgrpFactory.AttrNotPresentException {
		return NgrpFactory.getNgrpFromAttr(specTitle, attrs, mainAttrs, val, classPath);
	}

	/**
	 * Leaves attrs, mainattrs, specTitle and classPath unchanged, so getMainAttributes and
	 * getClassPath can still return values from an examined manifest.
	 */
	private void makeEmptyBuildInformation() {
		if (db.isFinestEnabled())
			db.printStackTrace(new Exception());
		sourceType = UNKNOWN;
		branchPath = UNKNOWN;
		// Long.MIN_VALUE separates empty information from a found manifest without a time stamp,
		// which gets 0.
		timeStamp = Long.MIN_VALUE;
		ngrp = new Ngrp(UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, null);
		// indicate this object is not fully constructed
		ngrp.isEmpty = true;
	}

	/**
	 * Thrown only in _init, when the Build-version Implementation-version is neither UNKNOWN nor
	 * "1.0", and caught there to empty the information.
	 */
	private class InvalidImplVersionException extends Exception {

		InvalidImplVersionException() {
			this(UNKNOWN);
		}

		InvalidImplVersionException(String jarTitle) {
			super("The version is incorrect for the " + jarTitle
					+ " jar file.");
		}
	}
}
