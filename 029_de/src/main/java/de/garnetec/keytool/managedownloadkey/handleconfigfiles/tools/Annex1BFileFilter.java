/*
 * Accepts a file when its upper-cased absolute path contains any of the given suffixes or
 * appendixes anywhere as a substring, ignoring case. If both lists are empty, every file is
 * accepted.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.tools;

import java.io.File;
import java.io.FileFilter;

public class Annex1BFileFilter
	implements FileFilter {

	String[] suffixes  = new String[0];
	String[] appendixes = new String[0];

	/**
	 * Copies both arrays, so later changes to the caller's arrays do not change what is matched.
	 */
	public Annex1BFileFilter(String[] suffixes, String[] appendixes) {
		this.appendixes = new String[appendixes.length];
		this.suffixes = new String[suffixes.length];
		System.arraycopy(suffixes,0,this.suffixes,0,suffixes.length);
		System.arraycopy(appendixes,0,this.appendixes,0,appendixes.length);
	}


	/* (non-Javadoc)
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	public synchronized boolean accept(File pathname) {
		// Starts true only when both lists are empty; after that, a single substring hit in either
		// loop is enough. For example, suffix ".xml" matches "C:\A\B.XML.BAK" because the position
		// of the hit is not checked.
		boolean retVal = (appendixes.length == 0) && (suffixes.length ==0);
		boolean retVal1 = retVal;
		String uppercasePath = pathname.getAbsolutePath().toUpperCase();
		for(int i=0;i<appendixes.length;i++) {
			retVal |= (uppercasePath.indexOf(appendixes[i].toUpperCase()) != -1);
		}
		for(int i=0;i<suffixes.length;i++) {
			retVal1 |= (uppercasePath.indexOf(suffixes[i].toUpperCase()) != -1);
		}

		return  (retVal | retVal1);
	}
}
