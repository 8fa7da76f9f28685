package com.ixroren.wallcooler.account;

/**
 * Listener for account status changes.
 */
public interface AccountListener {
	/**
	 * Receive account status changed event.
	 * 
	 * @param account	Account.
	 * @param oldStatus	Previous status.
	 * @param newStatus	New status.
	 */
	public void onStatusChanged(OnlineAccount account,
			int oldStatus, int newStatus);
	
	/**
	 * Receive VPN List changed event.
	 * 
	 * @param account	Account whose VPN List has changed.
	 */
	public void onAvailableVPNListChanged(OnlineAccount account);
	
	/**
	 * Receive account details changed event.
	 * 
	 * @param account	Account.
	 */
	public void onDetailsChanged(OnlineAccount account);
}
