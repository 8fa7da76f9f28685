package com.ralnoto.pa3.application.pa3guiapplication.managers;

import com.ralnoto.pa3.application.pa3datastore.AppDataStore;
import com.ralnoto.pa3.application.pa3datastore.interfaces.AppDataStoreManagerInterface;
import com.ralnoto.pa3.application.pa3guiapplication.core.AppCore;
import com.ralnoto.pa3.application.pa3guiapplication.core.AppStatusBar;
import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.resources.Pa3StatusBarResources;
import com.jidesoft.status.EmptyStatusBarItem;
import com.jidesoft.status.StatusBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * The AppStatusBarManager manages the Status Bar at the bottom of the screen.
 * It holds the system areas on the left and right side and a shared area
 * that can be filled by the currently active plugin.
 */
public final class AppStatusBarManager
{
    //! For logging within this class
    private Logger m_Logger = Logger.getLogger(AppStatusBarManager.class);
    //! Display widget for the status bar
    private StatusBar m_StatusBar = new StatusBar();
    //! Base class containing the basic structure
    private AppStatusBar m_SystemStatusBar = AppStatusBar.getInstance();
    private JPanel m_RootContainer = new JPanel(new BorderLayout());
    //! Container used to store the left side status bar system information (no need to replace with other views)
    private JPanel m_SystemLeftContainer = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, -2));
    //! Container used to store the right side status bar system information (no need to replace with other views)
    private JPanel m_SystemRightContainer = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, -2));
    //! Container used to store the status bar information that might be shared with other plugins
    private JPanel m_SharedContainer = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, -2));
    //! Defines that the system status bar information is changed over time and need layout
    private boolean m_IsSystemChanged = true;

    public enum SYSTEM_CONTAINER
    {
        CONTAINER_LEFT,
        CONTAINER_RIGHT
    }
    /**
     *  Defines the system status bar elements that can be addressed.
     */
    public enum STATUS_BAR_SYSTEM_ELEMENTS
    {
        //! Mode item icon
        ELEMENT_MODE_IMAGE,
        //! Mode item label
        ELEMENT_MODE_LABEL,
        //! Mode item value
        ELEMENT_MODE_VALUE,
        //! Log item label
        ELEMENT_LOG_LABEL,
        //! Log item value
        ELEMENT_LOG_VALUE,
        //! Log item icon
        ELEMENT_LOG_ICON
    };

    private static AppStatusBarManager m_Instance = null;
    //! minimum difference between window size and space needed by the layout panels for which the right system panel is layed out horizontally
    private static final int HYSTERESIS = 20;

    //! Private constructor
    private AppStatusBarManager()
    {
        m_RootContainer.setOpaque(false);
        m_SystemLeftContainer.setOpaque(false);
        m_SystemRightContainer.setOpaque(false);
        m_SharedContainer.setOpaque(false);
        EmptyStatusBarItem seperator = new EmptyStatusBarItem();       
        seperator.setOpaque(false);
        // This is the initial single-row height spacer. relayoutStatusBar swaps it for a 40 pixel
        // one when wrapping.
        m_StatusBar.add(Pa3StatusBarResources.getEmptyPanel(0, 15));
        m_StatusBar.addComponentListener(new ComponentListener() {
            @Override
            public void componentResized(ComponentEvent aEvent) {                 
                // Every resize recomputes whether the right panel still fits on one row.
                relayoutStatusBar();
            }

            @Override
            public void componentMoved(ComponentEvent aEvent) {}

            @Override
            public void componentShown(ComponentEvent aEvent) {}

            @Override
            public void componentHidden(ComponentEvent aEvent) {}
        });
    }
    
    //! re-layouts the status bar depending on it's default width and the minimum required width by the panels on the left and right side
    private void relayoutStatusBar()
    {
                                
        // Everything is removed first so that the spacer and root container are not added twice on
        // repeated resizes.
        m_StatusBar.removeAll();
        m_RootContainer.remove(m_SystemRightContainer);
        // Compares the bar width with the summed widths of the left, shared and right panels plus
        // HYSTERESIS. When they do not fit, the right panel moves to a second row.
        if (m_StatusBar.getWidth() < getRequestedWidth(m_SystemLeftContainer) + getRequestedWidth(m_SharedContainer) + getRequestedWidth(m_SystemRightContainer) + HYSTERESIS)
        {
          // A 40 pixel high spacer makes room for the second row, where the right panel sits NORTH
          // and is left-aligned with a positive vertical gap.
          m_StatusBar.add(Pa3StatusBarResources.getEmptyPanel(0, 40));
          m_SystemRightContainer.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 3));
          m_RootContainer.add(m_SystemRightContainer, BorderLayout.NORTH);
        }
        else 
        {
          // A 15 pixel spacer gives single-row height, which matches the spacer added in the
          // constructor.
          m_StatusBar.add(Pa3StatusBarResources.getEmptyPanel(0, 15));  
          m_SystemRightContainer.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, -2));
          m_RootContainer.add(m_SystemRightContainer, BorderLayout.CENTER);
        }
        m_StatusBar.add(m_RootContainer);  
        m_StatusBar.updateUI();
    }
    
    int getRequestedWidth(Container aToolPanel) 
    {
        int x = 0;
        int count = aToolPanel.getComponentCount();
        for (int i = 0; i < count; i++) {
            Component c = aToolPanel.getComponent(i);
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                // Skips zero and negative preferred widths so they cannot reduce the total.
                if (d.width > 0) {
                    x += d.width;
                }
            }
        }
        LayoutManager layout = aToolPanel.getLayout();
        if (layout instanceof FlowLayout) {
            int hgap = ((FlowLayout) layout).getHgap();
            // FlowLayout puts one gap before each component and one after the last, so n
            // components need n+1 gaps. For example, 3 components with hgap 5 add 20. All children
            // count here, including invisible ones.
            x += hgap * (count + 1);
        }
        return x;
    }
        

    /**
     *  Adds an element to the given system container of the status bar.
     *
     *  @param[in] aContainerId system container the element is added to
     *  @param[in] aComponentId element Id to allow access via getStatusBarElement
     *  @param[in] aComponent component to be displayed
     */
   public void addStatusBarElement(SYSTEM_CONTAINER aContainerId, String aComponentId, Component aComponent)
    {        
        m_SystemStatusBar.addStatusBarElement(aContainerId, aComponentId, aComponent);
        m_IsSystemChanged = true;
    }
    
    public Component getStatusBarElement(String aElementId)
    {
        return m_SystemStatusBar.getStatusBarElement(aElementId);
    }
    
    /**
     *  Adds the elements on the left part of the status bar
     */
    private void setStatusBarSystemLeft()
    {
        m_SystemLeftContainer.removeAll();        
        ArrayList<Component> comp = m_SystemStatusBar.getSystemLeftStatusBar();
        for (Component component : comp) 
            m_SystemLeftContainer.add(component);
    }
    
    private void setStatusBarSystemRight()
    {
        m_SystemRightContainer.removeAll();        
        ArrayList<Component> comp = m_SystemStatusBar.getSystemRightStatusBar();
        for (Component component : comp)
            m_SystemRightContainer.add(component);
        // The trailing 10 pixel spacer keeps right-side items off the bar edge. It is counted in
        // getRequestedWidth.
        m_SystemRightContainer.add(Pa3StatusBarResources.getEmptyPanel(10, 0));             
    }


    /**
     *  Initializes and returns the application main status bar with all elements considered (system and shared)
     *
     *  @return Fully initialized status bar UI element (StatusBar = JPanel)
     */
    public StatusBar createStatusBar()
    {        
        // Left and right system containers are rebuilt only while the flag is set. The flag starts
        // true and addStatusBarElement sets it again.
        if (m_IsSystemChanged)
        {
          setStatusBarSystemLeft();
          setStatusBarSystemRight();  
          // add containers in layout order
          m_RootContainer.add(m_SystemLeftContainer, BorderLayout.WEST);
          m_RootContainer.add(m_SystemRightContainer, BorderLayout.CENTER);                        
        }
        m_StatusBar.add(m_RootContainer);           
        return m_StatusBar;
    }

    /**
     *  Sets the display elements from the provided plugin on the right side of the status bar
     *
     *  @param[in] aPluginStatusBarElements status bar elements provided by the plugin that is currently active
     */
    public void setDataViewCustomStatusBar(List<Component> aPluginStatusBarElements)
    {
        boolean isChanged = false;

        // Clears only when more than one child is present. A lone child stays, and on its own it
        // does not mark the bar as changed.
        if (m_SharedContainer.getComponentCount() > 1)
        {
            m_SharedContainer.removeAll();
            isChanged = true;
        }
        if (aPluginStatusBarElements != null && aPluginStatusBarElements.size() > 0)
        {
            for (Component component : aPluginStatusBarElements)
            {
                m_SharedContainer.add(component);
                isChanged = true;
            }
            // The trailing 10 pixel spacer is added only when the plugin supplied at least one
            // element.
            m_SharedContainer.add(Pa3StatusBarResources.getEmptyPanel(10, 0));
        }
        // Adding again to EAST replaces whatever occupied that region in the BorderLayout. It runs
        // on every call, even with no plugin elements.
        m_RootContainer.add(m_SharedContainer, BorderLayout.EAST);
        if (isChanged)
        {
          m_SharedContainer.updateUI(); 
          // A changed shared area can alter the total width, so the one-row or two-row decision is
          // made again.
          relayoutStatusBar();
        }
    }

    /**
     * Clean and set to default values the status bar. All old shared information is removed
     */
    public void setDefault()
    {
        m_SharedContainer.removeAll();
        m_StatusBar.updateUI();
    }

    /**
     *  Sets the filename for the currently opened data file on the status bar.
     *
     *  @param[in] aFileName name of the data file to be displayed on the status bar.
     */
    public void setStatusBarLogFileName(String aFileName)
    {
        Component component = getStatusBarElement(STATUS_BAR_SYSTEM_ELEMENTS.ELEMENT_LOG_VALUE.name());
        if (component instanceof JLabel)
        {
            ((JLabel) component).setText(aFileName);
        }

        // get overall verdict for icon
        String verdict = "None";
        // A null name or the literal "None" leaves the verdict as "None", which takes the reset
        // branch below.
        if(aFileName != null && !aFileName.equals("None"))
            verdict = AppDataStore.getInstance().getConfigurationItem(AppDataStoreManagerInterface.DB_CONF_ITEM.OVERALL_VERDICT.name(), String.class);
        if(verdict != null && !verdict.equals("None") && !verdict.equals(""))
        {
            // get icon according to verdict
            Component iconComponent = getStatusBarElement(STATUS_BAR_SYSTEM_ELEMENTS.ELEMENT_LOG_ICON.name());
            if (iconComponent instanceof JLabel)
            {
                // Lowercase "none" passes the check above but sets neither icon nor colour here.
                if(!verdict.equals("none"))
                {
                    ImageIcon icon = AppCore.getInstance().getResultArchiveController().getIconByVerdict(verdict);
                    ((JLabel) iconComponent).setIcon(icon);

                    // set background color and attach icon for status bar text
                    Color color=null;
                    ArrayList<Component> components = m_SystemStatusBar.getSystemRightStatusBar();

                    switch (verdict)
                    {
                        // With no break, "fail" falls into the "error" case. There the inner check
                        // skips the redraw, so "fail" keeps its colour and original icon.
                        case "fail":
                            color = Pa3Constants.Colors.VERDICT_COLOR_FAIL;
                        case "error":
                            // redraw the error icon image scaled down by a 2 pixel margin
                            if(verdict.equals("error"))
                            {
                                color = Pa3Constants.Colors.VERDICT_COLOR_FAIL;
                                Image img = icon.getImage();
                                BufferedImage bi = new BufferedImage(img.getWidth(null),img.getHeight(null),BufferedImage.TYPE_INT_ARGB);
                                Graphics g = bi.createGraphics();
                                // The error icon is drawn offset by 2 pixels into a canvas of the
                                // original size, which leaves a 2 pixel margin on the top and
                                // left.
                                g.drawImage(img,2,2,icon.getIconWidth()-2,icon.getIconHeight()-2,null);
                                ImageIcon correctSizeIcon = new ImageIcon(bi);
                                ((JLabel) iconComponent).setLayout (new BorderLayout());
                                icon = correctSizeIcon;
                            }
                            break;
                        case "pass":
                            color = Pa3Constants.Colors.VERDICT_COLOR_PASS;
                            break;
                        case "inconc":
                        case "inconclusive":
                            color = Pa3Constants.Colors.VERDICT_COLOR_INCONC;
                            break;
                    }

                    // attach icon
                    ((JLabel) iconComponent).setIcon(icon);

                    // set component background color
                    if (color != null)
                    {
                        // The verdict colour is applied to every JLabel in the right system area,
                        // and each one is made opaque so the background shows.
                        for (Component c : components)
                        {
                            if (c instanceof JLabel)
                            {
                                ((JLabel) c).setOpaque(true);
                                c.setBackground(color);
                            }
                        }
                    }

                    // set corresponding status bar label
                    if (verdict.equals("fail") || verdict.equals("pass") || verdict.equals("error") || verdict.equals("inconc") || verdict.equals("inconclusive"))
                    {
                        // The label displays the verdict in upper case, for example "pass" becomes
                        // "PASS: ".
                        Component c = getStatusBarElement(STATUS_BAR_SYSTEM_ELEMENTS.ELEMENT_LOG_LABEL.name());
                        ((JLabel) c).setText(verdict.toUpperCase() + ": ");
                    }
                }
            }
        }
        else
        {
            // empty status bar background color and icon
            ArrayList<Component> components = m_SystemStatusBar.getSystemRightStatusBar();
            for(Component c : components)
            {
                if(c instanceof JLabel)
                {
                    ((JLabel) c).setOpaque(false);
                }
            }

            // set corresponding status bar label
            Component c = getStatusBarElement(STATUS_BAR_SYSTEM_ELEMENTS.ELEMENT_LOG_LABEL.name());
            ((JLabel) c).setText("Log: ");

            // remove icon
            Component iconComponent = getStatusBarElement(STATUS_BAR_SYSTEM_ELEMENTS.ELEMENT_LOG_ICON.name());
            ((JLabel) iconComponent).setIcon(null);
        }
        // Resizes the bar to its preferred size after the label text or icon may have changed.
        m_StatusBar.setSize(m_StatusBar.getPreferredSize());
    }

   
    
    /**
     * Returns the single instance of the AppStatusBarManager.
     *
     * @return[out] single instance of the status bar manager
     */
    public static AppStatusBarManager getInstance()
    {
        // Lazy creation without synchronisation, so callers are expected to use a single thread,
        // such as the Swing event thread.
        if( m_Instance == null )
        {
            m_Instance = new AppStatusBarManager();
        }
        return m_Instance;
    }
}
