/*
 * Wraps one activity change with a timestamp, label, counter and its activity block, so that
 * changes can be sorted and compared. Sorting goes by timestamp, then label, then the wrapped
 * change's own ordering. Equality instead compares timestamp, label and count, plus the change's
 * flags and values when both sides carry one. toString prints the timestamp as a default-locale
 * date and time, followed by a tab and the label.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.activities.helper;

import de.garnetec.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.garnetec.devices.digitaltachograph.common.block.activities.blockparts.ActivityChangeInfo;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityChangeInfoWrapper implements Comparable
{
	public ActivityChangeInfoIf info;
	public long count = 0;
	/**
	 * Milliseconds, as toString passes it straight to Date.
	 */
	public long timestamp = 0L;
	public String label = ""; //$NON-NLS-1$
	public ActivitiesBlock block;

	@Override
	public int compareTo(Object obj)
	{
		// Expects another wrapper whose info, like this one's, is an ActivityChangeInfo, since the
		// casts throw otherwise; the info ordering decides only when timestamp and label tie.
		Long l1 = new Long(this.timestamp);
		Long l2 = new Long(((ActivityChangeInfoWrapper)obj).timestamp);
		int retVal = l1.compareTo(l2);
		if (retVal == 0)
		{
			retVal = this.label.compareTo(((ActivityChangeInfoWrapper)obj).label);
		}
		if (retVal == 0)
		{
			ActivityChangeInfoIf compActivityChangeInfo = ((ActivityChangeInfoWrapper)obj).info;
			retVal = ((ActivityChangeInfo)this.info).compareTo(compActivityChangeInfo);
		}
		return retVal;
	}

/* (non-Javadoc)
 * @see java.lang.Object#equals(java.lang.Object)
 */
@Override
public boolean equals(Object obj)
{
	ActivityChangeInfoWrapper compActivity = (ActivityChangeInfoWrapper)obj;
	// Count is part of equality but not of the sort order, and the label check allows both labels
	// to be null.
	boolean retVal = this.timestamp == compActivity.timestamp &&
		(this.label == null ? compActivity.label == null : this.label.equals(compActivity.label)) &&
		this.count == compActivity.count;

	ActivityChangeInfoIf compActivityChangeInfo = ((ActivityChangeInfoWrapper)obj).info;
	// When either side has no info, only timestamp, label and count decide.
	if (this.info != null && compActivityChangeInfo != null)
	{
		retVal &=
			this.info.isCardInserted() == compActivityChangeInfo.isCardInserted() &&
			this.info.isCoDriverSlotUsed() == compActivityChangeInfo.isCoDriverSlotUsed() &&
			this.info.isCrewDriving() == compActivityChangeInfo.isCrewDriving() &&
			this.info.isDriverSlotUsed() == compActivityChangeInfo.isDriverSlotUsed() &&
			this.info.getActivity() == compActivityChangeInfo.getActivity() &&
			this.info.getCardState() == compActivityChangeInfo.getCardState() &&
			this.info.getDrivingType() == compActivityChangeInfo.getDrivingType() &&
			this.info.getSlotUsed() == compActivityChangeInfo.getSlotUsed() &&
			this.info.getTimeOfChange() == compActivityChangeInfo.getTimeOfChange() &&
			this.info.isSingleDriving() == compActivityChangeInfo.isSingleDriving();
	}
	return retVal;
}

	@Override
	public String toString()
	{
		DateFormat sdf = SimpleDateFormat.getDateTimeInstance();
		return sdf.format(new Date(this.timestamp)) + "\t" + this.label;  //$NON-NLS-1$
	}
}
