package sellatix.cms.route;

/**
 * Options for inter-group member diversity.
 */
public interface IMemberGroupGranularity {
    /**
     * Fixed or flexible granularity between member groups.
     */
    final public static int granFixed=1;
    final public static int granFlexible=2;
    
    
}
