/*
 * Keeps one shared set of status bar components, split into a left and a right container, and
 * builds the default ones when that instance is first requested. Each container is an
 * insertion-ordered map from a string id to a component. The left side shows the run mode as an
 * icon, a caption and a value. The right side shows a log icon, a log caption, the working
 * directory path and a separator. Callers fetch single components by id, add or replace components
 * per container, and read each side as a list in insertion order.
 */
package com.ralnoto.pa3.application.pa3guiapplication.core;

import com.ralnoto.pa3.application.pa3guiapplication.managers.AppCommandLineManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppStatusBarManager.STATUS_BAR_SYSTEM_ELEMENTS;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppStatusBarManager.SYSTEM_CONTAINER;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppImageFactory;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.resources.Pa3ToolBarResources;
import com.ralnoto.pa3.frm.resources.Pa3ToolBarSeparator;
import com.jidesoft.swing.JideLabel;

import java.awt.Component;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * Manage the members of the status bar.<br>
 *
 */
public final class AppStatusBar
{
    /**<pre>AppStatusBar class variables.</pre>*/
    private static AppStatusBar m_Instance = null;
    /**
     * Outer keys are the two containers, inner keys the element ids; both levels keep insertion
     * order, so components are listed in the order they were first put. Putting an existing id
     * replaces the component but keeps its place.
     */
    private LinkedHashMap< SYSTEM_CONTAINER, LinkedHashMap< String, Component > > m_SystemElements;

    /**
     * Constructor of this class instance.
     */
    private AppStatusBar()
    {
        // Both containers must exist before the fill methods run, because those methods and every
        // public accessor call get on this map without a null check.
        this.m_SystemElements = new LinkedHashMap< SYSTEM_CONTAINER, LinkedHashMap< String, Component > >();

        this.m_SystemElements.put( SYSTEM_CONTAINER.CONTAINER_LEFT,
                new LinkedHashMap< String, Component >() );
        this.m_SystemElements.put( SYSTEM_CONTAINER.CONTAINER_RIGHT,
                new LinkedHashMap< String, Component >() );
        // Left before right is not required, since each method touches only its own container.
        this.setSystemLeftComponents();
        this.setSystemRightComponents();
    }

    /**
     * Returns an instance of this class, created if necessary.
     * @return instance of this class
     */
    public static AppStatusBar getInstance()
    {
        // Creates the instance on first call, which also builds all default elements; later calls
        // return that same object.
        if ( AppStatusBar.m_Instance == null )
        {
            AppStatusBar.m_Instance = new AppStatusBar();
        }
        return AppStatusBar.m_Instance;
    }

    /**
     * Gets the specified element component of the Status Bar.
     * @param aElementId The specified element.
     * @return The specified element component of the Status Bar.
     */
    public Component getStatusBarElement( final String aElementId )
    {
        Component component = null;

        // Looks in the left container first and then the right, so an id present in both yields
        // the right-side component. An id found in neither gives null.
        if( this.m_SystemElements.get(SYSTEM_CONTAINER.CONTAINER_LEFT).containsKey( aElementId ) )
        {
            component = this.m_SystemElements.get( SYSTEM_CONTAINER.CONTAINER_LEFT ).get(aElementId);
        }

        if( this.m_SystemElements.get(SYSTEM_CONTAINER.CONTAINER_RIGHT).containsKey( aElementId ) )
        {
            component = this.m_SystemElements.get( SYSTEM_CONTAINER.CONTAINER_RIGHT ).get(aElementId);
        }

        return component;
    }

    /**
     * Adds the specified element to a Container.
     * @param aContainerId The identifier of the container.
     * @param aComponentId The identifier of the component.
     * @param aComponent The component to add.
     */
    public void addStatusBarElement( final SYSTEM_CONTAINER aContainerId, final String aComponentId,
            final Component aComponent )
    {
        // The container must be one of the two created in the constructor. A new id is appended at
        // the end of that side's list; an existing id keeps its position with the new component.
        this.m_SystemElements.get( aContainerId ).put( aComponentId, aComponent );
    }

    /**
     * Sets the StatusBar left side components.
     */
    @SuppressWarnings( "boxing" )
    private void setSystemLeftComponents()
    {
        // Declared as HashMap but holds the LinkedHashMap from the constructor, so the insertion
        // order below is the display order: icon, caption, value.
        HashMap< String, Component > leftContainer = this.m_SystemElements.get( SYSTEM_CONTAINER.CONTAINER_LEFT );
        // Read once so the icon and the value label below always show the same mode.
        final boolean isAuto = AppCommandLineManager.getInstance().isAutoMode();

        // Each element is created only when its id is absent, so an entry already stored under
        // that id is left as it is.
        if( !leftContainer.containsKey(STATUS_BAR_SYSTEM_ELEMENTS.ELEMENT_MODE_IMAGE.toString()))
        {
            final JideLabel statusIconLabel = new JideLabel();
            // Padding of 2 at the top and 5 on each side around the icon.
            statusIconLabel.setBorder( new EmptyBorder( 2, 5, 0, 5 ) );

            // Auto mode gets the red icon and manual mode the green one; the component name
            // records which mode was chosen.
            if ( isAuto )
            {
                statusIconLabel.setName( "JideLabel_AUTO_" + this.getClass().getSimpleName() );
                statusIconLabel.setIcon( AppImageFactory.getImageIcon(
                        "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/statusbar/red_status_bar.png" ) );
            }
            else
            {
                statusIconLabel.setName( "JideLabel_MANUAL_" + this.getClass().getSimpleName() );
                statusIconLabel.setIcon( AppImageFactory.getImageIcon(
                        "/com/ralnoto/pa3/application/pa3guiapplication/resources/images/statusbar/green_status_bar.png" ) );
            }
            leftContainer.put( STATUS_BAR_SYSTEM_ELEMENTS.ELEMENT_MODE_IMAGE.toString(), statusIconLabel );
        }

        if( !leftContainer.containsKey(STATUS_BAR_SYSTEM_ELEMENTS.ELEMENT_MODE_LABEL.toString()))
        {
            final JLabel modeLabel = new JideLabel( AppStringFactory.StatusBar.MODE );
            modeLabel.setName( "Label_Mode_" + this.getClass().getSimpleName() );
            leftContainer.put( STATUS_BAR_SYSTEM_ELEMENTS.ELEMENT_MODE_LABEL.toString(), modeLabel );
        }

        if( !leftContainer.containsKey(STATUS_BAR_SYSTEM_ELEMENTS.ELEMENT_MODE_VALUE.toString()))
        {
            // Same mode flag as the icon, so a value label reading auto always sits beside the red
            // icon.
            if ( isAuto )
            {
                final JLabel autoLabel = new JideLabel( AppStringFactory.StatusBar.AUTO );
                autoLabel.setName( "Label_valueAuto_" + this.getClass().getSimpleName() );
                leftContainer.put( STATUS_BAR_SYSTEM_ELEMENTS.ELEMENT_MODE_VALUE.toString(), autoLabel );
            }
            else
            {
                final JLabel manualLabel = new JideLabel( AppStringFactory.StatusBar.MANUAL );
                manualLabel.setName( "Label_valueManual_" + this.getClass().getSimpleName() );
                leftContainer.put( STATUS_BAR_SYSTEM_ELEMENTS.ELEMENT_MODE_VALUE.toString(),
                        manualLabel );
            }
        }
    }

    /**
     * Sets the StatusBar right side components.
     */
    private void setSystemRightComponents()
    {
        final HashMap< String, Component > rightContainer =
                this.m_SystemElements.get( SYSTEM_CONTAINER.CONTAINER_RIGHT );

        if( !rightContainer.containsKey( STATUS_BAR_SYSTEM_ELEMENTS.ELEMENT_LOG_ICON.toString() ))
        {
            // Starts with empty text.
            final JLabel icon = new JideLabel("");
            icon.setName( "Verdict_Icon_" );
            // Stored under name() while the guard checks toString().
            rightContainer.put( STATUS_BAR_SYSTEM_ELEMENTS.ELEMENT_LOG_ICON.name(), icon );
        }

        if( !rightContainer.containsKey( STATUS_BAR_SYSTEM_ELEMENTS.ELEMENT_LOG_LABEL.toString() ))
        {
            final JLabel log = new JideLabel( AppStringFactory.StatusBar.LOG );
            log.setName( "Label_Log_" + this.getClass().getSimpleName() );
            // Left padding of 5 separates the caption from the icon before it.
            log.setBorder( new EmptyBorder( 0, 5, 0, 0 ) );
            rightContainer.put( STATUS_BAR_SYSTEM_ELEMENTS.ELEMENT_LOG_LABEL.toString(), log );
        }

        if( !rightContainer.containsKey( STATUS_BAR_SYSTEM_ELEMENTS.ELEMENT_LOG_VALUE.toString() ))
        {
            // Resolving the empty path against the process gives the JVM's current working
            // directory, and that absolute path is shown as the initial log value.
            final String startPath = Paths.get( "" ).toAbsolutePath().toString();

            final JLabel path = new JideLabel( startPath );
            path.setName( "Label_Path_" + this.getClass().getSimpleName() );
            rightContainer.put( STATUS_BAR_SYSTEM_ELEMENTS.ELEMENT_LOG_VALUE.toString() , path );

            // The separator is built from the path label and stored last, so it follows the path
            // in the right-side list. It is only added together with a newly created path label.
            final Pa3ToolBarSeparator sep = Pa3ToolBarResources.getSeparator( path );
            sep.setOpaque( false );
            rightContainer.put( "Separator_Right_", sep );
        }
    }

    /**
     * Gets the left side components.
     * @return The left side components.
     */
    public ArrayList< Component > getSystemLeftStatusBar()
    {
       // Returns a new list of the left components in insertion order; changing that list does not
       // change the stored map.
       return new ArrayList< Component >( this.m_SystemElements.get(SYSTEM_CONTAINER.CONTAINER_LEFT).values() );
    }

    /**
     * Gets the right side components.
     * @return The right side components.
     */
    public ArrayList< Component > getSystemRightStatusBar()
    {
       // Same as the left side but for the right container, in the order icon, caption, path,
       // separator for the defaults.
       return new ArrayList< Component >( this.m_SystemElements.get(SYSTEM_CONTAINER.CONTAINER_RIGHT).values() );
    }
}
