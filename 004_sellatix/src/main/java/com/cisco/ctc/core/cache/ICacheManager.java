package com.cisco.ctc.core.cache;

import com.cisco.ctc.core.ClassLoaderEnum;
import com.cisco.ctc.core.CtcBootstrapJar;
import com.cisco.ctc.core.INgrp;
import com.cisco.ctc.core.NETypeEnum;
import com.cisco.ctc.core.NameVersion;

import java.io.File;
import java.io.IOException;
import java.util.Observer;

/**
 * Store and delete calls notify registered observers whenever the cache contents change. Lookups
 * return null when nothing matches.
 */
public interface ICacheManager
{
    /**
     * Refreshes the cache based on the contents of cacheDirList
     *
     * @param cacheDirList
     * @exception IOException
     * @see refresh( String[] cacheDirList, int writeDirIndex )
     */
    public void refresh(String cacheDirList[]) throws IOException;

    /**
     * Refreshes the cache based on the contents of cacheDirList
     * and the entry's position of the cache write directory
     *
     * @param cacheDirList
     * @exception IOException
     */
    public void refresh(String cacheDirList[],int writeDirIndex) throws IOException;

    /**
     * Refreshes the cache based on the cache directory list
     * given to the last refresh
     *
     * @exception IOException
     */
    public void refresh() throws IOException;

    /**
     * Returns true if a cache directory was modified since the last refresh
     * @exception IOException
     */
    public boolean doesNeedRefresh() throws IOException;

    public void addObserver(Observer observer);

    public void deleteObserver(Observer observer);

    /**
     * @param jarName
     *
     * @return Cached file of the object being stored or null if no file
     * was given
     */
    public CtcCachedFile store(File f, String jarName) throws IOException;

    /**
     * @param jarName
     * @param externalName name of an existing entry to replace, or null
     *
     * @return Cached file of the object being stored or null if no file
     * was given and there was no entry to replace
     */
    public CtcCachedFile store(File f, String jarName, String externalName) throws IOException;

    public CtcCachedFile store(File f, NETypeEnum nete, ClassLoaderEnum cle, Comparable version, boolean ok) throws IOException;

    public CtcCachedFile store(File f, CtcBootstrapJar jarFile, boolean ok) throws IOException;

    /**
     * Stores a bootstrap jar. Moves the jar into the cache directory and returns a CtCachedFile object representing the bootstrap jar.
     * If the bootstrap jar is already in the cache this method deletes the file and returns a CtcCachedFile object that represents the file
     * in the cache directory.
     *
     * @param f File to be moved.
     * @param jarFile Bootstrap jar to be moved.
     * @return Cached file
     * @see store(File f, CtcBootstrapJar jarFile, boolean ok) with ok = true
     */

    public CtcCachedFile store(File f, CtcBootstrapJar jarFile) throws IOException;

    public CtcCachedFile store(File f, NameVersion nameVersion) throws IOException;

    /**
     * Returns the bootstrap jar cached for this NE type, class loader and version, or null.
     */
    public CtcCachedFile retrieve(NETypeEnum nete, ClassLoaderEnum cle, Comparable version);

    public CtcCachedFile retrieve(CtcBootstrapJar jarFile);

    /**
     * Looks up an external jar by its base file name, without ".jar".
     */
    public CtcCachedFile retrieve(String externalName);

    public CtcCachedFile retrieve(NameVersion nameVersion);

    /**
     * A General method.
     *
     * @param nv - NameVerson
     * @param exactly - if false, falls back to matching the name alone
     */
    public CtcCachedFile retrieve(NameVersion nv, boolean exactly);

    /**
     * Returns every bootstrap jar for the class loader whose NE type equals nete exactly. A null
     * nete stands for NE_DONT_CARE. The array is empty, not null, when nothing matches.
     */
    public CtcCachedFile[] retrieve(NETypeEnum nete, ClassLoaderEnum cle);

    /**
     * Returns all cached files, external as well as internal jars
     *
     * @return
     */
    public CtcCachedFile[] retrieveAll();

    /**
     * Canonical paths from the last refresh. Null before any refresh.
     */
    public String[] getCacheDirList();

    public boolean delete(CtcCachedFile ccf);

    /**
     * Deletes cached files in the write directory and returns true only if every file was removed.
     */
    public boolean deleteCache();

    /**
     * NGRP read at refresh for a core bootstrap jar, or null.
     */
    public INgrp getNgrp(CtcCachedFile ccf);

}
