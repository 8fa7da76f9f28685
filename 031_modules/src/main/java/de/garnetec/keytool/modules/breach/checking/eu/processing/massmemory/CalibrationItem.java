package de.garnetec.keytool.modules.breach.checking.eu.processing.massmemory;

/**
 * A re-calibration record of a vehicle unit as the calibration check reads it: its times in
 * seconds, the constant k and the tyre circumference l. Items are ordered by the old time (the
 * time before the calibration), then by their index in the download.
 */
public class CalibrationItem implements Comparable {

    public int index;

    public long nextCalibrationDate;

    public long newTimeValue;

    public long oldTimeValue;

    public int k;

    public int l;

    @Override
    public int compareTo(Object o) {
        CalibrationItem other = (CalibrationItem) o;
        int retVal = Long.compare(oldTimeValue, other.oldTimeValue);
        return retVal != 0 ? retVal : Integer.compare(index, other.index);
    }
}
