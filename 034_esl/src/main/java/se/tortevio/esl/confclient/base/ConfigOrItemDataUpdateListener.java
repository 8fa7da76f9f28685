/*
 * Callback for data changes, given a scope that classifies the change and a flag that marks a
 * major update.
 */
package se.tortevio.esl.confclient.base;

public interface ConfigOrItemDataUpdateListener {

    public static enum Scope {
        SCROLL_PAGE,
        VIEW,
        MODEL,
        MODEL_SAVED,
        SCALE,
        TYPE,
        UNDO
    }
    
    void dataModified(Scope scope, boolean majorUpdate);
}
