package com.branerix.install.base;

import com.branerix.install.InstallerSupport;

/**
 * Contribution of one install unit to the summary panel.
 */
public abstract class BaseSummaryAction
{
    protected InstallerSupport m_support;

    public void setInstallerSupport(InstallerSupport support)
    {
        m_support = support;
    }

    public abstract String getSummaryText(String fontColor);

    public abstract String getKey();
}
