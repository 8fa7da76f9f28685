/*
 * Builds the HTML summary block for the current install unit. It adds a feature heading and a line
 * pairing the configuration URL label with the INTEGRATION_U_CONFIGURL value, but only when the
 * chosen feature list contains the unit's key.
 */
package com.branerix.install.integration;

import com.branerix.install.base.BaseSummaryAction;
import com.branerix.install.panels.InstallSummaryPanel;
import com.branerix.install.utils.GeneralUtils;
import com.branerix.install.utils.InstallerUtils;

public class SummaryAction extends BaseSummaryAction
{
    @Override
    public String getSummaryText(String fontColor)
    {
        String selectedOptions = m_support.substitute("INSTALLER_CHOSEN_INSTALL_FEATURE_LIST");
        
        String instLbl = "";
        // A substring test on the list text; when it fails, the empty string is returned and this
        // unit adds nothing to the summary.
        if (selectedOptions.contains(getKey()))
        {
            String featureText = InstallerUtils.getLabel(m_support, "L_SUM_INTEGRATION");
            String configurlName = InstallerUtils.getLabel(m_support, "L_CONFIGURL");
            String configurlVal =  m_support.substitute("INTEGRATION_U_CONFIGURL");

            instLbl += GeneralUtils.getHTMLText(featureText, fontColor, InstallerUtils.GENFONTFACE, 
                    InstallerUtils.NORMAL, true, false, true) + "<br>";
            String tmpLbl = InstallSummaryPanel.addLine(configurlName, configurlVal);
            instLbl += GeneralUtils.getHTMLText(tmpLbl, fontColor, InstallerUtils.GENFONTFACE, 
                    InstallerUtils.NORMAL, false, false, false);
        }
        return instLbl;
    }
    
    @Override
    public String getKey()
    {
        return m_support.getCurrentIU().getKey();
    }
}
