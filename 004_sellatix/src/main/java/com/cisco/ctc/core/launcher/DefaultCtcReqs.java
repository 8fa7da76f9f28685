package com.cisco.ctc.core.launcher;

import com.cisco.ctc.core.CacheLocator;
import com.cisco.ctc.core.ClassLoaderEnum;
import com.cisco.ctc.core.ClassLoaderException;
import com.cisco.ctc.core.CoreVersionUtil;
import com.cisco.ctc.core.CtcBootstrapJar;
import com.cisco.ctc.core.JreReqs;
import com.cisco.ctc.core.JreVersion;
import com.cisco.ctc.core.NETypeEnum;
import com.cisco.ctc.core.NameVersion;
import com.cisco.ctc.core.cache.CacheManager;
import com.cisco.ctc.core.cache.CtcCachedFile;
import com.cisco.ctc.core.cache.ICacheManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.Cipher;

/**
 * Defines the default/fallback requirements, jars, and command line options for launching a particular CTC version.
 */
final public class DefaultCtcReqs {

    /**
     * Version ordinals are compared with compareTo, so every range test below depends on these
     * values sorting in the same order as the version strings they come from.
     */
    private static final Comparable CTC_CONQUEROR = getCtcVersion("0800");
    private static final Comparable CTC_MARINER   = getCtcVersion("0700");
    private static final Comparable CTC_WARRIOR   = getCtcVersion("0600");
    private static final Comparable CTC_CHIEF2    = getCtcVersion("0470");
    private static final Comparable CTC_PATRIOT   = getCtcVersion("0460");
    private static final Comparable CTC_HAWK      = getCtcVersion("0400");
    private static final Comparable CTC_MMX       = getCtcVersion("0330");
    private static final Comparable CTC_980       = getCtcVersion("0980");

    private static final Comparable getCtcVersion(String str) {
        return CoreVersionUtil.instance().createVersionOrdinal(ClassLoaderEnum.SYSTEM, str);
    }

    public static final JreVersion JRE_1_2_2 = new JreVersion("1.2.2");
    public static final JreVersion JRE_1_3   = new JreVersion("1.3");
    public static final JreVersion JRE_1_3_1 = new JreVersion("1.3.1");
    public static final JreVersion JRE_1_4   = new JreVersion("1.4");
    public static final JreVersion JRE_1_4_2 = new JreVersion("1.4.2");

    /**
     * @param ctcVersion
     * @return the JRE requirements for this version of CTC
     */
    public static final JreReqs getJreReqs(Comparable ctcVersion) {
        // The thresholds are tested from newest to oldest, and the first match wins. Any new
        // version threshold has to go in sorted order, or older versions would fall into a newer
        // branch.
        if(ctcVersion.compareTo(CTC_MARINER) >= 0) {
            return JRE_5_BRIDGE;
        } else if(ctcVersion.compareTo(CTC_CHIEF2) >= 0) {
            return JRE_1_4_ONLY;
        } else if(ctcVersion.compareTo(CTC_PATRIOT) >= 0) {
            return JRE_1_4_BRIDGE;
        } else if(ctcVersion.compareTo(CTC_HAWK) >= 0) {
            return JRE_1_3_ONLY;
        } else if(ctcVersion.compareTo(CTC_MMX) >= 0) {
            return JRE_1_3_BRIDGE;
        } else {
            return JRE_1_2_ONLY;
        }
    }

    /**
     * Arguments are passed positionally to JreReqs. For example, JRE_1_3_BRIDGE spans 1.2.2 and
     * 1.4, and 1.3.1 sits in the third position.
     */
    public static final JreReqs JRE_1_2_ONLY     = new JreReqs(    JRE_1_2_2,       JRE_1_3,     JRE_1_2_2);
    public static final JreReqs JRE_1_3_BRIDGE   = new JreReqs(    JRE_1_2_2,       JRE_1_4,     JRE_1_3_1);
    public static final JreReqs JRE_1_3_ONLY     = new JreReqs(JRE_1_3,           JRE_1_4,         JRE_1_3_1);
    // Recommend Version 1.4.2_* instead of 1.4.*_0*
    public static final JreReqs JRE_1_4_BRIDGE   = new JreReqs(    JRE_1_3_1,     JreVersion.JRE_5,    JRE_1_4_2);
    public static final JreReqs JRE_1_4_ONLY     = new JreReqs(    JRE_1_4,       JreVersion.JRE_5,    JRE_1_4_2);
    public static final JreReqs JRE_5_BRIDGE     = new JreReqs(    JRE_1_4,       JreVersion.JRE_6,    JRE_1_4);

    /*
     * JarSets
     */
    private static final NameVersion      VBJORB_4_5 = new NameVersion("vbjorb",  "0405");
    private static final NameVersion     JACORB_1_4_1 = new NameVersion("ORB",    "0141");
    private static final NameVersion     JACORB_2_1_3 = new NameVersion("ORB",    "0213");
    private static final NameVersion      JVIEWS_6_5 = new NameVersion("jviews", "6_5");
    // JHALL as non-bootstrap for Patriot
    private static final NameVersion      JHALL_2_0_0_1 = new NameVersion("jhall",    "2_0_0_1");

    /**
     * Element 0 of every jar set must be the ORB, because getArgs reads neArr[0] as the ORB jar.
     */
    private static final NameVersion[] JARSET_VASCO_0300   = new NameVersion[] {
        VBJORB_4_5
    };
    private static final NameVersion[] JARSET_PATRIOT_0460    = new NameVersion[] {
        JACORB_1_4_1, JHALL_2_0_0_1
    };
    private static final NameVersion[] JARSET_WARRIOR_0600 = new NameVersion[] {
        JACORB_2_1_3,  JHALL_2_0_0_1
    };
    private static final NameVersion[] JARSET_MARINER_0700 = new NameVersion[] {
        JACORB_2_1_3,  JHALL_2_0_0_1,	JVIEWS_6_5
    };

    private static final ClassLoaderEnum[] CORE_CLE = new ClassLoaderEnum[] { ClassLoaderEnum.IF, ClassLoaderEnum.NET };
    private static final ClassLoaderEnum[] CORE_AND_SYSTEM_CLE = new ClassLoaderEnum[] { ClassLoaderEnum.SYSTEM, ClassLoaderEnum.IF, ClassLoaderEnum.NET };

    /**
     * @param ctcVer
     * @return the extension jars required by this version of CTC
     */
    private static final NameVersion[] getExtJarSet(Comparable ctcVer) {
        // Newest first, like getJreReqs. Versions below Patriot, including MMX, get the vbjorb
        // set.
        if(ctcVer.compareTo(CTC_MARINER) >= 0)
            return DefaultCtcReqs.JARSET_MARINER_0700;
        else if(ctcVer.compareTo(CTC_WARRIOR) >= 0)
            return DefaultCtcReqs.JARSET_WARRIOR_0600;
        else if(ctcVer.compareTo(CTC_PATRIOT) >= 0)
            return DefaultCtcReqs.JARSET_PATRIOT_0460;
        else
            return DefaultCtcReqs.JARSET_VASCO_0300;
    }

    /**
     * @param ctcVer
     * @return true iff this version of CTC supports re-cursive loading
     */
    public static boolean supports(Comparable ctcVer) {

        return ctcVer.compareTo(CTC_MMX) >= 0;
    }

    /**
     * @param ctcVer
     * @return true iff all jars required by this version of CTC are in the cache
     */
    public static boolean isComplete(Comparable ctcVer) {
        final ICacheManager cm = CacheManager.instance();

        String fail = null;

        // Checks run in a fixed order: IF, then NET, then the extension jars. The first missing
        // item stops the check, and the result only says whether anything is missing.
        if(cm.retrieve(NETypeEnum.NE_DONT_CARE, ClassLoaderEnum.IF, ctcVer) == null) {
            fail = ClassLoaderEnum.IF.toString();
        } else {
            if(cm.retrieve(NETypeEnum.NE_DONT_CARE, ClassLoaderEnum.NET, ctcVer) == null) {
                fail = ClassLoaderEnum.NET.toString();
            } else {
                CHECK_LOOP:
                    for(NameVersion nv : DefaultCtcReqs.getExtJarSet(ctcVer)) {
                        if(cm.retrieve(nv) == null) {
                            fail = nv.toString();
                            break CHECK_LOOP;
                        }
                    }
            }
        }

        if(fail != null) {
            return false;
        }

        return true;
    }

    /**
     * @param ctcVer
     * @param cl
     * @throws ClassLoaderException
     * @throws IOException
     */
    public static void makeComplete(Comparable ctcVer, CacheLocator cl) throws IOException, ClassLoaderException {
        // This fetches everything that isComplete checks, so a successful call should make
        // isComplete true for the same version. Any IOException or ClassLoaderException is passed
        // on to the caller.
        cl.locateBootstrapJarInCache(ClassLoaderEnum.IF);
        cl.locateBootstrapJarInCache(ClassLoaderEnum.NET);

        NameVersion[] nvarr = DefaultCtcReqs.getExtJarSet(ctcVer);
        for(NameVersion nv : nvarr) {
            cl.locateNonBootstrapJarToCache(nv);
        }
    }

    /**
     * @param ctcVer
     * @return true if the ORB is in the classpath
     */
    public static boolean isOrbInTheClassPath(Comparable ctcVer) {
        // Versions before Chief2 put the ORB on the class path or the boot class path. Later
        // versions pass the ORB jar path through a system property.
        return ctcVer.compareTo(DefaultCtcReqs.CTC_CHIEF2) < 0;
    }

    /**
     * Note that arrayLists must be ordered for application
     *
     * @param jvmArgs
     * @param envPathArgs
     * @param ctcVersion
     * @return path/files for the vm environment
     * @throws FileNotFoundException
     */
    public static final ArrayList<String> getArgs(ArrayList<String> jvmArgs, ArrayList<String> envPathArgs, Comparable ctcVersion) throws FileNotFoundException {
        // add HawkEye/VASCO Orb
        NameVersion[] neArr = getExtJarSet(ctcVersion);
        // This throws FileNotFoundException if the ORB jar is not cached, before anything is added
        // to jvmArgs.
        String orbPath = getPath(neArr[0]);
        if(!isOrbInTheClassPath(ctcVersion)) {
            jvmArgs.add("-Dctc.launcher.ctc-jar-orb="+orbPath);
        } else {
            // MMX up to Chief2 puts the ORB, plus jhall from Patriot on, into envPathArgs.
            // Versions older than MMX put it on the boot class path instead.
            if(ctcVersion.compareTo(DefaultCtcReqs.CTC_MMX) >= 0) {
                envPathArgs.add(orbPath);
                // Add JHALL as non-bootstrap for Patriot
                if(ctcVersion.compareTo(DefaultCtcReqs.CTC_PATRIOT) >= 0)
                    envPathArgs.add(getPath(DefaultCtcReqs.JHALL_2_0_0_1));
                // Pass the name of the non-bootstrapped orb jar to NET
                jvmArgs.add("-Dctc.orb.jarfile="+neArr[0].getName()+".jar");
            } else {
                // The flag and the path are added as a single entry. The list order matters
                // to whoever builds the command line.
                jvmArgs.add("-Xbootclasspath/p:" + orbPath);
            }
        }

        // add CTC IF
        String ifPath = getPath(ClassLoaderEnum.IF, ctcVersion);
        jvmArgs.add("-Dctc.launcher.ctc-jar-if="+ifPath);

        // add CTC NET
        String netPath  = getPath(ClassLoaderEnum.NET, ctcVersion);
        jvmArgs.add(("-Dctc.launcher.ctc-jar-net="+netPath));

        // Only jvmArgs is returned. envPathArgs is changed in place, so callers have to read both
        // lists.
        return jvmArgs;
    }

    /**
     * @param nv
     * @return the path of the cached jar
     * @throws FileNotFoundException
     */
    private static String getPath(NameVersion nv) throws FileNotFoundException {
        String path = null;
        CtcCachedFile ccf = CacheManager.instance().retrieve(nv);
        if(ccf != null) {
            path = ccf.getPath();
        } else {
            throw new FileNotFoundException(nv.toString());
        }
        return path;
    }

    /**
     * @param cle
     * @param ctcVersion
     * @return the path of the cached bootstrap jar
     * @throws FileNotFoundException
     */
    private static String getPath(ClassLoaderEnum cle, Comparable ctcVersion) throws FileNotFoundException {
        String path = null;
        // The bootstrap jar is looked up with NE_DONT_CARE, the same key isComplete uses for IF
        // and NET.
        CtcBootstrapJar cj = new CtcBootstrapJar(cle, NETypeEnum.NE_DONT_CARE, ctcVersion);

        CtcCachedFile ccf = CacheManager.instance().retrieve(cj);
        if(ccf != null) {
            path = ccf.getPath();
        } else {
            throw new FileNotFoundException(cj.toString());
        }
        return path;
    }

    /**
     * @return Returns true if operating system is MAC OSX
     */
    public static boolean isOSX() {
        // This throws NullPointerException if the os.name property is missing.
        return System.getProperty("os.name").contains("OS X");
    }

    /**
     * @param ctcVersion
     * @return Returns true iff this version of CTC and operating system supports the secure RSA SSL protocol
     */
    public static boolean supportsRSASSL(Comparable ctcVersion) {
        // RSA SSL needs version 0980 or later and is always off on OS X. The 0980 ordinal sorts
        // above Conqueror (0800), so this is the highest threshold.
        return ctcVersion.compareTo(DefaultCtcReqs.CTC_980) >= 0 && !isOSX();
    }

    /*
     * Checks if the value of the Max allowed key length for AES read from the Cipher is greater than 128.
     * A return value greater than 128 indicates that the JDK on the machine has installed the unlimited crypto jars, while 128 indicates the availability of only the limited crypto
     */
    public static boolean isUnlimitedCryptoAvailable(){
    	boolean result 	= false;
   		int keyLength 	= 0;
   		
    	try{
    		// A result of 128 means only the limited crypto policy is present. Anything above 128
    		// counts as unlimited.
    		keyLength 	= javax.crypto.Cipher.getMaxAllowedKeyLength("AES");
    		if(keyLength > 128 )result	= true;
    	}catch(NoSuchAlgorithmException e){
    		e.printStackTrace();
    	}
    	
    	return result;
    }
    
}
