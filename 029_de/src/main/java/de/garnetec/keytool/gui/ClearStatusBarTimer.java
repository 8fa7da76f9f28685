package de.garnetec.keytool.gui;

import de.garnetec.keytool.gui.interfaces.StatusLoggerIf;

/** Thread that clears a part of the status bar after a timeout
 * 
 */
class ClearStatusBarTimer 
	extends Thread
{
	/** ID: the message part */
	public static final int ID_MESSAGE = 0;
	
	/** ID: the progress status part */
	public static final int ID_PROGRESSSTATUS = 1;
	
	boolean loop = true;
	StatusLoggerIf statusLogger;
	/**
	 * run ticks every 100 ms. Despite its name, timeInSec counts ticks: setTime(3) stores 30,
	 * about 3 seconds. Negative values mean idle.
	 */
	int statusPart = ID_PROGRESSSTATUS;
	
	/** The time in 100ms till activation */
	int timeInSec = -1;
	
	/** constructor 
	 * 
	 * @param statusPart the id of the status bar part
	 */
	public ClearStatusBarTimer(StatusLoggerIf statusLogger, int statusPart)
	{
		this.statusLogger = statusLogger;
		this.statusPart = statusPart;
	}
	
	/** the main loop */
	public void run()
	{
		while (loop)
		{
			try
			{
				// The class object is the lock shared with setTime, across all instances.
				synchronized (getClass())
				{
					if (timeInSec > 0)
					{
						timeInSec --;
					}
					else if (timeInSec == 0)
					{
						if (statusPart == ID_MESSAGE)
						{
							// The message part is cleared to " ", the progress part to "".
							statusLogger.showMessage(" ", -1);
						}
						else if (statusPart == ID_PROGRESSSTATUS)
						{
							statusLogger.setProgressStatus("", -1);
						}
						timeInSec = -1;
					}
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			try
			{
				sleep(100);
			}
			catch (InterruptedException ex){}
		}
	}
	
	/** sets the time in seconds
	 * 
	 * @param time the new time in sec
	 */
	public synchronized void setTime(int time)
	{
		synchronized (getClass())
		{
			timeInSec = time * 10;
		}
	}
	
	/** stop the clear timer */
	public void stopThread()
	{
		// -1 becomes -10, which is neither positive nor 0, so no pending clear fires.
		setTime(-1);
		loop = false;
	}

}
