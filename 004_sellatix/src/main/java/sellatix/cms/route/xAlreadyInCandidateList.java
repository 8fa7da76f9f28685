/*
 * Route exception that stores a caller-supplied message, returns it through getString and reports
 * exception number 3.
 */
package sellatix.cms.route;

public class xAlreadyInCandidateList extends RouteException
{
    String excStr;
    public xAlreadyInCandidateList(String excStr){
        this.excStr = excStr;
    }

    protected String getString(){
        return(excStr);
    }
    public int getExceptionNumber(){
        return(3);
    }

}
