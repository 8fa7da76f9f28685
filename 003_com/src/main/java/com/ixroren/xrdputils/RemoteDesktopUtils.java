package com.ixroren.xrdputils;

/**
 * JNI bridge to the native xrdputils library, which is loaded once when the class is first used.
 */
public class RemoteDesktopUtils
{
	static
	{
		// Without the library (any host but Windows) the class still loads; each native call
		// then throws UnsatisfiedLinkError.
		try {
			System.loadLibrary("xrdputils");
		} catch (UnsatisfiedLinkError e) {
			System.err.println("RemoteDesktopUtils: native library xrdputils not present");
		}
	}
	
	/**
	 * Suggested size for the buffer passed to getFileIconData.
	 */
	public static final int	ICON_BUFFER_SIZE		= 4096;
	
	// RemoteDesktop methods
	public native boolean			isAvailable();
	public native boolean			isEnabled();
	public native int				setEnabled(boolean enable);
	
	// File methods
	public native String            getFileType(String name);
	public native String            getFileDisplayName(String name);
	public native int               getFileIconIndex(String name);
	public native int               getFileIconData(byte[] data, String name);
}
