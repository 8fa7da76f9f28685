package com.ixroren.route;

import net.sourceforge.jpcap.B.X;

/** Told of each packet a route captures. */
public interface RouteListener {

	void onPacket(Route route, X packet);
}
