/*
 * Empty implementation of all three StatusListener callbacks, so subclasses override only the ones
 * they need.
 */
package com.ixroren.wallcooler.agent;

public class StatusListenerAdapter implements StatusListener {
    public void onVpnListChanged(AccountManager account) {
    }

    public void onStatusChanged(AccountManager account) {
    }

    public void onDetailsChanged(AccountManager account) {
    }
}
