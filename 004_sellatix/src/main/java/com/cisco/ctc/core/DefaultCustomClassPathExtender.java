/*
 * Reads the list of entries held in the "ctc" preference named by the loader's extenderFilesPref
 * and turns each entry into a NameVersion. The loader must be a CmsClassLoader with a non-null
 * enum; otherwise IllegalArgumentException is thrown.
 */
package com.cisco.ctc.core;

import sellatix.launcher.CmsClassLoader;

/**
* Represents the default (and optional) custom class path additions, read
* from the extender files preference of the corresponding classloader.
*/
public class DefaultCustomClassPathExtender extends AbstractClassPathExtender {
    public DefaultCustomClassPathExtender() {
    }

    public INameVersion [] getClassPath(ClassLoader cl) {
        String extenderFilesPref = getExtenderFilesPreference(cl);

        String fileListVal = prefs.getProperty(CoreConstants.CTC_PREF, extenderFilesPref, null);

        // A missing preference returns the shared empty array rather than null.
        if (fileListVal == null) {
            return NVArrayTemplate;
        }

        // The separator applied here is defined by the inherited split.
        String [] nvStrTh = split(fileListVal);

        INameVersion [] retval = new NameVersion [nvStrTh.length];

        for (int i = 0; i < nvStrTh.length; i++) {
            retval[i] = new NameVersion(nvStrTh[i]);
        }
        return retval;
    }

    protected final String getExtenderFilesPreference(ClassLoader cl) {
        ClassLoaderEnum cle = null;

        if (cl instanceof CmsClassLoader) {
            cle = ((CmsClassLoader)cl).getClassLoaderEnum();
        }

        if (cle == null) {
            throw new IllegalArgumentException("clEnum was null for CL: " + cl);
        }
        return cle.extenderFilesPref;
    }
}
