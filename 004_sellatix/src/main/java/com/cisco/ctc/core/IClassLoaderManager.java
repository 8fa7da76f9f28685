/*
 * Declares how class loaders are obtained for the core and for ELEs, keyed by a software version
 * string, an NETypeEnum and a Comparable bounding version. Loaders can be listed and removed, with
 * removeClassLoader reporting whether anything was removed. The system version and INgrp are also
 * reported, and Observer objects can be registered and removed.
 */
package com.cisco.ctc.core;

import java.io.IOException;
import java.util.Observer;

/**
 * Returns classloaders for CTC core and ELEs.
 */
public interface IClassLoaderManager
{
    public ClassLoader getCoreClassLoader ( String swVersion, NETypeEnum neType,
                                            ClassLoaderEnum topOrBottom, Comparable minNeSwVersion )
            throws com.cisco.ctc.core.ClassLoaderException, java.io.IOException;

    public ClassLoader getEleClassLoader ( String neSwVersion, NETypeEnum neType,
                                           Comparable sysSwVersion )
            throws com.cisco.ctc.core.ClassLoaderException, java.io.IOException, ClassNotFoundException;

	/**
	 * @param cl
	 * @return  whether removed
	 */
	public boolean removeClassLoader( ClassLoader cl);

    public ClassLoader[] getClassLoaders ();

    /**
     * The version of this CTC system.
     */
    public String getSystemSwVersion ();
    
    public INgrp getSystemNgrp ();

    public void addObserver(Observer obs);
    public void deleteObserver(Observer obs);
}
