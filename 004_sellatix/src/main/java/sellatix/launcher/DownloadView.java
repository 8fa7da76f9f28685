/*
 * Shows a progress window for a DownloadState it observes. Each notification is handed to the
 * Swing event thread, where doUpdate opens the window on the first update with current below
 * maximum, moves the bar, and tears everything down once current reaches maximum. fini() schedules
 * the same teardown, after which the cleared state stops the window from reopening.
 */
package sellatix.launcher;

import sellatix.util.KDebug;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class DownloadView implements Observer 
{
	public DownloadView(DownloadState ds)
	{
		if (db.on()) db.println("<init>");
		
		_state = ds;
		_frame = null;
		_pbar = null;
		_state.addObserver(this);
	}
	
	// Creates and shows the window with a message and a progress bar.
	private synchronized void init(String title, String message, long max)
	{
		if (db.on()) db.println("init title is " + title + " msg is " + message + " max is " + max);
		// A null _state means doFini already ran, so an Update still queued cannot reopen the
		// window.
		if ((_frame == null) && (_state != null))
		{
			_frame = new JFrame(title);
    
	    		JLabel txt = new JLabel("Downloading " + message + "...");
			_frame.getContentPane().add(txt, "North");
			
			// JProgressBar takes int bounds, so the long maximum is narrowed.
			_pbar = new JProgressBar(0, (int)max);
			_pbar.setStringPainted(true);
			_frame.getContentPane().add(_pbar, "Center");
			
			_frame.pack();
			center();
			_frame.setVisible(true);
		}
	}
	
	private void center()
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = _frame.getSize();
		// For example, a 1920-wide screen and a 400-wide frame give x = 760.
		int x = (screenSize.width - frameSize.width) / 2;
		int y = (screenSize.height - frameSize.height) / 2;
		_frame.setLocation(x, y);
	}
	
	private void update(long cur, long max)
	{
		if (db.on()) db.println("update cur is " + cur + " max is " + max);
		if (_pbar != null)
		{
			// The maximum can grow during a download, since DownloadState raises it when current
			// passes it.
			if (max != _pbar.getMaximum())
				_pbar.setMaximum((int)max);
			_pbar.setValue((int)cur);
		}
	}
	
	public synchronized void doFini()
	{
		if (db.on()) db.println("doFini");
		if (_state != null)
		{
			_state.deleteObserver((Observer)this);
			_state = null;
		}
		
		if (_frame != null)
		{
			_frame.dispose();
			
			_pbar = null;
			_frame = null;
		}
	}	
	
	private class Fini implements Runnable
	{
		Fini()	{}
		
		public void run()
		{
			doFini();
		}
	}
	
	public void fini()
	{
		SwingUtilities.invokeLater(new Fini());
	}
	
	private void doUpdate(DownloadState state)
	{
		long max = state.getMaximum();
		long cur = state.getCurrent();
		// Current at or above maximum, as after doFinalStep, ends the view.
		if (cur < max)
		{
			if (_frame == null)
				init("CTC Downloading", state.sourceName(), max);
			update(cur, max);
		}
		else
		{
				doFini();
		}
	}

	private class Update implements Runnable
	{
		DownloadState _state;

		Update(DownloadState state)	{ _state = state; }
		
		public void run()
		{
			doUpdate(_state);
		}
	}

	// GUI updates are run on the Swing event thread.
	public void update(Observable obs, Object arg)
	{
		// Assumes the subject is a DownloadState; its values are read when the task runs on the
		// event thread, not at notification time.
		SwingUtilities.invokeLater(new Update((DownloadState)obs));
	}
	
	public DownloadState getState()
	{
		return _state;
	}
	
	private static final KDebug db = new KDebug("DownloadView");
	private DownloadState _state;		// the subject that we observe
		
	private JFrame _frame;				// the window
	private JProgressBar _pbar;			// the stuff inside the window
}
