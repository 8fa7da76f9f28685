/*
 * Route exception for a rejected link, reporting exception number 5. Besides its message it can
 * carry a DetailedLog, which is null when the one-argument constructor is used.
 */
package sellatix.cms.route;

import sellatix.util.DetailedLog;

public class xLinkNotUsable extends RouteException
{
    String excStr;
    DetailedLog fLog;

    public xLinkNotUsable(String excStr){
        this.excStr = excStr;
        fLog = null;
    }

    /**
     * Lets the thrower attach a detailed log for whoever catches the exception.
     */
    public xLinkNotUsable(String excStr, DetailedLog fLog)
    {
        this.excStr = excStr;
        this.fLog = fLog;
    }

    public String getString(){
        return(excStr);
    }

    public DetailedLog getDetailedLog()
    {
        return fLog;
    }

    public int getExceptionNumber(){
        return(5);
    }
}
