/*
 * Tooltip that shows a separate SystemMonitor made by the owner's createPopupMonitor, which reads
 * the owner's model, so the popup displays the same data series. The monitor's caption rows are
 * then copied into it.
 */
package de.javasoft.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JToolTip;

class MonitorPopup extends JToolTip {

	private static final long serialVersionUID = -3047512396032229021L;

	final SystemMonitor owner;

	public MonitorPopup(SystemMonitor owner, SystemMonitor monitor) {
		super();
		this.owner = owner;
		setName("SystemMonitor.monitorPopup");
		SystemMonitor popupMonitor = owner.createPopupMonitor();
		// Captions are copied only when both monitors read the same model. Passing false for
		// popupOnly puts each caption pair into the popup monitor's caption panel.
		if (popupMonitor.getModel() == monitor.getModel()) {
			// Add the labels of every data series of the monitor to the
			// popup monitor
			for (JLabel jl : (Collection<JLabel>) monitor.getValueLabels().values()) {
				String id = (String) jl.getClientProperty("id");
				popupMonitor.addCaption(id,
						(String) jl.getClientProperty("caption"),
						(String) jl.getClientProperty("format"), false);
				popupMonitor.setPopupMenuCaption(id, (String) owner.popupMenuCaptions.get(id));
			}
		}
		setLayout(new BorderLayout());
		add(popupMonitor);
	}

	/**
	 * Size comes from the BorderLayout around the popup monitor, so it follows that monitor's
	 * preferred size rather than any tip text.
	 */
	public Dimension getPreferredSize() {
		return getLayout().preferredLayoutSize(this);
	}

	/**
	 * Tip text, such as the single space set by setPopupEnabled, is ignored so it never covers the
	 * embedded monitor.
	 */
	public void setTipText(String tipText) {
	}

	public boolean isManagingFocus() {
		return true;
	}

	public boolean isFocusTraversable() {
		return false;
	}

}
