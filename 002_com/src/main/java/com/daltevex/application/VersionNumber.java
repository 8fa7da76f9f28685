/*
 * Read access to a four-part version number, ordered through Comparable.
 */
package com.daltevex.application;

public interface VersionNumber extends Comparable {
    Integer getBuild();

    Integer getMajor();

    Integer getMinor();

    Integer getPatch();

    String toBaseString();

    String getBuildString();
}
