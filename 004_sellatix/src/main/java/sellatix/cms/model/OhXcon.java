package sellatix.cms.model;

/**
 * Immutable pair of channels; copying shares the same channel objects.
 */
public class OhXcon implements IOhXcon {
  protected final IOhChannel A;
  protected final IOhChannel B;
  
  public OhXcon(IOhXcon ohXcon) {
    this(ohXcon.getA(), ohXcon.getB());
  }
  
  public OhXcon(IOhChannel _A, IOhChannel _B) {
    A = _A;
    B = _B;
  }
  
  /** Get the A parameter. */
  public IOhChannel getA() { return A; }
  
  /** Get the B parameter. */
  public IOhChannel getB() { return B; }
  
  /** Display the data members of this object using a String to be used for Debugging. */
  public String toString() {
    return "Channel A=" + A + ", Channel B=" + B;
  }
  
}
