/*
 * Mutable holder shared by the repair wizard's panes. It carries the chosen IpChange and the
 * server trails whose terminations will be repaired, plus a discovery flag used only by toString.
 * The setters store the given references as they are.
 */
package sellatix.cms.ui;

import sellatix.cms.model.ServerTrailModel;
import sellatix.cms.ncp.ServerTrailRepairOperator.IpChange;

import java.util.Iterator;
import java.util.List;

public class ServerTrailRepairInfo
{
    private boolean isToDiscover;
    private IpChange ipChange;  
    /**
     * Stays null until setTerms is called; ServerTrailRepairDialog.apply treats null and an empty
     * list alike.
     */
    private List<ServerTrailModel> terms;
    
    public boolean isToDiscover()
    {
        return isToDiscover;
    }

    public void setToDiscover(boolean isToDiscover)
    {
        this.isToDiscover = isToDiscover;
    }

    public void setIpChange(IpChange ipChange)
    {
        this.ipChange = ipChange;
    }

    public IpChange getIpChange()
    {
        return ipChange;
    }

    public List<ServerTrailModel> getTerms()
    {
        return terms;
    }

    public void setTerms(List<ServerTrailModel> terms)
    {
        this.terms = terms;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // The inner else pairs with the null check and the outer else with the flag; with the flag
        // unset and no change, the result is "Fixed IP: null".
        if (this.isToDiscover)
            if (ipChange != null)
                sb.append("IP change discovered: ").append(ipChange);
            else
                sb.append("IP to discover.");
        else
            sb.append("Fixed IP: ").append(ipChange);
        if (terms != null)
        {
            // For two terms this adds "\n2 ServerTrails:" followed by each trail on its own line.
            sb.append("\n").append(terms.size()).append(" ServerTrails:");
            for (Iterator i = terms.iterator(); i.hasNext();)
                sb.append("\n").append(i.next().toString());
        }
        return sb.toString();
    }
}
