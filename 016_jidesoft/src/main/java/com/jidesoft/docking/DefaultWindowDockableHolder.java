package com.jidesoft.docking;

import com.jidesoft.filter.AbstractFilter;
import com.jidesoft.swing.LayoutPersistence;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * DefaultWindowDockableHolder behaves like a regular JWindow. It supports the docking library.
 */
public class DefaultWindowDockableHolder extends JWindow implements DockableHolder {
	private DockingManager dockingManager;
	private JPanel contentPanel;
	private static final String layoutConstraint;
	/**
	 * Controls whether {@link #dispose()} also releases the content panel and the docking manager.
	 */
	protected boolean autoDispose = true;

	public DefaultWindowDockableHolder() {
		initLayout(getContentPane());
	}

	public DefaultWindowDockableHolder(GraphicsConfiguration gc) {
		super(gc);
		initLayout(getContentPane());
	}

	public DefaultWindowDockableHolder(Frame owner) {
		super(owner);
		initLayout(getContentPane());
	}

	public DefaultWindowDockableHolder(Window owner) {
		super(owner);
		initLayout(getContentPane());
	}

	public DefaultWindowDockableHolder(Window owner, GraphicsConfiguration gc) {
		super(owner, gc);
		initLayout(getContentPane());
	}

	private void initLayout(Container container) {
		setRootPaneCheckingEnabled(false);
		try {
			container.setLayout(new BorderLayout());
			contentPanel = new JPanel();
			container.add(contentPanel, layoutConstraint);
			dockingManager = createDockingManager(contentPanel);
		} finally {
			setRootPaneCheckingEnabled(true);
		}
	}

	/**
	 * Creates a DockingManager instance. By default, it's a DefaultDockingManager instance. You can overwrite this method to provide a new instance of
	 * DockingManager that will be used by the application, if you wish to create and use a subclass of the default docking library.
	 *
	 * @param contentPanel the content panel holding the dockable frames.
	 * @return a DockingManager instance.
	 */
	protected DockingManager createDockingManager(Container contentPanel) {
		return new DefaultDockingManager(this, contentPanel);
	}

	/**
	 * Gets the DockingManager object.
	 *
	 * @return the docking manager.
	 */
	@Override
	public DockingManager getDockingManager() {
		return dockingManager;
	}

	public LayoutPersistence getLayoutPersistence() {
		return dockingManager;
	}

	/**
	 * Destroys the window. The content panel and the docking manager are released only when auto dispose is on.
	 *
	 * @see #isAutoDispose()
	 */
    @Override
	public void dispose() {
		AbstractFilter [] filters = DefaultDockableHolder.getFilters();
		super.dispose();
		if(filters == null) {
			if(!isAutoDispose())
					return;
			contentPanel = null;
		}

		DockingManager manager = dockingManager;
		if(filters == null) {
			if(manager == null) {
				return;
			}

			manager = this.dockingManager;
		}

		manager.dispose();
		this.dockingManager = null;
	}

    public boolean isAutoDispose() {
		return autoDispose;
	}

    /**
     * Sets whether {@link #dispose()} also releases the content panel and the docking manager.
     *
     * @param autoDispose <code>true</code> to release them on dispose, false for otherwise.
     */
    public void setAutoDispose(boolean autoDispose) {
		this.autoDispose = autoDispose;
	}

	// Decodes the layout constraint used for the content panel.
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int key = 85;
		boolean checkFirst = length > 1;
		String decoded;
		while (true) {
			if (!checkFirst) {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 74;
					break;
				case 1:
					mask = 62;
					break;
				case 2:
					mask = 54;
					break;
				case 3:
					mask = 106;
					break;
				case 4:
					mask = 43;
					break;
				case 5:
					mask = 111;
					break;
				default:
					mask = 41;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
				checkFirst = true;
				continue;
			}
			if (length <= index) {
				decoded = new String(chars).intern();
				break;
			}
			checkFirst = false;
		}
		layoutConstraint = decoded;
	}
}
