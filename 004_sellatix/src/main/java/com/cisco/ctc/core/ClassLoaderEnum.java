package com.cisco.ctc.core;

import com.cisco.ctc.core.download.JarTransferEnum;

import java.util.Locale;

/**
 *  A class with names of jars used by Ctc that need classloaders, and structures
 *  defining classloader relationships and element classloader init data.
 */
public enum ClassLoaderEnum {

  /**
   *  For the launcher jar
   */
  SYSTEM(toUpperCase("launcher"), "bootstrap", JarTransferEnum.getCoreNoCompressionPreferredTypes()),

  /**
   *  For Core IF jar
   */
  IF(toUpperCase("if"), SYSTEM, "interface", JarTransferEnum.getCoreCompressionPreferredTypes()),

  /**
   *  For Core NET jar
   */
  NET(toUpperCase("net"), IF, "network", JarTransferEnum.getCoreCompressionPreferredTypes()),

  /**
   * For Elements.
   */
  ELE(toUpperCase("ele"), IF, false, "element");


  /**
   * Upper-case jar name prefix in the English locale, e.g. "NET"; getClassLoaderEnum matches jar
   * names against it.
   */
  public final String jarPrefix;

  /**
   * First letter upper, rest lower, e.g. "Net" for "NET".
   */
  public final String jarMcPrefix;

  /**
   * Lower-case prefix, e.g. "net"; the vo name and both extender manifest keys are built from it.
   */
  public final String jarLcPrefix;

  /**
   *  The ngrp vo name of the elements
   */
  public final String voName;

  /**
   * The meta-inf entry for the classpath extender.
   */
  public final String extenderPref;
  
  /**
   * Used to convert clUrls to classLoaderEnums
   */
  public final String clurlPrefix;
  
  /**
   * The meta-inf entry listing the classpath extender files.
   */
  public final String extenderFilesPref;

  /**
   * Label passed in by each constant, e.g. "bootstrap" for SYSTEM and "element" for ELE.
   */
  public final String manifestPrefix;

  /**
   * is this a core classloader (not used by elements)
   */
  public final boolean isCore;

  /**
   * Null only for SYSTEM; IF and ELE hang off SYSTEM and IF respectively, and NET off IF.
   */
  public final ClassLoaderEnum parent;

  /**
   * ELE gets the general JarTransferEnum.getPreferredTypes() list, while the core constants pick a
   * compression preference explicitly.
   */
  public final JarTransferEnum.Type[] preferredDownloadTypes;

  /**
   * Root loader: no parent and always core.
   */
  private ClassLoaderEnum(final String jp, final String manifestPrefix, final JarTransferEnum.Type[] types) {
    this(jp, null, true, manifestPrefix, types);
  }

  /**
   * Core loader with a parent and the default download types.
   */
  private ClassLoaderEnum(final String jp, ClassLoaderEnum par, final String manifestPrefix) {
    this(jp, par, true, manifestPrefix);
  }

  private ClassLoaderEnum(final String jp, ClassLoaderEnum par, final String manifestPrefix, final JarTransferEnum.Type[] types) {
    this(jp, par, true, manifestPrefix, types);
  }

  /**
   * Only this path can set isCore false, as ELE does.
   */
  private ClassLoaderEnum(final String jp, ClassLoaderEnum par, boolean isCore, String manifestPrefix) {
    this(jp, par, isCore, manifestPrefix, JarTransferEnum.getPreferredTypes());
  }

  /**
   * All derived names come from jp, so changing a constant's prefix also changes its manifest keys
   * and clurl prefix.
   */
  private ClassLoaderEnum(final String jp, ClassLoaderEnum par, boolean isCore, String manifestPrefix, final JarTransferEnum.Type[] types) {
    jarPrefix = jp;
    jarMcPrefix = mixedCase(jarPrefix);
    jarLcPrefix = toLowerCase(jarPrefix);
    voName      = jarLcPrefix;
    extenderPref = jarLcPrefix + '.' + "classpath.extender";
    extenderFilesPref = jarLcPrefix + '.' + "classpath.extender.files";
    // Keeps the upper-case prefix, e.g. "ctc.clurlNET"; the clurl lookup is case sensitive, so
    // callers must use this exact case.
    clurlPrefix = "ctc.clurl" + jarPrefix;
    parent      = par;  // can be null
    this.isCore = isCore;
    this.manifestPrefix = manifestPrefix;
    this.preferredDownloadTypes = types;
  }

  /**
   *  Returns the lower case version of input using english locale.
   *
   *  @param s the string to make lower case
   *  @return lower case of input string
   */
  private static String toLowerCase(final String s) {
    // unparameterized String.toLowerCase will use the system default locale
    return s.toLowerCase(Locale.ENGLISH);
  }

  /**
   *  Returns the upper case version of input using english locale.
   *
   *  @param s the string to make upper case
   *  @return upper case of input string
   */
  private static String toUpperCase(final String s) {
    // unparameterized String.toUpperCase will use the system default locale
    return s.toUpperCase(Locale.ENGLISH);
  }

  /**
   * Expects at least one character; an empty string throws from substring.
   */
  private static String mixedCase(final String s) {
    return toUpperCase(s.substring(0, 1)) + toLowerCase(s.substring(1));
  }


  /**
   *  Obtain the correct ClassLoaderEnum for the name of a jar.
   *  It looks for a matching jarPrefix for each enum in a case insensitive manner.
   *
   *  @param jarName the name of a jar, cannot be null
   *  @return matched ClassLoaderEnum object or null for no match
   */
  public static ClassLoaderEnum getClassLoaderEnum(final String jarName) {
    // Uppercase in the English locale so that the comparison with the upper-case prefixes is case
    // insensitive regardless of the system locale.
    final String jn = toUpperCase(jarName);
    ClassLoaderEnum res = null;
    // First match in declaration order wins, so a jar whose name starts with more than one prefix
    // gets the earlier constant.
    for (final ClassLoaderEnum cle : values()) {
      if (jn.startsWith(cle.jarPrefix)) {
        res = cle;
        break;
      }
    }
    // the launcher jar name does not start with its prefix
    if (res == null && jarName.compareToIgnoreCase("ctclauncher.jar") == 0) {
      res = ClassLoaderEnum.SYSTEM;
    }
    return res;
  }


  /**
   *  Obtain the correct ClassLoaderEnum for the name of a clurl.
   *  It looks for a matching classLoader URL prefix for each enum in a
   *  case sensitive manner.
   *
   *  @param clurl the classloader url name, cannot be null
   *  @return matched ClassLoaderEnum object or null for no match
   */
  public static ClassLoaderEnum getClassLoaderEnumByCLURL(final String clurl) {
    // Case sensitive prefix match, first constant in declaration order wins; a null clurl throws
    // NullPointerException.
    ClassLoaderEnum res = null;
    for (final ClassLoaderEnum cle : values()) {
      if (clurl.startsWith(cle.clurlPrefix)) {
        res = cle;
        break;
      }
    }
    return res;
  }

}
