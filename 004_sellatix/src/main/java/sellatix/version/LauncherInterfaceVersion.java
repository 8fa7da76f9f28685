/*
 * Reports the launcher's version as an InternalLayerVersion named launcher, built once in the
 * constructor from the system Ngrp's full version string. The newer-than and same-version checks
 * cast the other interface's version to InternalLayerVersion and use its compareTo. Compatibility
 * is decided only for core jar names.
 */
package sellatix.version;

import com.cisco.ctc.core.ClassLoaderManager;
import com.cisco.ctc.core.IClassLoaderManager;

public class LauncherInterfaceVersion extends AbstractInterfaceVersion
	{
	public static final Class   ME  = LauncherInterfaceVersion.class;
	private static final IClassLoaderManager clm = ClassLoaderManager.instance(); 
	private InternalLayerVersion version;

	public LauncherInterfaceVersion()
		{
		final String version = clm.getSystemNgrp().getFullVersionFormat();
		this.version = new InternalLayerVersion( InternalLayerVersion.LAUNCHER, version );
		}
	
	public Object getVersion()
		{ return this.version; }
	
	public IBuildInformation getBuildInformation()
		{

		// Returns a fresh BuildInformation on each call, read from the launcher manifest.
		return new BuildInformation();
		}
	
	public boolean isNewerThan( AbstractInterfaceVersion intf )
		throws InvalidScopeException
		{
		// The other interface must return an InternalLayerVersion from getVersion, or this cast
		// throws ClassCastException.
		InternalLayerVersion vers = (InternalLayerVersion)intf.getVersion();
		@SuppressWarnings("unchecked")
		boolean val = (this.version.compareTo( vers) > 0 );
		return val;
		}
	
	public boolean isSameVersionAs( AbstractInterfaceVersion intf )
		throws InvalidScopeException
		{
		InternalLayerVersion vers = (InternalLayerVersion)intf.getVersion();
		@SuppressWarnings("unchecked")
		boolean val = (0 == this.version.compareTo( vers ));
		return val;
		}

    // only core jars get a definite answer; all others stay UNKNOWN
    public Compatibility getCompatibilityWith(AbstractInterfaceVersion intf)
    	{
        InternalLayerVersion vers = (InternalLayerVersion)intf.getVersion();
        Compatibility compat = Compatibility.UNKNOWN;

        // Core jars must match exactly: a compareTo of 0 gives COMPATIBLE, and anything else gives
        // INCOMPATIBLE.
        if(vers.isCoreJarFile())
        	{
                @SuppressWarnings("unchecked")
                boolean val = (0 == this.version.compareTo( vers ));
                if(val)
                        compat = Compatibility.COMPATIBLE;
                else
                        compat = Compatibility.INCOMPATIBLE;
	        }
        return compat;
    	}


	private final class BuildInformation extends AbstractJarBuildInformation
		{
		/**
		 * Uses the launcher manifest.
		 */
		public BuildInformation()
			{
			super( AbstractJarBuildInformation.LAUNCHER_MANIFEST);
			}
		}
	}
