package sellatix.cms.model;

/**
 * A RIP address summary: summary address, mask length and cost.
 */
public interface IRipAddressSummary {
    IIpAddr getSummaryAddress();
    void setSummaryAddress(IIpAddr value);
    short getMaskLength();
    void setMaskLength(short value);
    short getCost();
    void setCost(short value);
}
