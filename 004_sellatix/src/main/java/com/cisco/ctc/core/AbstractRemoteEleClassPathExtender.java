package com.cisco.ctc.core;

import sellatix.launcher.CmsClassLoader;

/**
 * Base of the extenders for loaders whose jars come from the network element: their extra
 * class path is the one configured for the loader (the extender-files preference of its tier),
 * less what the loader already holds.
 */
public abstract class AbstractRemoteEleClassPathExtender extends AbstractClassPathExtender {

    private final DefaultCustomClassPathExtender configured = new DefaultCustomClassPathExtender();

    public INameVersion[] getClassPath(CmsClassLoader classLoader) {
        return configured.getClassPath(classLoader);
    }
}
