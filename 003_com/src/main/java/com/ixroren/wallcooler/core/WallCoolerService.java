package com.ixroren.wallcooler.core;

import com.ixroren.wallcooler.account.AccountListener;
import com.ixroren.wallcooler.account.OnlineAccount;
import com.ixroren.wallcooler.jmx.JMXWallCoolerAgent;
import com.obmevel.util.Log;

/**
 * Starts the service: loads the settings and publishes the JMX agent the console connects to
 * (port in ./service.status). While the account is signed in, the connection to the admin server
 * runs; saved credentials sign the account in again at start.
 */
public class WallCoolerService {

	public static void main(String[] args) {
		if (!start()) {
			Log.error("JMX agent could not start on any port");
			System.exit(1);
		}
		Log.info("Service started");
	}

	/** Loads the settings, follows the account and publishes the JMX agent; false when no port was free. */
	public static boolean start() {
		final WallCoolerConfig config = WallCoolerConfig.getInstance();
		config.load();
		config.getAccountStore().addListener(new AdminConnectionStarter());
		if (!new JMXWallCoolerAgent().initialize()) {
			return false;
		}
		if (config.getAccountStore().hasSavedCredentials()) {
			Thread autoSignIn = new Thread("Auto Sign-In") {
				@Override
				public void run() {
					config.getAccountStore().retrySignIn();
				}
			};
			autoSignIn.setDaemon(true);
			autoSignIn.start();
		}
		return true;
	}

	/** Opens the admin-server connection once the account is signed in; closes it at sign-out. */
	static class AdminConnectionStarter implements AccountListener {

		@Override
		public void onStatusChanged(OnlineAccount account, int oldStatus, int newStatus) {
			if (oldStatus == 1 && newStatus == 2) {
				WallCoolerConfig.getInstance().getAccountConnection().start();
			} else if (newStatus == 0) {
				WallCoolerConfig.getInstance().getAccountConnection().stop();
			}
		}

		@Override
		public void onAvailableVPNListChanged(OnlineAccount account) {
		}

		@Override
		public void onDetailsChanged(OnlineAccount account) {
		}
	}
}
