/*
 * Dockable that wraps a content component in a titled panel whose header holds float and hide
 * buttons, a separator and a spacer. The header extras stay hidden until setDockBar links the
 * panel to a bar. After that, the float button asks the bar to float the panel and the hide button
 * asks it to undock. Floating uses detachContent, which puts an empty container in the titled
 * panel and returns the content for the frame; docking back uses attachContent to restore it.
 */
package com.daltevex.dock;

import java.awt.Component;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXTitledPanel;

/**
 * Panel which uses a titledPanel and floating/hide tool buttons.
 *
 * @see DockBar
 */
public class DockablePanel implements Dockable {

	private JXTitledPanel titledPanel;
	private JComponent content;


	private final String tooltip;
	private final String text;
	private final String title;
	private final ImageIcon icon;

	private final JButton floatButton;
	private final JButton hideButton;

	private final SeparatorLabel separator;

	private final Component strut;

	DockBar dockBar;

	public DockablePanel(JComponent content, String title, ImageIcon icon) {
		// Uses the title as the button text as well and gives no tooltip.
		this(content, title, title, null, icon);
	}

	public DockablePanel(JComponent content, String text, String title,
	                     String tooltip, ImageIcon icon) {

		this.content = content;
		this.text = text;
		this.title = title;
		this.tooltip = tooltip;
		this.icon = icon;

		this.titledPanel = new JXTitledPanel(title, content);
		this.titledPanel.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		// Icons are loaded from resources that sit beside this class.
		ImageIcon floatIcon = new ImageIcon(getClass().getResource("floating.png"));
		this.floatButton = new ToolButton(floatIcon);
		this.floatButton.setToolTipText("Float");
		this.floatButton.setVisible(false);
		panel.add(floatButton);

		this.separator = new SeparatorLabel();
		panel.add(separator);
		this.separator.setVisible(false);

		// The float and hide listeners use the dockBar field set by setDockBar; the buttons stay
		// hidden until then.
		this.floatButton.addActionListener(new FloatListener(this));

		this.hideButton = new ToolButton(new ImageIcon(getClass().getResource("hideToolWindow.png")));
		this.hideButton.setToolTipText("Hide");
		this.hideButton.setVisible(false);
		panel.add(hideButton);

		this.hideButton.addActionListener(new HideListener(this));

		this.strut = Box.createHorizontalStrut(2);
		this.strut.setVisible(false);
		panel.add(strut);

		panel.setOpaque(false);
		this.titledPanel.setRightDecoration(panel);
	}

	public JComponent getContent() {
		return this.content;
	}

	/**
	 * The content component itself is returned, so that same component moves into the floating
	 * frame.
	 */
	public JComponent detachContent() {
		titledPanel.setContentContainer(new Container());

		return content;
	}

	public void attachContent() {
		titledPanel.setContentContainer(content);
	}

	/**
	 * Lets the listeners pass this panel to the bar as a Dockable.
	 */
	final Dockable asDockable() {
		return this;
	}

	public JComponent getPanel() {
		return titledPanel;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public String getTooltip() {
		return tooltip;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	// public methods of Dockable interface

	public void setDockBar(DockBar dockBar) {
		this.dockBar = dockBar;
		// Passing null unlinks the bar and hides the header extras again.
		boolean visible = dockBar != null;
		this.floatButton.setVisible(visible);
		this.hideButton.setVisible(visible);
		this.strut.setVisible(visible);
		this.separator.setVisible(visible);
	}

	/**
	 * Calling this getter detaches the content as a side effect.
	 */
	public Container getDetachedContainer() {
		return detachContent();
	}

	public Container getContentContainer() {
		return getContent();
	}
}
