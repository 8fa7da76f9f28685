package com.ixroren.wallcooler.console.help;

import com.ixroren.wallcooler.bridge.Bridge;

import java.util.Enumeration;
import java.util.Vector;

/**
 * RemoteToolRegistry Holds the remote tools offered for a target bridge.
 *
 */
public class RemoteToolRegistry {
    private Vector<LocalizedTool> tools = new Vector<LocalizedTool>();
    private Bridge target = null;

    public RemoteToolRegistry() {
    }

    public void addTool(LocalizedTool tool) {
        tool.setGroup(this);
        tools.addElement(tool);
    }

    private void rebuildTools() {
        // Without a target the list is left as it is, so tools from a previous target remain.
        if (getTarget() != null) {
            tools.clear();
            // Both tools get the registry before isAvailable is asked, since their state may
            // depend on the group's target.
            RemoteDesktopTool desktopTool = new RemoteDesktopTool();
            desktopTool.setGroup(this);
            RemoteScreenTool screenTool = new RemoteScreenTool();
            screenTool.setGroup(this);
            // Only one remote-screen tool is offered: VNC when available, otherwise Remote
            // Desktop.
            if (screenTool.isAvailable()) {
                addTool(screenTool);
            } else {
                addTool(desktopTool);
            }
            addTool(new FileSharingTool());
        }
    }

    /**
     * Define the target of the tools and rebuild the tool list.
     *
     * @param newTarget the bridge used by the tools.
     */
    public void setTarget(Bridge newTarget) {
        target = newTarget;
        rebuildTools();
    }

    /**
     * Get the target used by the tools.
     */
    public Bridge getTarget() {
        return target;
    }

    public int getToolCount() {
        return tools.size();
    }

    public Enumeration<LocalizedTool> getTools() {
        return tools.elements();
    }
}
