/*
 * Counts outstanding alarms per severity (critical, major, minor), with a dirty flag marking
 * changes since the last resetDirty. Severity codes 4, 3 and 2 map to critical, major and minor;
 * any other code is ignored.
 */
package sellatix.cms.model.event;

public class AlarmStatus implements IAlarmStatus {

	private int critical;
	private int major;
	private int minor;

	private boolean dirty = false;

	public AlarmStatus() {
		super();
		reset();
	}

	public String toString() {
		return "CR=" + critical + " MJ=" + major + " MN=" + minor;
	}

	public void reset() {
		critical = major = minor = 0;
		// Marks the status dirty so that a reset still gets reported once.
		dirty = true;
	}

	/**
	 * Uses a 0–3 scale, not the 4–2 codes of incrementSeverity: one major alarm and no critical
	 * gives 2.
	 */
	public int getHighestSeverity() {
		if (critical > 0)
			return 3;
		if (major > 0)
			return 2;
		if (minor > 0)
			return 1;
		return 0;
	}

	public void incrementSeverity(int sev) {
		switch (sev) {
		case 4:
			critical++;
			dirty = true;
			break;
		case 3:
			major++;
			dirty = true;
			break;
		case 2:
			minor++;
			dirty = true;
			break;
		}
	}

	public void decrementSeverity(int sev) {
		switch (sev) {
		case 4:
			// Counts never go below zero, and decrementing an empty count leaves dirty unchanged.
			if (critical > 0) {
				critical--;
				dirty = true;
			}
			break;
		case 3:
			if (major > 0) {
				major--;
				dirty = true;
			}
			break;
		case 2:
			if (minor > 0) {
				minor--;
				dirty = true;
			}
			break;
		}
	}

	/**
	 * Returns 'true' if this status was changed, since last time it was reset.
	 */
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Sets status as not dirty (changed).
	 */
	public void resetDirty() {
		dirty = false;
	}

	public int critical() {
		return critical;
	}

	public int major() {
		return major;
	}

	public int minor() {
		return minor;
	}

}
