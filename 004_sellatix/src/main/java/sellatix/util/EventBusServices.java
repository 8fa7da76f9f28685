package sellatix.util;

/**
 * The names events are posted under on the EventBus.
 */
public class EventBusServices {

    /** Background status and error logs (DetailedLog) for the log collector window. */
    public static final String BG_STATUS_COLLECTOR = "BgStatusCollector";

    private EventBusServices() {
    }
}
