package com.jidesoft.docking;

import com.jidesoft.filter.AbstractFilter;
import com.jidesoft.swing.LayoutPersistence;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;

/**
 * DefaultInternalFrameDockableHolder behaves like a regular JInternalFrame. It supports the docking library.
 */
public class DefaultInternalFrameDockableHolder extends JInternalFrame implements DockableHolder {
	protected DockingManager dockingManager;
	protected JPanel contentPanel;

	private static final String layoutConstraint;

	public DefaultInternalFrameDockableHolder() {
		initLayout(getContentPane());
	}

	public DefaultInternalFrameDockableHolder(String title) {
		super(title);
		initLayout(getContentPane());
	}

	public DefaultInternalFrameDockableHolder(String title, boolean resizable) {
		super(title, resizable);
		initLayout(getContentPane());
	}

	public DefaultInternalFrameDockableHolder(String title, boolean resizable, boolean closable) {
		super(title, resizable, closable);
		initLayout(getContentPane());
	}

	public DefaultInternalFrameDockableHolder(String title, boolean resizable, boolean closable, boolean maximizable) {
		super(title, resizable, closable, maximizable);
		initLayout(getContentPane());
	}

	public DefaultInternalFrameDockableHolder(String title, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable) {
		super(title, resizable, closable, maximizable, iconifiable);
		initLayout(getContentPane());
	}

	protected void initLayout(Container container) {
		setRootPaneCheckingEnabled(false);
		try {
			container.setLayout(new BorderLayout());
			contentPanel = new JPanel();
			contentPanel.setOpaque(false);
			container.add(contentPanel, layoutConstraint);
			dockingManager = createDockingManager(contentPanel);
		} finally {
			setRootPaneCheckingEnabled(true);
		}
	}

	/**
	 * Creates a DockingManager instance. By default, it's a DefaultDockingManager instance. You can override this method to provide a new instance of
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
	 * Destroys the internal frame, disposes its docking manager and clears its menu bar.
	 */
	@Override
	public void dispose() {
		super.dispose();

		AbstractFilter[] filters = DefaultDockableHolder.getFilters();
		contentPanel = null;
		if(filters == null) {
			if(dockingManager != null) {
				dockingManager.dispose();
				dockingManager = null;
			}
		}

		JRootPane rootPane = getRootPane();
		if(filters == null) {
			if(rootPane == null) {
				return;
			}

			rootPane = this.getRootPane();
		}

		JMenuBar menuBar = rootPane.getJMenuBar();
		if(filters == null) {
			if(menuBar == null) {
				return;
			}

			menuBar = this.getJMenuBar();
		}

		menuBar.removeAll();
		this.setJMenuBar(null);
	}

	// Decodes the layout constraint used for the content panel.
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int key = 75;
		boolean checkFirst = length > 1;
		String decoded;
		while (true) {
			if (!checkFirst) {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 65;
					break;
				case 1:
					mask = 18;
					break;
				case 2:
					mask = 71;
					break;
				case 3:
					mask = 4;
					break;
				case 4:
					mask = 9;
					break;
				case 5:
					mask = 2;
					break;
				default:
					mask = 62;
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
