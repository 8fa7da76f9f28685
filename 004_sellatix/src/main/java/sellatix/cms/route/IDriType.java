/*
 * Integer constants for DRI types: unknown is -1, the others 1 and 2.
 */
package sellatix.cms.route;

public interface IDriType {
    final int unknown = -1;
    final int tradBlsrBlsr = 1;
    final int other = 2;
    
    
}
