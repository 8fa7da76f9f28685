/*
 * Stand-in for the alarm profiles of a network element: the alarm types (entity type and
 * condition) the element can raise and the severity profiles it holds for them, which the
 * node-type code of the element's ELE jar reads and provisions on the element. Part of the
 * in-process stand-in node (see StandInNodeModel); the alarm types are its ports' (StandInAlarms).
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IAlarmModel;
import sellatix.cms.model.IStringTag;
import sellatix.cms.model.InvalidData;
import sellatix.cms.model.ObjNotFound;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The alarm profiles of one stand-in node. Its alarm types are each condition of StandInAlarms on
 * each port type (OC48, DS3). A profile is a string of one severity letter per alarm type, in the
 * order of the alarm types (C critical, M major, I minor, A not alarmed, N not reported, U unset,
 * T transparent). The Default profile gives the conditions' own severities; others are stored,
 * replaced and (with an empty string) deleted by name and kept in memory.
 */
public class StandInAlarmProfiles {

    /** The alarm-profile feature of the stand-in node: provisioning alarm severities. */
    static boolean provides(Feature feature) {
        return feature == Feature.PROV_ALM_SEV;
    }

    private static final String[] PORT_TYPES = { "OC48", "DS3" };
    /** Severity letters by the condition table's severity, 0 (not reported) .. 4 (critical). */
    private static final char[] SEVERITY_LETTERS = { 'N', 'A', 'I', 'M', 'C' };
    private static final String DEFAULT = "Default";

    private final IStringTag[] alarmTypes;
    private final String defaultProfile;
    private final Map profiles = new LinkedHashMap(); // name -> severity letters
    private final IAlarmModel model;

    StandInAlarmProfiles(StandInNodeModel node) {
        Object[][] conditions = StandInAlarms.conditions();
        List types = new ArrayList();
        StringBuffer severities = new StringBuffer();
        for (int p = 0; p < PORT_TYPES.length; p++) {
            for (int c = 0; c < conditions.length; c++) {
                types.add(new Tag(PORT_TYPES[p], (String) conditions[c][0]));
                severities.append(SEVERITY_LETTERS[((Integer) conditions[c][2]).intValue()]);
            }
        }
        alarmTypes = (IStringTag[]) types.toArray(new IStringTag[0]);
        defaultProfile = severities.toString();
        model = (IAlarmModel) StandInModel.create(node.getHostName() + " alarm profiles", new Class[] { IAlarmModel.class });
        StandInModel.of(model)
            .set("getAlarmableList", (StandInModel.Answer) args -> getAlarmableList())
            .set("getAlarmProfileList", (StandInModel.Answer) args -> getAlarmProfileList())
            .set("getAlarmSeveritiesFromProfile", (StandInModel.Answer) args -> getSeverities((String) args[0]))
            .set("setAlarmProfile", (StandInModel.Answer) args -> {
                setAlarmProfile((String) args[0], (String) args[1]);
                return null;
            });
    }

    IAlarmModel getModel() {
        return model;
    }

    IStringTag[] getAlarmableList() {
        return alarmTypes.clone();
    }

    /** The profiles' names (first) and descriptions (second), Default first. */
    IStringTag[] getAlarmProfileList() {
        List list = new ArrayList();
        list.add(new Tag(DEFAULT, "the node's default severities"));
        synchronized (profiles) {
            for (Iterator it = profiles.keySet().iterator(); it.hasNext();)
                list.add(new Tag((String) it.next(), ""));
        }
        return (IStringTag[]) list.toArray(new IStringTag[0]);
    }

    /** The profile's severity letters, or null where the node has no such profile. */
    String getSeverities(String profile) {
        if (DEFAULT.equals(profile))
            return defaultProfile;
        synchronized (profiles) {
            return (String) profiles.get(profile);
        }
    }

    /**
     * Stores the profile (one severity letter per alarm type) under its name, or deletes it when
     * the letters are empty. The Default profile is the node's own and cannot be changed.
     */
    void setAlarmProfile(String profile, String severities) throws InvalidData, ObjNotFound {
        if (DEFAULT.equals(profile))
            throw new ObjNotFound("The Default profile cannot be changed.");
        synchronized (profiles) {
            if (severities == null || severities.length() == 0) {
                if (profiles.remove(profile) == null)
                    throw new ObjNotFound("No profile " + profile + " on the node.");
            } else if (severities.length() != alarmTypes.length) {
                throw new InvalidData("The profile gives " + severities.length() + " severities for "
                    + alarmTypes.length + " alarm types.");
            } else {
                profiles.put(profile, severities);
            }
        }
    }

    /** A pair of names: alarm type (entity type, condition) or profile (name, description). */
    private static class Tag implements IStringTag {
        private final String first, second;

        Tag(String first, String second) {
            this.first = first;
            this.second = second;
        }

        public String getFirst() {
            return first;
        }

        public String getSecond() {
            return second;
        }

        public String toString() {
            return first + "::" + second;
        }
    }
}
