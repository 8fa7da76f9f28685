package com.cisco.ctc.core;

/**
 * @see #REQUIRED
 * @see #OPTIONAL_TRY_DOWNLOAD
 * @see #OPTIONAL
 */
public interface INameVersion
{
    /**
     * Presence types returned by getPresenceType.
     */
    public final static int REQUIRED = 0;

    public final static int OPTIONAL_TRY_DOWNLOAD = 1;

    public final static int OPTIONAL = 2;

    public String getName ();

    public String getVersion ();

    public String getLicenseInfo ();

    /**
     * @return <code>REQUIRED</code>, <code>OPTIONAL_TRY_DOWNLOAD</code> or
     *         <code>OPTIONAL</code> if this <code>INameVersion</code> is
     *         required, optional but should be downloaded by default or
     *         optional and should never be automatically downloaded by default.
     */
    public int getPresenceType ();

    /**
     * True when name matches this entry's name in either of its forms.
     */
    public boolean equalsEither( String name );
}
