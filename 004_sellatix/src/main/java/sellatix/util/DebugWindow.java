package sellatix.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import javax.swing.Box;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;

public class DebugWindow extends JFrame implements ActionListener, WindowListener, MouseListener
{
	private PrintStream writer;
	private DebugManager dbm;
	private JTextArea area = new JTextArea(20, 80);
	private JComboBox input = new JComboBox();
	private JCheckBox addDiagCB = new JCheckBox("Add Diagnostic Dump");
	private JCheckBox addExceptCB = new JCheckBox("Add Exceptions Dump");
	private ComboBoxEditor editor = input.getEditor();
	private JButton clearButton = new JButton("Clear");
	private JButton saveButton = new JButton("Save...");
	private ScrollerWriter sw = new ScrollerWriter();
	private ScrollerDispatcher scrollerd = new ScrollerDispatcher();
	private int hiWater;
	private JPopupMenu popup = new JPopupMenu();
	private JMenuItem itemBufferSize = new JMenuItem("");
	private JMenuItem itemMore = new JMenuItem("Double buffer size");
	private JMenuItem itemLess = new JMenuItem("Half buffer size");
	private JCheckBoxMenuItem itemBootDB;
	private JCheckBoxMenuItem itemScroll = new JCheckBoxMenuItem("Auto Scroll", true);
	
	private static String debugWindowName = "CTC Debug Window";
	private static final String BOOT_DEBUG_NAME = "boot.debug.name"; 
	private static DebugWindow _instance;

	// Constants used in the preferences.
	private static final String PREF_CTC = "ctc.dbgwin"; 
	private static final String PREF_PATH = "ctc";
	
	// Name of the property
	private static final String PREF_BOOT_DEBUG = "boot.debug";
	
	// X coordinate of window
	private static final String PREF_X = "x";
	// Default X coordinate of window
	private static final int DEFAULT_X = 20;
	
	// Y coordinate of window
	private static final String PREF_Y = "y";
	// Default Y coordinate of window
	private static final int DEFAULT_Y = 20;
	
	// Width of window
	private static final String PREF_W = "w";
	// Default width of window
	private static final int DEFAULT_W = 640;
	
	// Height of window
	private static final String PREF_H = "h";
	// Default height of window
	private static final int DEFAULT_H = 425;
	
	// Max number of lines kept in the text area.
	private static final String PREF_HIWATER = "hiwater";
	// Default max number of lines kept in the text area.
	private static final int DEFAULT_HIWATER = 32000;
	// Lowest allowed max number of lines.
	private static final int MIN_HIWATER = 1000;
	
	// Millisec for the scroller timer.
	private static final int SCROLL_TIMER = 500;
	
	// Instantiate a new DebugWindow.
	private DebugWindow(String s)
	{
		super(s);
		
		// Set up output streams.
		dbm = DebugManager.instance();
		writer = new PrintStream(new DbgOutputStream());
		dbm.addPrintStream(writer);
		
		// Set up the scrolling text area
		Container c = getContentPane();
		JScrollPane sp = new JScrollPane(area);
		sp.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
		c.setLayout(new BorderLayout());
		c.add(sp);
		c.add(input, BorderLayout.NORTH);
		area.setEditable(false);
		input.setEditable(true);
		// Set up the section on the window that holds the save options and buttons. 
		Box southBox = Box.createHorizontalBox();
		southBox.add(new JLabel("Save Options: "));
		southBox.add(addDiagCB);
		southBox.add(addExceptCB);
		southBox.add(Box.createHorizontalGlue());
		southBox.add(saveButton);
		southBox.add(Box.createVerticalStrut(40));
		southBox.add(clearButton);
		southBox.add(Box.createHorizontalGlue());
		c.add(southBox, BorderLayout.SOUTH);
		
		// Add the buttons to the action listener.
		clearButton.addActionListener(this);
		saveButton.addActionListener(this);
		
		area.setFont(new Font("Monospaced", Font.PLAIN, 12));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(this);
		
		// Add a action listener the editor text field.
		editor.addActionListener(this);
		// Change the color of the background of the window.
		area.setBackground(new Color(240, 240, 255));

		// Set up the preferences
		Preferences p = Preferences.instance();
		// Called before the menu is built, so the size label text is already set.
		setBufferSize(p.getInt(PREF_CTC, PREF_HIWATER, DEFAULT_HIWATER));
		boolean bootDebug = p.getBoolean(PREF_PATH, PREF_BOOT_DEBUG, false);
		itemBootDB = new JCheckBoxMenuItem("Boot Debug", bootDebug);
		
		// Set up the pop-up menu
		addMenuItem(itemBufferSize);
		popup.addSeparator();
		addMenuItem(itemScroll);
		addMenuItem(itemMore);
		addMenuItem(itemLess);
		popup.addSeparator();
		addMenuItem(itemBootDB);

		// Init the command history.
		initComboCommand();
		area.addMouseListener(this);
		// Start the timer that will scroll the window periodically.
		scrollerd.start();
	}

	// Initialize the command history list on the window. 
	private void initComboCommand()
	{
		// Read the contents of the command log.
		List l = dbm.loadHistory();
		ListIterator i = l.listIterator();
		// Cycle through the list of commands
		while(i.hasNext())
		{
			String s = (String)i.next();
			input.insertItemAt(s, input.getItemCount());
		}
	}

	// Add a menu item to the pop-up menu.
	private void addMenuItem(JMenuItem item)
	{
		popup.add(item);
		item.addActionListener(this);
	}
	
	// Instantiate a new DebugWindow if it has not been instantiated already, return the instance.
	public synchronized static DebugWindow instance()
	{
		if(_instance == null)
		{
			String title = debugWindowName;
			if(Preferences.instance().propertyExist(PREF_PATH, BOOT_DEBUG_NAME))
			{
				title = debugWindowName + " : " + Preferences.instance().getProperty(PREF_PATH, BOOT_DEBUG_NAME, "");
			}
			_instance = new DebugWindow(title);
		}
		return _instance;
	}

	// Output the value.
	private void output(String s)
	{
		sw.output(s);
	}

	// Output the value.
	private void output(char c)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(c);
		output(sb.toString());
	}

	// Output the value.
	private void output(byte b[], int off, int len)
	{
		output(new String(b, off, len));
	}

	// Dispose of the debug window.
	public synchronized void dispose()
	{
		dbm.removePrintStream(writer);
		scrollerd.dispose();
		super.dispose();
		_instance = null;
	}
	
	public static void main(String[] args)
	{
		DebugWindow dw = DebugWindow.instance();
		dw.display();
	}

	// Set the buffer size of the debug window.
	private void setBufferSize(int size)		// Buffer size.
	{
		// Sizes below MIN_HIWATER are raised to it, so halving never goes under 1000 lines.
		// Doubling is not capped.
		if(size < MIN_HIWATER) 
		{
			size = MIN_HIWATER;
		}
		hiWater = size;
		
		// Set the buffer size on the pop-up menu so the user can see it.
		itemBufferSize.setText("Max Buffer Size=" + hiWater + " lines");
	}
	
	// Display the debug window
	public void display()
	{
		// Size the window/dialog to fill its contents
		pack();
		
		try
		{
			// Set up the preferences
			Preferences p = Preferences.instance();
			int x = p.getInt(PREF_CTC, PREF_X, DEFAULT_X);
			int y = p.getInt(PREF_CTC, PREF_Y, DEFAULT_Y);
			int w = p.getInt(PREF_CTC, PREF_W, DEFAULT_W);
			int h = p.getInt(PREF_CTC, PREF_H, DEFAULT_H);

			// Get the size of the window
			Dimension d = getSize();
			
			// Set the width and height to that of the current window size just in case the
			// returned value from the preferences is 0.
			if(w == 0)
			{
				w = d.width;
			}

			if(h == 0)
			{
				h = d.height;
			}
			
			// Set the bounds of the window
			setBounds(x,y,w,h);
		}
		// Eat all the exceptions.
		catch(Exception e) {}
		
		// Show the window.
		show();
	}

	public void actionPerformed(ActionEvent event)
	{
		// Get the object that generated the event.
		Object o = event.getSource();
		
		// Check if the event is generated from the editor text field.
		if(o == editor.getEditorComponent())	
		{
			// Get the item in the text field.
			String s = (String)editor.getItem();
			// Empty the field
			editor.setItem("");
			// Add the command to the list of previously entered commands.
			String top = (String)input.getItemAt(0);
			// If the command being added doesn't match the previous command, add command at the top 
			// of the list.
			if(top == null || !top.equals(s))
			{
				input.insertItemAt(s, 0);
				input.setSelectedIndex(0);
			}
			// Output the command entered to the window.
			output(s + "\n");
			// Execute the command.
			dbm.exec(s);
		}
		// check if the event was generated from the clear button
		else if(o == clearButton)	
		{
			// Locks the area like the writer does, so clearing does not interleave with appends or
			// trims.
			synchronized(area)
			{
				area.setText("");
			}
		}
		// Check if the event was generated from the save button.
		else if(o == saveButton)
		{
			save();
		}
		else if(o == itemMore)
		{
			setBufferSize(hiWater * 2);
		}
		else if(o == itemLess)
		{
			setBufferSize(hiWater / 2);
		}
		else if(o == itemBootDB)
		{
			Preferences.instance().setBoolean(PREF_PATH, PREF_BOOT_DEBUG, itemBootDB.isSelected());
		}
		// Return the focus to the command field.
		input.requestFocus();
	}

	// Treats writing to the debug window as a output stream.
	class DbgOutputStream extends OutputStream
	{
		// Write the value to the debug window.
		public void write(int c) throws IOException
		{
			output((char)c);
		}
		
		// Write the value to the debug window.
		public void write(byte b[], int off, int len) throws IOException
		{
			output(b, off, len);
		}
	}

	public void windowOpened(WindowEvent we)
	{
	    input.requestFocus();
	}

	public void windowClosing(WindowEvent we) {}
	
	public void windowClosed(WindowEvent we)
	{
		// Initialize the preferences
		Preferences p =	Preferences.instance();
		// Get the size and location of the window
		Rectangle r = getBounds();
		// Save the bounds of the window.
		p.setInt(PREF_CTC, PREF_X, r.x);
		p.setInt(PREF_CTC, PREF_Y, r.y);
		p.setInt(PREF_CTC, PREF_W, r.width);
		p.setInt(PREF_CTC, PREF_H, r.height);
		// Save the preference for the buffer size
		p.setInt(PREF_CTC, PREF_HIWATER, hiWater);
	}
	
	public void windowIconified(WindowEvent we) {}
	public void windowDeiconified(WindowEvent we) {}
	
	public void windowActivated(WindowEvent we)
	{
	    // Set the focus on the command field.
	    input.requestFocus();
	}
	
	public void windowDeactivated(WindowEvent we) {}

	// Return the debug window as a PrintStream.
	public PrintStream getWriter()
	{
		return writer;
	}

	// Save the contents of the debug window to a file 
	private void save()
	{
		// Where to save to?
		JFileChooser chooser = new JFileChooser();
		File file;
		// The loop body always returns on its first pass; the loop only structures the early
		// exits.
		while (true)
		{
			// Next show the save dialog
			if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			{
				// User cancelled
				return;
			}
			// Get the selected file
			file = chooser.getSelectedFile();
			String filename = chooser.getSelectedFile().getAbsolutePath();
			// Left as CANCEL_OPTION when the file is new, which leads to a fresh write below.
			int choice = JOptionPane.CANCEL_OPTION;
			try
			{
				// Dispose of the chooser dialog manually
				Container cont = chooser.getTopLevelAncestor();
				if (cont instanceof JDialog)
				{
					JDialog dialog = (JDialog)cont;
					if (dialog != null)
					{
						dialog.getContentPane().removeAll();
						dialog.dispose();
					}
				}
			}
			catch (Exception simplyBurp) {}

			if (file.exists())
			{
				Object[] options = {"Overwrite", "Append", "Cancel"};
				choice = JOptionPane.showOptionDialog(this,
					"File " + filename + " already exists.\n" +
					"Do you want to replace it?","Saving Debug Log",
					JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, options, options[2]);
				// Closing the option dialog also counts as cancel, so its result of -1 returns here
				// just like Cancel.
				if (choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION)
				{
					// User cancelled
					return;
				}
			}
			PrintStream ps = null;
			try
			{
				// "Append" is the second option
				if (choice == JOptionPane.NO_OPTION)
				{
					ps = new PrintStream(new FileOutputStream(filename, true));
				}
				else
				{
					ps = new PrintStream(new FileOutputStream(filename, false));
				}
				// Add the date to the file
				SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				long now = System.currentTimeMillis();
				String sNow = df.format(new Date(now));
				ps.println("######################################");
				ps.println("#   " + sNow + "              #");
				ps.println("######################################");

				// Send debug output to the file instead of this window while dumping.
				dbm.removePrintStream(writer);
				dbm.addPrintStream(ps, false);

				if (addDiagCB.isSelected())
				{
					dbm.getRoot().dumpVitalMessages();
					dbm.getRoot().dumpDiag();
				}

				if (addExceptCB.isSelected())
				{
					// The System.out setting is saved and restored around the exceptions dump.
					boolean origBoolean = dbm.getExcToSysOut();
					// Temporarily turn off exceptions to System.out while dumping them.
					if (origBoolean)
					{
						dbm.setExcToSysOut(false);
					}
					dbm.getRoot().dumpExceptions();
					dbm.setExcToSysOut(origBoolean);
				}
				synchronized(area)
				{
					ps.println(area.getText());
				}
				ps.flush();

				// Then turn the print stream of this window back on again.
				dbm.removePrintStream(ps);
				dbm.addPrintStream(writer, false);
			}
			catch (FileNotFoundException e)
			{
				JOptionPane.showMessageDialog(this, "Unable to save to " + filename + "\n" + e.getMessage(),"Error Saving", JOptionPane.ERROR_MESSAGE);
				DebugManager.printStackTrace(e);
				return;
			}
			finally
			{
				if (ps != null)
				{
					ps.close();
				}
			}
			return;
		}
	}

	// DebugWindow scroller thread
	class ScrollerDispatcher extends Thread
	{
		// Only dispose when this value is true.
		private boolean disposed = false;
		
		// Create a new scroller.
		ScrollerDispatcher()
		{
			super("DebugWindow-Scroller");
		}

		// Run the scroller
		public void run()
		{
			while (!disposed)
			{
				try
				{
					// Make the thread sleep for a period of time.
					Thread.sleep(500);
				}
				catch (InterruptedException e) {}
				// Scroll the window.
				sw.forceScroll();
			}
		}

		// Dispose of the scroller.
		void dispose()
		{
			disposed = true;
		}
	}

	// Handles trimming the buffer (size set by setBufferSize) of text in the Debug window.
	class ScrollerWriter implements Runnable
	{
		private Rectangle r = new Rectangle(1, 1);
		private boolean invokeLaterQueued = false;
		private boolean scrollRequest = false;

		// If a scroll request has been made and the window is not being scrolled
		// queue a scroll request.
		void forceScroll()
		{
			// Appends only raise a flag. The scroller thread turns a raised flag into at most one
			// queued run per tick, however many appends came in meanwhile.
			if (scrollRequest)
			{
				if (!invokeLaterQueued)
				{
					invokeLaterQueued = true;
					SwingUtilities.invokeLater(this);
				}
				scrollRequest = false;
			}
		}

		// Output the value in value to the debug window.
		void output(String value)
		{
			synchronized (area)
			{
				area.append(value);
			}
			// Set after the append, so the next tick sees the new text.
			scrollRequest = true;
		}

		// Actually scrolls the window to the bottom of of the debug window.
		public void run()
		{
			synchronized (area)
			{
				// Trimming runs only here on the event thread, at most once per scroller tick, so
				// the area can grow past hiWater between ticks.
				if (area.getLineCount() > hiWater)
				{
					try
					{
						// Keeps the lines after the hiWater/2 line and replaces everything up to
						// it with a cut marker. With hiWater 32000, trimming starts once the area
						// passes 32000 lines and drops roughly the oldest 16000.
						int off = area.getLineEndOffset(hiWater / 2);
						area.replaceRange("--- cut ---\n", 0, off);
					}
					catch (BadLocationException ble) {}
				}
				if(itemScroll.isSelected())
				{
					// A one-pixel rectangle at the bottom edge of the area is enough to make the
					// viewport scroll to the end.
					r.setLocation(0, area.getHeight() - 1);
					area.scrollRectToVisible(r);
				}
			}
			// Cleared after the work is done, so forceScroll queues at most one pending run at a
			// time.
			invokeLaterQueued = false;
		}
	}

	public void mouseClicked(MouseEvent event)
	{
		displayPopup(event);
	}
	
	public void mousePressed(MouseEvent event)
	{
		displayPopup(event);
	}
	
	public void mouseReleased(MouseEvent event)
	{
		displayPopup(event);
	}
	
	public void mouseEntered(MouseEvent event) {}
	public void mouseExited(MouseEvent event) {}

	/**
	 * Checked on press, release and click, because the popup trigger fires on different events on
	 * different platforms.
	 */
	private void displayPopup(MouseEvent e)
	{
		if(e.isPopupTrigger())
		{
			popup.show(area, e.getX(), e.getY());
		}
	}
}
