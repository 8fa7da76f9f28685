/*
 * Runnable that checks once a second whether a path exists and ends the whole JVM with exit status
 * 88 the moment it is gone; it loops while stopped is false.
 */
package de.garnetec.keytool.gui;

import java.io.File;

class ExistanceChecker implements Runnable
{
  private String path    = "C:\\";
  private boolean stopped = false;
  File file = new File(path);

  public ExistanceChecker(String path)
  {
	assert(path != null): "ExistanceChecker: Path is null";  
    this.path = path;
    // Replaces the default File, so only the given path is watched.
    file = new File(path);
  }
  
  public void run()
  {
    while (! stopped)
    {
    	try
		{
    		if (! file.exists())
    		{
    			System.out.println("System terminated by missing lunching drive!");
    			System.exit(88);
    		}
		}
    	catch (Exception ex)
		{
    		ex.printStackTrace();
		}
    	try
		{
			Thread.sleep(1000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
    }
  }
}
