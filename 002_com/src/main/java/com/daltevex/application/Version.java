/*
 * Parses and holds a four-part major.minor.patch.build version, with release candidates encoded as
 * a negative patch: "RC" or "rc" is rewritten to ".-" before splitting on dots, so "2.1RC3"
 * becomes tokens 2, 1, -3. Equality and hashing cover all four parts, and compareToVersion orders
 * them field by field. toBaseString and toString turn the parts back into text, writing a negative
 * patch as "rc" plus its absolute value.
 */
package com.daltevex.application;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class Version implements VersionNumber {
    private final Integer major;
    private final Integer minor;
    private final Integer patch;
    private final Integer build;
    /**
     * Number formats from the default locale, used only when parts are rendered as text.
     */
    private NumberFormat majorFormat;
    private NumberFormat minorFormat;
    private NumberFormat patchFormat;
    private NumberFormat buildFormat;

    public Version(final String version, final Package aPackage) {
        majorFormat = DecimalFormat.getNumberInstance();
        minorFormat = DecimalFormat.getNumberInstance();
        patchFormat = DecimalFormat.getNumberInstance();
        buildFormat = DecimalFormat.getNumberInstance();
        // Only the first "RC" and then the first "rc" are replaced; each token must parse as an
        // int, or a NumberFormatException is thrown.
        final StringTokenizer s = new StringTokenizer(version.replaceFirst("RC", ".-").replaceFirst("rc", ".-"), ".");

        major = new Integer(s.nextToken());
        if (s.hasMoreTokens()) {
            minor = Integer.valueOf(s.nextToken());
        }
        else {
            minor = 0;
        }

        if (s.hasMoreTokens()) {
            patch = Integer.valueOf(s.nextToken());
        }
        else {
            patch = 0;
        }

        // A fourth token wins; otherwise the package's implementation version becomes the build,
        // so "1.2RC3", which has three tokens, takes its build from the package, and that value
        // must itself be an integer.
        if (s.hasMoreTokens()) {
            build = Integer.valueOf(s.nextToken());
        }
        else if (aPackage.getImplementationVersion() != null) {
            build = Integer.valueOf(aPackage.getImplementationVersion());
        }
        else {
            build = 0;
        }
    }

    /**
     * Same parsing as the package-taking constructor, but a missing build is always 0.
     */
    public Version(final String version) {
        majorFormat = DecimalFormat.getNumberInstance();
        minorFormat = DecimalFormat.getNumberInstance();
        patchFormat = DecimalFormat.getNumberInstance();
        buildFormat = DecimalFormat.getNumberInstance();
        final StringTokenizer s = new StringTokenizer(version.replaceFirst("RC", ".-").replaceFirst("rc", ".-"), ".");

        major = new Integer(s.nextToken());
        if (s.hasMoreTokens()) {
            minor = Integer.valueOf(s.nextToken());
        }
        else {
            minor = 0;
        }

        if (s.hasMoreTokens()) {
            patch = Integer.valueOf(s.nextToken());
        }
        else {
            patch = 0;
        }

        if (s.hasMoreTokens()) {
            build = Integer.valueOf(s.nextToken());
        }
        else {
            build = 0;
        }
    }

    public Version(Integer major, Integer minor, Integer revision, Integer build) {
        majorFormat = DecimalFormat.getNumberInstance();
        minorFormat = DecimalFormat.getNumberInstance();
        patchFormat = DecimalFormat.getNumberInstance();
        buildFormat = DecimalFormat.getNumberInstance();
        this.major = major;
        this.minor = minor;
        this.patch = revision;
        this.build = build;
    }

    public Integer getBuild() {
        return build;
    }

    public Integer getMajor() {
        return major;
    }

    public Integer getMinor() {
        return minor;
    }

    public Integer getPatch() {
        return patch;
    }

    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so another VersionNumber implementation never equals a
        // Version, even with identical parts.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final VersionNumber that = (VersionNumber) o;

        if (major != null ? !major.equals(that.getMajor()) : that.getMajor() != null) {
            return false;
        }
        if (minor != null ? !minor.equals(that.getMinor()) : that.getMinor() != null) {
            return false;
        }
        if (patch != null ? !patch.equals(that.getPatch()) : that.getPatch() != null) {
            return false;
        }
        if (build != null ? !build.equals(that.getBuild()) : that.getBuild() != null) {
            return false;
        }

        return true;
    }

    /**
     * Combines the four parts with multiplier 29, counting null as 0, matching the fields equals
     * compares.
     */
    public int hashCode() {
        int result = (major != null ? major.hashCode() : 0);
        result = 29 * result + (minor != null ? minor.hashCode() : 0);
        result = 29 * result + (patch != null ? patch.hashCode() : 0);
        result = 29 * result + (build != null ? build.hashCode() : 0);
        return result;
    }
    public int compareToVersion(VersionNumber o) {
        if (this == o) {
            return 0;
        }
        // This version is reported as lower than null or than an object of any other class.
        if (o == null || getClass() != o.getClass()) {
            return -1;
        }

        final VersionNumber that = o;

        int compare = major.compareTo(that.getMajor());
        if (compare != 0) {
            return compare;
        }
        compare = minor.compareTo(that.getMinor());
        if (compare != 0) {
            return compare;
        }
        //  we have to cater for release candidates. We are only interested in the number of release candidates
        if (patch < 0 && that.getPatch() < 0) {
            // Two release candidates compare by number, so rc2 (patch -2) sorts before rc3 (patch
            // -3), which a plain comparison would reverse.
            compare = Integer.valueOf(Math.abs(patch)).compareTo(Math.abs(that.getPatch()));
        }
        else {
            // When only one patch is negative, the plain comparison puts the release candidate
            // first: 1.2rc3 (patch -3) sorts before 1.2.0.
            compare = patch.compareTo(that.getPatch());
        }
        if (compare != 0) {
            return compare;
        }
        // The build decides order only when major, minor and patch all tie.
        compare = build.compareTo(that.getBuild());
        return compare;
    }

    public String toBaseString() {
        // Patch -3 renders as "1.2rc3" and patch 3 as "1.2.3"; the build is never included here.
        if (patch < 0) {
            return "" + majorFormat.format(major) + "." + minorFormat.format(minor) + "rc" + patchFormat.format(Math.abs(patch));
        }
        else {
            return "" + majorFormat.format(major) + "." + minorFormat.format(minor) + "." + patchFormat.format(patch);
        }

    }

    public String getBuildString() {
        // Returns null, not an empty string, when the build is zero or negative.
        if (build > 0) {
            return "" + buildFormat.format(build);
        }
        return null;

    }

    public String toString() {
        if (build > 0) {
            return toBaseString() + "." + build;
        }
        else {
            return toBaseString();
        }

    }

    public int compareTo(Object o) {
        return compareToVersion((VersionNumber) o);
    }
}
