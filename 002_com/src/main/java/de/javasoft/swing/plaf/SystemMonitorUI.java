/*
 * Provides the Swing delegate that installs, lays out and paints a SystemMonitor panel. installUI
 * first fills colors, the border and per-collector model colors from look-and-feel defaults, then
 * docks a caption panel in BorderLayout.SOUTH. paint takes the component size, removes the caption
 * height and the border insets, and passes that area to the shared SystemMonitorPainter in three
 * passes: background, foreground and spotlight. The installed border is drawn through the same
 * painter, and createUI is the entry point that hands out a new delegate.
 */
package de.javasoft.swing.plaf;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.plaf.synthetica.SyntheticaState;
import de.javasoft.swing.SystemMonitor;
import de.javasoft.synthetica.addons.systemmonitor.CollectorID;
import de.javasoft.synthetica.addons.systemmonitor.SystemMonitorModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.PanelUI;
import javax.swing.plaf.UIResource;

/**
 * Holds no fields, so it keeps no per-component state between calls; every value it uses comes
 * from the component or from look-and-feel defaults.
 */
public class SystemMonitorUI extends PanelUI
{
    @Override
    public void paint(final Graphics graphics, final JComponent component)
    {
        int x      = 0;
        int y      = 0;
        int width  = component.getWidth();
        // A missing caption panel counts as 0, so the painted area then covers the full height;
        // otherwise the area stops above the caption that installUI places at the bottom. Example:
        // component 200 high with a 20-high caption gives height 180 before insets.
        final int captionHeight =
            (((SystemMonitor) component).getCaptionPanel() == null) ? 0
                                                                   : ((SystemMonitor) component).getCaptionPanel()
                                                                                                .getHeight();
        int height = component.getHeight() - captionHeight;

        // Without a border the origin stays at 0,0 and the full size is used. With the default
        // 3-pixel insets, width 200 and height 180 become x=3, y=3, width 194, height 174.
        if (component.getBorder() != null)
        {
            final Insets borderInsets =
                component.getBorder().getBorderInsets(component);

            x          = borderInsets.left;
            y          = borderInsets.top;
            width      -= borderInsets.left + borderInsets.right;
            height     -= borderInsets.top + borderInsets.bottom;
        }

        // One state object is shared by all three painter calls, so each pass sees the same state.
        final SyntheticaState syntheticaStateTO = new SyntheticaState();

        // The calls draw onto the same Graphics in sequence, so the foreground covers the
        // background and the spotlight is drawn last, on top of both.
        de.javasoft.plaf.synthetica.painter.SystemMonitorPainter.getInstance().paintSystemMonitorBackground(component,
                                                                                                            syntheticaStateTO,
                                                                                                            graphics,
                                                                                                            x,
                                                                                                            y, width,
                                                                                                            height);
        de.javasoft.plaf.synthetica.painter.SystemMonitorPainter.getInstance().paintSystemMonitorForeground(component,
                                                                                                            syntheticaStateTO,
                                                                                                            graphics,
                                                                                                            x,
                                                                                                            y, width,
                                                                                                            height);
        de.javasoft.plaf.synthetica.painter.SystemMonitorPainter.getInstance().paintSystemMonitorSpotlight(component,
                                                                                                           syntheticaStateTO,
                                                                                                           graphics, x,
                                                                                                           y, width,
                                                                                                           height);
    }

    /**
     * Ignores its argument and returns a new delegate on every call.
     */
    public static PanelUI createPanelUI(final JComponent c)
    {
        return new SystemMonitorUI();
    }

    @Override
    public void installUI(final JComponent component)
    {
        // installDefaults must run before the caption panel is built, because that panel copies
        // the component's background while it is being constructed.
        super.installUI(component);
        installDefaults(component);

        JPanel captionPanel = ((SystemMonitor) component).getCaptionPanel();

        // A caption panel already supplied by the SystemMonitor is reused, and a default one is
        // built only when none exists.
        if (captionPanel == null)
        {
            captionPanel = new JPanel(new GridBagLayout())
                               {
                                   private static final long serialVersionUID = -4306816688362297522L;

                                   @Override
                                   public void updateUI()
                                   {
                                       // Re-copies the monitor's background on every look-and-feel
                                       // update and forces opacity through super.setOpaque,
                                       // because the override below discards every outside call.
                                       super.updateUI();
                                       setBackground(component.getBackground());
                                       super.setOpaque(true);
                                   }

                                   // Deliberately empty, so outside code cannot make the caption
                                   // transparent; only updateUI changes its opacity.
                                   @Override
                                   public void setOpaque(final boolean opaque)
                                   {
                                   }
                               };

            captionPanel.setName("SystemMonitor.CaptionPanel");
        }

        // Replaces any existing layout so the caption sits in SOUTH, which is the region whose
        // height paint subtracts.
        component.setLayout(new BorderLayout());
        component.add(captionPanel, BorderLayout.SOUTH);
    }

    @Override
    public void uninstallUI(final JComponent c)
    {
        super.uninstallUI(c);
        // uninstallDefaults is empty, so the colors, border and caption panel installed earlier
        // stay on the component.
        uninstallDefaults(c);
    }

    /**
     * Installs default properties
     *
     * @param component the component to install defaults to
     */
    protected void installDefaults(final JComponent component)
    {
        // The component must be a SystemMonitor; any other JComponent throws ClassCastException
        // here.
        final SystemMonitor systemMonitor = (SystemMonitor) component;

        // set foreground and background
        if ((systemMonitor.getForeground() == null) || (systemMonitor.getForeground() instanceof UIResource))
        {
            // Each value is replaced only if it is null or a UIResource, so a color or border the
            // application set itself survives reinstallation. A value that came from defaults is
            // refreshed.
            systemMonitor.setForeground(SyntheticaLookAndFeel.getColor("Synthetica.systemMonitor.foreground.color",
                                                                       systemMonitor));
        }

        if ((systemMonitor.getBackground() == null) || (systemMonitor.getBackground() instanceof UIResource))
        {
            systemMonitor.setBackground(SyntheticaLookAndFeel.getColor("Synthetica.systemMonitor.background.color",
                                                                       systemMonitor));
        }

        if ((systemMonitor.getGridColor() == null) || (systemMonitor.getGridColor() instanceof UIResource))
        {
            systemMonitor.setGridColor(SyntheticaLookAndFeel.getColor("Synthetica.systemMonitor.grid.color",
                                                                      systemMonitor));
        }

        if ((systemMonitor.getBorder() == null) || (systemMonitor.getBorder() instanceof UIResource))
        {
            // Wrapping the border in BorderUIResource marks it as look-and-feel supplied, so the
            // check above replaces it on the next install.
            systemMonitor.setBorder(new BorderUIResource(
                                        new Border()
                {
                    @Override
                    public void paintBorder(final Component c, final Graphics g, final int x, final int y,
                                            final int w, final int h)
                    {
                        // Each border paint gets a fresh default state.
                        de.javasoft.plaf.synthetica.painter.SystemMonitorPainter.getInstance().paintSystemMonitorBorder((JComponent)
                                                                                                                        c,
                                                                                                                        new SyntheticaState(),
                                                                                                                        g,
                                                                                                                        x,
                                                                                                                        y,
                                                                                                                        w,
                                                                                                                        h);
                    }

                    @Override
                    public Insets getBorderInsets(final Component c)
                    {
                        // The insets come from defaults; the addon registers 3 on every side.
                        // paint relies on these insets to shrink its drawing area.
                        return SyntheticaLookAndFeel.getInsets("Synthetica.systemMonitor.border.insets", c);
                    }

                    @Override
                    public boolean isBorderOpaque()
                    {
                        // Reports a non-opaque border, so whatever lies behind the border region
                        // is expected to show through.
                        return false;
                    }
                }));
        }

        final SystemMonitorModel model = systemMonitor.getModel();

        // Without a model the per-collector colors are skipped entirely.
        if (model != null)
        {
            final String idColorKey = "Synthetica.systemMonitor.{id}.color";

            for (final CollectorID id : CollectorID.values())
            {
                if ((model.getColor(id.id) == null) || (model.getColor(id.id) instanceof UIResource))
                {
                    // For each CollectorID, {id} is replaced by its id string, giving keys of the
                    // form Synthetica.systemMonitor.<id>.color, which the addon registers. The
                    // same null-or-UIResource rule protects colors the application set on the
                    // model.
                    model.setColor(id.id, SyntheticaLookAndFeel.getColor(idColorKey.replace("{id}", id.id), systemMonitor));
                }
            }
        }

        // installProperty sets opaque to false only if the client has not set opacity explicitly.
        LookAndFeel.installProperty(component, "opaque", Boolean.FALSE);
    }

    /**
     * Uninstalls default properties
     *
     * @param c the component to uninstall defaults from
     */
    protected void uninstallDefaults(final JComponent c)
    {
    }

    /**
     * Create the UI delegate for the specified component. This method is not called directly, but by reflection from the
     * <code>UIManager</code>.
     *
     * @param  c component to create the UI delegate for
     *
     * @return The UI delegate for the specified component.
     */
    public static ComponentUI createUI(final JComponent c)
    {
        // Both entry points therefore give a new, stateless delegate.
        return createPanelUI(c);
    }
}
