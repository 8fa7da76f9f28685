/*
 * A Comparable JRE version that also exposes its version string.
 */
package com.cisco.ctc.core;

public interface IJreVersion extends Comparable
{

    String getVersion();

}
