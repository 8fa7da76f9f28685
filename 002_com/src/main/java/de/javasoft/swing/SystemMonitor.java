package de.javasoft.swing;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.swing.plaf.SystemMonitorUI;
import de.javasoft.swing.plaf.addons.SystemMonitorAddon;
import de.javasoft.synthetica.addons.SyntheticaAddons;
import de.javasoft.synthetica.addons.systemmonitor.Collector;
import de.javasoft.synthetica.addons.systemmonitor.ModelChangedEvent;
import de.javasoft.synthetica.addons.systemmonitor.ModelChangedListener;
import de.javasoft.synthetica.addons.systemmonitor.SystemMonitorModel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComponentUI;

import org.jdesktop.swingx.plaf.LookAndFeelAddons;

/**
 * <p>
 * A component which monitors the values gathered by {@link Collector}s and
 * can display the current values in caption labels at the bottom of the
 * component.
 * </p>
 * <p>
 * Loading this class contributes the {@link SystemMonitorAddon} by
 * {@link SyntheticaAddons#contribute(org.jdesktop.swingx.plaf.LookAndFeelAddons)}.
 * </p>
 */
public class SystemMonitor extends JPanel
		implements ModelChangedListener {

	static {
		// Registering the addon here, before the first instance exists, lets LookAndFeelAddons
		// resolve SystemMonitorUI when the constructor calls updateUI().
		SyntheticaAddons.contribute(new SystemMonitorAddon());
	}

	/**
	 * Name in the UIDefaults that specifies the component UI class.
	 * 
	 * @hide
	 */
	public static final String uiClassID = "SystemMonitorUI";
	private static final long serialVersionUID = 4415684173640314897L;

	/** Automatically stops this monitor, if it is removed from parent */
	boolean autoStop = false;

	/** The underlying data model */
	SystemMonitorModel model = null;

	/** The thread which repaints the monitor and updates the value labels */
	RepaintThread repaintThread = null;

	private Color gridColor = null;
	private Integer gridSize = null;
	private Integer gradientStartAlpha = null;
	private Integer gradientEndAlpha = null;
	private boolean spotlightEnabled = true;
	int refreshTime = 1000;
	/**
	 * Default history length used by the two shorter addCollector overloads.
	 */
	private int collectorBufferSize = 400;
	/**
	 * Default collector delay in millis used by the shortest addCollector overload.
	 */
	private int collectorDelay = 500;

	/**
	 * Maps each data series id to the {@link JLabel} which displays its value.
	 */
	LinkedHashMap valueLabels = new LinkedHashMap();
	HashMap popupMenuCaptions = new HashMap();
	/**
	 * Copied from getGridSize() in the constructor, so it starts as null unless a subclass sets a
	 * grid size earlier.
	 */
	private Integer popupMonitorGridSize = 0;
	private int popupMonitorWidth = 300;

	private int popupMonitorHeight = 150;

	/**
	 * Creates a SystemMonitor.
	 */
	public SystemMonitor() {
		// The default constructor always enables auto stop.
		this(true);
	}

	/**
	 * Creates a SystemMonitor which will automatically stop itself, if it is
	 * removed from parent.
	 * 
	 * @param autoStop
	 *            Stops the monitor if it is removed from parent
	 */
	public SystemMonitor(boolean autoStop) {
		this.autoStop = autoStop;
		// The model must exist before the popup menu or the UI use it, because getVisible and
		// getColor call into it without a null check.
		setModel(new SystemMonitorModel());
		setPopupMonitorGridSize(getGridSize());
		// The listener starts the repaint thread when the monitor is shown and may stop it when
		// the monitor is removed.
		addAncestorListener(new MonitorAncestorListener(this));
		JPopupMenu jm = new JPopupMenu();
		jm.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(
					PopupMenuEvent e) {
				// The menu is rebuilt each time it opens, so ids added since the last time appear
				// and check states match the model.
				initPopupMenu((JPopupMenu) e.getSource());
			}

			public void popupMenuWillBecomeInvisible(
					PopupMenuEvent e) {
			}

			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		setComponentPopupMenu(jm);
		// Mouse events must be enabled so that the popup menu and the tooltip can be triggered on
		// this panel.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		updateUI();
	}

	/**
	 * @hide
	 */
	public String getUIClassID() {
		return uiClassID;
	}

	/**
	 * Creates and sets the component UI
	 */
	public void updateUI() {
		setUI(LookAndFeelAddons.getUI(this,
				SystemMonitorUI.class));
		// The popup menu is not part of the component tree, so it does not follow a look-and-feel
		// change unless it is updated here.
		if (getComponentPopupMenu() != null) {
			getComponentPopupMenu().updateUI();
		}
	}

	/**
	 * Adds a {@link Collector} with id which is used to get the data from
	 * the model. The collector will be executed in a 500ms delay an store 400
	 * values.
	 * 
	 * @param id
	 *            The data series id
	 * @param collector
	 *            The collector
	 */
	public void addCollector(String id,
			Collector collector) {
		addCollector(id, collectorDelay, collector);
	}

	/**
	 * Adds a {@link Collector} with id which is used to get the data from
	 * the model and a delay time in which the Collector will be executed. The
	 * number of values is 400.
	 * 
	 * @param id
	 *            The data series id
	 * @param delay
	 *            The delay in millis in which the {@link Collector} will be
	 *            executed
	 * @param collector
	 *            The collector
	 */
	public void addCollector(String id, int delay,
			Collector collector) {
		addCollector(id, collectorBufferSize, delay, collector);
	}

	/**
	 * Adds a {@link Collector} with id which is used to get the data from
	 * the model. The collector will be executed in the given delay and store
	 * the given number of values.
	 * 
	 * @param id
	 *            The data series id
	 * @param bufferSize
	 *            The number of values to store as history
	 * @param delay
	 *            The delay in millis in which the {@link Collector} will be
	 *            executed
	 * @param collector
	 *            The collector
	 */
	public void addCollector(String id, int bufferSize,
			int delay, Collector collector) {
		model.addCollector(id, bufferSize, delay, collector);
	}

	/**
	 * Stops the model and the repaint thread
	 */
	public void stop() {
		stopRepaintThread();
		// Removes all collectors from the model. A popup monitor that shares the model loses its
		// data as well.
		model.removeAll();
	}

	/**
	 * Stops the repaint thread
	 */
	public void stopRepaintThread() {
		// The thread reference is kept after interrupt(), so ancestorAdded will not create a new
		// thread for this monitor later.
		if (repaintThread != null) {
			repaintThread.interrupt();
		}
	}

	protected void initPopupMenu(JPopupMenu jm) {
		jm.removeAll();
		// One checkbox per series id in the model, whether or not that series has caption labels.
		for (String id : (List<String>) getModel().getIds()) {
			JCheckBoxMenuItem jcm = new JCheckBoxMenuItem(
					new VisibilityAction(this, id));
			jcm.setSelected(getVisible(id));
			jm.add(jcm);
		}
	}

	public void setPopupMenuCaption(String id, String caption) {
		popupMenuCaptions.put(id, caption);
	}

	public Map getPopupMenuCaptions() {
		return popupMenuCaptions;
	}

	/**
	 * Returns an existing JPanel which is placed at the bottom the layout and
	 * can be used to display caption values.
	 * 
	 * @return The caption panel
	 */
	public JPanel getCaptionPanel() {
		// Returns null when the UI installed a layout other than BorderLayout. addCaption then
		// fails unless popupOnly is true.
		if (!(getLayout() instanceof BorderLayout)) {
			return null;
		}
		return (JPanel) ((BorderLayout) getLayout())
				.getLayoutComponent(BorderLayout.SOUTH);
	}

	/**
	 * <p>
	 * Adds a pair of JLabels which is used to display the values from the given
	 * data series.
	 * </p>
	 * <p>
	 * The pair consists of a caption label which displays the given caption
	 * string and the value label which formats the values using the given
	 * formatting string.
	 * In the format string {value}, {maxValue} and {percentValue} are replaced
	 * by the argument indexes of the current value, the maximum value and the
	 * percentage.
	 * </p>
	 * <p>
	 * If popupOnly is set to true then the labels are not added to the
	 * caption panel.
	 * </p>
	 * 
	 * @param id
	 *            The data series id
	 * @param caption
	 *            The caption, which is placed at the left side
	 * @param format
	 *            The format for the value label
	 * @param popupOnly
	 *            Show the created labels inside the popup only
	 */
	public void addCaption(final String id, String caption, String format,
			boolean popupOnly) {
		JPanel captionPanel = getCaptionPanel();
		boolean visible = getVisible(id);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		// Each caption takes the next grid row. The row index counts popup-only labels too, so
		// they leave gaps in the panel.
		gbc.gridy = valueLabels.size();
		gbc.weightx = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		JLabel jsl = new JLabel(caption) {
			private static final long serialVersionUID = -4720079886913206351L;

			public void updateUI() {
				super.updateUI();
				// The caption uses the series color if one is set, otherwise the monitor's
				// foreground, and applies it again after a look-and-feel change.
				setForeground(getColor(id) == null ? SystemMonitor.this.getForeground()
						: getColor(id));
			}
		};
		jsl.setVisible(visible);
		if (!popupOnly) {
			captionPanel.add(jsl, gbc);
		}
		gbc.gridx = 1;
		gbc.weightx = 1;
		JLabel jvl = new JLabel() {
			private static final long serialVersionUID = 8576091583872363920L;

			public void updateUI() {
				super.updateUI();
				setForeground(getColor(id) == null ? SystemMonitor.this.getForeground()
						: getColor(id));
			}
		};
		jvl.setVisible(visible);
		// Save id and format for use in tooltip and monitor
		jvl.putClientProperty("id", id);
		jvl.putClientProperty("caption", caption);
		jvl.putClientProperty("format", format);
		// The client properties are read by RepaintThread, which uses the format, and by
		// MonitorPopup, which copies the caption into the popup monitor.
		jvl.putClientProperty("popupOnly", popupOnly);
		jvl.putClientProperty("captionLabel", jsl);
		// Adding the same id twice replaces the earlier label in the map, but both label pairs
		// stay in the panel.
		valueLabels.put(id, jvl);
		if (!popupOnly) {
			captionPanel.add(jvl, gbc);
		}
	}

	/**
	 * Defines how often the monitor will be refreshed in millis. The default
	 * value is 1000ms
	 * 
	 * @param refreshTime
	 *            How often the monitor will be refreshed in millis
	 */
	public void setRefreshTime(int refreshTime) {
		this.refreshTime = refreshTime;
	}

	/**
	 * Returns how often the monitor will be refreshed in millis
	 * 
	 * @return How often the monitor will be refreshed in millis
	 */
	public int getRefreshTime() {
		return refreshTime;
	}

	/**
	 * Sets the underlying data model
	 * 
	 * @param model
	 *            The model
	 */
	public void setModel(SystemMonitorModel model) {
		this.model = model;
		if (model != null) {
			model.addModelChangedListener(this);
		}
	}

	/**
	 * Returns the underlying data model
	 * 
	 * @return The model
	 */
	public SystemMonitorModel getModel() {
		return model;
	}

	/**
	 * Set the visibility of the requested data series
	 * 
	 * @param id
	 *            The data series id
	 * @param visible
	 *            The visibility state
	 */
	public void setVisible(String id, boolean visible) {
		getModel().setVisible(id, visible);
	}

	/**
	 * Returns the visibility of the requested data series
	 * 
	 * @param id
	 *            The data series id
	 * @return The visibility state
	 */
	public boolean getVisible(String id) {
		return getModel().getVisible(id);
	}

	/**
	 * Returns the visibility of the requested data series
	 * 
	 * @param id
	 *            The data series id
	 * @return The visibility state
	 */
	public boolean isVisible(String id) {
		return getVisible(id);
	}

	/**
	 * Sets the drawing color of the requested data series
	 * 
	 * @param id
	 *            The data series id
	 * @param color
	 *            The drawing color
	 */
	public void setColor(String id, Color color) {
		if (getModel() != null) {
			getModel().setColor(id, color);
		}
	}

	/**
	 * Returns the drawing color of the requested data series, or null if not
	 * valid.
	 * 
	 * @param id
	 *            The data series id
	 * @return Returns the drawing color of the requested data series, or null
	 */
	public Color getColor(String id) {
		if (getModel() != null) {
			return getModel().getColor(id);
		}
		return null;
	}

	/**
	 * Sets the grid color or null if no grid should be drawn
	 * 
	 * @param gridColor
	 *            The grid color or null if no grid should be drawn
	 */
	public void setGridColor(Color gridColor) {
		this.gridColor = gridColor;
	}

	/**
	 * Returns the grid color or null if no grid should be drawn
	 * 
	 * @return The grid color or null if no grid should be drawn
	 */
	public Color getGridColor() {
		return gridColor;
	}

	/**
	 * Sets the grid size or null if no grid should be drawn
	 * 
	 * @param gridSize
	 *            The grid size or null if no grid should be drawn
	 */
	public void setGridSize(Integer gridSize) {
		this.gridSize = gridSize;
	}

	/**
	 * Returns the grid size or null if no grid should be drawn
	 * 
	 * @return The grid size or null if no grid should be drawn
	 */
	public Integer getGridSize() {
		return gridSize;
	}

	public void setGradientStartAlpha(Integer gradientStartAlpha) {
		this.gradientStartAlpha = gradientStartAlpha;
	}

	public Integer getGradientStartAlpha() {
		return gradientStartAlpha;
	}

	public void setGradientEndAlpha(Integer gradientEndAlpha) {
		this.gradientEndAlpha = gradientEndAlpha;
	}

	public Integer getGradientEndAlpha() {
		return gradientEndAlpha;
	}

	/**
	 * Sets whether or not the spotlight will be active.
	 * 
	 * @param spotlightEnabled
	 *            Whether or not the spotlight will be active
	 */
	public void setSpotlightEnabled(boolean spotlightEnabled) {
		this.spotlightEnabled = spotlightEnabled;
	}

	/**
	 * Returns whether or not the spotlight is active.
	 * 
	 * @return Whether or not the spotlight is active
	 */
	public boolean getSpotlightEnabled() {
		return spotlightEnabled;
	}

	/**
	 * Returns whether or not the spotlight is active.
	 * 
	 * @return Whether or not the spotlight is active
	 */
	public boolean isSpotlightEnabled() {
		return getSpotlightEnabled();
	}

	/**
	 * Returns the {@link Map} containing the value labels. The key is the id
	 * and the value is the {@link JLabel} which contains the value.
	 * 
	 * @return The map containing the value labels
	 */
	public Map getValueLabels() {
		return valueLabels;
	}

	/**
	 * Defines whether or not the pop up information will be active
	 * 
	 * @param enabled
	 *            Whether or not the pop up information will be active
	 */
	public void setPopupEnabled(boolean enabled) {
		if (enabled) {
			// A non-null tooltip text is what makes Swing request a tooltip. The text itself is
			// ignored because MonitorPopup overrides setTipText.
			setToolTipText(" ");
		} else {
			setToolTipText(null);
		}
	}

	/**
	 * Returns whether or not the pop up information is active
	 * 
	 * @return Whether or not the pop up information is active
	 */
	public boolean getPopupEnabled() {
		// Popup state is derived from the tooltip text, so calling setToolTipText directly also
		// changes it.
		if (this.getToolTipText() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns whether or not the pop up information is active
	 * 
	 * @return Whether or not the pop up information is active
	 */
	public boolean isPopupEnabled() {
		return getPopupEnabled();
	}

	/**
	 * The size of the monitor which will be displayed in the pop up window
	 * 
	 * @param dim
	 *            The size of the monitor
	 */
	public void setPopupMonitorSize(Dimension dim) {
		this.popupMonitorWidth = dim.width;
		this.popupMonitorHeight = dim.height;
	}

	/**
	 * The size of the monitor which will be displayed in the pop up window
	 * 
	 * @return The size of the monitor
	 */
	public Dimension getPopupMonitorSize() {
		return new Dimension(this.popupMonitorWidth, this.popupMonitorHeight);
	}

	/**
	 * The grid size of the monitor which will be displayed in the pop up window
	 * 
	 * @param gridSize
	 *            The grid size of the monitor
	 */
	public void setPopupMonitorGridSize(Integer gridSize) {
		this.popupMonitorGridSize = gridSize;
	}

	/**
	 * The grid size of the monitor which will be displayed in the popup window
	 * 
	 * @return The grid size of the monitor
	 */
	public int getPopupMonitorGridSize() {
		// A null grid size stands for the look-and-feel's, which the popup monitor is painted with.
		return popupMonitorGridSize == null ? SyntheticaLookAndFeel.getInt("Synthetica.systemMonitor.grid.size", this) : popupMonitorGridSize;
	}

	public void modelChanged(ModelChangedEvent event) {
		// Events for series that have no value label are ignored.
		JLabel jl = (JLabel) getValueLabels().get(event.getId());
		if (jl == null) {
			return;
		}
		Object value = event.getValue();
		switch (event.getType()) {
		// Type 2 carries a Color and type 3 a Boolean. Both the value label and its caption label
		// are updated.
		case 2: // color changed
			jl.setForeground((Color) value);
			((JLabel) jl.getClientProperty("captionLabel"))
					.setForeground((Color) value);
			repaint();
			break;
		case 3: // visibility changed
			jl.setVisible((Boolean) value);
			((JLabel) jl.getClientProperty("captionLabel"))
					.setVisible((Boolean) value);
			repaint();
			break;
		}
	}

	public JToolTip createToolTip() {
		// Each tooltip creates a new popup monitor with its own repaint thread.
		return new MonitorPopup(this, this);
	}

	protected SystemMonitor createPopupMonitor() {
		SystemMonitor popupMonitor = new SystemMonitor();
		// The popup monitor shares this model, so it shows the same data. MonitorPopup relies on
		// this shared reference to copy the captions.
		popupMonitor.setModel(getModel());
		popupMonitor.setPreferredSize(new Dimension(this.popupMonitorWidth,
				this.popupMonitorHeight));
		popupMonitor.setGridSize(this.popupMonitorGridSize);
		return popupMonitor;
	}

}
