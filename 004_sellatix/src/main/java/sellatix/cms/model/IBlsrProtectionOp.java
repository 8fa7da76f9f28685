package sellatix.cms.model;

/**
 * Written from BlsrProtectionOp, its implementation: the members its callers reach through this interface.
 */
public interface IBlsrProtectionOp {
    IBlsrProtectionOp duplicate();
    int getKOp();
    void setKOp(int kOp);
    boolean isLowRingOp();
    void setLowRingOp(boolean lowRingOp);
    boolean isLowSpanOp();
    void setLowSpanOp(boolean lowSpanOp);
    boolean isLopAllSpansOp();
    void setLopAllSpansOp(boolean lopAllSpansOp);
}
