package com.obmevel.util;

/**
 * version comparison -- probably should be merged w VersionInfo.
 *
 */
public class Version {
	private int major = 0;
	private int minor = 0;
	private int build = 0;
	
	public Version() {		
	}
	
	public Version (String version){
		parse (version);
	}
	
	public void parse(String version){
		this.major = VersionInfo.getMajor(version);
		this.minor = VersionInfo.getMinor(version);
		this.build = VersionInfo.getBuild(version);	
	}
	
	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getBuild() {
		return build;
	}
	
	// provide greater than Major and Minor Comparison.
	// Takes a parameter to optionally compare build 
	
	/**
	 * 
	 * @param ver
	 * @param ignoreBuild
	 * @return -1 for <code>this < ver</code>, 0 for ==, 1 for <code>this > ver</code>;
	 * the build is not compared when <code>ignoreBuild == true</code>
	 */
	public int compareVersion(Version ver, boolean ignoreBuild) {
		int result = 0;
		
		// Major is compared first, then minor, then build; the first difference decides the
		// result.
		if (this.getMajor() != ver.getMajor()){
			result = this.getMajor() > ver.getMajor() ? 1 : -1;
		}else if (this.getMinor() != ver.getMinor()){
			result = this.getMinor() > ver.getMinor() ? 1 : -1;						
		}else if (!ignoreBuild && this.getBuild() != ver.getBuild()){
			result = this.getBuild() > ver.getBuild() ? 1 : -1;						
		}

		return result;
	}

	
}
