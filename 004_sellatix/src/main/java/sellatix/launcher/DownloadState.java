package sellatix.launcher;

import java.util.Observable;
import java.util.Observer;

/**
 * Download progress model. It is observed by views and can itself observe a source that publishes
 * Long positions.
 */
public class DownloadState extends Observable implements Observer 
{
	// Default guess for the total download size, raised by setMaximum()
	private long _hardcodedMax = 9300000L;
	
	static public final long CURRENT_AT_MAX_INDICATION = Long.MAX_VALUE;

	private String _src;
	
	private long _cur;
	private long _max;
	
	public DownloadState(String src)
	{
		reset(src);
	}
	
	public void reset(String src, long max)
	{
		_cur = 0;
		_max = max;
		_src = src;
		setChanged();
		this.notifyObservers(src);
	}
	
	/**
	 * Unlike reset(src, max), this version does not notify observers.
	 */
	public void reset(String src)
	{
		_src = src;
		_cur = 0;
		_max = _hardcodedMax;
	}
	
	public long getCurrent()
	{
		return _cur;
	}

	public int getPercent()
	{
		// A zero maximum counts as complete, which avoids dividing by zero. Otherwise, cur=4650000
		// with max=9300000 gives 50.
		if (_max == 0)
			return 100;
		else
			return (int)((_cur*100) / _max);
	}
	
	public long getMaximum()
	{
		return _max;
	}
	
	public void setMaximum(long max)
	{
		// Sets _max even if it is lower than _hardcodedMax. Only the default ratchets upward.
		_max = max;
		if (_max > _hardcodedMax)
			_hardcodedMax = _max;
	}
	
	// Advances the current value by the given amount
	public void doStep(long appendage)
	{
		doAbsolute(new Long(_cur + appendage));
	}
	
	// Sets the current value; CURRENT_AT_MAX_INDICATION pegs it to the maximum,
	// and a value beyond the maximum raises the maximum.
	public void doAbsolute(Long updatedCur)
	{
		if (updatedCur == null)
			return;

		_cur = updatedCur.longValue();
		
		if (_cur == CURRENT_AT_MAX_INDICATION)
		{
			_cur = _max;
			updatedCur = new Long(_cur);
		}
		else
		{
			if (_cur > _max)
				_max = _cur + 1;
		}
		setChanged();
		notifyObservers(updatedCur);
	}
	
	// Convenience method to avoid boxing on the caller's end.	
	public void doAbsolute(long updatedCur)
	{
		doAbsolute(new Long(updatedCur));
	}
	
	// Marks the download as complete
	public void doFinalStep()
	{
		_cur = _max;
		// The step of 0 re-runs doAbsolute, so observers are notified with cur == max and the view
		// closes.
		doStep(0);
	}
	
	// Marks the download as complete; returns the previous current value minus
	// 'underburst' when 'underburst' is positive, otherwise 0
	public int doFinalStep(long underburst)
	{
		int returnVal = 0;
		
		long overburst = _cur;
		_cur = _max;
		doStep(0);
		if (underburst > 0)
			returnVal = (int) (overburst - underburst);
		
		return returnVal;
	}
	
	// Name of the download source (e.g. for messaging purposes)
	public String sourceName()
	{
		return _src;
	}

	public void update(Observable obs, Object arg)
	{
	    
		if (arg instanceof Long)
		{
			doAbsolute((Long) arg);
		}
	}

	public String toString()
	{
		return "cur: " + _cur + " - max: " + _max;
	}

}
