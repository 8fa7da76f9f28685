package com.cisco.ctc;

/**
 * The run mode of the network layer, read by the node and network models and by the element
 * factory finder. Only the single-process mode the network model falls back to is known here:
 * the network model, the element models and the NE's element classes all run in this process
 * and no add-on jars are required.
 */
public class RemoteEleConstants {

	public static class Mode {
		public final String modeName;
		public final boolean isNetRemote;
		public final boolean requiresAddon;
		public final String networkModelClassName;

		Mode(String modeName, boolean isNetRemote, boolean requiresAddon, String networkModelClassName) {
			this.modeName = modeName;
			this.isNetRemote = isNetRemote;
			this.requiresAddon = requiresAddon;
			this.networkModelClassName = networkModelClassName;
		}

		public String toString() {
			return modeName;
		}
	}

	public static final Mode SINGLE_PROCESS = new Mode("single-process", false, false, "sellatix.cms.model.NetworkModel");

	public static final Mode MODE = SINGLE_PROCESS;
}
