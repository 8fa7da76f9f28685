/*
 * Keeps one in-memory index of the jar files in a list of cache directories and reports each
 * change through java.util.Observable. refresh scans the directories and passes each jar to check,
 * which classifies it as external, valid, invalid or eclipsed. It then rebuilds three views
 * guarded by maplock: the ordered allCachedFiles list, bjarMap keyed by bootstrap jar identity and
 * externalMap keyed by base file name. The store methods move new jars into the write directory
 * and register them, retrieve reads the maps, and the delete methods unregister entries before
 * removing their files. A refresh must run first, because the write directory and the directory
 * list are set only there.
 */
package com.cisco.ctc.core.cache;

import sellatix.util.IDebugDiag;
import sellatix.util.KDebug;

import com.cisco.ctc.core.ClassLoaderEnum;
import com.cisco.ctc.core.ClientFutureProofer;
import com.cisco.ctc.core.CoreConstants;
import com.cisco.ctc.core.CoreException;
import com.cisco.ctc.core.CoreVersionUtil;
import com.cisco.ctc.core.CtcBootstrapJar;
import com.cisco.ctc.core.FileNotWriteableException;
import com.cisco.ctc.core.ICoreVersionUtil;
import com.cisco.ctc.core.IFutureProofer;
import com.cisco.ctc.core.INgrp;
import com.cisco.ctc.core.NETypeEnum;
import com.cisco.ctc.core.NameVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Observable;
import java.util.jar.JarFile;

public class CacheManager extends Observable implements ICacheManager
{

    //
    //  Singleton stuff
    //
    private static final CacheManager	instance	= new CacheManager();

    /**
     * Primary implementation of the <CODE>FilenameFilter</CODE> interface for jar files 
     */
    private static final JarFileFilter JAR_FILTER = new JarFileFilter();

    /**
     * Marker file name. When refresh finds it and downloading is permitted, it triggers
     * deleteCache. deleteCache creates it in the write directory after a failed cleanup.
     */
    private static final String CLEAN_ME_FILE = "cache.cleanme";

    private static final ICoreVersionUtil cvu = CoreVersionUtil.instance();

    private static boolean refreshedOnce = false;

    /**
     * Manifest NGRP data keyed by canonical jar path. check fills it only for core class-loader
     * jars with a non-empty NGRP, and each refresh clears it.
     */
    private HashMap<String,INgrp> ngrpMap = new HashMap<String,INgrp>();

    /**
     * Diagnostic printer that reads the outer collections under maplock. dumpDiag prints the
     * global list with the write directory, then the external, bootstrap and NGRP maps, in that
     * order.
     */
    public class CmDebug extends KDebug implements IDebugDiag
    {
	public CmDebug ()
	{
	    super("CacheManager");
	}

	public final void showAll()
	{
	    println("--- Global List:");
	    synchronized(maplock)
	    {
		for ( CtcCachedFile ccf : allCachedFiles )
		    println("   " + ccf.toString());
		println("--- Write directory:" + writeDir);
	    }
	}

	public final void showExternal()
	{
	    println("--- External Map:");
	    synchronized(maplock)
	    {
		for ( CtcCachedFile ccf : externalMap.values() )
		    println("   " + ccf.toString());
	    }
	}

	public final void showBjar()
	{
	    println("--- Bootstrap Map:");
	    synchronized(maplock)
	    {
		for ( CtcCachedFile ccf : bjarMap.values() )
		    println("   " + ccf.toString());
	    }
	}

	public final void showNgrp()
	{
	    println("--- NGRP Map:");
	    synchronized(maplock)
	    {
		for ( String key : ngrpMap.keySet() )
		{
		    INgrp ngrp = ngrpMap.get(key);
		    println("   " + key + " -> " + ngrp);
		}
	    }
	}

	public final void dumpDiag()
	{
	    showAll();
	    showExternal();
	    showBjar();
	    showNgrp();
	}
    }

    private CmDebug db = new CmDebug();

    /**
     * Canonical directory paths from the last refresh. This is the caller's array itself,
     * rewritten in place, and refresh() with no arguments rescans it.
     */
    private String[] originalCacheDirList;

    /**
     * Parallel to originalCacheDirList: each directory's modification time captured before the
     * scan, later compared by doesNeedRefresh.
     */
    private long[] originalLastModDates;

    private String writeDir; // directory that stored jars are written to

    /**
     * Reused by refresh() with no arguments so a rescan keeps the same write directory.
     */
    private int lastWriteDirIndex = 0; // index of writeDir in originalCacheDirList

    /**
     * Global list of cached files
     */
    private LinkedList<CtcCachedFile>		allCachedFiles	= new LinkedList<CtcCachedFile>();

    /**
     * Bootstrap jar map
     * <*CtcBootstrapJar, *CtcCachedFile>
     */
    private HashMap<CtcBootstrapJar, CtcCachedFile>	bjarMap		= new HashMap<CtcBootstrapJar, CtcCachedFile>();

    /**
     * External jar map
     * <String, *CtcCachedFile>
     */
    private HashMap<String, CtcCachedFile>		externalMap		= new HashMap<String, CtcCachedFile>();

    /**
     * Lock for allCachedFiles, bjarMap and externalMap, and for the ngrpMap reads in getNgrp and
     * showNgrp.
     */
    private Object				maplock	= new Object();

    private CacheManager()
    {
    }

    /**
     * Uses the first directory as the write directory.
     */
    public void refresh(String cacheDirList[]) throws IOException
    {
	refresh(cacheDirList,0);
    }

    /**
     * Every directory is checked before the index is touched, so a missing directory or a plain
     * file throws IOException and leaves the previous index in place. ngrpMap is the exception,
     * since it is cleared before the checks. Directories are then scanned in list order, so
     * earlier directories win duplicates, and any pending marker cleanup runs last.
     */
    public void refresh( String cacheDirList[], int writeDirIndex ) throws IOException
    {
	// check input validity 
	//
	if ( cacheDirList == null || cacheDirList.length == 0 )
	    throw new IOException("The cache directory list is empty.");

	if ( writeDirIndex < 0 || writeDirIndex >= cacheDirList.length )
	    throw new IOException("Write directory index: " + writeDirIndex + " is out of bounds");

	ngrpMap.clear();

	if ( db.on() )
	{
	    db.println("Directories passed are:");
	    for ( String dirName : cacheDirList )
		db.println("   " + dirName);
	}

	// Timestamps are taken before the scan, so a directory changed after this point shows a
	// differing time to doesNeedRefresh.
	long lastModDates[] = new long[cacheDirList.length];
	for (int i = 0; i < cacheDirList.length; i++)
	{
	    String cacheDir = cacheDirList[i];
	    File f = new File(cacheDir);
	    if (!f.exists())
		throw new IOException("The cache directory "
		     + cacheDir + " does not exist.");
	    lastModDates[i] = f.lastModified();
	    if (f.isFile())
		throw new IOException(cacheDir
		     + " is not a directory.");
	    // Overwrites the caller's entry with the canonical path; the same array is stored below as
	    // originalCacheDirList.
	    cacheDirList[i] = f.getCanonicalPath();
	}

	int cleaner = 0;
	File cleaned = null;
	synchronized (maplock)
	{
	    refreshedOnce = true;

	    allCachedFiles.clear();
	    externalMap.clear();
	    bjarMap.clear();
	    originalCacheDirList = cacheDirList;
	    originalLastModDates = lastModDates;

	    writeDir = originalCacheDirList[writeDirIndex];
	    lastWriteDirIndex = writeDirIndex;

	    for (String dirName : cacheDirList)
	    {
		File dir = new File(dirName);

		// JAR_FILTER also passes names starting with "cache.", which is how the cleanup marker
		// reaches the test below.
		String[] names = dir.list(JAR_FILTER);
		if ( db.on() )
		{
		    db.println("Jar files found in " + dir + " (" + names.length + "):");
		    for ( String name : names )
			db.println(name);
		}
		for (String name : names)
		{
		    // Only the first marker found is recorded, and only when downloading is permitted.
		    if ( cleaner == 0 ) 
			if ( CoreConstants.isDownloadingPermitted && name.equals(CLEAN_ME_FILE) )
			{
			    cleaner = 1;
			    cleaned = new File(dir,name);
			}
			
		    try
		    {
			// check for both duplicate and invalid jars
			//
			CtcCachedFile ccf = check(dirName, name);

			// External jars are keyed on the name before its last dot; every name passing
			// JAR_FILTER contains one. For example, "tools.jar" is keyed as "tools", and a second
			// "tools.jar" in a later directory is marked ECLIPSED but still added to
			// allCachedFiles.
			if ( ccf.state == CtcCachedFile.State.EXTERNAL)
			{
			    String baseName = name.substring(0, name.lastIndexOf('.'));
			    if( externalMap.containsKey(baseName) )
			    {
				db.warning("warning: duplicate external jar for the " + externalMap.get(baseName).file + " (file eclipsed was: " + ccf.file + ")");
				ccf.state = CtcCachedFile.State.ECLIPSED;
			    }
			    else
			    {
				externalMap.put(baseName, ccf);
			    }
			}
			else
			{
			    // Only VALID bootstrap jars enter bjarMap, so an invalid earlier copy never
			    // eclipses a later valid one. A later duplicate of a valid one becomes ECLIPSED
			    // and is logged as severe.
			    if ( bjarMap.containsKey(ccf.bootstrapJar) )
			    {
				db.warning("warning: duplicate bootstrap cache jar for the " + ccf.bootstrapJar.getClEnum() + " Classloader is: " + bjarMap.get(ccf.bootstrapJar).file + " (file eclipsed was: " + ccf.file + ")");
				ccf.state = CtcCachedFile.State.ECLIPSED;
			    }
			    if ( ccf.state == CtcCachedFile.State.VALID )
			    {
				bjarMap.put(ccf.bootstrapJar, ccf);
			    } else {
				db.severe(ccf.state.toString() + ":" + ccf.getPath());
			    }
			}
			// Every scanned file is appended in scan order, including eclipsed and invalid ones.
			allCachedFiles.addLast(ccf);
		    }
		    catch (RuntimeException re)
		    {
			db.println("error encountered on cache dir jar: " + name );
			KDebug.printStackTrace(re);
			// Rethrowing ends the refresh with the maps holding only the files scanned so far, and
			// observers are not notified.
			throw re;
		    }
		}
	    }
	}

	// Observers are notified after maplock is released.
	setChanged();
	notifyObservers();

	// dump the results 
	if (db.isFinestEnabled()) db.dumpDiag();

	// Cleanup runs after observers have seen the fresh scan. The marker is deleted only when the
	// cleanup succeeded, so a failed cleanup is retried at the next refresh.
	if ( cleaner != 0 )
	{
	    db.println("Startup cache cleanup running");
	    if (!deleteCache())
	    {
		db.println("Startup cache cleanup was not successful");
		db.println("Check for a rogue CTC/java process holding onto 1/more of the cached jar files");
	    }
	    else
		cleaned.delete();
	    try{ CoreConstants.prefs.store(); } catch(IOException ioe){ /* ignored */ }
	}
    }

    public void refresh() throws IOException
    {
	// Before any refresh the stored list is null, so this throws the empty-list IOException.
	refresh(originalCacheDirList, lastWriteDirIndex);
    }

    /**
     * Returns true as soon as one directory's modification time differs from the one stored by the
     * last refresh. A deleted directory reports 0 from lastModified, so it also counts. Needs a
     * prior refresh, because the stored arrays are set there.
     */
    public boolean doesNeedRefresh() throws IOException
    {
	boolean res = false;
	synchronized(maplock)
	{
	    for ( int i = 0; !res && i < originalCacheDirList.length; ++i )
	    {
		String cacheDir = originalCacheDirList[i];
		File f = new File(cacheDir);
		res = ( originalLastModDates[i] != f.lastModified() );
	    }
	}
	return res;
    }

    /**
     * Names that parseBootstrapJarName rejects become EXTERNAL entries. Other files start INVALID
     * and become VALID only when they have a non-empty NGRP with a version ordinal and either the
     * name carries no version, in which case it takes the manifest's, or its version compares
     * equal. For example, a name version of 5 with a manifest ordinal of 5 gives VALID, while an
     * ordinal of 6 gives INVALID.
     */
    private CtcCachedFile check(String dirName, String name)
    {
	File f = new File(dirName, name);
	if (db.on())
	    db.println("Checking " + f);

	CtcBootstrapJar jar = cvu.parseBootstrapJarName(name);
	if (jar == null)
	{
	    return new CtcCachedFile(f); // external jar
	}

	INgrp ngrp = null;

	ClassLoaderEnum clEnum = jar.getClEnum();
	try
	{
	    URL url = f.toURI().toURL();
	    ClassLoaderEnum cle = clEnum.isCore ? clEnum : ClassLoaderEnum.IF; //all NE-level jars must have IF class loader
	    ngrp = cvu.getNgrp(url,cle);
	}
	catch (MalformedURLException mue)
	{
	    KDebug.printStackTrace(mue);
	}
	catch (UnsupportedClassVersionError ucve )
	{
	    if ( db.on() )
	    {
		   KDebug.printStackTrace(ucve);
	    }
	}

	// This fallback runs only for the SYSTEM class loader and reads the manifest through
	// ClientFutureProofer. Any of its listed failures leaves ngrp null, so the file stays INVALID.
	if ( ngrp == null // something went wrong retriving the ngrp
	  && clEnum.equals(ClassLoaderEnum.SYSTEM ) ) // this could be a future proof system jar
	{
	    JarFile jf = null;
	    try
	    {
		String canonicalPath = f.getCanonicalPath();
		IFutureProofer fp = new ClientFutureProofer( canonicalPath );
		jf = new JarFile(f);
		ngrp = fp.getNgrp(jf.getManifest(), canonicalPath );
	    }
	    catch (ClassNotFoundException cnfe)
	    {
		if (db.on()) KDebug.printStackTrace(cnfe);
	    }
	    catch (InstantiationException ie)
	    {
		if (db.on()) KDebug.printStackTrace(ie);
	    }
	    catch (InvocationTargetException ite)
	    {
		if (db.on()) KDebug.printStackTrace(ite);
	    }
	    catch (IOException ioe)
	    {
		if (db.on()) KDebug.printStackTrace(ioe);
	    }
	    catch (CoreException ce)
	    {
		if (db.on()) KDebug.printStackTrace(ce);
	    }
	    finally
	    {
		if ( jf != null )
		{
		    // The JarFile is closed on every path, and close errors are ignored.
		    try { jf.close(); } catch( IOException ioe ) { }
		}
	    }
	}

	Comparable cvo;
	CtcCachedFile ccf;
	//
	// Assume (above) bootstrap jar, check for built-in version
	//
	CtcCachedFile.State validity = CtcCachedFile.State.INVALID;
	boolean isCore = false;
	if (ngrp == null || ngrp.isEmpty())
	{
	    db.println("NGRP missing in the manifest:" + f);
	}
	else
	{
	    cvo = ngrp.getManifestVersionOrdinal();
	    if (cvo == null)
	    {
		db.println("Comparable(VO) missing in the manifest:" + f);
	    }
	    else
	    {
		if (jar.getVersion() == null)
		{
		    //
		    // If there is no version, put the manifest version into the cache object
		    //
		    jar.setVersion(cvo);
		    validity = CtcCachedFile.State.VALID;
		}
		else if (cvo.compareTo(jar.getVersion()) == 0) 
		{
		    //
		    // Otherwise, compare it
		    //
		    validity = CtcCachedFile.State.VALID;
		}
	    }
	    // isCore is set whenever an NGRP was found, so ngrpMap also records core jars that failed
	    // the version match.
	    isCore = clEnum.isCore;
	}

	ccf = new CtcCachedFile(f, validity, jar);
	if ( isCore ) ngrpMap.put( ccf.getPath(), ngrp ); 

	return ccf;
    }

    public CtcCachedFile store(File f, NETypeEnum ntype, ClassLoaderEnum cl,
	    Comparable version, boolean ok) throws IOException
    {
	return store(f, new CtcBootstrapJar(cl, ntype, version), ok);
    }

    /**
     * If an equal bootstrap jar is already indexed, the incoming file is deleted and the existing
     * entry is returned. Otherwise the file is moved to writeDir as the jar's toString() plus
     * ".jar", registered as VALID and put at the head of allCachedFiles. notifyObservers runs
     * outside the lock and reports only when setChanged was called.
     */
    public CtcCachedFile store(File f, CtcBootstrapJar jar, boolean ok)
	    throws IOException
    {
	CtcCachedFile ccf = null;
	synchronized(maplock)
	{
	    ccf = bjarMap.get(jar);
	    if (ccf == null)
	    {
		File outFile = move(f, jar.toString(), ok);
		ccf = new CtcCachedFile(outFile, CtcCachedFile.State.VALID, jar);
		bjarMap.put(jar, ccf);
		allCachedFiles.addFirst(ccf);
		setChanged();
	    }
	    else
	    {
		f.delete();
		if ( db.on() )
		    db.println("Store bootstrap jar already in cache. File deleted:" + f.toString());
	    }
	}
	if ( db.on() ) db.println("Store bootstrap jar " + jar + " cached file=" + ccf);
	notifyObservers();
	return ccf;
    }

    /**
     * Stores a bootstrap jar. Moves the jar into the cache directory and returns a CtCachedFile object representing the bootstrap jar.
     * If the bootstrap jar is already in the cache this method deletes the file and returns a CtcCachedFile object that represents the file
     * in the cache directory.
     * @param f File to be moved.
     * @param jar Bootstrap jar to be moved.
     * @return Cached file 
     * @see store(File f, CtcBootstrapJar jar, boolean ok) with ok = true
     */
    
    public CtcCachedFile store(File f, CtcBootstrapJar jar) throws IOException
    {
	return store(f,jar,true);
    }

    /**
     * Stores under nv.toString() and replaces any different external entry stored under nv.name.
     */
    public CtcCachedFile store(File f, NameVersion nameVersion)
	    throws IOException
    {
	return store(f, nameVersion.toString(), nameVersion.name);
    }

    public CtcCachedFile store(File f, String jarName) throws IOException
    {
	return store(f, jarName, null);
    }

    /**
     * When externalName names a different existing entry, that entry is unregistered without
     * deleting its file. If f is null, that file becomes the source, so passing a null f renames
     * the entry. A null f with nothing to replace returns null. An existing entry under jarName is
     * kept: the incoming file is deleted, or scheduled for deletion at exit if that fails.
     */
    public CtcCachedFile store(File f, String jarName, String externalName)
	    throws IOException
    {
	CtcCachedFile ccf = null;
	synchronized(maplock)
	{
	    //
	    // If an external name has been given for this store, 
	    // AND it is not the same as the the jarName
	    // then check if the external name is already in the cache
	    // If so then clean it out and use its file as the new one.
	    if (externalName != null && !externalName.equals(jarName))
	    {
		CtcCachedFile oldOne = externalMap.get(externalName);
		if (oldOne != null)
		{
		    _delete(oldOne);
		    if (f == null)
			f = oldOne.file;
		}
	    }

	    if ( f == null )
		return null;

	    ccf = externalMap.get(jarName);
	    if (ccf == null)
	    {
		File outFile = move(f, jarName, true);
		ccf = new CtcCachedFile(outFile);
		externalMap.put(jarName, ccf);
		allCachedFiles.addFirst(ccf);
		setChanged();
	    }
	    else
	    {
			// delete the external jar since it is not going to
			// be used AND it is already in the cache
			if ( !f.delete() )
				f.deleteOnExit();
		if ( db.on() )
		    db.println("Store external jar name already in cache. File deleted:" + f.toString());
	    }
	}
	if ( db.on() ) db.println("Store external jar name " + jarName + " cached file=" + ccf);
	notifyObservers();
	return ccf;
    }

    /**
     * The target is writeDir/toName.jar, and any existing target is deleted first. With ok true a
     * rename is tried, and copy, which also removes the source, is the fallback. With ok false the
     * source is only copied and kept. A missing input throws FileNotFoundException.
     */
    private File move(File inFile, String toName, boolean ok) throws IOException
    {
	if (!inFile.exists())
	    throw new FileNotFoundException(inFile.toString());

	File outFile = new File(writeDir, toName + ".jar");

	// Same path as the target: the file is already in place, so nothing is moved.
	if ( inFile.equals(outFile) ) //input and output file names are the same --- nothing to do
	    return outFile;
	
	if ( outFile.exists() ) outFile.delete();

	boolean moved = false;
	if (ok)
	    moved = inFile.renameTo(outFile);

	if (!moved)
	    copy(inFile, outFile, ok);

	return outFile;
    }

    /**
     * Stream copy in 8 KB chunks. Write failures are wrapped in FileNotWriteableException naming
     * outFile. The input file is deleted only when it was copied completely and ok is true.
     */
    private void copy(File inFile, File outFile, boolean ok) throws IOException
    {
	boolean success = true;

	FileInputStream in = null;
	FileOutputStream out = null;
	byte[] buffer = new byte[8192];
	int length = -1;
	boolean complete = false;

	try
	{
	    out = new FileOutputStream(outFile);
        }
	catch (IOException ex)
	{
	    throw new FileNotWriteableException(ex, outFile);
	}

	try
	{
	    in = new FileInputStream(inFile);

	    // read returns -1 only at end of stream, so every byte is written before complete is set.
	    while ((length = in.read(buffer)) > -1)
	    {
		try
		{
		    out.write(buffer, 0, length);
		}
		catch (IOException ex)
		{
		    throw new FileNotWriteableException(ex, outFile);
		}
	    }
	    complete = true;
	}
	finally
	{
	    // if in == null, then probably couldn't create an InputStream
	    // (which means we probably didn't write anything to out) 
	    if (in != null)
	    {
		in.close();
		if (ok && complete) inFile.delete();
	    }
	    else
		success = false;

	    if (out != null)
		out.close();
	}

	if (db.on())
	    if (success)
	    {
		db.println("Input file " + inFile +
		    "Was copied from the input file system to" +
		    "output files system as" +
		    outFile + ".  Input file deleted");
	    }
            else
	    {
		db.println("Input file " + inFile +
		    "could not be copied from the input file system to" +
		    "output files system as" +
		    outFile + ".  Input file not deleted");
	    }
    }

    public CtcCachedFile retrieve(NETypeEnum ntype, ClassLoaderEnum cl,
	Comparable version)
    {
	return retrieve(new CtcBootstrapJar(cl, ntype, version));
    }

    public CtcCachedFile retrieve(CtcBootstrapJar jar)
    {
	CtcCachedFile ccf = null;
	synchronized(maplock)
	{
	    ccf = bjarMap.get(jar);
	}
	if (db.on())
	    db.println("retrieve " + jar.toString() + "=" + ccf);
	return ccf;
    }

    /**
     * Looks up externalMap only, by the name without its extension.
     */
    public CtcCachedFile retrieve(String jarName)
    {
	CtcCachedFile ccf = null;
	synchronized(maplock)
	{
	    ccf = externalMap.get(jarName);
	}
	if (db.on())
	    db.println("retrieve " + jarName + "=" + ccf);
        return ccf;
    }

    //----------------------------
    public CtcCachedFile retrieve(NameVersion nv, boolean exactly)
    //----------------------------
    {
	// The exact key nv.toString() is tried first. The name alone is tried only when that misses
	// and exactly is false.
	CtcCachedFile res = retrieve(nv.toString());
	if (res == null && !exactly)
	    res = retrieve(nv.name);
	return res;
    }

    public CtcCachedFile retrieve(NameVersion nv)
    {
	return retrieve(nv,false);
    }

    /**
     * A null ntype matches only entries whose type is NE_DONT_CARE, and both enums are compared by
     * identity. Result order follows HashMap iteration and is unspecified.
     */
    public CtcCachedFile[] retrieve(NETypeEnum ntype, ClassLoaderEnum cl)
    {
	LinkedList<CtcCachedFile> ccfs = new LinkedList<CtcCachedFile>();
	if ( ntype == null ) ntype = NETypeEnum.NE_DONT_CARE;
	synchronized(maplock)
	{
	    Iterator<CtcBootstrapJar> iter  = bjarMap.keySet().iterator();
	    while (iter.hasNext())
	    {
		CtcBootstrapJar boot = iter.next();
		if (boot.getClEnum() == cl && boot.getNeType() == ntype)
		    ccfs.add( bjarMap.get(boot));
	    }
	}
	return ccfs.toArray(new CtcCachedFile[0]);
    }

    /**
     * Returns a copy taken under the lock, in list order: stored jars first, newest first, then
     * scanned ones in scan order.
     */
    public CtcCachedFile[] retrieveAll()
    {
	CtcCachedFile[] ccfs;
	synchronized(maplock)
	{
	    ccfs = allCachedFiles.toArray(new CtcCachedFile[0]);
	}
	return ccfs;
    }

    public String[] getCacheDirList()
    {
	// Returns the stored array itself, not a copy; it is null before the first refresh.
	return originalCacheDirList;
    }

    public boolean delete(CtcCachedFile ccf)
    {
	return delete(ccf,true);
    }

    // notifyNow is false for deleteCache()
    private boolean delete(CtcCachedFile ccf, boolean notifyNow)
    {
	boolean hasBeenRemovedFromCache = false;
	boolean deleted = false;

	// Unregisters under the lock, then removes the file outside it. The result is true when the
	// file is already gone or its deletion succeeds, whether or not ccf was indexed.
	synchronized(maplock)
	{
	    hasBeenRemovedFromCache = _delete(ccf);
	}

		System.gc();
	File file = ccf.file;
	deleted = (!file.exists() || file.delete());

	if (db.on())
	    db.println("Del " + ccf.file + " res=" + deleted);

	// Observers are marked changed only if ccf was in allCachedFiles. With notifyNow false the
	// notification is left to the caller, so deleteCache sends one for the whole batch.
	if (hasBeenRemovedFromCache)
	{
	    setChanged();
	    if (notifyNow)
	    {
		notifyObservers();
	    }
	}

	return deleted;
    }

    /**
     * Caller must hold maplock. VALID bootstrap entries leave bjarMap, and EXTERNAL ones leave
     * externalMap by base name; other states are only logged. Returns whether ccf was in
     * allCachedFiles.
     */
    private boolean _delete(CtcCachedFile ccf)
    {
	boolean hasBeenRemovedFromCache = false;

	if (ccf.state == CtcCachedFile.State.VALID)
	{
	    if (ccf.bootstrapJar != null)
	    {
		if (db.on()) db.println("Deleting bootstrap jar: " + ccf.bootstrapJar);
		bjarMap.remove(ccf.bootstrapJar);
	    }
	}
	else if (ccf.state == CtcCachedFile.State.EXTERNAL)
	{
	    String name = ccf.file.getName();
	    String baseName = name.substring(0, name.lastIndexOf('.'));
	    if (db.on()) db.println("Deleting external jar: " + baseName);
	    externalMap.remove(baseName);
	}
	else
	{
	    db.println("Deleting invalid bootstrap jar: " +
		    ccf.bootstrapJar + " ST=" + ccf.state);
	}
	hasBeenRemovedFromCache =
	    allCachedFiles.remove(ccf);

	return hasBeenRemovedFromCache;
    }

    public boolean deleteCache()
    {

	if (db.on())
	    db.println("Deleting cache");

	boolean cleaned = true;
	LinkedList<CtcCachedFile> list = new LinkedList<CtcCachedFile>();
	File f = new File(writeDir);

	// Collects only the leading run of entries whose parent is writeDir and stops at the first
	// entry elsewhere; stored jars sit at the head of the list. For example, the list [w/a.jar,
	// w/b.jar, other/c.jar, w/d.jar] deletes a and b only.
	for ( CtcCachedFile ccf : allCachedFiles )
	{
	    if ( f.equals(ccf.file.getParentFile()) )
		list.add(ccf);
	    else
		break;
	}

	for ( CtcCachedFile ccf : list )
	{
	    if (db.on()) db.println("Deleting " + ccf.getPath());
	    cleaned &= delete(ccf,false);
	}

	notifyObservers();

	if ( !cleaned )
	    db.println("Cache cleanup was NOT successful");

	File cleanMe = new File(writeDir,CLEAN_ME_FILE);
	boolean exists = cleanMe.exists();

	// With downloading permitted, a failure creates the marker if it is absent so the next refresh
	// retries the cleanup. Full success removes a leftover marker.
	if ( CoreConstants.isDownloadingPermitted )
	{
	    if ( !cleaned )
	    {
		if ( !exists ) try
		{
		    cleanMe.createNewFile();
		    db.println("Requested cache cleanup was not successful");
		    db.println("Will attempt remaining cache cleanup at next CTC launcher startup");
		} catch( IOException ioe )
		{
		    db.println("Requested cache cleanup on restart failed");
		}
	    } else if ( exists ) {
		cleanMe.delete();
	    }
	}

	return cleaned;
    }

    /**
     * Returns the NGRP recorded by the last refresh under the canonical path. Stored or non-core
     * jars have none, so they give null.
     */
    public INgrp getNgrp(CtcCachedFile ccf)
    {
	INgrp ngrp = null;
	synchronized(maplock)
	{
	    ngrp = ngrpMap.get( ccf.getPath() ); 
	}
	return ngrp;
    }

    public static CacheManager instance()
    {
	return instance;
    }

    private static class JarFileFilter implements FilenameFilter
    {
	public boolean accept(File d, String name)
	{
	    // Locale.ENGLISH keeps the uppercasing independent of the default locale. Matches names
	    // ending in ".jar" in any case and names starting with "cache.", such as the cleanup
	    // marker.
	    String uname = name.toUpperCase(Locale.ENGLISH);
	    return uname.endsWith(".JAR") || uname.startsWith("CACHE.");
	}
    }
}
