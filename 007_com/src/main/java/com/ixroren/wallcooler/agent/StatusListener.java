/*
 * Callbacks that AccountManager fires after status, VPN list or detail notifications.
 */
package com.ixroren.wallcooler.agent;

public interface StatusListener {
    void onVpnListChanged(AccountManager account);
    void onStatusChanged(AccountManager account);
    void onDetailsChanged(AccountManager account);
}
