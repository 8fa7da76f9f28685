/*
 * Vehicle unit download variant of the EU breach check. It goes through the mass memory
 * constructor, so isCardBased returns false and the card data stays null. checkEventsAndFaults
 * runs four checkers in a fixed sequence. Each checker is given the shared DeviceMaster, the
 * inspection config and one or two of the inherited event sets that the base class queries later
 * filter.
 */
package de.garnetec.keytool.modules.breach.checking.eu;

import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.modules.breach.checking.eu.processing.massmemory.CheckForAccelerationValues;
import de.garnetec.keytool.modules.breach.checking.eu.processing.massmemory.CheckForEventsFaultsMassmemory;
import de.garnetec.keytool.modules.breach.checking.eu.processing.massmemory.CheckForNoOfCalibrations;
import de.garnetec.keytool.modules.breach.checking.eu.processing.massmemory.CheckForNoOfTimeAdjustments;
import de.garnetec.keytool.modules.breach.checking.interfaces.BreachCheckingIf;
import de.garnetec.keytool.modules.breach.common.InspectionConfig;

public class BreachCheckingMassmemoryEU extends AbstractBreachCheckingEU implements BreachCheckingIf {

	/**
	 * Constructor for mass memory based breach checking.
	 */
	public BreachCheckingMassmemoryEU(DeviceMaster massmemoryDownload, Translation translation, InspectionConfig inspectionConfig) {
		super(massmemoryDownload, translation, inspectionConfig);
	}

	@Override
	public void checkEventsAndFaults(DownloadDataIf downloadData) {
		//Check for events and faults
		CheckForEventsFaultsMassmemory checkForEventsFaultsMassmemory;
		// Receives both the registration set and the other-event set; the base class reads these
		// for its registration and overspeeding queries.
		checkForEventsFaultsMassmemory = new CheckForEventsFaultsMassmemory(deviceMaster, regEvents, otherEvents, inspectionConfig);
		checkForEventsFaultsMassmemory.checkEventsAndFaults(downloadData);

		CheckForNoOfCalibrations checkForNoOfCalibrations;
		// The calibration check and the time adjustment check are both handed vdoEvents, so
		// whatever they hold is read back together through the VDO queries.
		checkForNoOfCalibrations = new CheckForNoOfCalibrations(deviceMaster, vdoEvents, inspectionConfig);
		checkForNoOfCalibrations.checkRecalibrations();

		CheckForAccelerationValues checkForAccelerationValues;
		checkForAccelerationValues = new CheckForAccelerationValues(deviceMaster, vdoAccelerationEvents, inspectionConfig);
		checkForAccelerationValues.check();

		CheckForNoOfTimeAdjustments checkForNoOfTimeAdjusts;
		checkForNoOfTimeAdjusts = new CheckForNoOfTimeAdjustments(deviceMaster, vdoEvents, inspectionConfig);
		checkForNoOfTimeAdjusts.checkTimeAdjustments();
	}

        @Override
        public void clearData() {
        }
}
