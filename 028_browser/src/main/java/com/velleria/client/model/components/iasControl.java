package com.velleria.client.model.components;

/**
 * Model of a screen control: its name, its value and its right-click menu (item texts separated
 * by ";", "" for none).
 */
public class iasControl
{
    private final String m_strName;
    private final iasControlValue m_iValue = new iasControlValue();
    private String m_strRightClickMenu = "";

    public iasControl(String p_strName)
    {
        m_strName = p_strName;
    }

    public String getName()
    {
        return m_strName;
    }

    public iasControlValue getControlValue()
    {
        return m_iValue;
    }

    public String getRightClickMenu()
    {
        return m_strRightClickMenu;
    }

    public void setRightClickMenu(String p_strMenu)
    {
        m_strRightClickMenu = p_strMenu == null ? "" : p_strMenu;
    }
}
