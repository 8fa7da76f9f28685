package com.ixroren.wallcooler.core;

import com.obmevel.util.xml.XmlSerializable;

/**
 * A settings section of the service that also reaches the service's other parts through its
 * configuration.
 */
public abstract class CoreBase implements XmlSerializable {

	/** The service's configuration (the one that holds this section). */
	public WallCoolerConfig getApplication() {
		return WallCoolerConfig.getInstance();
	}

	public WallCoolerConfig getConfig() {
		return getApplication();
	}
}
