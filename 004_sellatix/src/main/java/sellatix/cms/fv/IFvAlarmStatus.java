package sellatix.cms.fv;

import java.io.Serializable;

/**
 * This class represents the alarm status of an IFvEntityModel,
 * typically a CardModel. A number of alarms are of interest
 * for a card, not just the most significant one.
 */
public interface IFvAlarmStatus extends Serializable {
/**
 * Severity levels in ascending order, so a larger value is a more severe alarm and levels can be
 * compared numerically.
 */
static final int NORMAL = 0;
static final int MINOR = 1;
static final int MAJOR = 2;
static final int CRITICAL = 3;
public int getHighestSeverity();
public int critical();
public int major();
public int minor();
public String toString();
}
