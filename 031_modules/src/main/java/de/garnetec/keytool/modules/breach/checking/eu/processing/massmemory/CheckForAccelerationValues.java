package de.garnetec.keytool.modules.breach.checking.eu.processing.massmemory;

import de.garnetec.devices.digitaltachograph.common.block.detailedspeed.datablocks.VuDetailedSpeedBlock;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.modules.breach.checking.common.BreachItem;
import de.garnetec.keytool.modules.breach.common.InspectionConfig;
import de.garnetec.keytool.modules.breach.resources.TranslationBreach;

import java.util.TreeSet;

/**
 * Check of the detailed speed of a vehicle unit for unusual accelerations: a change of speed from
 * one second to the next by more than the profile's limit (km/h per second, default 10) points to
 * a manipulated motion signal. Each such second gives a breach BR7.
 */
public class CheckForAccelerationValues {

    private DeviceMaster deviceMaster;

    private TreeSet breaches;

    private int accelerationLimit;

    public CheckForAccelerationValues(DeviceMaster deviceMaster, TreeSet breachList, InspectionConfig inspectionConfig) {
        this.deviceMaster = deviceMaster;
        this.breaches = breachList;
        this.accelerationLimit = inspectionConfig.getUnnormalAcceleration();
    }

    public void check() {
        if (!deviceMaster.hasDetailedSpeed()) {
            return;
        }
        VuDetailedSpeedBlock[] blocks = deviceMaster.getDetailedSpeed().getAllDetailedSpeedBlocks();
        for (int b = 0; b < blocks.length; b++) {
            int[] speeds = blocks[b].getSpeedsPerSecond();
            for (int i = 1; i < speeds.length; i++) {
                int change = speeds[i] - speeds[i - 1];
                if (Math.abs(change) > accelerationLimit) {
                    addBreach(blocks[b].getSpeedBlockBeginDate() + i, change, speeds[i - 1], speeds[i]);
                }
            }
        }
    }

    private void addBreach(long utcTime, int change, int speedBefore, int speedAfter) {
        String title = TranslationBreach.translate("BREACH_7_TITLE");
        String shortDescr = BreachItem.formatText(TranslationBreach.translate("BREACH_7_SHORT"), change, utcTime, utcTime,
                Integer.toString(speedBefore), Integer.toString(speedAfter), Integer.toString(accelerationLimit));
        String descr = BreachItem.formatText(TranslationBreach.translate("BREACH_7_DESCR"), change, utcTime, utcTime,
                Integer.toString(speedBefore), Integer.toString(speedAfter), Integer.toString(accelerationLimit));
        breaches.add(new BreachItem(utcTime, "BR7", title, shortDescr, descr));
    }
}
