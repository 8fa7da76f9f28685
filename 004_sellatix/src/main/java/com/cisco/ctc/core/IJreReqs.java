/*
 * Declares minimum, maximum and recommended JRE versions, plus checks that place a given
 * IJreVersion against them.
 */
package com.cisco.ctc.core;

public interface IJreReqs {

    IJreVersion getMinimum();

    IJreVersion getMaximum();

    IJreVersion getRecommended();

    boolean meetsReqs( IJreVersion jreVersion );

    boolean isUntested( IJreVersion jreVersion );

    boolean isTested( IJreVersion jreVersion );

    String toString();

}
