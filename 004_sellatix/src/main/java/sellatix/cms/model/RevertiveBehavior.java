/*
 * Holds a reversion mode and a reversion time as plain ints, with an enum view of the mode through
 * ReversionMode. Equality compares both values, and hashCode mixes the same two values.
 */
package sellatix.cms.model;

public class RevertiveBehavior implements IRevertiveBehavior
{
	protected int  reversionMode;
	protected int  reversionTime;

	public RevertiveBehavior() {}
	public RevertiveBehavior( int reversionMode, int reversionTime ) {
		this.reversionMode = reversionMode;
		this.reversionTime = reversionTime;
	}

	/**
	 * Builds a new object from the two int values, so later setter calls on either copy leave the
	 * other unchanged.
	 */
	public IRevertiveBehavior duplicate() {
		return new RevertiveBehavior( getReversionMode(), getReversionTime() );
	}

	public int getReversionMode()                     { return this.reversionMode;      }
	public IReversionMode getReversionModeEnum() { return ReversionMode.from_int(this.reversionMode); }
	public void setReversionMode(int reversionMode)   { this.reversionMode = reversionMode;   }
	public void setReversionModeEnum(ReversionMode reversionMode) { this.reversionMode = reversionMode.value(); }

	public int getReversionTime()                     { return this.reversionTime;      }
	public void setReversionTime(int reversionTime)   { this.reversionTime = reversionTime;   }

	/**
	 * Example: mode 1 and time 5 give 5*37 + 1*31 = 216.
	 */
	public int hashCode() { return reversionTime*37 + reversionMode*31; }

	public boolean equals( Object obj ) {
		boolean rc=false;
		// Any IRevertiveBehavior implementation with matching mode and time compares equal, not
		// only this class.
		if (obj instanceof IRevertiveBehavior) {
			IRevertiveBehavior that=(IRevertiveBehavior)obj;
			if (this.getReversionMode()==that.getReversionMode()
				&&
				this.getReversionTime()==that.getReversionTime() 
			) {
				rc=true;
			}
		}
		return rc;
	}

}
