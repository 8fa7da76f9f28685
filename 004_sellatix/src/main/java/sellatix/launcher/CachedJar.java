/*
 * Describes a cached jar through the CmsClassLoader it was built with: software version, build
 * info, NE type and cache file names are read from that loader's key, URLs and bootstrap metadata.
 * sourceName looks the file up in the cache manager by NE type, loader enum and NE version. The
 * loader is held weakly, so the methods that read it assume it is still reachable, and netype
 * stays NE_DONT_CARE until setNeType is called.
 */
package sellatix.launcher;

import com.cisco.ctc.core.ClassLoaderEnum;
import com.cisco.ctc.core.CoreVersionUtil;
import com.cisco.ctc.core.ICoreVersionUtil;
import com.cisco.ctc.core.NETypeEnum;
import com.cisco.ctc.core.cache.CacheManager;
import com.cisco.ctc.core.cache.CtcCachedFile;
import com.cisco.ctc.core.cache.ICacheManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * A CMS jar file that is stored in a cache directory
 */
public class CachedJar {
    /** Version utility methods */
    private static final ICoreVersionUtil cvu = CoreVersionUtil.instance();

    protected static final ICacheManager cm = CacheManager.instance();

    private static final String DATE_TIME_SEPARATOR = "- ";

    private WeakReference<CmsClassLoader> cmsClassLoader;

    private NETypeEnum netype;

    /**
     * Only a weak reference is kept, so this object does not keep the loader alive.
     */
    CachedJar(CmsClassLoader defaultCMSCL) {
        cmsClassLoader = new WeakReference<CmsClassLoader>(defaultCMSCL);
        this.netype = NETypeEnum.NE_DONT_CARE;
    }

    private CmsClassLoader getCl() {
        return cmsClassLoader.get();
    }

    public void setNeType(NETypeEnum netype) {
        this.netype = netype;
    }

    public String getSwVersion() {
        return getCl().getSwVersion();
    }

    /**
     * Returns the requested version as the cached version.
     */
    public String getCachedSwVersion() {
        return getSwVersion();
    }

    private ClassLoaderEnum getClassLoaderEnum() {
        return getCl().getClassLoaderKey().getClassLoaderEnum();
    }

    private Comparable getNeSwVersion() {
        return getCl().getClassLoaderKey().getNeSwVersion();
    }

    public String sourceName() {
        ClassLoaderEnum clEnum = getClassLoaderEnum();
        Comparable coreVersionOrdinal = getNeSwVersion();

        // Returns null when the cache has no entry for this NE type, loader enum and version;
        // getPropertyKey then falls back to the type name.
        CtcCachedFile ctcFile = cm.retrieve(netype, clEnum, coreVersionOrdinal);
        if (ctcFile == null) {
            return null;
        }
        File file = null;
        file = ctcFile.file;

        // Names a sibling of the cached file: its directory plus "/ELE", the NE type's
        // xmlFifteenType and ".jar".
        return file.getParent() + "/ELE" + this.netype.xmlFifteenType + ".jar";
    }

    public String getPropertyKey() {
        String netypeString = sourceName();
        if (netypeString == null) {
            netypeString = this.netype.fifteenType;
        }
        return netypeString;
    }

    public String getCachedSwDate(URL[] nglist) {
        String buildInfo = cvu.getBuildInfo(getCl());

        // strip off the leading tool info
        int pos = buildInfo.lastIndexOf(DATE_TIME_SEPARATOR);
        // Keeps the text after the last "- ": "tool - build 42" becomes "build 42"; without a
        // separator, the whole string is returned.
        if (pos >= 0) {
            buildInfo = buildInfo.substring(pos + DATE_TIME_SEPARATOR.length());
        }

        return buildInfo;
    }

    public String getCachedName() {
        // the file of the first URL without an NGRP title
        URL[] urls = getCl().getURLs();
        URL url = null;

        // Picks the first URL whose NGRP specification title is null; if none qualifies, the
        // result stays "".
        for (int len = urls.length, i = 0; i < len; i++) {
            URL tmpURL = urls[i];
            String title = cvu.getNgrp(tmpURL).getSpecificationTitle();
            if (title == null) {
                url = tmpURL;
                break;
            }
        }

        String name = "";

        // guard against no matching URL
        if (url != null) {
            name = url.getFile();
        }

        return name;
    }

    public String getNeType() {
        CmsClassLoader cl = getCl();
        return NETypeEnum.getType(getNeType(cvu.getCTCBootstrapNgrp(cl, ClassLoaderEnum.ELE).getSpecificationTitle()))
                .fifteenType;
    }

    public String getNeType(String eleNgrp) {
        String neType = "";
        // Returns the text between "CTC" and the next "Element": "xCTCABCElement" gives "ABC". A
        // null input or no "CTC" gives "", and a missing "Element" takes the text to the end.
        int eleIdx = (eleNgrp == null ? -1 : eleNgrp.indexOf("CTC"));
        if (eleIdx >= 0) {
            eleIdx += 3; // length of "CTC"
            int elemPos = eleNgrp.indexOf("Element", eleIdx);
            if (elemPos < 0) {
                elemPos = eleNgrp.length();
            }
            neType = eleNgrp.substring(eleIdx, elemPos);
        }

        return neType;
    }
}
