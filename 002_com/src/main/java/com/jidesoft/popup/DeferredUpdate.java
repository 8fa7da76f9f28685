/*
 * Runnable that calls the owning popup's performDeferredUpdate each time it runs.
 */
package com.jidesoft.popup;

class DeferredUpdate implements Runnable {
    final Popup owner;

    DeferredUpdate(Popup owner) {
        this.owner = owner;
    }

    public void run() {
        owner.performDeferredUpdate();
    }
}
