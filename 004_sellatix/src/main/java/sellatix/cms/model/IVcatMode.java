package sellatix.cms.model;

/**
 * LCAS modes of a VCAT termination (getLcasMode/setLcasMode), in the order the circuit screens
 * show them: no LCAS, software LCAS, LCAS; EnumStrings names them.
 */
public interface IVcatMode {
    public static final int NO_LCAS = 0;
    public static final int SW_LCAS = 1;
    public static final int LCAS    = 2;
}
