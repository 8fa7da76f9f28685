/*
 * Builds an undecorated About dialog with a banner image that has the version text drawn on it,
 * above a read-only table listing the loaded modules with their type and version. When the class
 * loads, a static block asks the module manager for every module group and files each module's
 * name and implementation version under its type. The dialog's constructor loads the banner image.
 * createBannerPanel records the image size, and createContentPanel uses that size for the table
 * width, so the banner must be built before the content. setVersionText has to be called before
 * the banner panel is built, because its text is passed to the image panel only at that point.
 */
package com.ralnoto.pa3.application.pa3guiapplication.dialogs;

import com.ralnoto.pa3.application.pa3guiapplication.managers.AppModuleManager;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3ModuleInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3ModuleInterface.PA3_MODULE_TYPE;
import com.ralnoto.pa3.frm.utils.Pa3Utils;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.grid.DefaultMultiTableModel;
import com.jidesoft.grid.JideTable;
import com.jidesoft.grid.TableScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.RenderingHints;
import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Class which creates and controls the behavior of the About Dialog Application Specific.
 *
 */
public class AppAboutDialog extends StandardDialog
{
    /**<pre>Serial UID for this class.</pre>*/
    private static final long serialVersionUID = -5114625747261473999L;

    /**<pre>Plugin types description.</pre>*/
    private static final String PLUGIN_TYPE_DATA_VIEW_STR = "Prime Data View";
    /**
     * Type captions for the table's Type column; convertModuleTypeToString picks among these.
     */
    private static final String PLUGIN_TYPE_DECODER_STR = "Decoder";
    private static final String PLUGIN_TYPE_LOG_IMPORT_STR = "Importer";
    private static final String PLUGIN_TYPE_LOG_EXPORTER_STR = "Exporter";
    private static final String PLUGIN_TYPE_UI_DATA_VIEW_RELATED_STR = "Related Data View";

    /**<pre>AppAboutDialog class variables.</pre>*/
    private String m_VersionText;
    /**
     * Set only in createBannerPanel and read by createContentPanel for the table width.
     */
    private Dimension m_ImageSize;
    /**
     * Stays null when the banner resource cannot be found; the banner panel and the width
     * adjustment in showDialog are then skipped.
     */
    private Image m_AboutImg;
    /**
     * Shared by all instances and filled once by the static block below; each module type used
     * there maps to a list of (module name, version) pairs.
     */
    private  static Hashtable<PA3_MODULE_TYPE, ArrayList<AbstractMap.SimpleEntry<String, String>>> m_ModuleInfo = new Hashtable<>();

    /**<pre>Full path to the image to show in this About Dialog.</pre>*/
    protected String m_ImageTitlePath = "/com/ralnoto/pa3/application/pa3guiapplication/resources" +
            "/images/common/AboutBanner.png";

    /**
     * Constructor of the class.
     * @param aTitle   - The title for the dialog.
     * @exception HeadlessException - If GraphicsEnvironment.isHeadless() method returns true.
     */
    public AppAboutDialog(String aTitle) throws HeadlessException
    {
        // No owner frame, so the dialog is not tied to any window.
        super( (Frame) null, aTitle );

        final URL url = getClass().getResource( m_ImageTitlePath );
        if ( url != null )
        {
            m_AboutImg = new ImageIcon( url ).getImage();
        }

        this.setName( this.getClass().getSimpleName() );
    }

    /**
     * Shows the dialog.
     */
    public void showDialog()
    {
        showDialog(null);
    }

    /**
     * Shows the dialog.
     * @param aPosition The reference position.
     */
    public void showDialog(Component aPosition)
    {
        // Pack first so the height fits the table and banner; then only the width is overridden to
        // match the banner image, keeping the packed height.
        this.pack();
        this.setLocationRelativeTo(aPosition);
        this.setResizable(false); // disable resizing when use pack method
        if (m_AboutImg != null)
        {
            setSize( new Dimension( m_AboutImg.getWidth( null ), getHeight() ) );
        }
        this.setVisible(true);
    }

    /* (non-Javadoc)
     * @see com.jidesoft.dialog.StandardDialog#createButtonPanel()
     */
    @Override
    public ButtonPanel createButtonPanel()
    {
        // Returning null leaves the dialog without buttons.
        return null;
    }

    /* (non-Javadoc)
     * @see com.jidesoft.dialog.StandardDialog#createContentPanel()
     */
    @Override
    public JComponent createContentPanel()
    {
        final JPanel panel = new JPanel( new BorderLayout( 0, 0 ) );
        panel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
        panel.setBackground( Color.WHITE );

        final TableScrollPane pane = createScrollPane();
        // Table width equals the banner width with a fixed height of 120 pixels; m_ImageSize comes
        // from createBannerPanel.
        pane.setPreferredSize(new Dimension(m_ImageSize.width, 120));
        panel.add( pane, BorderLayout.CENTER );

        return panel;
    }

    /* (non-Javadoc)
     * @see com.jidesoft.dialog.StandardDialog#createBannerPanel()
     */
    @Override
    public JComponent createBannerPanel()
    {
        JComponent panel = null;
        if ( m_AboutImg != null )
        {
            // Records the image size so the content panel can match the banner width.
            m_ImageSize =
                    new Dimension( m_AboutImg.getWidth( null ), m_AboutImg.getHeight( null ) );
            panel = new AboutImagePanel( m_AboutImg );
            ( (AboutImagePanel) panel ).setVersionText(m_VersionText);
        }

        return panel;
    }

    /**
     * Sets the version text.
     * @param aVersionText The version text.
     */
    public void setVersionText( final String aVersionText )
    {
        // Null or empty input is ignored and the earlier value kept. The stored value only reaches
        // the banner when createBannerPanel runs, so later calls do not change an image panel
        // already built.
        if( (null != aVersionText) && (!aVersionText.isEmpty()) )
        {
            this.m_VersionText = aVersionText;
        }
    }

    /**
     * Class which creates and controls the behavior of the Banner Panel for this Dialog.
     *
     */
    static class AboutImagePanel extends JPanel
    {
        /**<pre>Serial UID for this class.</pre>*/
        private static final long serialVersionUID = 4911883870057505990L;

        /**<pre>AboutImagePanel class variables.</pre>*/
        private String m_VersionText;
        /**
         * Drawn at the panel origin at its natural size.
         */
        protected Image m_Image;

        /**
         * Constructor of the class
         * @param aImg The image file.
         */
        public AboutImagePanel( String aImg )
        {
            // Loads the image from a file path or name through ImageIcon and continues with the
            // Image constructor.
            this( new ImageIcon( aImg ).getImage() );
        }

        /**
         * Constructor of the class.
         * @param aImg The image.
         */
        public AboutImagePanel( Image aImg )
        {
            this.m_Image = aImg;
            // The preferred size is the image's own size; with a null layout nothing else is laid
            // out in this panel.
            final Dimension size = new Dimension( aImg.getWidth( null ), aImg.getHeight( null ) );

            this.setPreferredSize( size );
            this.setLayout( null );
        }

        /**
         * Sets the version text.
         * @param aVersion The version.
         */
        public void setVersionText( final String aVersion )
        {
            if( (null != aVersion) && (!aVersion.isEmpty()) )
            {
            	// Builds the caption, for example version 2.1 gives the version caption, a colon
            	// and 2.1. In viewer mode a space and the viewer mode caption are appended. Null
            	// or empty input leaves the earlier text unchanged.
            	this.m_VersionText = AppStringFactory.Common.APP_VERSION + ": " + aVersion;
            	if(Pa3Utils.isModeViewer()) {
					this.m_VersionText += (" " + AppStringFactory.Common.VIEWER_MODE);
				}
            }
        }

        /* (non-Javadoc)
         * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
         */
        @Override
        public void paintComponent( final Graphics aGraphics )
        {
            final Graphics2D graphics = ( Graphics2D ) aGraphics;
            graphics.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON );
            graphics.setRenderingHint( RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY );
            // The image goes down first so the text below is painted on top of it.
            graphics.drawImage( m_Image, 0, 0, null );

            final Font font = new Font( "Tahoma", Font.BOLD, 12 );
            graphics.setFont(font);

            // Nothing is drawn until setVersionText has been given a non-empty value. The text is
            // drawn in bold Tahoma 12 with its baseline at x 36, y 100 over the image.
            if ( m_VersionText != null )
            {
                graphics.drawString( m_VersionText, 36, 100 );
            }
        }
    }

    /**
     * Runs once when the class loads, before any dialog exists. It creates an empty list for each
     * of six module types, then fills them from the module manager.
     */
    static
    {
        m_ModuleInfo.put( PA3_MODULE_TYPE.TYPE_DATA_VIEW, new ArrayList<AbstractMap.SimpleEntry<String, String>>() );
        m_ModuleInfo.put( PA3_MODULE_TYPE.TYPE_DATA_VIEW_RELATED, new ArrayList<AbstractMap.SimpleEntry<String, String>>() );
        m_ModuleInfo.put( PA3_MODULE_TYPE.TYPE_DECODER, new ArrayList<AbstractMap.SimpleEntry<String, String>>() );
        m_ModuleInfo.put( PA3_MODULE_TYPE.TYPE_LOG_IMPORT, new ArrayList<AbstractMap.SimpleEntry<String, String>>() );
        m_ModuleInfo.put( PA3_MODULE_TYPE.TYPE_COMMON, new ArrayList<AbstractMap.SimpleEntry<String, String>>() );
        m_ModuleInfo.put( PA3_MODULE_TYPE.TYPE_LOG_EXPORTER, new ArrayList<AbstractMap.SimpleEntry<String, String>>() );
        
        final AppModuleManager pluginManager = AppModuleManager.getInstance();
        if (pluginManager != null)
		{
			// Collecting all groups into one set keeps a module listed in more than one group from
			// being added twice. The set has no defined order, so the order of modules within a
			// type is not fixed.
			final HashSet<Pa3ModuleInterface> modules = new HashSet<Pa3ModuleInterface>();
			modules.addAll(pluginManager.getDataViewModules());
			modules.addAll(pluginManager.getDataViewModuleRelated());
			modules.addAll(pluginManager.getDataImportModules());
			modules.addAll(pluginManager.getDecoders());
			modules.addAll(pluginManager.getExports());

			if (modules.size() > 0)
			{
				for (Pa3ModuleInterface module : modules)
				{
                    // Each module is filed under the type it reports, not under the group it came
                    // from.
                    final String version = Pa3Utils.getImplementationVersion(module.getClass());
				    m_ModuleInfo.get(module.getType()).add( new AbstractMap.SimpleEntry<String, String>(module.getName(), version) );
				}
			}
		}
    }

    /**
     * Convert module types to a String.
     *
     * @param aType - Module type.
     * @return String Module type in String.
     */
    private String convertModuleTypeToString( final PA3_MODULE_TYPE aType )
    {
        // TYPE_COMMON and any other type without a case get N/A.
        String typeName;

        switch (aType)
        {
            case TYPE_DATA_VIEW:
                typeName = PLUGIN_TYPE_DATA_VIEW_STR;
                break;

            case TYPE_DECODER:
                typeName = PLUGIN_TYPE_DECODER_STR;
                break;

            case TYPE_LOG_IMPORT:
                typeName = PLUGIN_TYPE_LOG_IMPORT_STR;
                break;

            case TYPE_LOG_EXPORTER:
                typeName = PLUGIN_TYPE_LOG_EXPORTER_STR;
                break;

            case TYPE_DATA_VIEW_RELATED:
                typeName = PLUGIN_TYPE_UI_DATA_VIEW_RELATED_STR;
                break;

            default:
                typeName = "N/A";
                break;
        }
        return typeName;
    }

    /**
     * Create a model for the JideTable. The content of the table will be the list of modules.
     *
     * @return DefaultMultiTableModel Model class containing the table modules and properties.
     */
    private DefaultMultiTableModel createTableModel()
    {
         // Three columns: module, type, version.
         final DefaultMultiTableModel model = new DefaultMultiTableModel();
        model.setColumnCount( 3 );
        final String types[] = {AppStringFactory.Dialog.MODULE,
            AppStringFactory.Dialog.TYPE,
            AppStringFactory.Dialog.VERSION};
        model.setColumnIdentifiers( types );

        if (m_ModuleInfo != null && m_ModuleInfo.size() > 0 )
        {
            // Walks the types in enum declaration order, so rows are grouped by type in that
            // order, and types with no modules add no rows.
            for ( PA3_MODULE_TYPE type : PA3_MODULE_TYPE.values())
            {
                final ArrayList<AbstractMap.SimpleEntry<String, String>> moduleInfo = m_ModuleInfo.get(type);
                if ( moduleInfo != null)
                {
                    for ( AbstractMap.SimpleEntry<String, String > entry : moduleInfo)
                    {
                        final Object value[] =
                                {
                                    entry.getKey(),
                                    convertModuleTypeToString(type),
                                    entry.getValue()
                                };
                            model.addRow(value);
                    }
                }
            }
        }
        return model;
    }

    /**
     * Create a scroll pane containing the list of modules with its versions.
     *
     * @return TableScrollPane Object with the table scroll pane.
     */
    private TableScrollPane createScrollPane()
    {
        // The false argument is passed to TableScrollPane together with the model; the overriding
        // createTable builds the actual table.
        final TableScrollPane scrollPane = new TableScrollPane( createTableModel(), false )
        {
            /**<pre>Serial UID for this class.</pre>*/
            private static final long serialVersionUID = -5114625747261473998L;

            protected JTable createTable( TableModel aModel, boolean aSortable, int aType )
            {
                final JideTable jideTable = new JideTable(aModel);
                jideTable.setShowGrid( false );
                // Disabled, with disabled rendering ignored so rows still look normal, making the
                // table read-only and unselectable.
                jideTable.setEnabled( false );
                jideTable.setEnableIgnored( true );
                jideTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );

                // Setting width, minimum and maximum to the same value fixes each column; 194 +
                // 125 + 75 gives 394 pixels in total, and auto resize is off, so columns never
                // stretch.
                jideTable.getColumnModel().getColumn( 0 ).setWidth( 194 );
                jideTable.getColumnModel().getColumn( 0 ).setMinWidth( 194 );
                jideTable.getColumnModel().getColumn( 0 ).setMaxWidth( 194 );

                jideTable.getColumnModel().getColumn( 1 ).setWidth( 125 );
                jideTable.getColumnModel().getColumn( 1 ).setMinWidth( 125 );
                jideTable.getColumnModel().getColumn( 1 ).setMaxWidth( 125 );

                jideTable.getColumnModel().getColumn( 2 ).setWidth( 75 );
                jideTable.getColumnModel().getColumn( 2 ).setMinWidth( 75 );
                jideTable.getColumnModel().getColumn( 2 ).setMaxWidth( 75 );

                final JTableHeader header = jideTable.getTableHeader();
                // Header columns cannot be dragged to another position or resized, so the fixed
                // layout stays as set.
                header.setReorderingAllowed( false );
                header.setResizingAllowed( false );
                jideTable.setTableHeader( header );

                return jideTable;
            }
        };

        // 16 pixels for the vertical bar's width and for the horizontal bar's height.
        scrollPane.getVerticalScrollBar().setPreferredSize( new Dimension( 16, 0 ) );
        scrollPane.getHorizontalScrollBar().setPreferredSize( new Dimension( 0, 16 ) );
        return scrollPane;
    }

}
