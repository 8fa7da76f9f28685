package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface IAlarmModel {

    public IStringTag[] getAlarmableList();

    public IStringTag[] getAlarmProfileList();

    public String getAlarmSeveritiesFromProfile(String profile);

    public void setAlarmProfile(String profile, String severities);
}
