package de.javasoft.swing;

import de.javasoft.swing.plaf.DetailsDialogUI;
import de.javasoft.swing.plaf.addons.DetailsDialogAddon;
import de.javasoft.synthetica.addons.SyntheticaAddons;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.text.html.HTMLEditorKit;

import org.jdesktop.swingx.JXTitledSeparator;
import org.jdesktop.swingx.plaf.AbstractComponentAddon;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;

/**
 * <code>DetailsDialog</code> is a custom dialog which contains the following
 * components:
 * 
 * <ul>
 * <li>a JLabel (optional), which is used to display an image icon. A default
 * image icon will be displayed, if a type (info, warning, error) is set without
 * calling setIcon</li>
 * <li>a JScrollPane with a non-editable JTextPane. This one is used to display
 * a message. The content type is html or text depending on the setMessage
 * argument</li>
 * <li>a titled separator</li>
 * <li>a JScrollPane with a non-editable JTextPane. This one is used to display
 * details. The content type is html or text depending on the setDetails
 * argument</li>
 * <li>a JSeparator</li>
 * <li>another JPanel containing the OK and Details button</li>
 * </ul>
 * 
 * This is a summary of fields and their default values:
 * 
 * <ul>
 * <li><code>Icon INFO_ICON = UIManager.getIcon("OptionPane.informationIcon");
 * </code></li>
 * <li><code>Icon WARNING_ICON = UIManager.getIcon("OptionPane.warningIcon");
 * </code></li>
 * <li><code>Icon ERROR_ICON = UIManager.getIcon("OptionPane.errorIcon");
 * </code></li>
 * 
 * <li><code>int type = -1</code>, a valid type is one of INFO_TYPE,
 * WARNING_TYPE or ERROR_TYPE</li>
 * <li><code>JLabel icon = new JLabel()</code></li>
 * <li><code>JScrollPane messagePane </code></li>
 * <li><code>int messageWidth = 400</code></li>
 * <li><code>int messageHeight = 55</code>, this is the minimum height
 * of the message panel</li>
 * <li><code>JScrollPane detailsPane</code></li>
 * <li><code>int detailsHeight = 250</code></li>
 * <li><code>boolean details = false</code></li>
 * <li><code>boolean lineWrap = false</code>, the details pane is set
 * to not wrap text</li>
 * <li><code>int xGap = 5</code>, the gap between all components
 * horizontally</li>
 * <li><code>int yGap = 8</code>, the gap between all components
 * vertically</li>
 * </ul>
 * 
 */
public class DetailsDialog extends JComponent {
	private static final long serialVersionUID = 5226616259351485637L;

	/**
	 * The UIClass id
	 */
	public static final String uiClassID = "DetailsDialogUI";

	/**
	 * Value indicating that no type has been set.
	 */
	public static final int UNKNOWN_TYPE = -1;
	/**
	 * Value indicating that the dialog contains info component.
	 */
	public static final int INFO_TYPE = 0;
	/**
	 * Value indicating that the dialog contains warning component.
	 */
	public static final int WARNING_TYPE = 1;
	/**
	 * Value indicating that the dialog contains error component.
	 */
	public static final int ERROR_TYPE = 2;

	/**
	 * Read once per instance from the look and feel active at construction.
	 */
	private final Icon INFO_ICON = UIManager
			.getIcon("OptionPane.informationIcon");
	private final Icon WARNING_ICON = UIManager
			.getIcon("OptionPane.warningIcon");
	private final Icon ERROR_ICON = UIManager
			.getIcon("OptionPane.errorIcon");

	private int type = UNKNOWN_TYPE;
	JLabel icon = new JLabel();
	JScrollPane messagePane;
	private JScrollPane detailsPane;
	/**
	 * Also used as the preferred width of the details pane.
	 */
	int messageWidth = 400;
	int messageHeight = 55;
	private int detailsHeight = 250;
	boolean details = false;
	private boolean lineWrap = false;
	int xGap = 5;
	private int yGap = 8;
	JDialog dialog = null;

	protected static AbstractComponentAddon addon;

	static {
		// Runs once when the class loads, before any constructor reaches the UIManager lookups
		// below.
		addon = new DetailsDialogAddon();
		SyntheticaAddons.contribute(addon);
	}

	/**
	 * Instantiates the dialog with the given modal property
	 * 
	 * @param parent
	 * @param modal
	 */
	public DetailsDialog(Window parent, boolean modal) {
		this(parent, modal, null);
	}

	/**
	 * Instantiates the dialog with the given modal property and given Locale
	 * 
	 * @param parent
	 * @param modal
	 * @param locale
	 */
	public DetailsDialog(Window parent, boolean modal, Locale locale) {
		// The parent must be a Frame or a Dialog; any other Window fails the cast. A null parent
		// takes the Dialog branch.
		if (parent instanceof Frame)
			dialog = new JDialog((Frame) parent, modal);
		else
			dialog = new JDialog((Dialog) parent, modal);
		if (locale != null)
			setLocale(locale);
		setUI(UIManager.getUI(this));
		init();
	}

	/**
	 * Returns the UIDefaults key used to look up the name of the class that
	 * defines the UI delegate for the DetailsDialog component.
	 * 
	 * @return the name of the Class that is the UI delegate for this component.
	 */
	@Override
	public String getUIClassID() {
		return uiClassID;
	}

	/**
	 * Sets the L&F object that renders this component. Use UIManager to set the
	 * look and feel, then this method if the look and feel is not setting the
	 * right ui.
	 */
	@Override
	public void updateUI() {
		setUI(LookAndFeelAddons.getUI(this, DetailsDialogUI.class));
	}

	/**
	 * Shows a closable DetailsDialog of type error with the given parameters
	 * 
	 * @param parent
	 *            the parent of the DetailsDialog
	 * @param title
	 *            the title of the DetailsDialog
	 * @param message
	 *            the message of the main component
	 * @param e
	 *            the exception with the stack trace
	 * @param locale
	 *            the locale of the dialog, may be null
	 */
	public static void showDialog(Window parent, String title, String message,
			Throwable e, Locale locale) {
		// e must be non-null. The full printed stack trace becomes the details text.
		StringWriter eStackTrace = null;
		eStackTrace = new StringWriter();
		e.printStackTrace(new PrintWriter(eStackTrace));
		String details = eStackTrace.getBuffer().toString();
		// The exception message, or else the exception's string form, is used only when no message
		// is given. setMessage needs a non-null result.
		if (message == null) {
			message = e.getMessage() != null ? e.getMessage() : e.toString();
		}
		showDialog(parent, title, message, details, ERROR_TYPE, locale);
	}

	/**
	 * Shows a closable DetailsDialog of type error with the given parameters
	 * 
	 * @param parent
	 *            the parent of the DetailsDialog
	 * @param title
	 *            the title of the DetailsDialog
	 * @param message
	 *            the message of the main component
	 * @param e
	 *            the exception with the stack trace
	 */
	public static void showDialog(Window parent, String title, String message,
			Throwable e) {
		showDialog(parent, title, message, e, null);
	}

	/**
	 * Shows a closable DetailsDialog with the given parameters
	 * 
	 * @param parent
	 *            the parent of the DetailsDialog
	 * @param title
	 *            the title of the DetailsDialog
	 * @param message
	 *            the message of the main component
	 * @param details
	 *            the details of the text area
	 * @param type
	 *            the DetailsDialog-type (level of severity)
	 * @param locale
	 *            the locale of the dialog, may be null
	 */
	public static void showDialog(Window parent, String title, String message,
			String details, int type, Locale locale) {
		DetailsDialog dialog = new DetailsDialog(parent, true, locale);
		dialog.init();
		// The title is set before the type because setType fills in a default title only when the
		// title is null, so a null title here gets the type's default.
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setDetails(details);
		dialog.setType(type);
		dialog.showDialog();
	}

	/**
	 * Shows a closable DetailsDialog with the given parameters
	 * 
	 * @param parent
	 *            the parent of the DetailsDialog
	 * @param title
	 *            the title of the DetailsDialog
	 * @param message
	 *            the message of the main component
	 * @param details
	 *            the details of the text area
	 * @param type
	 *            the DetailsDialog-type (level of severity)
	 */
	public static void showDialog(Window parent, String title, String message,
			String details, int type) {
		showDialog(parent, title, message, details, type, null);
	}

	/**
	 * shows the dialog
	 */
	public void showDialog() {
		// Components are rebuilt before pack so pack measures the current expanded or collapsed
		// layout, and the dialog is placed after pack so centring uses the final size. When modal,
		// setVisible blocks until the OK button disposes the dialog.
		addComponents();
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getOwner());
		dialog.setVisible(true);
	}

	/**
	 * init the message and details pane
	 */
	private void init() {
		// Without line wrap the details text pane sits inside a BorderLayout panel. The viewport
		// then sizes the non-Scrollable panel to its preferred width instead of squeezing the text
		// pane to the viewport width, so long lines scroll sideways. Every accessor that reaches
		// the details pane must unwrap it with getComponent(0) in the same way.
		messagePane = new JScrollPane(new JTextPane());
		messagePane.setOpaque(false);
		if (lineWrap) {
			detailsPane = new JScrollPane(new JTextPane());
		} else {
			JPanel tmpDetailsPanel = new JPanel(new BorderLayout());
			tmpDetailsPanel.add(new JTextPane());
			detailsPane = new JScrollPane(tmpDetailsPanel);
		}
		detailsPane.setOpaque(false);

		dialog.addComponentListener(new ComponentListener() {
			public void componentShown(ComponentEvent e) {
			}

			// Every resize rebuilds all components, so weights, the icon-based message width and
			// the separator check in createDetailsPanel are recomputed against the new size.
			public void componentResized(ComponentEvent e) {
				addComponents();
				JDialog dialog = (JDialog) e.getComponent();
				dialog.getRootPane().revalidate();
				dialog.getRootPane().repaint();
			}

			public void componentMoved(ComponentEvent e) {
			}

			public void componentHidden(ComponentEvent e) {
			}
		});
	}

	/**
	 * add all components: JLabel, message- and detailsPane, titled separator,
	 * OK- and Details-button
	 */
	final void addComponents() {
		// addComponents runs on show, on every resize and on each details toggle, so old
		// components must be removed or they would pile up.
		dialog.getContentPane().removeAll();
		dialog.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		// Collapsed, the message panel takes all extra height. Expanded, the details panel takes
		// it and the message stretches only horizontally.
		if (details) {
			gbc.weighty = 0;
		} else {
			gbc.weighty = 1;
		}
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		if (details) {
			gbc.fill = GridBagConstraints.HORIZONTAL;
		} else {
			gbc.fill = GridBagConstraints.BOTH;
		}
		// These insets are reused for the details row, so both message and details get yGap below
		// them. The button row resets them, and the content pane border supplies the outer gaps.
		gbc.insets = new Insets(0, 0, yGap, 0);
		dialog.add(createMessagePanel(), gbc);

		if (details) {
			gbc.gridy++;
			gbc.weightx = 1;
			gbc.weighty = 1;
			gbc.fill = GridBagConstraints.BOTH;
			dialog.add(createDetailsPanel(), gbc);
		}

		gbc.gridy++;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 0);
		dialog.add(createButtonsPanel(), gbc);
		((JPanel) dialog.getContentPane()).setBorder(new EmptyBorder(yGap,
				xGap, yGap, xGap));
	}

	/**
	 * Create the message panel with a non-editable JTextPane and the icon of
	 * the dialog
	 * 
	 * @return the message panel with a non-editable JTextPane and the icon of
	 *         the dialog
	 */
	private JPanel createMessagePanel() {
		messagePane.setBorder(new EmptyBorder(0, 0, 0, 0));
		JTextPane tp = ((JTextPane) messagePane.getViewport().getView());
		tp.setEditable(false);
		tp.setOpaque(false);
		tp.putClientProperty("Synthetica.opaque", Boolean.valueOf(false));
		tp.setCaretPosition(0);

		JPanel messagePanel = new JPanel(new GridBagLayout()) {
			private static final long serialVersionUID = 8449172557508808235L;

			// Uses the icon label's current size, which is 0 before the first layout. The first
			// pack therefore gives 400 + 0 + 5 = 405; after layout a 32 px icon gives 437. Height
			// is the largest of the icon, 55 and the message; for example icon 32 and text 20 give
			// 55.
			public Dimension getPreferredSize() {
				int width = messageWidth + icon.getSize().width + xGap;
				int height = Math.max(icon.getPreferredSize().height, Math.max(
						messageHeight, messagePane.getPreferredSize().height));
				return new Dimension(width, height);
			}
		};

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		messagePanel.add(icon, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		int yInset = 0;
		// Centres a short message against a taller icon. For example icon 32 and text 16 give a
		// top inset of (32 - 16) / 2 = 8, and odd differences round down.
		if (icon.getPreferredSize().height > tp.getPreferredSize().height) {
			yInset = (icon.getPreferredSize().height - tp.getPreferredSize().height) / 2;
		}
		gbc.insets = new Insets(yInset, xGap, 0, 0);
		messagePanel.add(messagePane, gbc);
		return messagePanel;
	}

	/**
	 * Create the details panel with a non-editable JTextPane and a titled
	 * separator
	 * 
	 * @return the details panel with a non-editable JTextPane and a titled
	 *         separator
	 */
	private JPanel createDetailsPanel() {
		detailsPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		JTextPane tp = null;
		if (lineWrap) {
			tp = (JTextPane) detailsPane.getViewport().getView();
		} else {
			tp = (JTextPane) ((JPanel) detailsPane.getViewport().getView())
					.getComponent(0);
		}
		tp.setEditable(false);
		tp.setOpaque(false);
		tp.putClientProperty("Synthetica.opaque", Boolean.valueOf(false));
		tp.setCaretPosition(0);
		// Fixes the details pane at messageWidth by detailsHeight, 400 x 250 by default; larger
		// content scrolls.
		detailsPane.setPreferredSize(new Dimension(messageWidth, detailsHeight));

		JPanel detailsPanel = new JPanel(new BorderLayout());
		JXTitledSeparator titledSep = new JXTitledSeparator();
		titledSep.setHorizontalAlignment(SwingConstants.CENTER);
		titledSep.setTitle(UIManager.getString("DetailsDialog.details"));
		detailsPanel.add(titledSep, BorderLayout.NORTH);
		detailsPanel.add(detailsPane);
		// The bottom separator is added only when wrapping or when the viewport is at least as
		// wide as its content, so no horizontal scrollbar is showing. On a pane not yet laid out
		// the viewport width is 0, so the separator appears only on a rebuild after layout, such
		// as the resize rebuild.
		if (lineWrap
				|| detailsPane.getViewport().getSize().width >= detailsPane
						.getViewport().getPreferredSize().width) {
			detailsPanel.add(new JSeparator(SwingConstants.HORIZONTAL),
					BorderLayout.SOUTH);
		}
		return detailsPanel;
	}

	/**
	 * Create the button panel with the OK-Button on the left and the
	 * Details-Button on the right
	 * 
	 * @return the button panel with the OK-Button on the left and the
	 *         Details-Button on the right
	 */
	private JPanel createButtonsPanel() {
		JButton okButton = new JButton(
				UIManager.getString("DetailsDialog.okButton"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		JButton detailsButton = null;
		if (details) {
			detailsButton = new JButton(
					UIManager.getString("DetailsDialog.detailsButtonClose"));
		} else {
			detailsButton = new JButton(
					UIManager.getString("DetailsDialog.detailsButtonOpen"));
		}
		detailsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Toggling rebuilds the layout and packs to the new preferred size. If the size
				// changes, pack also fires componentResized, which rebuilds once more.
				details = !details;
				addComponents();
				dialog.pack();
			}
		});
		SpringLayout sl = new SpringLayout();
		JPanel buttonPanel = new JPanel(sl);
		buttonPanel.add(okButton);
		buttonPanel.add(detailsButton);

		// The Details button is pinned to the panel's right edge, and OK sits xGap to its left, so
		// both are right-aligned.
		sl.putConstraint(SpringLayout.EAST, detailsButton, 0,
				SpringLayout.EAST, buttonPanel);
		sl.putConstraint(SpringLayout.EAST, okButton, -xGap,
				SpringLayout.WEST, detailsButton);

		// Both buttons get the width of the wider one, and width adds that width plus xGap per
		// button. For example widths 60 and 80 give 2 * (80 + 5) = 170.
		int width = 0;
		Spring maxWidth = Spring.constant(0);
		for (Component comp : buttonPanel.getComponents()) {
			maxWidth = Spring.max(maxWidth, sl.getConstraints(comp).getWidth());
		}
		for (Component comp : buttonPanel.getComponents()) {
			sl.getConstraints(comp).setWidth(maxWidth);
			width += maxWidth.getMinimumValue() + xGap;
		}
		Dimension size = null;
		Border border = buttonPanel.getBorder();
		if (border != null) {
			width += (border.getBorderInsets(buttonPanel).left + border
					.getBorderInsets(buttonPanel).right - xGap);
			int height = okButton.getPreferredSize().height
					+ border.getBorderInsets(buttonPanel).top
					+ border.getBorderInsets(buttonPanel).bottom;
			size = new Dimension(width, height);
		} else {
			size = new Dimension(width, okButton.getPreferredSize().height);
		}
		// SpringLayout has no constraints on the panel's own edges here, so the panel's size is
		// set explicitly. The minimum keeps GridBagLayout from shrinking the buttons.
		buttonPanel.setPreferredSize(size);
		buttonPanel.setMinimumSize(size);
		return buttonPanel;
	}

	/**
	 * Sets the title for the Dialog
	 * 
	 * @param title
	 *            the title for the Dialog
	 */
	public void setTitle(String title) {
		dialog.setTitle(title);
	}

	/**
	 * Returns the title for the dialog
	 * 
	 * @return the title for the dialog
	 */
	public String getTitle() {
		return dialog.getTitle();
	}

	/**
	 * sets the given message as the JTextPane's content. If the message starts
	 * with the String &quot;<HTML>&quot; the content type is changed into
	 * &quot;text/html&quot;.
	 * 
	 * @param message
	 *            the message for the main component
	 */
	public void setMessage(String message) {
		JTextPane tp = ((JTextPane) messagePane.getViewport().getView());
		// message must be non-null. The prefix check ignores case but not leading whitespace. Once
		// switched to HTML the pane is never switched back here, so later plain text is also set
		// as HTML.
		if (message.toUpperCase().startsWith("<HTML>")) {
			tp.setEditorKit(new HTMLEditorKit());
			tp.setContentType("text/html");
		}
		tp.setText(message);
	}

	/**
	 * Returns the text from the JTextPane of the main component
	 * 
	 * @return the text from the JTextPane of the main component
	 */
	public String getMessage() {
		return ((JTextPane) messagePane.getViewport().getView()).getText();
	}

	/**
	 * sets the JTextPane's content. If the details string starts with the
	 * String &quot;<HTML>&quot; the content type is changed into
	 * &quot;text/html&quot;.
	 * 
	 * @param details
	 *            the details of the detailsPane
	 */
	public void setDetails(String details) {
		JTextPane tp = null;
		if (lineWrap) {
			tp = (JTextPane) detailsPane.getViewport().getView();
		} else {
			tp = (JTextPane) ((JPanel) detailsPane.getViewport().getView())
					.getComponent(0);
		}
		// Same rules as setMessage: details must be non-null, and the HTML kit stays once set.
		if (details.toUpperCase().startsWith("<HTML>")) {
			tp.setEditorKit(new HTMLEditorKit());
			tp.setContentType("text/html");
		}
		tp.setText(details);
	}

	/**
	 * returns the text from the details JTextPane
	 * 
	 * @return the text from the details JTextPane
	 */
	public String getDetails() {
		if (lineWrap) {
			return ((JTextPane) detailsPane.getViewport().getView()).getText();
		} else {
			return ((JTextPane) ((JPanel) detailsPane.getViewport().getView())
					.getComponent(0)).getText();
		}
	}

	/**
	 * Sets an icon for the dialog
	 * 
	 * @param icon
	 *            sets an icon for the dialog
	 */
	public void setIcon(Icon icon) {
		this.icon.setIcon(icon);
	}

	/**
	 * Returns the icon of the dialog. If there is no icon, null is returned.
	 * 
	 * @return the icon of the dialog. If there is no icon, null is returned.
	 */
	public Icon getIcon() {
		return this.icon.getIcon();
	}

	/**
	 * Sets the dialog type. For a valid type, you can use the predefined values
	 * DetailsDialog.ERROR_TYPE or DetailsDialog.WARNING_TYPE or
	 * DetailsDialog.INFO_TYPE. The type influences the icon and the default
	 * title of the dialog.<br>
	 * If the icon is non-null, the setting of the dialog's type won't change
	 * that. Equally the setting of the title
	 * 
	 * @param type
	 */
	public void setType(int type) {
		// Any int is stored as given. Icon and title are filled in only when still unset, so
		// earlier setIcon or setTitle calls win, and a second setType keeps the first type's icon.
		this.type = type;
		if (type == INFO_TYPE) {
			if (icon.getIcon() == null) {
				setIcon(INFO_ICON);
			}
			if (getTitle() == null) {
				setTitle(UIManager.getString("DetailsDialog.infoTitle"));
			}
		} else if (type == WARNING_TYPE) {
			if (icon.getIcon() == null) {
				setIcon(WARNING_ICON);
			}
			if (getTitle() == null) {
				setTitle(UIManager.getString("DetailsDialog.warningTitle"));
			}
		} else if (type == ERROR_TYPE) {
			if (icon.getIcon() == null) {
				setIcon(ERROR_ICON);
			}
			if (getTitle() == null) {
				setTitle(UIManager.getString("DetailsDialog.errorTitle"));
			}
		} else {
			if (icon.getIcon() == null) {
				setIcon(null);
			}
		}
	}

	/**
	 * returns the dialog's type. The value UNKNOWN_TYPE means that a type has
	 * never been set.
	 * 
	 * @return UNKNOWN_TYPE, INFO_TYPE, WARNING_TYPE or ERROR_TYPE
	 */
	public int getType() {
		return this.type;
	}
}
