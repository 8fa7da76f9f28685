/*
 * Contract for anything that can produce a circuit path or throw NoRoute.
 */
package sellatix.cms.route;

public interface IRouteRequestor {

	CircuitPath getCircuitPath() throws NoRoute;

}
