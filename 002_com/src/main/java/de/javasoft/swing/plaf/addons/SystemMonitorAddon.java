/*
 * Registers SystemMonitor defaults through the SwingX addon mechanism. It maps the SystemMonitorUI
 * key to the delegate class name and supplies the colors, grid and gradient values, per-collector
 * colors, and border and spotlight images and insets that the delegate and painter look up. Colors
 * and insets are wrapped as UIResources, so SystemMonitorUI.installDefaults treats them as
 * replaceable.
 */
package de.javasoft.swing.plaf.addons;

import de.javasoft.synthetica.addons.systemmonitor.CollectorID;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.InsetsUIResource;

import org.jdesktop.swingx.plaf.AbstractComponentAddon;
import org.jdesktop.swingx.plaf.DefaultsList;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;

public class SystemMonitorAddon extends AbstractComponentAddon
{
    /**
     * @see AbstractComponentAddon#AbstractComponentAddon(String)
     */
    public SystemMonitorAddon()
    {
        // Passes the addon name to the base class.
        super("SystemMonitor");
    }

    /**
     * @see AbstractComponentAddon#uninitialize(LookAndFeelAddons)
     */
    @Override
    public void uninitialize(final LookAndFeelAddons addon)
    {
        // Only delegates and adds no cleanup of its own.
        super.uninitialize(addon);
    }

    /**
     * @see AbstractComponentAddon#addBasicDefaults(LookAndFeelAddons, DefaultsList)
     */
    @Override
    protected void addBasicDefaults(final LookAndFeelAddons addon, final DefaultsList list)
    {
        // Maps the UI key to the delegate class name as a string.
        list.add("SystemMonitorUI", "de.javasoft.swing.plaf.SystemMonitorUI");

        list.add("Synthetica.systemMonitor.foreground.color", new ColorUIResource(Color.GREEN));
        list.add("Synthetica.systemMonitor.background.color", new ColorUIResource(Color.BLACK));
        list.add("Synthetica.systemMonitor.grid.color", new ColorUIResource(0x303030));
        // The grid size and the two gradient alphas are plain Integers rather than UIResources.
        list.add("Synthetica.systemMonitor.grid.size", new Integer(8));
        list.add("Synthetica.systemMonitor.gradient.start.alpha", new Integer(128));
        list.add("Synthetica.systemMonitor.gradient.end.alpha", new Integer(32));

        // Each key is built from a CollectorID id so it matches the
        // Synthetica.systemMonitor.{id}.color template in SystemMonitorUI; one color is registered
        // per collector listed here.
        list.add("Synthetica.systemMonitor." + CollectorID.CPU_USAGE.id + ".color",
                 new ColorUIResource(new Color(0xff3300)));
        list.add("Synthetica.systemMonitor." + CollectorID.THREADS.id + ".color",
                 new ColorUIResource(new Color(0xffc000)));
        list.add("Synthetica.systemMonitor." + CollectorID.PHYSICAL_MEMORY_USAGE.id + ".color",
                 new ColorUIResource(new Color(0xe0ff)));
        list.add("Synthetica.systemMonitor." + CollectorID.NON_HEAP_MEMORY_USAGE.id + ".color",
                 new ColorUIResource(new Color(0xffff00)));
        list.add("Synthetica.systemMonitor." + CollectorID.HEAP_MEMORY_USAGE.id + ".color",
                 new ColorUIResource(new Color(0x33ff00)));

        // The image values are classpath resource paths given as strings, not loaded images.
        list.add("Synthetica.systemMonitor.border.image", "/de/javasoft/swing/plaf/resources/SystemMonitorBorder.png");
        list.add("Synthetica.systemMonitor.border.insets", new InsetsUIResource(3, 3, 3, 3));

        list.add("Synthetica.systemMonitor.spotlight.image",
                 "/de/javasoft/swing/plaf/resources/SystemMonitorSpotlight.png");
        // The spotlight insets are 20 on each side, unlike the border's 3.
        list.add("Synthetica.systemMonitor.spotlight.insets", new InsetsUIResource(20, 20, 20, 20));
    }
}
