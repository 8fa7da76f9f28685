package de.garnetec.keytool.gui;

import com.jidesoft.status.ButtonStatusBarItem;

import javax.swing.ImageIcon;

/** Thread for blinking a status bar button
 * 
 */
class BlinkingButtonThread  extends Thread
{
	/**
	 * Swaps the two icons once per second until stoppBlinking. Stopping can take up to one second.
	 */
	ImageIcon blink1Icon = null;
	ImageIcon blink2Icon = null;
	ButtonStatusBarItem buttonStatusBarItem;
	boolean isBlinking = false;
	boolean stop = false;

	/** constructor */
	public BlinkingButtonThread(ButtonStatusBarItem button, String iconUrlBlink1, String iconUrlBlink2)
	{
		// get the icons
		blink1Icon = IconHandling.getInstance().getIcon(iconUrlBlink1);
		blink2Icon = IconHandling.getInstance().getIcon(iconUrlBlink2);
		buttonStatusBarItem = button;
	}
	
	/** returns true, if the thread is blinking
	 * 
	 * @return true, if the thread is blinking
	 */
	public boolean isBlinking()
	{
		return isBlinking;
	}
	
	/** the main loop oft the button blinker */
	public void run()
	{
		boolean useBlink1 = true;
		isBlinking = true;
		// stop is reset here, so a stoppBlinking call made before run starts has no effect.
		stop = false;
		while (! stop)
		{
			try
			{
				if (useBlink1)
				{
					buttonStatusBarItem.setIcon(blink1Icon);
				}
				else
				{
					buttonStatusBarItem.setIcon(blink2Icon);
				}
				useBlink1 = !useBlink1;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			try
			{
				// An interrupt does not end the loop; only stop does.
				sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
		isBlinking = false;
	}
	
	/** stops the blinking Thread */
	public void stoppBlinking()
	{
		stop = true;
	}
}
