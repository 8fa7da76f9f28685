/*
 * Base for routing exceptions; each subclass reports one of the numeric codes below through
 * getExceptionNumber.
 */
package sellatix.cms.route;

public abstract class RouteException extends Exception {
    public final static int excInvalidPreferences = 1;
    public final static int excInvalidCircuitPath = 2;
    public final static int xAlreadyInCandidateList = 3;
    public final static int xCausesRouteLoop = 4;
    public final static int xLinkNotUsable = 5;
    public final static int xLinkDoesNotMeetRequiredNLConstraint = 6;
    public final static int xNoAlternatePath = 7;
    
    public abstract int getExceptionNumber();
}
