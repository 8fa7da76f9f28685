/*
 * Pairs a time adjustment's old time value with its array index so that the records can be ordered
 * in a TreeSet.
 */
package de.garnetec.keytool.modules.breach.checking.eu.processing.massmemory;

class TimeAdjustmentItem implements Comparable {
	public int index = 0;

	public long oldTimeValue = 0;

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + (int) (oldTimeValue ^ (oldTimeValue >>> 32));
		result = PRIME * result + index;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final TimeAdjustmentItem other = (TimeAdjustmentItem) obj;
		if (oldTimeValue != other.oldTimeValue) return false;
		if (index != other.index) return false;
		return true;
	}

	@Override
	public int compareTo(Object o) {
		TimeAdjustmentItem cal = (TimeAdjustmentItem) o;

		// Orders by old time plus index. The signum of the double difference gives -1, 0 or 1
		// without cutting a long down to int. For example, (100, 0) against (100, 1) gives -1.
		return (int) Math.signum((double) (this.oldTimeValue + index - cal.oldTimeValue - cal.index));

	}
}
