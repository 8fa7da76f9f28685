/*
 * Callback that receives each Event fired by an ObservableCollection it is registered with.
 */
package com.daltevex.event;

public interface Listener {

    void onEvent(Event event);

}
