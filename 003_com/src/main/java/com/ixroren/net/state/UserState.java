package com.ixroren.net.state;

import com.ixroren.net.data.GenericInfo;

/**
 * A tool's or tunnel's state as the console reads it: user (ISU), admin/available (ISA) and
 * enabled/ready (ISE) flags, on top of the entries of its parent bag (the tool's statistics).
 */
public class UserState extends GenericInfo {

	public static final String KEY_USER = "ISU";
	public static final String KEY_ADMIN = "ISA";
	public static final String KEY_ENABLED = "ISE";

	public void setUser(boolean user) {
		setBoolean(KEY_USER, user);
	}

	public void setAdmin(boolean admin) {
		setBoolean(KEY_ADMIN, admin);
	}

	public void setEnabled(boolean enabled) {
		setBoolean(KEY_ENABLED, enabled);
	}

	/** Adds the parent's entries to the flags already set (null: none). */
	public void setParent(GenericInfo parent) {
		if (parent != null) {
			getValues().putAll(parent.getValues());
		}
	}
}
