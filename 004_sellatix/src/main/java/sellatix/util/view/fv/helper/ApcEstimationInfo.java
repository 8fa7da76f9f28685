package sellatix.util.view.fv.helper;

/**
 * Power estimated by APC for one channel of an optical line, in tenths of a dBm.
 */
public class ApcEstimationInfo {

	private final int perChannelPower;

	public ApcEstimationInfo(int perChannelPower) {
		this.perChannelPower = perChannelPower;
	}

	public int getPerChannelPower() {
		return perChannelPower;
	}
}
