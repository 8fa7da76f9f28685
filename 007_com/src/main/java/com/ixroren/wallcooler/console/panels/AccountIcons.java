package com.ixroren.wallcooler.console.panels;

import com.ixroren.wallcooler.agent.AccountManager;
import com.ixroren.wallcooler.console.IconRegistry;
import com.obmevel.core.protocol.messages.AccountDetail;

import javax.swing.ImageIcon;

/**
 * Icons and texts for the account state: 0 signed out, 1 signing in, 2 signed in, 3 online,
 * 4 connection lost.
 */
public class AccountIcons {

	private AccountIcons() {
	}

	public static ImageIcon accountIcon(AccountManager account, String size) {
		if (account == null || account.isDisconnected()) {
			return IconRegistry.getIcon("icons/my_account", size);
		}
		if (account.isError()) {
			return IconRegistry.getIcon("icons/my_account_error", size);
		}
		return IconRegistry.getIcon("icons/my_account_in", size);
	}

	/** Label of the My Status button. */
	public static String accountLabel(int statusCode) {
		return statusCode == AccountManager.STATUS_0 ? "Sign In" : "My Status";
	}

	public static String statusText(int statusCode) {
		switch (statusCode) {
		case AccountManager.STATUS_0:
			return "Signed Out";
		case AccountManager.STATUS_1:
			return "Signing In...";
		case AccountManager.STATUS_2:
			return "Signed In";
		case AccountManager.STATUS_3:
			return "Online";
		case AccountManager.STATUS_4:
			return "Connection Lost";
		default:
			return "Unknown";
		}
	}

	/** The name of the account's plan. */
	public static String userName(AccountManager account) {
		AccountDetail detail = account.getDetailInfo();
		String name = detail != null ? detail.getName() : null;
		return name != null ? name : "(Not Set)";
	}

	/** A check or cross for yes/no feature values; null for other values (shown as text). */
	public static ImageIcon checkIcon(String title, String value) {
		if ("true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value)) {
			return IconRegistry.getIcon("icons/check", "small");
		}
		if ("false".equalsIgnoreCase(value) || "no".equalsIgnoreCase(value)) {
			return IconRegistry.getIcon("icons/uncheck", "small");
		}
		return null;
	}
}
