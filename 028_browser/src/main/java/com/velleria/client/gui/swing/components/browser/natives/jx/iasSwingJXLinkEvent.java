package com.velleria.client.gui.swing.components.browser.natives.jx;

import com.velleria.client.gui.swing.components.browser.common.iasSwingHtmlLinkEventType;
import com.velleria.client.gui.swing.components.browser.iasSwingHtmlLinkEvent;
import com.teamdev.jxbrowser.navigation.event.NavigationEvent;
import com.teamdev.jxbrowser.navigation.event.NavigationFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationStarted;

public class iasSwingJXLinkEvent extends iasSwingHtmlLinkEvent
{
    private NavigationEvent m_iEvent;

    public iasSwingJXLinkEvent(iasSwingHtmlLinkEventType p_iType,
                               NavigationEvent p_iEvent)
    {
        super(p_iType);
        this.m_iEvent = p_iEvent;
    }

    /**
     * Stops the navigation this event was created for.
     */
    public void consumeEvent()
    {
        m_iEvent.navigation().stop();
    }

    public String getLinkLocation()
    {
        if(this.m_iEvent instanceof NavigationStarted){
            String strUrl = ((NavigationStarted)this.m_iEvent).url();
            return strUrl.replace("http://jxbrowser/","");
        }else if(this.m_iEvent instanceof NavigationFinished){
            String strUrl = ((NavigationFinished)this.m_iEvent).url();
            return strUrl.replace("http://jxbrowser/","");
        }else{
            return "";
        }
    }
}
