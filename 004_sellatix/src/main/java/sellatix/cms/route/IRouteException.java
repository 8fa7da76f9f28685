/*
 * Integer codes for routing exceptions; the only one defined marks a routing loop.
 */
package sellatix.cms.route;

public interface IRouteException {

	public static final int excRoutingLoop = 1;
	
}
