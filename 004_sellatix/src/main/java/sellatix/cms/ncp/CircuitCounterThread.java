package sellatix.cms.ncp;

/** This class dumps the circuit count every given amount of time (in milliseconds).
 */
public class CircuitCounterThread extends  Thread
{
  private boolean circuitCounterEnabled = false;
  /**
   * Sleep period in ms; the thread waits before it dumps a count for the first time.
   */
  private int circuitCounterSleepTime = 10000;  // 10 seconds default

  /** Constructor that sets the timer delay.
   * @param delay amount of time in milliseconds between executions of the thread
   */
  public CircuitCounterThread(int delay)
  {
    circuitCounterSleepTime = delay;
  }

  /** This method loops until cancelled and dumps the circuit count after every sleep period */
  public void run(){

    // Set here, so isEnabled is false until run starts.
    circuitCounterEnabled = true;

    while(circuitCounterEnabled)
    {
      try
      {
        // A new timer value takes effect on the next sleep.
        sleep(circuitCounterSleepTime);

        // Checked again so that a cancel during the sleep skips the last dump.
        if(circuitCounterEnabled)
        {
          NetCircuitManager.instance().dumpCircuitCount();
        }
      }
      catch(Exception e) {  }  
    }

  }

  /** set custom timer for how often to display circuit count info
   * @param delay amount of time in milliseconds between executions of the thread
   */
  public void setTimer(int delay)
  {
    circuitCounterSleepTime = delay;
  }

  /** cancel thread */
  public void cancel()
  {
    circuitCounterEnabled = false;
  }

  /* returns true if thread is running */
  public boolean isEnabled()
  { return circuitCounterEnabled;}
}
