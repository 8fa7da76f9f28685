package com.ixroren.wallcooler.console;

import com.ixroren.wallcooler.agent.AccountManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A screen part of the console over a model (a bridge, the account, ...). {@link #refresh()}
 * loads its data off the event thread ({@link #loadData()}) and then shows it
 * ({@link #onDataLoaded()}); the periodic timer calls {@link #onRefreshed()}. With Apply enabled
 * the panel carries an Apply button that writes its fields back ({@link #onLoad()}).
 */
public abstract class BasePanel<T> {

	private T model;
	private JComponent panel;
	private boolean applyEnabled;
	private boolean initialized;
	private JButton applyButton;

	/** The panel's own content; panels that build it elsewhere override getContentComponent. */
	protected JComponent createContent() {
		return null;
	}

	protected JComponent getContentComponent() {
		return createContent();
	}

	/** The component to place on screen: the content, with an Apply bar when enabled. */
	public JComponent getPanel() {
		if (panel == null) {
			JComponent content = getContentComponent();
			if (applyEnabled) {
				JPanel wrapper = new JPanel(new BorderLayout());
				wrapper.setOpaque(false);
				wrapper.add(content, BorderLayout.CENTER);
				JPanel bar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
				bar.setOpaque(false);
				applyButton = new JButton(new AbstractAction("Apply") {
					public void actionPerformed(ActionEvent e) {
						runInBackground(APPLY_COMMAND, null);
					}
				});
				applyButton.setName("Apply");
				bar.add(applyButton);
				wrapper.add(bar, BorderLayout.SOUTH);
				content = wrapper;
			}
			panel = content;
		}
		return panel;
	}

	public JComponent getContentPanel() {
		return getPanel();
	}

	static final String APPLY_COMMAND = "BasePanel.Apply";

	public void initPanel(boolean apply) {
		setApplyEnabled(apply);
	}

	public void setApplyEnabled(boolean enabled) {
		applyEnabled = enabled;
		if (applyButton != null) {
			applyButton.setEnabled(enabled);
		}
	}

	public boolean isApplyEnabled() {
		return applyEnabled;
	}

	public void setModel(T model) {
		this.model = model;
	}

	public T getModel() {
		return model;
	}

	/** The model of the panel. */
	public T getSession() {
		return getModel();
	}

	public AccountManager getAccount() {
		return WallCoolerConsoleManager.getAccount();
	}

	/** Called once, before the first load. */
	protected void initialize() {
	}

	/** Loads the panel's data; runs off the event thread. */
	protected void loadData() {
	}

	/** Shows the loaded data; runs on the event thread. */
	public void onDataLoaded() {
	}

	/** Periodic update while shown. */
	public void onRefreshed() {
	}

	/** Writes the fields back into the model and saves it (the Apply action). */
	public void onLoad() {
	}

	/** Loads the data in the background and shows it when done. */
	public void refresh() {
		if (!initialized) {
			initialized = true;
			initialize();
		}
		Thread t = new Thread(() -> {
			try {
				loadData();
			} finally {
				SwingUtilities.invokeLater(this::onDataLoaded);
			}
		}, getClass().getSimpleName() + ".refresh");
		t.setDaemon(true);
		t.start();
	}

	/** Runs {@link #onBackgroundTask} off the event thread. */
	protected void runInBackground(String command, Object data) {
		Thread t = new Thread(() -> {
			if (APPLY_COMMAND.equals(command)) {
				onLoad();
			} else {
				onBackgroundTask(command, data);
			}
		}, getClass().getSimpleName() + "." + command);
		t.setDaemon(true);
		t.start();
	}

	protected void onBackgroundTask(String command, Object data) {
	}

	/** Shows or hides the window holding the panel. */
	protected void setOwnerVisible(boolean visible) {
		Window w = SwingUtilities.getWindowAncestor(getPanel());
		if (w != null) {
			w.setVisible(visible);
		}
	}
}
