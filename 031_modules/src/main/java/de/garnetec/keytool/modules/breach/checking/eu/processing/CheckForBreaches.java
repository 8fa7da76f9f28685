package de.garnetec.keytool.modules.breach.checking.eu.processing;

import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.modules.breach.common.InspectionConfig;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Base of the checks on the activities of a driver card: the prepared activities (ActivityItem,
 * in time order), the set the found breaches are added to, the exemptions and the tolerances of
 * the inspection profile.
 */
public abstract class CheckForBreaches {

    protected ArrayList activities;

    protected Translation translation;

    protected TreeSet breaches;

    protected TreeSet exceptions;

    protected InspectionConfig inspectionConfig;

    public CheckForBreaches(ArrayList activities, Translation translation, TreeSet breachList, TreeSet exceptionList,
            InspectionConfig inspectionConfig) {
        this.activities = activities;
        this.translation = translation;
        this.breaches = breachList;
        this.exceptions = exceptionList;
        this.inspectionConfig = inspectionConfig;
    }

    /** Runs the check; breaches found are added to the breach set. */
    public abstract void check();
}
