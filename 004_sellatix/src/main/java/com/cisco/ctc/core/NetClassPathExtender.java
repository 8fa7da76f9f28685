package com.cisco.ctc.core;

import sellatix.launcher.CmsClassLoader;

/**
 * Add network-centric jars to the ClassPath.
 *
 * Special property as known by the Launcher:
 *   ctc.launcher.cts would cause TESTSERVER and jdom to be added to the ClassPath
 */
public class NetClassPathExtender extends AbstractRemoteEleClassPathExtender {
    /**
     * Both entries carry a null version, so only the jar name is given here.
     */
    private static final NameVersion[] nameVersions = { new NameVersion("TESTSERVER", null), new NameVersion("jdom", null) };

    public INameVersion[] getClassPath(ClassLoader classLoader) {
        // add TESTSERVER to ClassPath should property be present
        INameVersion[] addlOptionalClasses;
        // TESTSERVER and jdom are added only when ctc.launcher.cts is set; otherwise the empty
        // template array is merged in.
        if (getBoolean("ctc.launcher.cts"))
            addlOptionalClasses = getUniqueClassPath(classLoader, nameVersions, new INameVersion[0]);
        else
            addlOptionalClasses = NVArrayTemplate;

        // Merge with the class path of the parent extender.
        INameVersion[] classPath = getUniqueClassPath(classLoader, super.getClassPath((CmsClassLoader)classLoader), addlOptionalClasses);

        // getUniqueClassPath merges the optional jars with the parent's path, so each one appears
        // at most once.
        db.println("NOTE - NET addon jars are only added at most once to the CP!");
        return classPath;
    }
}
