package sellatix.cms.model;

/**
 * Severities an alarm profile sets for an alarmable, as the numbers 0 to 6 profile files hold
 * (ProvAlarmsTableModel parses and names them: NR, NA, MN, MJ, CR, UN, TR).
 */
public interface ISetSeverity {
    public static final Integer SET_NOT_REPORTED = Integer.valueOf(0);
    public static final Integer SET_NOT_ALARMED  = Integer.valueOf(1);
    public static final Integer SET_MINOR        = Integer.valueOf(2);
    public static final Integer SET_MAJOR        = Integer.valueOf(3);
    public static final Integer SET_CRITICAL     = Integer.valueOf(4);
    public static final Integer SET_UNSET        = Integer.valueOf(5);
    public static final Integer SET_TRANSPARENT  = Integer.valueOf(6);
}
