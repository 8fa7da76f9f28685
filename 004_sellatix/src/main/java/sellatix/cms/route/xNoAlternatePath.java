/*
 * Route exception reporting exception number 7. It holds a message and an optional DetailedLog,
 * which starts as null with the one-argument constructor.
 */
package sellatix.cms.route;

import sellatix.util.DetailedLog;

public class xNoAlternatePath extends RouteException
{
    String excStr;
    DetailedLog fLog;

    public xNoAlternatePath(String excStr){
        this.excStr = excStr;
        fLog = null;
    }

    public xNoAlternatePath(String excStr, DetailedLog fLog){
        this.excStr = excStr;
        this.fLog = fLog;
    }

    protected String getString(){
        return(excStr);
    }

    protected DetailedLog getDetailedLog()
    {
        return fLog;
    }

    /**
     * The log can be attached or replaced after construction, which the other exception types here
     * do not allow.
     */
    protected void setDetailedLog(DetailedLog aLog)
    {
        fLog = aLog;
    }

    public int getExceptionNumber(){
        return(7);
    }
}
