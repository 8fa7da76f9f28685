package com.obmevel.web.status;

import com.obmevel.util.task.Status;

/** One-line form of a request's status for the log: its code and key. */
public class StatusFormatter {

	public static String format(Status status) {
		if (status == null) {
			return "";
		}
		return status.getCode() + (status.getKey() == null || status.getKey().length() == 0 ? "" : " " + status.getKey());
	}
}
