/*
 * Empty public class declaring no fields, methods or constructors.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.tracebuffer;

public class JPanelTraceBufferSummary {

}
