/*
 * Generic entity class codes 0 to 10, the kind of value IEntityModel's class-type queries take;
 * the interface holds only constants.
 */
package sellatix.cms.model;

import java.io.Serializable;

public interface IClass extends Serializable {
    public static final int CHASSIS          = 0;
    public static final int BACKPLANE        = 1;
    public static final int CONTAINER        = 2;
    public static final int POWER_SUPPLY     = 3;
    public static final int FAN              = 4;
    public static final int E_SENSOR         = 5;
    public static final int E_MODULE         = 6;
    public static final int PORT             = 7;
    public static final int SENSOR_OUTPUT    = 8;
    public static final int OTHER            = 9;
    public static final int ECU              = 10;

    // Note targets are E_SENSOR and E_MODULE
    public static final int SENSOR   = 5;
    /**
     * SENSOR and MODULE equal E_SENSOR and E_MODULE, so comparisons match either name, but a
     * switch cannot use both names of a pair as case labels.
     */
    public static final int MODULE   = 6;

}
