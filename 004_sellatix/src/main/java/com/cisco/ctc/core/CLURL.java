package com.cisco.ctc.core;

/**
 * The key:value pair when creating and managing classloaders.
 */
public class CLURL implements Comparable {

  //
  // statics
  //

  public static final String[] NO_CLASSPATHS = new String[0];

  //
  // members
  //

  private ClassLoaderKey clKey;
  private NETypeEnum netype;
  private String[] classPaths;

  //
  // ctor
  //

  /**
   * Constructor.
   * @param clenum clenum
   * @param netype netype
   * @param neSwVersion neSwVersion
   * @param classPaths classPaths
   */
  public CLURL(
      ClassLoaderEnum clenum, NETypeEnum netype,
      Comparable neSwVersion, String[] classPaths) {
    this.clKey = new ClassLoaderKey(clenum, neSwVersion);
    this.netype = netype;
    // A null classpath array becomes the shared empty array, so callers never see null from
    // getClassPaths.
    this.classPaths = classPaths == null ? NO_CLASSPATHS : classPaths;
  }

  /**
   * Alternate Constructor (Base Case).
   * @param clenum clenum
   * @param netype netype
   * @param neSwVersion neSwVersion
   */
  public CLURL(
      ClassLoaderEnum clenum, NETypeEnum netype,
      Comparable neSwVersion) {
    this(clenum, netype, neSwVersion, null);
  }

  //
  // getters
  //

  /**
   * Getter for the ClassLoaderEnum.
   * @see ClassLoaderKey#getClassLoaderEnum
   * @return ClassLoaderEnum corresponding to this.clKey
   */
  public ClassLoaderEnum getClassLoaderEnum() {
    return this.clKey.getClassLoaderEnum();
  }

  /**
   * Getter for the NE software version.
   * @see ClassLoaderKey#getNeSwVersion
   * @return NE version corresponding to this.clKey
   */
  public Comparable getNeSwVersion() {
    return this.clKey.getNeSwVersion();
  }

  /**
   * Getter for the NE type.
   * @return the NE type for this CL
   */
  public NETypeEnum getNetype() {
    return this.netype;
  }

  /**
   * Getter for the classpath array.
   * @return array with the classpaths
   */
  public String[] getClassPaths() {
    return this.classPaths;
  }

  //
  // overridden from Object
  //

  @Override
  public boolean equals(Object other) {
    // Equality follows compareTo, so netype and classPaths are ignored; two CLURLs with the same
    // key are equal.
    return this.compareTo(other) == 0;
  }

  @Override
  public int hashCode() {
    // Hashing only the key keeps hashCode consistent with equals, which also compares only the
    // key.
    return this.clKey.hashCode();
  }

  //
  // implementation of Comparable
  //

  @Override
  public int compareTo(Object other) {
    // Identity gives 0 at once; any other object starts at -1, so a non-CLURL or null is never
    // equal and never throws.
    int ret = this == other ? 0 : -1;

    // anything that is not a CLURL compares as -1
    if (ret != 0 && other instanceof CLURL) {
      CLURL otherClUrl = (CLURL) other;
      // Only the ClassLoaderKey (loader kind and NE version) decides the order.
      ret = this.clKey.compareTo(otherClUrl.clKey);
    }

    return ret;
  }

  /**
   * Provides a textual representation of this object.
   * @return the string representation of this class.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("clKey: " + this.clKey);
    sb.append("; netype: " + this.netype);
    int len = this.classPaths == null ? 0 : this.classPaths.length;

    for (int i = 0; i < len; i++) {
      sb.append("; classPaths[" + i + "]: " + this.classPaths[i]);
    }

    return sb.toString();
  }
}
