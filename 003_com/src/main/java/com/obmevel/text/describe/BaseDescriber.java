package com.obmevel.text.describe;

import com.obmevel.util.log.ServiceLogger;

/** Base of the describers that turn objects into log text: the forms every describer shares. */
public class BaseDescriber {

	/** A duration in milliseconds as the log shows it. */
	public static String describeDuration(long millis) {
		return ServiceLogger.formatDuration(millis);
	}
}
