/*
 * Declares an empty class with no fields or methods.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.rebuild;

public class RebuildLog {
	
	
}
