package com.cisco.ctc.core;

import sellatix.util.ComparisonUtil;

/**
 *  Here is the ClassLoader key.  It sorts and hashes based on the class loader
 *  type ordinal.  For non-core class loaders the software version and the
 *  neType are also hashed and compared.
 */
public class ClassLoaderKey implements Comparable {

  /**
   * The neType stays null, so this key compares like one built with NE_DONT_CARE.
   */
  public ClassLoaderKey(ClassLoaderEnum clEnum, Comparable neSwVersion) {
    this.clEnum = clEnum;
    this.neSwVersion = neSwVersion;
  }

  public ClassLoaderKey(ClassLoaderEnum clEnum, Comparable neSwVersion, NETypeEnum neType) {
    this.clEnum = clEnum;
    this.neSwVersion = neSwVersion;
    // NE_DONT_CARE is stored as null so it is equal to, and hashes like, a key without a neType.
    this.neType  = neType == NETypeEnum.NE_DONT_CARE ? null : neType;
  }

  public ClassLoaderEnum getClassLoaderEnum() { return clEnum; }

  public Comparable getNeSwVersion() { return neSwVersion; }

  public NETypeEnum getNeType() { return neType; }

  /**
   * Equality follows compareTo, so hashCode must ignore the same fields that compareTo ignores for
   * core loaders.
   */
  public boolean equals(final Object o) { return compareTo(o) == 0; }

  private static int hash(final Object o) { return o == null ? 0 : o.hashCode(); }

  public int hashCode() {
    int hash = clEnum.ordinal();

    // only element class loaders vary with the version and neType
    if (!clEnum.isCore) {
      // Null version or neType adds 0, matching compareTo treating nulls as equal.
      hash = 13*hash + hash(neSwVersion) + hash(neType);
    }
    return hash;
  }

  public int compareTo(final Object o) {
    // A non-key object always compares as -1, so equals returns false for it.
    int res = this == o ? 0 : -1;
    if (res != 0 && o instanceof ClassLoaderKey) {
      final ClassLoaderKey other = (ClassLoaderKey)o;
      res = ComparisonUtil.compare(clEnum.ordinal(), other.clEnum.ordinal());
      // only element class loaders are distinguished by version and neType
      if (res == 0 && !clEnum.isCore) {
        // A null version sorts before any non-null one; a non-null version compared with a null
        // one relies on neSwVersion.compareTo handling null.
        if (neSwVersion == null) {
          res = other.neSwVersion == null ? 0 : -1;
        }
        else {
          res = neSwVersion.compareTo(other.neSwVersion);
        }
        if (res == 0) {
          res = NETypeEnum.compare(neType, other.neType);
        }
      }
    }
    return res;
  }
  
  public String toString() {
    StringBuilder b = new StringBuilder("clEnum: ");
    b.append(clEnum);
    b.append("; neSwVersion: ");
    b.append(neSwVersion);
    if (neType != null) {
      b.append("; neType: ");
      b.append(neType);
    }
    return b.toString();
  }

  private ClassLoaderEnum clEnum;
  private Comparable neSwVersion;
  private NETypeEnum neType;
}
