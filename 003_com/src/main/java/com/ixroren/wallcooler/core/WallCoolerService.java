package com.ixroren.wallcooler.core;

import com.ixroren.wallcooler.jmx.JMXWallCoolerAgent;
import com.obmevel.util.Log;

/**
 * Starts the service: loads the settings and publishes the JMX agent the console connects to
 * (port in ./service.status).
 */
public class WallCoolerService {

	public static void main(String[] args) {
		WallCoolerConfig config = WallCoolerConfig.getInstance();
		config.load();
		if (!new JMXWallCoolerAgent().initialize()) {
			Log.error("JMX agent could not start on any port");
			System.exit(1);
		}
		Log.info("Service started");
	}
}
