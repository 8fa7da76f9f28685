/*
 * Callback that reports a named parameter together with a value.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces;

public interface FireEventInterface {
    void fireEvent(String parameterName, Object value);
}
