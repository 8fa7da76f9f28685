// Stand-in for Synthetica's de.javasoft.util.IVersion, not served: a product version.
package de.javasoft.util;

public interface IVersion {
    int getMajor();
    int getMinor();
    int getRevision();
    int getBuild();
}
