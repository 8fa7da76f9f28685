package de.garnetec.keytool.modules.tiscompact.tiscompact.model;

/**
 * Exception, die geworfen wird, wenn der Benutzer diese Sprache nicht lizensiert hat
 */
public class LanguageNotLicensedException extends Exception {
}
