/*
 * Prints whether native remote-desktop support is available and enabled, then flips the enabled
 * state and prints the native result.
 */
package com.ixroren.xrdputils.demo;

import com.ixroren.xrdputils.RemoteDesktopUtils;

public class RemoteDesktopDemo
{
	public static void runDiagnostics(String[] args)
	{
		RemoteDesktopUtils rdObject = new RemoteDesktopUtils();
		System.out.println("IsAvailable=" + rdObject.isAvailable());
		System.out.println("IsEnabled=" + rdObject.isEnabled());
		System.out.println("SetEnabled(" + !rdObject.isEnabled() + ")=" + rdObject.setEnabled(!rdObject.isEnabled()));
    }
}
