package com.jidesoft.docking;

import com.jidesoft.filter.AbstractFilter;
import com.jidesoft.swing.ContentContainer;

import java.awt.LayoutManager;

import javax.swing.RootPaneContainer;

/**
 * A panel with DockableFrame supported. It has a DefaultDockingManager instance in it which manages all the DockableFrames in it.
 */
public class DockableHolderPanel extends ContentContainer implements DockableHolder {
    private DockingManager _dockingManager;

    private boolean _constructing = false;

    /**
     * Constructs a new DockableHolderPanel instance.
     */
    public DockableHolderPanel() {
        this(null);
    }

    /**
     * Constructor.
     *
     * @param container the RootPaneContainer that contains this container. It can be null.
     */
    public DockableHolderPanel(RootPaneContainer container) {
        try {
            setConstructing(true);
            _dockingManager = createDockingManager(container);
        } finally {
            setConstructing(false);
        }
    }

    private boolean isConstructing() {
        return _constructing;

    }

    private void setConstructing(boolean constructing) {
        _constructing = constructing;
    }

    /**
     * Creates a DockingManager instance. By default, it's a DefaultDockingManager instance. You can override this method to provide a new instance of
     * DockingManager that will be used by the application, if you wish to create and use a subclass of the default docking library.
     *
     * @param container the root pane container hosting the dockable frames. It can be null.
     * @return a DockingManager instance.
     */
    protected DockingManager createDockingManager(RootPaneContainer container) {
        return new DefaultDockingManager(container, this);
    }

    /**
     * Gets the DockingManager object.
     *
     * @return the docking manager.
     */
    @Override
    public DockingManager getDockingManager() {
        return _dockingManager;
    }

    /**
     * Destroys the dockable frame holder by disposing its docking manager.
     */
    public void dispose() {
    	AbstractFilter[] filters = DefaultDockableHolder.getFilters();

        DockingManager manager = this._dockingManager;
        if(filters == null) {
        	if(manager == null) {
        		return;
        	}

            manager = this._dockingManager;
        }

        manager.dispose();
        this._dockingManager = null;

    }

    /**
     * The layout is only applied while the instance is being constructed; later calls are ignored.
     */
    @Override
    public void setLayout(LayoutManager manager) {
        AbstractFilter[] filters = DefaultDockableHolder.getFilters();

        if(filters == null) {
        	if(!isConstructing()) {
        		return;
        	}

        }

        super.setLayout(manager);

    }
}
