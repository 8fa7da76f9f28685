/*
 * Route exception holding a caller-supplied message, returned by getString, and reporting
 * exception number 6.
 */
package sellatix.cms.route;

public class xLinkDoesNotMeetRequiredNLConstraint extends RouteException
{
    String excStr;
    public xLinkDoesNotMeetRequiredNLConstraint(String excStr){
        this.excStr = excStr;
    }

    protected String getString(){
        return(excStr);
    }
    public int getExceptionNumber(){
        return(6);
    }

}
