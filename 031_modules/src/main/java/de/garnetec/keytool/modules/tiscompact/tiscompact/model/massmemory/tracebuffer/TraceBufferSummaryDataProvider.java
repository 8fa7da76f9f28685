/*
 * Declares an empty public class with no state and no methods.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.tracebuffer;

public class TraceBufferSummaryDataProvider
{
}
