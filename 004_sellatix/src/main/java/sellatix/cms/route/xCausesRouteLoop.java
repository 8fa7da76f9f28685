/*
 * Route exception that keeps the given message for getString and reports exception number 4.
 */
package sellatix.cms.route;

public class xCausesRouteLoop extends RouteException
{
    String excStr;
    public xCausesRouteLoop(String excStr){
        this.excStr = excStr;
    }
    protected String getString()
    {
        return(excStr);
    }
    public int getExceptionNumber(){
        return(4);
    }
}
