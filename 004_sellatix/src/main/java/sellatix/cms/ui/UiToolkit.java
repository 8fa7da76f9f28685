package sellatix.cms.ui;

import sellatix.cms.model.INodeHelper;
import sellatix.cms.model.NodeHelper;
import sellatix.util.gui.StatusBar;

import com.cisco.ctc.CtcApplication;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;

public class UiToolkit implements IUiToolkit 
{
	// Guest Panes =================================================
	public JComponent getGuestPane(int which)
	{
		// Passing null means the guest pane is not tied to a tabbed view.
		return DefaultGuestPaneFactory.instance().getGuestPane(which, null);
	}

	public JComponent getGuestPane(int which, TabbedView tv)
	{
		return DefaultGuestPaneFactory.instance().getGuestPane(which, tv);
	}

	public JDialog getGuestDialog(int which, Component parent, 
		Object extraData[])
	{
		return DefaultGuestPaneFactory.instance().getGuestDialog(which, 
			parent, extraData);
	}

	// Main frame stuff ===============================================
	// Cursor ----------------------------------------------------
	public void setCursor(int cursorType)
	{
		// The main panel may not exist yet or anymore, so every main-frame call here does nothing,
		// or returns null or false, when it is null.
		MainPanel mp = CtcApplication.instance().getMainPanel();
		if (mp != null)
			mp.setCursor(new Cursor(cursorType));
	}

	// Menu Bar --------------------------------------------------
	public JMenuBar getMenuBar()
	{
		MainPanel mp = CtcApplication.instance().getMainPanel();
		JMenuBar jmb = null;

		if (mp != null)
			jmb = mp.getJMenuBar();
		return(jmb);
	}

	// Tool Bar --------------------------------------------------
	public JToolBar getToolBar()
	{
		MainPanel mp = CtcApplication.instance().getMainPanel();
		JToolBar jbar = null;

		if (mp != null)
			jbar = mp.getJToolBar();
		return(jbar);
	}

	// Status Bar  -------------------------------------------------------------------------
	// StatusBar operations
	/**
	 *  Add this item into the status bar, removing existing items
	 */
	public void addItemToSB(JComponent item)
	{
		StatusBar.instance().addItem(item);
	}

	/**
	 *  append this item into the status bar, removing nothing
	 */
	public void appendItemToSB(JComponent item)
	{
		StatusBar.instance().appendItem(item);
	}

	/**
	 *  Add this item into the status bar, removing it after a 
	 *  preset amount of time.
	 */
	public void addItemToSBWithTimedRemoval(JComponent item)
	{
		StatusBar.instance().addItemWithTimedRemoval(item);
	}

	/**
	 *  Offers text in the status bar, replacing existing text
	 *  and removing it after a preset amount of time.
	 */
	public void setSBTextWithTimedRemoval(String text)
	{
		StatusBar.instance().setTextWithTimedRemoval(text);
	}

	/**
	 *  Offers text in the status bar, replacing existing text
	 */
	public void setSBText(String text)
	{
		StatusBar.instance().setText(text);
	}

	/**
	 *  Removes this item from the status bar, if present
	 */
	public void removeItemFromSB(JComponent item)
	{
		StatusBar.instance().removeItem(item);
	}


	// Application frame --------------------------------------------
	public Frame getApplicationFrame()
	{
		return(CtcApplication.instance().getMainPanel());
	}

	public void setApplicationTitle(String title)
	{
		MainPanel mp = CtcApplication.instance().getMainPanel();
		if (mp != null) 
			mp.setTitle(title);
	}	

	public void showStatusBar(boolean onoff)
	{
		MainPanel mp = CtcApplication.instance().getMainPanel();

		if (mp != null) 
			mp.showStatusBar(onoff);
	}

	public void showToolBar(boolean onoff)
	{
		MainPanel mp = CtcApplication.instance().getMainPanel();

		if (mp != null) 
			mp.showToolBar(onoff);
	}
	
	// Utils / Other  -------------------------------------------------------------------------
	public boolean isModalVisible()
	{
		MainPanel mp = CtcApplication.instance().getMainPanel();

		if (mp == null) return(false); 
		
		// Only dialogs owned by the main panel are checked; a modal dialog with another owner is
		// not found.
		Window[] ws = mp.getOwnedWindows();	
		for (int i = 0; i < ws.length; i++)
		{
			Window w = ws[i];
			if (w.isVisible() && w instanceof Dialog)
			{
				Dialog d = (Dialog)w;
				if (d.isModal())
					return(true);
			}
		}
		return(false);
	}

	public boolean isSysOutBlocking()
	{
		// Always false; the look-and-feel check does not change the result.
		// The Windows look and feel ships only with Windows JDKs, so it is looked up by name.
		LookAndFeel looky = null;
		try {
			looky = (LookAndFeel) Class.forName("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")
				.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
		}
		boolean ok = looky != null && looky.isSupportedLookAndFeel();
		if (ok)
			return(false);
		else
			return(false);
	}

	public  IApplicationMenus getApplicationMenus()
	{
		IApplicationMenus ret = null;
		MainPanel mp = CtcApplication.instance().getMainPanel();

		if (mp != null) 
			ret = mp.getApplicationMenus();
		return(ret);
	}

	/**
	 * Assumes the panel's first child is a split pane whose left part is another split pane; any
	 * other layout throws ClassCastException. The same panel is returned.
	 */
	public JPanel addNetworkExplorer(JPanel mainInstancePanel)
	{
		JPanel ret = mainInstancePanel;
		JSplitPane topRows = (JSplitPane)mainInstancePanel.getComponent(0);
		JSplitPane SummaryTree = (JSplitPane)topRows.getLeftComponent();
		JComponent tabbedPane =(JComponent)topRows.getRightComponent();

		JComponent summary = (JComponent)SummaryTree.getRightComponent();
		JComponent tree = (JComponent)SummaryTree.getLeftComponent();

		// guest pane 13 is the network explorer
		JPanel networkExplorer = (JPanel)getGuestPane(13);

		// If the left component is already a tabbed pane, the explorer was added before, so
		// calling this again adds nothing.
		if (!(tree instanceof JTabbedPane))
		{
			// It was the tree
			JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP);
			tabs.addTab("Summary", tree);
			tabs.addTab("Network Explorer", networkExplorer);
			SummaryTree.setLeftComponent(tabs);
		}

		return(ret);
	}

	// Constructor  -------------------------------------------------------------------------
	private UiToolkit() {}
	private static UiToolkit instance = new UiToolkit();

	/**
	 * After this, instance() returns null until the class is loaded again.
	 */
	public static void destroy()
	{
		instance = null;
	}

	public static final UiToolkit instance()
    { 
		return instance;
	}

	// Net Guest specific
	public INodeHelper getNodeHelper()
	{
		return(NodeHelper.getInstance()); 
	}

}
