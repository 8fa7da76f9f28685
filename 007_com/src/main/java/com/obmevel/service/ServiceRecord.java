/*
 * Exposes entries of a GenericInfo key store as typed properties. Each getter or setter reads or
 * writes one entry under one of the fixed keys below: strings go through getString/setString, and
 * DSZ and DMB go through getInt/setInt. getFileName and getLabel derive values from stored entries
 * without storing anything.
 */
package com.obmevel.service;

import com.ixroren.net.data.GenericInfo;

public class ServiceRecord extends GenericInfo {

	public static final String LVS_KEY = "LVS";
	public static final String LCF_KEY = "LCF";
	public static final String DVS_KEY = "DVS";
	public static final String URL_KEY = "URL";
	public static final String DSZ_KEY = "DSZ";
	public static final String DCO_KEY = "DCO";
	public static final String DMB_KEY = "DMB";
	public static final String DIS_KEY = "DIS";
	public static final String DID_KEY = "DID";

	public String getLvs() {
		return getString(LVS_KEY);
	}
	
	public void setLvs(String s) {
		setString(LVS_KEY, s);
	}

	public String getLcf() {
		return getString(LCF_KEY);
	}

	public void setLcf(String s) {
		setString(LCF_KEY, s);
	}

	public String getDvs() {
		return getString(DVS_KEY);
	}

	public void setDvs(String s) {
		setString(DVS_KEY, s);
	}


	public String getUrl() {
		return getString(URL_KEY);
	}

	public void setUrl(String s) {
		setString(URL_KEY, s);
	}

	public String getDco() {
		return getString(DCO_KEY);
	}

	public void setDco(String s) {
		setString(DCO_KEY, s);
	}

	
	public String getDis() {
		return getString(DIS_KEY);
	}

	public void setDis(String s) {
		setString(DIS_KEY, s);
	}

	public String getDid() {
		return getString(DID_KEY);
	}

	public void setDid(String s) {
		setString(DID_KEY, s);
	}

	// Last path segment of the URL, split on either slash kind
	public String getFileName() {
		String fileName = null;
		String sUrl = getUrl();
		if (sUrl != null) {
			int iSlash = sUrl.lastIndexOf('/');
			int iBackSlash = sUrl.lastIndexOf('\\');
			int iPos = Math.max(iSlash, iBackSlash);
			// Requiring iPos > 0 returns null both when neither slash kind occurs (max(-1, -1) =
			// -1) and when the only slash is at index 0. For example, "a/b\c.zip" gives max(1, 3)
			// = 3 and so "c.zip", and a URL ending in a slash gives an empty string.
			if ( iPos > 0 ) {
				fileName = sUrl.substring(iPos + 1);
			}
		}
		return fileName;
	}
	
	public int getDsz() {
		// Passes -1 as the default argument to getInt; getDmb below passes 50 * 1024 = 51200.
		return getInt(DSZ_KEY, -1);
	}

	public void setDsz(int n) {
		setInt(DSZ_KEY, n);
	}

	public int getDmb() {
		return getInt(DMB_KEY, 50 * 1024);
	}

	public void setDmb(int n) {
		setInt(DMB_KEY, n);
	}

	public String getLabel() {
		// Joins LCF and DCO with one space, so "A" and "B" give "A B". A null DCO returns LCF
		// alone, and a null LCF with a DCO present yields text starting with "null" through string
		// concatenation.
		String label = getLcf();
		String sDco = getDco();
		if (sDco != null) {
			label += (" " + sDco);
		}
		return label;
	}

}
