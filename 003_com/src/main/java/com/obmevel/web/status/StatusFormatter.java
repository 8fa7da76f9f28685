package com.obmevel.web.status;

import com.ixroren.net.data.GenericInfo;
import com.obmevel.util.task.Status;

/** One-line form of a request's status, or of a service response, for the log. */
public class StatusFormatter {

	public static String format(Status status) {
		if (status == null) {
			return "";
		}
		return status.getCode() + (status.getKey() == null || status.getKey().length() == 0 ? "" : " " + status.getKey());
	}

	/** A response bag in its display form. */
	public static String format(GenericInfo response) {
		if (response == null) {
			return "";
		}
		StringBuilder b = new StringBuilder("{");
		for (java.util.Map.Entry<String, Object> e : new java.util.TreeMap<String, Object>(response.getValues()).entrySet()) {
			if (b.length() > 1) {
				b.append(", ");
			}
			b.append(e.getKey()).append('=').append(response.getDisplayValue(e.getKey()));
		}
		return b.append('}').toString();
	}
}
