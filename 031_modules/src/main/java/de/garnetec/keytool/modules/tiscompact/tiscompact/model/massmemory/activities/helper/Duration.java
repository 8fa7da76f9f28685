package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.activities.helper;

/**
 * Holds a total duration and five individual durations.
 */
class Duration {
	/**
	 * The five slots of durations are kept apart from total, which is not computed from them here.
	 */
	public long total = 0;
	public long [] durations = {0,0,0,0,0};
}
