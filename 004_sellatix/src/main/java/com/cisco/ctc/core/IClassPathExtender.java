package com.cisco.ctc.core;

/**
 * Implementers of this interface determine which jar files belong in a
 * core classloader's classpath.
 */
public interface IClassPathExtender
{
    /**
     * @return the names and versions of the jars to add to the classpath of
     *         the specified classloader.
     */
    public INameVersion[] getClassPath (ClassLoader appLoader);
}
