/*
 * Integer codes for route direction, from pure unidirectional through asymmetrical.
 */
package sellatix.cms.route;

public interface IRouteDir {

	public static final int pureUnidirectional = 1;
	public static final int unidirectional = 2;
	public static final int bidirectional = 3;
	public static final int asymmetrical = 4;
	
}
