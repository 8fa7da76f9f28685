/*
 * Mutable record for one cache file: its File, a State set by the cache manager and, for bootstrap
 * jars, the parsed CtcBootstrapJar. External jars use the one-argument constructor and carry no
 * bootstrap jar.
 */
package com.cisco.ctc.core.cache;

import com.cisco.ctc.core.CtcBootstrapJar;

import java.io.File;
import java.io.IOException;

/**
 * An object that represents a jar file in the cache
 */
public class CtcCachedFile
{
    public enum State
    {
        VALID, ECLIPSED, INVALID, EXTERNAL
    };

    public State state;

    public CtcBootstrapJar bootstrapJar;

    public File file;

    public CtcCachedFile( File file, State state, CtcBootstrapJar jar )
    {
        this.state = state;
		this.file = file;
        this.bootstrapJar = jar;
    }

    public CtcCachedFile( File f )
    {
        this(f,State.EXTERNAL,null);
    }

    /**
     * Returns the canonical path, falling back to the absolute path on IOException, or null when
     * file is null; the cache manager uses it as its NGRP map key.
     */
    public String getPath()
    {
	String thePath = null;
        if ( file != null )
	    try
	    {
	        thePath =  file.getCanonicalPath();
	    }
	    catch(IOException ioe)
	    {
	        thePath = file.getAbsolutePath();
	    }
	return thePath;
    }

    public String toString()
    {
        if ( bootstrapJar == null )
            return "ST=" + state + " file=" + file;
        return bootstrapJar.toString() + " ST=" + state + " file=" + file;
    }
}
