/*
 * Integer codes for the two label kinds: HO is 1 and LO is 2.
 */
package sellatix.cms.route;

public interface ILabelType {
    static public final int labelHo = 1;
    static public final int labelLo = 2;
    
}
