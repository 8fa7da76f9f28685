package sellatix.cms.model;

import java.util.List;

/**
 * A UPSR selector connection: the path list it selects from, its switching criteria (BER levels,
 * switch on PDI-P, reversion, hold-off time) for both directions, and its switch counts. The
 * adapter of old STS connections implements it.
 */
public interface UpsrSelector {

    public List getPathList();

    public short getUpsrSdBerLevel();

    public short getUpsrSfBerLevel();

    public boolean getUpsrSwitchOnPdiP() throws ConnectionTypeError;

    public short getReverseUpsrSdBerLevel() throws ConnectionTypeError;

    public void setReverseUpsrSdBerLevel(short newValue) throws ConnectionTypeError;

    public short getReverseUpsrSfBerLevel() throws ConnectionTypeError;

    public void setReverseUpsrSfBerLevel(short newValue) throws ConnectionTypeError;

    public boolean getReverseUpsrSwitchOnPdiP() throws ConnectionTypeError, InvalidPath;

    public void setReverseUpsrSwitchOnPdiP(boolean newValue) throws ConnectionTypeError, InvalidPath;

    public IRevertiveBehavior getReverseUpsrReversion() throws ConnectionTypeError;

    public void setReverseUpsrReversion(IRevertiveBehavior newValue) throws ConnectionTypeError;

    public int getHoldoffTime();

    public void setHoldoffTime(int holdoffTime) throws ConnectionTypeError, InvalidRange;

    public int getReverseHoldoffTime();

    public void setReverseHoldoffTime(int newValue) throws ConnectionTypeError, InvalidRange;

    public int getDriNodeType();

    public IPmStat getSwitchCountStat(int monitorPointId, short loopbackSelector);

    public IPmStat getReverseSwitchCountStat(int monitorPointId, short loopbackSelector);

    public int getReverseSwitchCount(int monitorPointId, short loopbackSelector);

    public boolean getSwitchCountValidity(int monitorPointId, short loopbackSelector);

    public boolean getReverseSwitchCountValidity(int monitorPointId, short loopbackSelector);

    public void clearSwitchCountStat(int monitorPointId);
}
