package sellatix.cms.model;

public class OhTerm implements IOhTerm {

  protected final IOhChannel channel;
  protected final int portIndex;
	protected int udcRate;

  /**
   * The copy keeps channel and port but resets the UDC rate to 0 instead of taking the source's
   * rate.
   */
  public OhTerm(IOhTerm ohTerm) {
    this(ohTerm.getChannel(), ohTerm.getPortIndex(), 0);
  }

  public OhTerm(IOhChannel _channel, int _portIndex) {
    this(_channel, _portIndex, 0);
  }

  public OhTerm(IOhChannel _channel, int _portIndex, int _udcRate) {
    channel = _channel;
    portIndex = _portIndex;
		udcRate = _udcRate;
  }

  /** Get the channel parameter. */
  public IOhChannel getChannel() { return channel; }

  /** Get the portIndex parameter. */
  public int getPortIndex() { return portIndex; }

  public INodeModel getNodeModel() {return null;}

	public int getUdcRate() { return udcRate; }

  /** Display the data members of this object using a String to be used for Debugging. */
  public String toString() {
    // The port index prints in hex, so port 26 shows as 1a.
    return "Channel=" + channel + ", AIC Port=" + Integer.toHexString(portIndex);
  }

	public void setUdcRate(int _udcRate) {udcRate = _udcRate;}
}
