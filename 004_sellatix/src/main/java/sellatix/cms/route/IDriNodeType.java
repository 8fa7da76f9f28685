/*
 * Integer constants 1 to 7 naming DRI node types, from NONE to S.
 */
package sellatix.cms.route;

public interface IDriNodeType {
    final int NONE = 1;
    final int P1 = 2;
    final int P2 = 3;
    final int S1 = 4;
    final int S2 = 5;
    final int P = 6;
    final int S = 7; 
    
    
}
