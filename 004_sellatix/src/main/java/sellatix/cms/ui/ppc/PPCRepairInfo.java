/*
 * Shared state for the PPC repair wizard: pages write the discovery flag, the IP change and the
 * terminations to repair, and later pages and toString read them back.
 */
package sellatix.cms.ui.ppc;

import sellatix.cms.model.IVirtualLinkModel;
import sellatix.cms.ncp.PPCRepairOperator;

import java.util.List;

public class PPCRepairInfo {
  private boolean isToDiscover;
  private PPCRepairOperator.IpChange ipChange;
  private List<IVirtualLinkModel> terms;

  public boolean isToDiscover() {
    return isToDiscover;
  }

  public void setToDiscover(boolean f) {
    isToDiscover = f;
  }

  public void setIpChange(PPCRepairOperator.IpChange c) {
    ipChange = c;
  }

  public PPCRepairOperator.IpChange getIpChange() {
    return ipChange;
  }

  public List<IVirtualLinkModel> getTerms() {
    return terms;
  }

  public void setTerms(List<IVirtualLinkModel> virtualLinks) {
    terms = virtualLinks;
  }

  /**
   * Builds a summary in three cases: discovery with a change found, discovery still pending, or a
   * fixed change; for example, two terms add "\n2 PPCs:" followed by one line for each link.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    if (isToDiscover) {
      if (ipChange != null) {
        sb.append("IP change discovered: ").append(ipChange);
      }
      else {
        sb.append("IP to discover.");
      }
    }
    else {
      sb.append("Fixed IP: ").append(ipChange);
    }
    if (terms != null) {
      sb.append("\n").append(terms.size()).append(" PPCs:");
      for (IVirtualLinkModel vlinkModel : terms) {
        sb.append("\n").append(vlinkModel.toString());
      }
    }
    return sb.toString();
  }
}
