package sellatix.util;

/**
 * Read off its implementations (EventInfo) and its callers.
 */
public interface IBestEffortBean {
}
