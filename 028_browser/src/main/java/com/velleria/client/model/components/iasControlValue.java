package com.velleria.client.model.components;

/**
 * The value of a control and whether the user changed it since it was last read.
 */
public class iasControlValue
{
    private boolean m_bUpdated;

    public void setUpdated()
    {
        m_bUpdated = true;
    }

    public boolean isUpdated()
    {
        return m_bUpdated;
    }

    public void resetUpdated()
    {
        m_bUpdated = false;
    }
}
