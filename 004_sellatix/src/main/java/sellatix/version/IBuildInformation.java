package sellatix.version;

import java.util.Date;

/**
 * Build information of a jar file.
 *
 */
public interface IBuildInformation {

	/**
	 * Returns the source type of the jar file described by this object.
	 * @return The source type for this jar file.
	 */
	public abstract String getSourceType();

	/**
	 * Returns the build time stamp in seconds since 1970.
	 */
	public abstract long getTimeStamp();

	/**
	 * Returns a Date object representing this build information's time
	 * (as opposed to the return of getTimeStamp() which is in seconds).
	 */
	public abstract Date getDate();

	/**
	 * Returns the path that the source code used to build the jar file
	 * is located.
	 * @return The source path for this jar file.
	 */
	public abstract String getBranchPath();

	/**
	 * returns the NGrp that is represented by this object.
	 */
	public abstract Ngrp getNgrp();
}
