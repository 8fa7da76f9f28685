/*
 * Declares no members; the working parser of this name is in the elementaryfile package.
 */
package de.garnetec.devices.chipcard.annex1b.companycard;

public class EfCompanyActivityData {

}
