package sellatix.cms.ui;

import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * What screens ask of the main window: its frame and title, the busy cursor, the status bar
 * text, the tool and status bars, the explorer and the guest panes.
 */
public interface IUiToolkit {

	public Frame getApplicationFrame();

	public void setApplicationTitle(String title);

	/** @param cursorType a java.awt.Cursor type */
	public void setCursor(int cursorType);

	public void setSBText(String text);

	public void showStatusBar(boolean onoff);

	public void showToolBar(boolean onoff);

	public JPanel addNetworkExplorer(JPanel mainInstancePanel);

	public JComponent getGuestPane(int which);

	public JComponent getGuestPane(int which, TabbedView tv);
}
