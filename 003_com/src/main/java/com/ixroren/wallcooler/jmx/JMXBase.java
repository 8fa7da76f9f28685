/*
 * Abstract base for JMX beans that can broadcast notifications and keep a reference to the agent
 * they belong to; subclasses supply initialize().
 */
package com.ixroren.wallcooler.jmx;

import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;

public abstract class JMXBase extends NotificationBroadcasterSupport {
	private JMXWallCoolerAgent agent = null;
	
	public void setAgent(JMXWallCoolerAgent agent) {
		this.agent = agent;
	}
	
	public JMXWallCoolerAgent getAgent() {
		return agent;
	}
	
	public abstract void initialize();
	
	@Override
	public void sendNotification(Notification n) {
		super.sendNotification(n);
	}
	
	
}
