/*
 * Declares an empty speed-profile summary class with no fields or methods.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.speedprofile;

public class JPanelSpeedProfileSummary
{
}
