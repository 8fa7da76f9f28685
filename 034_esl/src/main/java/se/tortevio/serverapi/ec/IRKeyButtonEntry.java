package se.tortevio.serverapi.ec;

/** What one button of the IR key shows on segment and dot-matrix labels, and for how long. */
public class IRKeyButtonEntry {
    private int button;
    /** Null: the button is not configured. */
    private IRKeyButtonType buttonType;
    private IRKeySegmentPage segmentPage;
    private IRKeySegmentDuration segmentDuration;
    private IRKeyDMPage dmPage;
    private IRKeyDMDuration dmDuration;
    private boolean lowPower;

    public IRKeyButtonEntry() {
    }

    public int getButton() { return button; }
    public void setButton(int button) { this.button = button; }
    public IRKeyButtonType getButtonType() { return buttonType; }
    public void setButtonType(IRKeyButtonType buttonType) { this.buttonType = buttonType; }
    public IRKeySegmentPage getSegmentPage() { return segmentPage; }
    public void setSegmentPage(IRKeySegmentPage segmentPage) { this.segmentPage = segmentPage; }
    public IRKeySegmentDuration getSegmentDuration() { return segmentDuration; }
    public void setSegmentDuration(IRKeySegmentDuration segmentDuration) { this.segmentDuration = segmentDuration; }
    public IRKeyDMPage getDmPage() { return dmPage; }
    public void setDmPage(IRKeyDMPage dmPage) { this.dmPage = dmPage; }
    public IRKeyDMDuration getDmDuration() { return dmDuration; }
    public void setDmDuration(IRKeyDMDuration dmDuration) { this.dmDuration = dmDuration; }
    public boolean isLowPower() { return lowPower; }
    public void setLowPower(boolean lowPower) { this.lowPower = lowPower; }
}
